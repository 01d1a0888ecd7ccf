/*
 * Presents one operation record in a card dialog. onResume first shows the operation details. It
 * then shows the operation again with its account id and card, but only when at least one
 * DialogButtonHandler module is registered. The factory holds the record, account id and card
 * until a view is available.
 */
package ru.garvefen.mobilebanksdk.dialog.presenter;

import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.model.OperationRecord;
import ru.garvefen.mobilebanksdk.modulity.module.DialogButtonHandler;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;
import ru.garvefen.mobilebanksdk.dialog.view.ActionView;
import ru.garvefen.mobilebanksdk.dialog.view.CardOperationView;
import ru.garvefen.mobilebanksdk.ui.mvp.PresenterFactory;

public class CardOperationPresenter extends BasePresenter implements ActionView {

    private final OperationRecord operation;
    private final String accountId;
    private final Card card;

    public CardOperationPresenter(CardOperationView view, OperationRecord operation,
                                  String accountId, Card card) {
        super(view);
        this.operation = operation;
        this.accountId = accountId;
        this.card = card;
    }

    private void showCardIfAvailable() {
        // When no DialogButtonHandler module is registered, the card part is never shown and the
        // dialog keeps only the details from showOperationDetails.
        if(!ModuleRegistry.getModules(DialogButtonHandler.class).isEmpty()) {
            getCardView().showOperationWithCard(operation, accountId, card);
        }
    }

    protected CardOperationView getCardView() {
        // The cast holds because the constructor accepts only a CardOperationView.
        return (CardOperationView) super.getScreenView();
    }

    @Override
    public void onResume() {
        getCardView().showOperationDetails(operation);
        showCardIfAvailable();
    }

    /**
     * Stores the three constructor values and passes them unchanged to each presenter it creates.
     */
    public static class CardOperationFactory implements
            PresenterFactory<CardOperationPresenter, CardOperationView> {

        private final OperationRecord operation;
        private final String accountId;
        private final Card card;

        public CardOperationFactory(OperationRecord operation, String accountId, Card card) {
            this.operation = operation;
            this.accountId = accountId;
            this.card = card;
        }

        @Override
        public CardOperationPresenter createPresenter(CardOperationView view) {
            return new CardOperationPresenter(view, operation, accountId, card);
        }
    }
}
