/*
 * Lists the user's cards and lets each be activated or hidden, then saves the order of active
 * cards when the user goes back. Cards are fetched in onStart and on pull-to-refresh, and each
 * fetch replaces the adapter. A tap on an active card asks to hide it; a tap on another card
 * starts activation, with a yes/no prompt for the BOA flavor and a code dialog otherwise. Every
 * request is a BankApi call registered with addSubscription, with showProgress(true) before it and
 * showProgress(false) in both its result and error handlers.
 */
package ru.garvefen.mobilebank.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import java.util.List;

import ru.garvefen.mobilebank.android.adapter.CardActivationAdapter;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.dialog.ErrorMessages;
import ru.garvefen.mobilebanksdk.dto.response.CardsResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.helpers.ErrorHandler;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorage;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.support.LocaleStore;
import ru.garvefen.mobilebanksdk.support.SourceType;

public class CardsOrderActivity extends NavigationDrawerActivity implements SwipeRefreshLayout.OnRefreshListener {
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.recycler)
    RecyclerView recycler;

    private CardActivationAdapter adapter;
    private ProgressDialog progressDialog;

    private void clearCardsCache() {
        // Drops any cached CardsResponse; used before a refresh and when leaving the screen.
        BankApi.evictCache(CardsResponse.class);
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(R.color.swipe_refresh_color_scheme1, R.color.swipe_refresh_color_scheme2, R.color.swipe_refresh_color_scheme3, R.color.swipe_refresh_color_scheme4);
    }

    /**
     * On success the card is marked inactive (0) and only its row is refreshed; a failure goes to
     * the ErrorHandler made for that request rather than to the shared messageHandler.
     */
    private void onHideCardResponse(Card card, ErrorHandler errorHandler, MainResponse response) {
        showProgress(false);
        if (response.isSuccess()) {
            card.setActive(0);
            adapter.refreshCard(card);
        } else {
            errorHandler.handleErrorResponse(response);
        }
    }

    private void onHideCardError(ErrorHandler errorHandler, Throwable t) {
        showProgress(false);
        errorHandler.handleThrowable(t);
    }

    private void onCardsLoaded(CardsResponse response) {
        showProgress(false);
        refreshLayout.setRefreshing(false);
        // Progress and the refresh spinner stop before the success check, so both are cleared on
        // failure as well.
        if (!response.isSuccess()) {
            messageHandler.handleErrorResponse(response);
            return;
        }

        showCards(response.getCards());
    }

    private void onCardsError(Throwable t) {
        refreshLayout.setRefreshing(false);
        messageHandler.handleThrowable(t);
        showProgress(false);
    }

    private void onActivateCardResponse(Card card, ActivateCardDialog dialog, MainResponse response) {
        showProgress(false);
        if (response.isSuccess()) {
            // A newly activated card also becomes the application's money source, stored as a CARD
            // MoneyStorage holding its id.
            BaseBankApplication.setMoneyStorage(new MoneyStorage(card.getId(), SourceType.CARD));
            card.setActive(1);
            adapter.refreshCard(card);
            // The dialog is null when activation came from the BOA prompt, which has no code
            // dialog.
            if (dialog != null) {
                dialog.dismiss();
            }
        } else {
            // Results 118 and 119 are shown inside the dialog so the code can be re-entered. With
            // no dialog (activation without a code) they go to the shared handler, as do other
            // failures.
            if (response.getResult() == 118 || response.getResult() == 119) {
                if (dialog != null) {
                    dialog.showError(ErrorMessages.getErrorText(response));
                } else {
                    messageHandler.handleErrorResponse(response);
                }
            } else {
                messageHandler.handleErrorResponse(response);
            }
        }
    }

    private void onActivateCardError(Throwable t) {
        showProgress(false);
        messageHandler.handleThrowable(t);
    }

    private void onHideBoaConfirmed(Card card, DialogInterface di, int which) {
        hideCard(card);
    }

    private void onHideConfirmed(Card card, DialogInterface di, int which) {
        hideCard(card);
    }

    private void onActivateWithoutCvv(Card card, DialogInterface di, int which) {
        // The BOA flow activates with no dialog and a null code.
        activateCard(null, card, null);
    }

    private void onActivationCodeEntered(ActivateCardDialog dialog, Card card, String code) {
        activateCard(dialog, card, code);
    }

    private void hideCard(final Card card) {
        ErrorHandler errorHandler = new ErrorHandler(this);
        showProgress(true);
        // false requests deactivation, and no code is sent when hiding.
        addSubscription(BankApi.setCardActive(card.getId(), false, null)
                .subscribe(response -> onHideCardResponse(card, errorHandler, response),
                        t -> onHideCardError(errorHandler, t)));
    }

    private void fetchCards() {
        showProgress(true);
        addSubscription(BankApi.getCards()
                .subscribe(this::onCardsLoaded,
                        this::onCardsError));
    }

    private void activateCard(ActivateCardDialog dialog, final Card card, String cvv) {
        showProgress(true);
        // true requests activation; card and dialog are captured so the response handler can
        // update that row and close or reuse the dialog.
        addSubscription(BankApi.setCardActive(card.getId(), true, cvv)
                .subscribe(response -> onActivateCardResponse(card, dialog, response),
                        this::onActivateCardError));
    }

    private void showCards(List<Card> cards) {
        // Each load replaces the adapter, so saveCardOrder reads the most recently loaded list.
        adapter = new CardActivationAdapter(this, cards);
        adapter.setListener(this::onCardClicked);
        recycler.setAdapter(adapter);
        recycler.setLayoutManager(new LinearLayoutManager(this));
    }

    private void exitToMain() {
        BankApi.evictCache(CardsResponse.class);
        saveCardOrder();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * Nothing is saved when no cards have loaded yet and adapter is null; otherwise the adapter's
     * active card keys are stored under the session login.
     */
    private void saveCardOrder() {
        if (adapter != null) {
            LocaleStore.saveCardsOrder(adapter.getActiveCardKeys(), session.getLogin());
        }
    }

    private void onCardClicked(final Card card) {
        // Active is 1; any other value counts as inactive and leads to activation.
        if (card.getActive() == 1) {
            if (BankFlavor.getCurrent() == BankFlavor.BOA) {
                // BOA uses a yes/no prompt whose no button does nothing; other flavors use a
                // custom dialog with a Hide button.
                DialogUtils.showYesNoDialog(this, R.string.hide_card, R.string.ask_hide_card, (di, which) -> onHideBoaConfirmed(card, di, which), (di, which) -> {
                });
            } else {
                DialogUtils.showCustomDialog(this, R.string.hide_card, R.string.ask_hide_card, R.string.hide, (di, which) -> onHideConfirmed(card, di, which));
            }
        } else {
            if (BankFlavor.getCurrent() == BankFlavor.BOA) {
                showActivateDialogBoa(card);
            } else {
                showActivateDialog(card);
            }
        }
    }

    private void showActivateDialogBoa(final Card card) {
        DialogUtils.showYesNoDialog(this, R.string.card_activated_dialog_header,
                R.string.card_activated_dialog_message_without_cvv,
                (di, which) -> onActivateWithoutCvv(card, di, which),
                (di, i) -> di.dismiss());
    }

    private void showActivateDialog(final Card card) {
        ActivateCardDialog dialog = ActivateCardDialog.newInstance(card);
        // The listener receives the dialog itself along with the card and code, and activateCard
        // hands that dialog to the response handler.
        dialog.setListener((dialogFragment, submittedCard, code) ->{
            onActivationCodeEntered(dialogFragment, submittedCard, code);
        });
        dialog.show(getFragmentManager(), null);
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, CardsOrderActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // The spinner is switched on explicitly, so it also shows when onRefresh is called from
        // code rather than by a swipe.
        refreshLayout.setRefreshing(true);
        clearCardsCache();
        fetchCards();
    }

    @Override
    public void onBackPressed() {
        // Back stores the card order and opens MainActivity instead of running the default back
        // handling.
        exitToMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cards_order);
        setupRefresh();
    }

    @Override
    protected void onStart() {
        // Fetched on every start, so returning to this screen reloads the list.
        super.onStart();
        fetchCards();
    }

    /**
     * A show creates a new dialog only when none is showing, so one reference covers all shown
     * progress, and hide dismisses it.
     */
    public void showProgress(boolean isShow) {
        if (isShow) {
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = DialogUtils.createNonCancelableProgress(this);
                progressDialog.show();
            }
        } else if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }
}
