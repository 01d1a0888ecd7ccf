package ru.garvefen.module.cards.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.activity.common.SimpleOperationActivity;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.dto.response.CardDetailResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationConfirmResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationRequestResponse;
import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.model.ConfirmRequest;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.module.cards.LayoutRes;
import ru.garvefen.module.cards.Strings;
import ru.garvefen.module.cards.confirm.ConfirmOperationPresenter;

/**
 * Blocks or unblocks one card. A card in status 0 (active) is blocked, one in any other status
 * (the card screen offers unblocking at status 20) is unblocked. The card operation is requested
 * for the target status, its confirmation is requested, and the confirmation screen is driven by
 * ConfirmOperationPresenter. Its result code is handed back to the caller unchanged, so RESULT_OK
 * means the new status was confirmed.
 */
public class CardBlockActivity extends NavigationDrawerActivity {

    private static final String CARD_EXTRA_KEY = "card";
    private static final int CONFIRM_REQUEST = 1;
    private static final String CONFIRM_STARTED_KEY = "confirmStarted";

    /** Status the card gets when blocked, the one CardDetailActivity offers unblocking for. */
    private static final int STATUS_BLOCKED = 20;
    private static final int STATUS_ACTIVE = 0;

    private Card card;
    private boolean stateBlock;
    private ProgressDialog progressDialog;
    private boolean confirmStarted;

    /**
     * The caller receives the outcome in onActivityResult under requestCode.
     */
    public static void startForResult(Activity caller, int requestCode, Card card) {
        Intent intent = new Intent(caller, CardBlockActivity.class);
        intent.putExtra(CARD_EXTRA_KEY, card);
        caller.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The drawer needs a content view; the screen itself only shows the progress.
        setContentView(LayoutRes.empty_frame);

        card = (Card) getIntent().getSerializableExtra(CARD_EXTRA_KEY);
        // Without a card there is nothing to block.
        if (card == null) {
            finish();
            return;
        }
        stateBlock = card.getStatus() == STATUS_ACTIVE;
        setTitle(stateBlock ? Strings.blockCard : Strings.unblockCard);

        // A restored activity that already opened the confirmation screen waits for its result.
        confirmStarted = savedInstanceState != null && savedInstanceState.getBoolean(CONFIRM_STARTED_KEY);
        if (!confirmStarted) {
            requestOperation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(CONFIRM_STARTED_KEY, confirmStarted);
    }

    private void requestOperation() {
        // Cancelling the progress closes the screen.
        progressDialog = DialogUtils.createCancelableProgress(this, DialogUtils.finishOnCancel(this));
        progressDialog.show();
        addSubscription(BankApi.requestCardStatusChange(card.getId(), stateBlock ? STATUS_BLOCKED : STATUS_ACTIVE)
                .subscribe(this::onOperationRequested,
                        BankApi.errorHandlerWithDialog(messageHandler, progressDialog)));
    }

    /**
     * The first strategy the server offers is used for the confirmation request; none means the
     * server picks.
     */
    private void onOperationRequested(OperationRequestResponse response) {
        ConfirmRequest.ConfirmationStrategy strategy = null;
        if (response.confirmationStrategies != null && !response.confirmationStrategies.isEmpty()) {
            strategy = response.confirmationStrategies.get(0);
        }
        addSubscription(BankApi.confirmCardStatusChange(card.getId(), strategy, new HashMap<>())
                .subscribe(this::onConfirmationRequested,
                        BankApi.errorHandlerWithDialog(messageHandler, progressDialog)));
    }

    private void onConfirmationRequested(OperationConfirmResponse response) {
        progressDialog.dismiss();
        confirmStarted = true;
        Intent intent = new Intent(this, SimpleOperationActivity.class);
        intent.putExtras(SimpleOperationActivity.createArguments(
                new ConfirmOperationPresenter.ConfirmPresenterFactory(card.getId(), response, stateBlock)));
        startActivityForResult(intent, CONFIRM_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CONFIRM_REQUEST) {
            if (resultCode == RESULT_OK) {
                // The new status must be fetched again, as after a rename (CardNameDialogFragment).
                BankApi.evictCache(CardsResponse.class);
                BankApi.evictCache(CardDetailResponse.class);
            }
            setResult(resultCode, data);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
