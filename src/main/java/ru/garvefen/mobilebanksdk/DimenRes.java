package ru.garvefen.mobilebanksdk;

/**
 * Dimension resources the SDK's code reads; each member is the R entry of the same name.
 */
public final class DimenRes {

    private DimenRes() {
    }
    public static final int dialog_margin = R.dimen.dialog_margin;
}
