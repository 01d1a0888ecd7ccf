package ru.garvefen.module.cards;

import ru.garvefen.mobilebank.halkbank3.R;

/** Icons and button backgrounds of the card limit result screen. */
public final class DrawableRes {
    public static final int failureButtonBackground = R.drawable.failureButtonBackground;
    public static final int failureIcon = R.drawable.failureIcon;
    public static final int successButtonBackground = R.drawable.successButtonBackground;
    public static final int successIcon = R.drawable.successIcon;

    private DrawableRes() {
    }
}
