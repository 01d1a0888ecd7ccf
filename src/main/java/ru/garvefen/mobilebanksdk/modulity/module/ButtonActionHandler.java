/*
 * Supplies the text resource id for a button and binds that button, given its parent dialog, a
 * card and a payment source.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.app.Dialog;
import android.widget.Button;

import ru.garvefen.mobilebanksdk.model.Card2;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;

public interface ButtonActionHandler {
    int getButtonTextId();
    void bindButton(Button button, Dialog parent, Card2 card, PaymentSourceItem paymentSource);
}
