/*
 * Holds a single item identifier as a compile-time constant.
 */
package ru.garvefen.mobilebanksdk;

public final class ItemIds {

    public static final int itemMain = 2131558402;

}
