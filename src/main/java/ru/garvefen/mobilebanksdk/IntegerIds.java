/*
 * Holds four integer identifiers as compile-time constants.
 */
package ru.garvefen.mobilebanksdk;

public final class IntegerIds {
    public static final int integerA = 2131689472;
    public static final int integerB = 2131689473;
    public static final int integerC = 2131689474;
    public static final int integerD = 2131689475;

}
