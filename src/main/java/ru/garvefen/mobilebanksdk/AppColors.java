package ru.garvefen.mobilebanksdk;

/**
 * Colour resources the SDK's code reads; each member is the R entry of the same name.
 */
public final class AppColors {

    private AppColors() {
    }
}
