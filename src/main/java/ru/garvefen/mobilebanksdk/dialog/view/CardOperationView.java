/*
 * View contract for the card dialog: the operation details alone, or the operation shown with its
 * account id and card.
 */
package ru.garvefen.mobilebanksdk.dialog.view;

import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.model.OperationRecord;
import ru.garvefen.mobilebanksdk.ui.mvp.ScreenView;

public interface CardOperationView extends ScreenView {

    void showOperationWithCard(OperationRecord operationRecord,
                                      String accountId, Card card);

    void showOperationDetails(OperationRecord operationRecord);
}
