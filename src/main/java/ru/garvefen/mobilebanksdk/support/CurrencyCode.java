/*
 * Lists the currency codes the SDK recognises and turns a code string into its constant, falling
 * back to UNKNOWN.
 */
package ru.garvefen.mobilebanksdk.support;

/**
 * Currency codes known to the SDK.
 */
public enum CurrencyCode {
    RUR, RUB, USD, EUR, MP, MM, CHF, XAF, XOF, BIF, DJF, GHS, KES,
    MGA, CDF, RWF, TZS, UGX, KZT, UNKNOWN;

    public static CurrencyCode fromCode(String currencyCode) {
        if (currencyCode != null && !currencyCode.isEmpty()) {
            try {
                // Name matching is exact, so "usd" gives UNKNOWN.
                return CurrencyCode.valueOf(currencyCode);
            } catch (IllegalArgumentException ex) {
                return UNKNOWN;
            }
        }

        return UNKNOWN;
    }
}
