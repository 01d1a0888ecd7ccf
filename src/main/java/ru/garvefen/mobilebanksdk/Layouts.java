package ru.garvefen.mobilebanksdk;

/**
 * Layout resources the SDK's code reads; each member is the R entry of the same name.
 */
public final class Layouts {

    private Layouts() {
    }
    public static final int drawerContainer = R.layout.drawerContainer;
}
