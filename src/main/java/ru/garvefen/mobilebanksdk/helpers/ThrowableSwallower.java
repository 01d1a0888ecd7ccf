/*
 * Shared stateless mapper for onErrorReturn: every throwable becomes a null MainResponse, so the
 * stream emits null and completes instead of failing.
 */
package ru.garvefen.mobilebanksdk.helpers;

import rx.functions.Func1;

import ru.garvefen.mobilebanksdk.dto.response.MainResponse;

public final class ThrowableSwallower implements Func1<Throwable, MainResponse> {

    public static final ThrowableSwallower INSTANCE = new ThrowableSwallower();

    private ThrowableSwallower() {}

    @Override
    public MainResponse call(Throwable throwable) {
        return null;
    }
}
