/*
 * A payment module is asked about a payment source and started with a context and saved state. It
 * is asked whether it can pay or confirm a transfer template, and it supplies display info plus
 * support and required flags.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.content.Context;
import android.os.Bundle;

import ru.garvefen.mobilebanksdk.model.TransferTemplate;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;

public interface PaymentModule2 {
    /**
     * Availability and acceptance are asked separately for the same source, so implementations
     * answer each independently.
     */
    boolean isAvailableFor(PaymentSourceItem paymentSource);
    boolean acceptsSource(PaymentSourceItem paymentSource);
    void onStart(Context context, Bundle savedInstanceState);
    boolean canPay(Context context, TransferTemplate transferTemplate);
    boolean canConfirm(Context context, TransferTemplate transferTemplate);
    ModuleDisplayInfo getDisplayInfo();
    boolean isSupported(TransferTemplate model);
    boolean isRequired();
}
