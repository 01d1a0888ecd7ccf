/*
 * Maps the cards module's colour names onto the app's R.color ids, so module code refers to
 * ColorRes fields rather than to the app's R directly.
 */
package ru.garvefen.module.cards;

import ru.garvefen.mobilebank.halkbank3.R;

/** Colours of the cards module (refresh spinner, warning texts). */
public final class ColorRes {
    /**
     * SWIPE_COLOR_1 to 4 and the four swipe_refresh ids are separate R entries, each copied under
     * its own name.
     */
    public static final int SWIPE_COLOR_1 = R.color.SWIPE_COLOR_1;
    public static final int SWIPE_COLOR_2 = R.color.SWIPE_COLOR_2;
    public static final int SWIPE_COLOR_3 = R.color.SWIPE_COLOR_3;
    public static final int SWIPE_COLOR_4 = R.color.SWIPE_COLOR_4;
    public static final int swipe_refresh_primary = R.color.swipe_refresh_primary;
    public static final int swipe_refresh_quaternary = R.color.swipe_refresh_quaternary;
    public static final int swipe_refresh_secondary = R.color.swipe_refresh_secondary;
    public static final int swipe_refresh_tertiary = R.color.swipe_refresh_tertiary;
    public static final int warning = R.color.warning;

    private ColorRes() {
    }
}
