/*
 * Extends a payment source with form behaviour: validating and saving values from a parent view,
 * reporting them as a string map and notifying on change.
 */
package ru.garvefen.mobilebanksdk.modulity.facilities;

import android.view.View;

import java.util.Map;

import ru.garvefen.mobilebanksdk.utils.callbacks.ValueCallback;

public interface ComplexPaymentSourceItem extends PaymentSourceItem {
    Map<String, String> getValues();
    boolean isValid(View parent);
    void saveValues(View parent);
    void setOnChangeAction(View parent, ValueCallback<PaymentSourceItem> callback);
}
