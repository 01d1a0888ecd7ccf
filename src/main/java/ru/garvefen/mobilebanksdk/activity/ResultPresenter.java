/*
 * Actions the result screen forwards: button clicks, dialog input, card binding and the
 * confirmation text for the masked card.
 */
package ru.garvefen.mobilebanksdk.activity;

import android.content.Context;

import ru.garvefen.mobilebanksdk.ui.mvp.Lifecycle;

public interface ResultPresenter extends Lifecycle {
    void onSaveTemplate();

    String getMaskedCardNumber(Context c);

    void onActionClick();

    void onEmailClick();

    void onTemplateNameEntered(String name);

    void onBindCard();

    void onEmailEntered(String email);
}
