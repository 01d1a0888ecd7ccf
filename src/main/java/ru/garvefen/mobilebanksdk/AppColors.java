/*
 * Exposes colour ids from the SDK's own R class in this package as constants, so callers need no
 * import. The class is never instantiated and holds no state.
 */
package ru.garvefen.mobilebanksdk;

/**
 * Colour resources the SDK's code reads; each member is the R entry of the same name.
 */
public final class AppColors {

    private AppColors() {
    }
    /**
     * edit_mode_background and editModeBackground are separate R entries, so each has its own
     * value; changing one resource leaves the other as it was.
     */
    public static final int edit_mode_background = R.color.edit_mode_background;
    public static final int statusColor1 = R.color.statusColor1;
    public static final int statusColor2 = R.color.statusColor2;
    public static final int statusColorDefault = R.color.statusColorDefault;
    public static final int accent = R.color.accent;
    public static final int colorCredit = R.color.colorCredit;
    public static final int colorDebit = R.color.colorDebit;
    public static final int colorNegative = R.color.colorNegative;
    public static final int colorNeutral = R.color.colorNeutral;
    public static final int colorPositive = R.color.colorPositive;
    /**
     * The refreshColor and colorScheme entries are each numbered 1 to 4, and each reads its own R
     * field.
     */
    public static final int refreshColor1 = R.color.refreshColor1;
    public static final int refreshColor2 = R.color.refreshColor2;
    public static final int refreshColor3 = R.color.refreshColor3;
    public static final int refreshColor4 = R.color.refreshColor4;
    public static final int backgroundColor = R.color.backgroundColor;
    public static final int colorScheme1 = R.color.colorScheme1;
    public static final int colorScheme2 = R.color.colorScheme2;
    public static final int colorScheme3 = R.color.colorScheme3;
    public static final int colorScheme4 = R.color.colorScheme4;
    public static final int editModeBackground = R.color.editModeBackground;
    public static final int linkColor = R.color.linkColor;
}
