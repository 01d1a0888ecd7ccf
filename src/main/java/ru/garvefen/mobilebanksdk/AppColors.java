package ru.garvefen.mobilebanksdk;

/**
 * Colour resources the SDK's code reads; each member is the R entry of the same name.
 */
public final class AppColors {

    private AppColors() {
    }
    public static final int edit_mode_background = R.color.edit_mode_background;
    public static final int statusColor1 = R.color.statusColor1;
    public static final int statusColor2 = R.color.statusColor2;
    public static final int statusColorDefault = R.color.statusColorDefault;
}
