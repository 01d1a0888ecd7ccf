package ru.garvefen.mobilebanksdk.model2;

public class Defaults {
    /**
     * Each key array holds the same string in both of its slots.
     */
    public static String[] paymentSourceKeys = new String[]{"payment_source", "payment_source"};
    public static String[] transferSourceKeys = new String[]{"transfer_source", "transfer_source"};
    public static String[] transferTargetKeys = new String[]{"transfer_target", "transfer_target"};
    public static String[] serviceRequestKeys = new String[]{"service_requests", "service_requests"};

}
