/*
 * Handles a click on a dialog's pay button, given a request string, an operation record and the
 * selected card.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.app.Dialog;
import android.widget.Button;

import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.model.OperationRecord;

public interface DialogButtonHandler {
    void handleButtonClick(Button btnPay, Dialog dialog, String req, OperationRecord record, Card selCard);
}
