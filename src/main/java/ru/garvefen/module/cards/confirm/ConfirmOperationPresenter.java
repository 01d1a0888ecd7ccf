/*
 * Drives the confirmation screen for blocking or unblocking a card, with the factory holding the
 * card id, the earlier confirm response and the block flag until a view exists to build the
 * presenter. onResume fills the screen from the confirm response, and onContinue sends the user's
 * confirmation value to the status-change call. The result then reaches onConfirmed, which closes
 * the screen with RESULT_OK and shows the outcome, or onError, which routes the failure by its
 * result code. stateBlock picks the block or unblock strings throughout, so one presenter serves
 * both directions.
 */
package ru.garvefen.module.cards.confirm;

import android.app.Activity;

import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.activity.common.OperationPresenter;
import ru.garvefen.mobilebanksdk.activity.common.OperationView;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.api.tracking.AccountUsageTracker;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationConfirmResponse;
import ru.garvefen.mobilebanksdk.ui.mvp.BasePresenter;
import ru.garvefen.mobilebanksdk.ui.mvp.PresenterFactory;
import ru.garvefen.mobilebanksdk.utils.exceptions.MainResponseException;
import ru.garvefen.module.cards.Strings;

public class ConfirmOperationPresenter extends BasePresenter implements OperationPresenter {
    private final OperationView view;
    private final String cardId;
    private final OperationConfirmResponse confirmResponse;
    private final boolean stateBlock;

    public ConfirmOperationPresenter(OperationView view, String cardId, OperationConfirmResponse resp, boolean stateBlock) {
        this.view = view;
        this.cardId = cardId;
        this.confirmResponse = resp;
        this.stateBlock = stateBlock;
    }

    /**
     * Records the card's use, hands RESULT_OK back and closes the view before showing the result
     * dialog, whose text comes from the server response's description.
     */
    private void onConfirmed(MainResponse response) {
        AccountUsageTracker.track(cardId);
        view.setResult(Activity.RESULT_OK, null);
        view.close();
        view.showResult(stateBlock ? Strings.blockCard : Strings.unblockCard,
                Strings.operationCompleted,
                response.getDescription(),
                true
        );
    }

    /**
     * Only a MainResponseException whose response carries result 109 goes to view.showError; any
     * other result code and every other throwable fall through to the view's shared error handler.
     */
    private void onError(Throwable throwable) {
        if (throwable instanceof MainResponseException) {
            MainResponseException mre = (MainResponseException) throwable;
            // result 109 is passed back to the view instead of being shown as an error
            if (mre.getResponse().getResult() == 109) {
                view.showError(mre.getResponse());
                return;
            }
        }
        view.getErrorHandler().handleThrowable(throwable);
    }

    @Override
    public void onResume() {
        super.onResume();

        view.setTitle(stateBlock ? Strings.blockCard : Strings.unblockCard);

        // Only the BOA flavor sets the toolbar title, and only there does a missing confirmReq
        // switch the view to a simple confirm with the confirm-action button text.
        if (BankFlavor.getCurrent() == BankFlavor.BOA) {
            view.setToolbarTitle(stateBlock ? Strings.blockCard : Strings.unblockCard);
            if (confirmResponse.confirmReq == null) {
                view.setSimpleConfirm(true);
                view.setContinueButtonText(Strings.confirmAction);
            }
        }

        // Details and confirmation fields are shown on every resume, so returning to the screen
        // redraws them from the same stored response.
        view.showOutputs(confirmResponse.details, null);
        view.showConfirmation(confirmResponse.confirmReq, confirmResponse.operationId);
    }

    @Override
    public void onContinue() {
        // The button shows processing before the request starts; doOnTerminate dismisses the
        // progress on both success and error, before the matching subscriber callback runs.
        view.setContinueButtonProcessing();

        addSubscription(
                BankApi
                        .performCardStatusChange(view.getConfirmVal(), cardId, confirmResponse.operationId)
                        .doOnTerminate(view::dismissProgress)
                        .subscribe(this::onConfirmed, this::onError)
        );
    }

    /**
     * Keeps the constructor arguments so the presenter can be created later, once createPresenter
     * receives the view.
     */
    public static class ConfirmPresenterFactory implements PresenterFactory<ConfirmOperationPresenter, OperationView> {
        private final String cardId;
        private OperationConfirmResponse confirmResponse;
        private boolean stateBlock;

        public ConfirmPresenterFactory(String cardId, OperationConfirmResponse resp, boolean stateBlock) {
            this.cardId = cardId;
            this.confirmResponse = resp;
            this.stateBlock = stateBlock;
        }

        @Override
        public ConfirmOperationPresenter createPresenter(OperationView view) {
            return new ConfirmOperationPresenter(
                    view,
                    cardId,
                    confirmResponse,
                    stateBlock
            );
        }
    }
}
