package ru.garvefen.mobilebanksdk;

public final class LayoutIds {

    /**
     * Compile-time constant: callers inline the value, so changing it takes effect only once they
     * are recompiled.
     */
    public static final int layoutMain = 2130969192;

}
