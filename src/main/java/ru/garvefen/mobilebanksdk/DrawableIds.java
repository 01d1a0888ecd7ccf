package ru.garvefen.mobilebanksdk;

/**
 * Drawable resources the SDK's code reads; each member is the R entry of the same name.
 */
public final class DrawableIds {

    private DrawableIds() {
    }
}
