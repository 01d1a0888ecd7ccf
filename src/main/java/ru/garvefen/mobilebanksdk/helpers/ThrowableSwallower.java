package ru.garvefen.mobilebanksdk.helpers;

import g.n.e_2;

import ru.garvefen.mobilebanksdk.dto.response.MainResponse;

/**
 * Stateless, so the single shared INSTANCE is enough; every Throwable maps to a null MainResponse.
 */
public final class ThrowableSwallower implements e_2<Throwable, MainResponse> {

    public static final ThrowableSwallower INSTANCE = new ThrowableSwallower();

    private ThrowableSwallower() {}

    @Override
    public MainResponse g(Throwable throwable) {
        return null;
    }
}
