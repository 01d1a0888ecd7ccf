package ru.garvefen.mobilebanksdk;

/**
 * Styleable resources the SDK's code reads; each member is the R entry of the same name.
 */
public final class StyleableIds {

    private StyleableIds() {
    }
}
