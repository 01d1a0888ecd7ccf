/*
 * Static holder of four two-element string arrays, plus alias fields pointing at three of them;
 * serviceRequestKeys has no alias.
 */
package ru.garvefen.mobilebanksdk.model2;

public class Defaults {
    /**
     * These must stay declared above the aliases, because static fields initialise in order and an
     * alias placed earlier would capture null. Each alias shares its array object, so a change to
     * an element through one name shows through all of them.
     */
    public static String[] paymentSourceKeys = new String[]{"payment_source", "payment_source"};
    public static String[] transferSourceKeys = new String[]{"transfer_source", "transfer_source"};
    public static String[] transferTargetKeys = new String[]{"transfer_target", "transfer_target"};
    public static String[] serviceRequestKeys = new String[]{"service_requests", "service_requests"};

    // The names the callers use for the arrays above: sources of transfers (primary storage),
    // their targets (secondary storage), and payment sources.
    public static String[] SOURCE = transferSourceKeys;
    public static String[] PRIMARY = transferSourceKeys;
    public static String[] primary = transferSourceKeys;
    public static String[] accessAttribute = transferSourceKeys;
    public static String[] TARGET = transferTargetKeys;
    public static String[] SECONDARY = transferTargetKeys;
    public static String[] secondary = transferTargetKeys;
    public static String[] ACCESS_ATTRIBUTES = paymentSourceKeys;
    public static String[] DEFAULT_STORAGE = paymentSourceKeys;

}
