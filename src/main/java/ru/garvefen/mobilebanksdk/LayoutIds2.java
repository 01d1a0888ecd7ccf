package ru.garvefen.mobilebanksdk;

/**
 * Layout resources the SDK's code reads; each member is the R entry of the same name.
 */
public final class LayoutIds2 {

    private LayoutIds2() {
    }
}
