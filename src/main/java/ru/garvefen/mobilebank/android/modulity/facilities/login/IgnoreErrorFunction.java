package ru.garvefen.mobilebank.android.modulity.facilities.login;

import rx.functions.Func1;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;

/**
 * An adapter that ignores the throwable and always returns null.
 */
public final class IgnoreErrorFunction implements Func1<Throwable, MainResponse> {
    /**
     * Stateless, so one shared instance serves every subscriber. The private constructor keeps it
     * that way.
     */
    public static final IgnoreErrorFunction INSTANCE = new IgnoreErrorFunction();

    private IgnoreErrorFunction() {
    }

    @Override
    public MainResponse call(Throwable throwable) {
        return null;
    }
}
