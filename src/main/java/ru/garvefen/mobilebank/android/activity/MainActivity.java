/*
 * Shows the user's cards in a swipeable pager and, for the selected card, its limits, block link,
 * geo-restriction link, 3-D Secure switch and period statement links. onCreate binds views, wires
 * the list, header and footer, then calls loadCards; onCardsLoaded fills the pager, whose
 * onCardChanged callback sets selectedCard and the stored money source and schedules
 * refreshSelectedCard 800 ms later to request limits and details. Every result callback receives
 * the card id it was requested for and is compared with selectedCard, so an answer for a card the
 * user has since swiped away does not change the screen. All requests are held in one
 * CompositeSubscription that onDestroy unsubscribes; pull-to-refresh and a RESULT_OK from the
 * block screen evict cached card responses and reload the list.
 */
package ru.garvefen.mobilebank.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import java.io.Serializable;
import java.util.List;

import ru.garvefen.mobilebank.android.activity.info.messages.MessagesActivity;
import ru.garvefen.mobilebank.android.modulity.facilities.TemplatesModule;
import ru.garvefen.mobilebank.android.modulity.facilities.TransfersModule;
import ru.garvefen.mobilebank.android.views.RollCardsView;
import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.api.tracking.AccountUsageTracker;
import ru.garvefen.mobilebanksdk.config.ModuleProperties;
import ru.garvefen.mobilebanksdk.dto.response.CardDetailResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardLimitsResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.model.Card2;
import ru.garvefen.mobilebanksdk.model.CardLimit;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorage;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.mobilebanksdk.ui.views.CustomNestedScrollView;
import ru.garvefen.mobilebanksdk.ui.views.CustomSwitch;
import ru.garvefen.mobilebanksdk.utils.exceptions.MainResponseException;
import ru.garvefen.module.cards.CardListUtils;
import ru.garvefen.module.cards.activity.CardBlockActivity;
import ru.garvefen.module.cards.activity.CardDetailActivity;
import ru.garvefen.module.cards.activity.CardLimitSettingActivity;
import ru.garvefen.module.cards.activity.CardRestrictionsActivity;
import ru.garvefen.module.cards.adapters.LimitsAdapter;
import ru.garvefen.module.cards.list.CardListLoader;
import ru.garvefen.module.components.payment.PaymentAndTransfersModule;
import ru.garvefen.module.components.payment.PaymentModule;

public class MainActivity extends NavigationDrawerActivity
        implements SwipeRefreshLayout.OnRefreshListener, RollCardsView.RollCardsChangeListener {

    /**
     * Set to the wall-clock time in milliseconds on each onResume; static, so it can be read
     * without an instance.
     */
    public static long lastResumeTime;
    private SwipeRefreshLayout swipeRefresh;
    CustomNestedScrollView scrollView;
    private RollCardsView rollCards;
    private View headerLayout;
    private View titleLimits;
    private View externalNoLimitsView;
    private View noCardsView;
    private View progressLimits;
    private RecyclerView cardsRecycler;
    private View footerLayout;
    private LimitsAdapter cardsAdapter;
    private CustomSwitch secure3dSwitch;
    /**
     * Request code given to the card block screen; onActivityResult reloads the cards only when a
     * result comes back with this code and RESULT_OK.
     */
    private final int cardRequestCode = 1;
    /**
     * Starts as an empty card rather than null, so the isEmpty checks treat the state before any
     * card is loaded like an empty pager slot; onCardChanged may still set it to null from
     * rollCards.getCard.
     */
    private Card selectedCard = Card.createEmptyCard();
    /**
     * Card id from the launching intent's "id" extra; the first onCardsLoaded uses it to pick the
     * initial page and then clears it, so later reloads fall back to the stored money source.
     */
    private String pendingCardId = null;
    /**
     * Runs the delayed refreshSelectedCard; onCardChanged clears its queue first, so only the card
     * still selected 800 ms after the last swipe gets loaded.
     */
    Handler handler = new Handler();
    /**
     * Holds every request subscription so onDestroy can cancel them together.
     */
    private rx.subscriptions.CompositeSubscription disposables = new rx.subscriptions.CompositeSubscription();

    /**
     * Stops the refresh spinner, reports the error, then calls showLimits with null limits, which
     * hides the limits progress and, if scid is still the selected card, empties the limits list.
     */
    private void onLimitsError(String scid, Throwable e) {
        swipeRefresh.setRefreshing(false);
        messageHandler.handleThrowable(e);
        showLimits(null, scid);
    }

    /**
     * On a failed server answer the switch is reset to the opposite of the requested value, but
     * only if the card whose flag was sent is still the selected one.
     */
    private void onCardFlagUpdated(String scid, boolean flagValue, MainResponse response) {
        if (!response.isSuccess()) {
            messageHandler.handleErrorResponse(response);
            if (selectedCard != null && scid.equals(selectedCard.getId())) {
                secure3dSwitch.setCheckedProgrammatically(!flagValue);
            }
        }
    }

    /**
     * Same reset as onCardFlagUpdated, for a request that failed with an exception instead of an
     * error response.
     */
    private void onCardFlagError(String scid, boolean flagValue, Throwable e) {
        messageHandler.handleThrowable(e);
        if (selectedCard != null && scid.equals(selectedCard.getId())) {
            secure3dSwitch.setCheckedProgrammatically(!flagValue);
        }
    }

    /**
     * scid is captured in both callbacks so the result can be matched against selectedCard when it
     * arrives.
     */
    private void loadCardDetails(final String scid) {
        disposables.add(BankApi.getCardDetail(scid)
                .subscribe(response -> onCardDetailLoaded(scid, response),
                        e -> onCardDetailError(scid, e)));
    }

    private void loadCardLimits(final String scid) {
        disposables.add(BankApi.getCardLimits(scid)
                .subscribe(response -> onCardLimitsLoaded(scid, response),
                        e -> onLimitsError(scid, e)));
    }

    /**
     * Records usage of the card, then sends the new 3-D Secure flag; success needs no UI change
     * because the switch already shows the new value.
     */
    private void updateSecure3d(final String scid, final boolean flagValue) {
        AccountUsageTracker.track(scid);
        disposables.add(BankApi.setCardSecurityFlag(scid, flagValue)
                .subscribe(response -> onCardFlagUpdated(scid, flagValue, response),
                        e -> onCardFlagError(scid, flagValue, e)));
    }

    /**
     * Reads the card list through the current session; success goes to onCardsLoaded, failure to
     * onCardsError.
     */
    private void loadCards() {
        disposables.add(CardListLoader.loadCards(session)
                .subscribe(this::onCardsLoaded, this::onCardsError));
    }

    /**
     * Called on both success and failure of the card list load; it hides the pager spinner and
     * rebinds the payment buttons in the header.
     */
    private void hideCardsProgress() {
        rollCards.setProgressVisibility(false);
        bindPaymentButtons(headerLayout);
    }

    /**
     * Active cards offer "block"; a card in any other state offers "unblock".
     */
    private void updateBlockLink(Card card) {
        TextView blockText = footerLayout.findViewById(R.id.card_block_link);
        blockText.setText(card.isStateActive() ? R.string.card_block : R.string.card_unblock);
    }

    /**
     * The limits progress is hidden in every case, but the list is only replaced when scid matches
     * a non-empty selected card. Example: the user swipes from card A to card B, then A's limits
     * arrive; scid A differs from B's id, so B's list is left as it is. With no selected card the
     * list is emptied.
     */
    private void showLimits(List<CardLimit> limits, String scid) {
        progressLimits.setVisibility(View.GONE);
        if (selectedCard != null && !selectedCard.isEmpty() && scid.equals(selectedCard.getId())) {
            swipeRefresh.setRefreshing(false);
            cardsAdapter.setItems(limits);
        }
        if (selectedCard == null || selectedCard.isEmpty()) {
            cardsAdapter.setItems(null);
        }
    }

    /**
     * card is the detail answer for scid. When it matches the selected card, the block row is
     * shown only for detail status 0 or 20, and is made unclickable when the list card's status is
     * 99; the 3-D Secure switch is enabled and set to the detail flag. With no detail for the
     * selected card, the switch is disabled. The 3-D Secure steps run only when the 3-D Secure
     * property is on, because secure3dSwitch is only bound then.
     */
    private void updateCardControls(Card2 card, String scid) {
        boolean is3dsDisplayed = ModuleProperties.is3dsEnabled();
        if (card != null && selectedCard != null && scid.equals(selectedCard.getId())) {
            View cardBlockLayout = findViewById(R.id.cardblock_layout);
            if (card.getStatus() == 0 ||
                    card.getStatus() == 20) {
                cardBlockLayout.setVisibility(View.VISIBLE);
            } else {
                cardBlockLayout.setVisibility(View.GONE);
            }
            cardBlockLayout.setClickable(selectedCard.getStatus() != 99);

            if (is3dsDisplayed) {
                secure3dSwitch.setEnabled(true);
                secure3dSwitch.setCheckedProgrammatically(card.is3dsFlag());
            }
        } else if (selectedCard != null && scid.equals(selectedCard.getId())) {
            if (is3dsDisplayed) {
                secure3dSwitch.setEnabled(false);
            }
        }
    }

    /**
     * Click handler with two modes: a non-zero period opens the mini statement for that period,
     * otherwise targetClass is started. The card extra is read at click time, so it follows
     * whichever card is selected when the view is tapped.
     */
    private class NavigationClickListener implements View.OnClickListener {

        private Class<?> targetClass;
        private String extraKey;
        private int period;

        private NavigationClickListener(Class<?> target, String key) {
            this.targetClass = target;
            this.extraKey = key;
            this.period = 0;
        }

        private NavigationClickListener(Class<?> target) {
            this.targetClass = target;
            this.period = 0;
        }

        /**
         * Leaves targetClass and extraKey unset; bindCardActions only passes the non-zero periods
         * 1, 2 and 3, so onClick takes the statement branch.
         */
        private NavigationClickListener(int period) {
            this.period = period;
        }

        @Override
        public void onClick(View v) {
            Intent startingIntent;
            if (period != 0) {
                startingIntent = CardDetailActivity.periodMiniStatementIntent(MainActivity.this,
                        selectedCard, period);
            } else {
                startingIntent = new Intent(MainActivity.this, targetClass);
                Serializable extra = null;
                // Key "id" adds the selected card's id and key "card" adds the whole card; any
                // other key, or no selected card, adds nothing.
                if (extraKey != null) {
                    if (extraKey.equals("id") && selectedCard != null) {
                        extra = selectedCard.getId();
                    } else if (extraKey.equals("card") && selectedCard != null) {
                        extra = selectedCard;
                    }
                }
                if (extraKey != null && extra != null) {
                    startingIntent.putExtra(extraKey, extra);
                }
            }
            MainActivity.this.startActivity(startingIntent);
        }
    }

    /**
     * Drops cached list, detail and limit responses so the next load reaches the server instead of
     * returning stale data.
     */
    private void evictCardResponses() {
        BankApi.evictCache(CardsResponse.class);
        BankApi.evictCache(CardDetailResponse.class);
        BankApi.evictCache(CardLimitsResponse.class);
    }

    /**
     * Hides the header, footer and limits progress and empties the limits list; used when the
     * pager shows no real card or an external card.
     */
    private void clearCardDetails() {
        footerLayout.setVisibility(View.GONE);
        headerLayout.setVisibility(View.GONE);
        progressLimits.setVisibility(View.GONE);
        cardsAdapter.setItems(null);
    }

    /**
     * The pager spinner stays visible until hideCardsProgress runs after the list request ends.
     */
    private void setupRollCards() {
        rollCards.setOnRollCardsChangeListener(this);
        rollCards.setProgressVisibility(true);
    }

    /**
     * Hides the geo-restriction and 3-D Secure rows when their module properties are off.
     * secure3dSwitch is assigned only here, and only when 3-D Secure is enabled. The day, week and
     * month rows pass periods 1, 2 and 3 to the statement screen.
     */
    private void bindCardActions(View footer) {
        View geoRestrictionsLink = footer.findViewById(R.id.georestriction_layout);
        if (ModuleProperties.isGeoRestrictionsEnabled()) {
            geoRestrictionsLink.setOnClickListener(
                    new NavigationClickListener(CardRestrictionsActivity.class, "id"));
        } else {
            geoRestrictionsLink.setVisibility(View.GONE);
        }
        footer.findViewById(R.id.cardblock_layout).setOnClickListener(this::openCardBlock);
        if (ModuleProperties.is3dsEnabled()) {
            View info = footer.findViewById(R.id.secure3d_info);
            info.setOnClickListener(this::showSecure3dInfo);
            secure3dSwitch = footer.findViewById(R.id.secure3d_switch);
            secure3dSwitch.setOnCheckedChangeListener(this::onSecure3dToggled);
        } else {
            footer.findViewById(R.id.secure3d_layout).setVisibility(View.GONE);
        }
        footer.findViewById(R.id.trans_day_layout)
                .setOnClickListener(new NavigationClickListener(1));
        footer.findViewById(R.id.trans_week_layout)
                .setOnClickListener(new NavigationClickListener(2));
        footer.findViewById(R.id.trans_month_layout)
                .setOnClickListener(new NavigationClickListener(3));
    }

    /**
     * Each button depends on whether its module is registered. The payment-and-transfers and
     * payments buttons are set visible or gone; the transfers and templates buttons are only
     * hidden and otherwise keep the visibility from the layout.
     */
    private void bindPaymentButtons(View footerAndHeader) {
        View button = footerAndHeader.findViewById(R.id.payments_and_transfers_button);
        PaymentAndTransfersModule paymentAndTransfersModule =
                ModuleRegistry.getModule(PaymentAndTransfersModule.class);
        if (paymentAndTransfersModule != null) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> openPaymentAndTransfers(paymentAndTransfersModule, v));
        } else {
            button.setVisibility(View.GONE);
        }

        button = footerAndHeader.findViewById(R.id.payments_button);
        PaymentModule paymentModule = ModuleRegistry.getModule(PaymentModule.class);
        if (paymentModule != null) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(v -> openPayments(paymentModule, v));
        } else {
            button.setVisibility(View.GONE);
        }

        button = footerAndHeader.findViewById(R.id.transfers_button);
        final TransfersModule transfersModule = ModuleRegistry.getModule(TransfersModule.class);
        if (transfersModule == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setOnClickListener(v -> openTransfers(transfersModule, v));
        }

        button = footerAndHeader.findViewById(R.id.templates_button);
        TemplatesModule templatesModule = ModuleRegistry.getModule(TemplatesModule.class);
        if (templatesModule == null) {
            button.setVisibility(View.GONE);
        } else {
            button.setOnClickListener(new NavigationClickListener(TemplatesActivity.class));
        }
    }

    /**
     * Header, footer and no-cards view start INVISIBLE; onCardChanged and onCardsLoaded make them
     * visible once a card or an empty list is known. Needs cardsAdapter, so it must run after the
     * adapter is created.
     */
    private void setupFooter() {
        headerLayout.setVisibility(View.INVISIBLE);
        noCardsView.setVisibility(View.INVISIBLE);
        footerLayout.setVisibility(View.INVISIBLE);

        cardsAdapter.setOnItemClickListener(this::onLimitClicked);
        bindCardActions(footerLayout);
    }

    /**
     * Order matters: the adapter is created before setupFooter registers its item click listener.
     * Nested scrolling is turned off so the list scrolls with the outer scroll view.
     */
    private void setupCardList() {
        cardsRecycler.setNestedScrollingEnabled(false);
        cardsRecycler.setLayoutManager(new LinearLayoutManager(this));
        cardsAdapter = new LimitsAdapter();
        cardsRecycler.setAdapter(cardsAdapter);
        setupSwipeRefresh();
        setupRollCards();
        setupFooter();
    }

    /**
     * Not cancelable, so the user must choose: Cancel flips the switch back, Confirm sends the new
     * flag for the selected card.
     */
    private void showSecure3dDialog(final boolean flagValue) {
        int resourceId;
        if (flagValue) {
            resourceId = R.string.ask_3dsecure_enable;
        } else {
            resourceId = R.string.ask_3dsecure_disable;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.secure3D);
        builder.setMessage(resourceId);
        builder.setNegativeButton(R.string.cancel, this::onSecure3dCancel);
        builder.setPositiveButton(R.string.confirm,
                (dialog, which) -> onSecure3dConfirm(flagValue, dialog, which));
        builder.setCancelable(false);
        builder.create().show();
    }

    private void setupSwipeRefresh() {
        swipeRefresh.setOnRefreshListener(this);

        swipeRefresh.setColorSchemeResources(
                R.color.swipe_refresh_color_scheme1,
                R.color.swipe_refresh_color_scheme2,
                R.color.swipe_refresh_color_scheme3,
                R.color.swipe_refresh_color_scheme4
        );
    }

    /**
     * Passing cardRequestCode makes onActivityResult reload the list after a block or unblock.
     */
    private void openCardBlock(View v) {
        CardBlockActivity.startForResult(MainActivity.this, cardRequestCode, selectedCard);
    }

    private void showSecure3dInfo(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.secure3D);
        builder.setMessage(R.string.secure3d_desc);
        builder.setNegativeButton(R.string.ok, (dialog, which) -> dialog.cancel());
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * The switch is disabled while the dialog is open; both dialog buttons enable it again.
     */
    private void onSecure3dToggled(CompoundButton buttonView, boolean flagValue) {
        secure3dSwitch.setEnabled(false);
        showSecure3dDialog(flagValue);
    }

    private void openTransfers(TransfersModule transfersModule, View v) {
        transfersModule.openTransfer(this, null, null);
    }

    private void openPaymentAndTransfers(PaymentAndTransfersModule paymentAndTransfersModule,
                                         View v) {
        paymentAndTransfersModule.openPaymentsAndTransfers(this);
    }

    private void openPayments(PaymentModule paymentModule, View v) {
        paymentModule.openPayments(this);
    }

    /**
     * Only limits whose changeable value is 1 open the setting screen; for example, a limit with
     * changeable 0 does nothing when tapped.
     */
    private void onLimitClicked(View limitLayout, CardLimit limit) {
        if (limit != null && limit.getChangeable() == 1) {
            CardLimitSettingActivity.start(this, selectedCard.getId(), limit,
                    selectedCard.getName());
        }
    }

    /**
     * The tap has already changed the switch, so inverting its current state restores the value it
     * had before.
     */
    private void onSecure3dCancel(DialogInterface dialog, int which) {
        secure3dSwitch.setCheckedProgrammatically(!secure3dSwitch.isChecked());
        secure3dSwitch.setEnabled(true);
        dialog.dismiss();
    }

    /**
     * The switch is enabled at once; if the request fails, onCardFlagUpdated or onCardFlagError
     * sets it back.
     */
    private void onSecure3dConfirm(boolean flagValue, DialogInterface dialog, int which) {
        updateSecure3d(selectedCard.getId(), flagValue);
        secure3dSwitch.setEnabled(true);
        dialog.dismiss();
    }

    /**
     * Must run after setContentView and before setupCardList, which uses these views.
     */
    private void bindViews() {
        swipeRefresh = findViewById(R.id.refresh_layout);
        scrollView = findViewById(R.id.nested_scroll);
        rollCards = findViewById(R.id.roll_card);
        headerLayout = findViewById(R.id.main_layout_header);
        titleLimits = findViewById(R.id.text_title_limits);
        externalNoLimitsView = findViewById(R.id.text_external_card_no_limits);
        noCardsView = findViewById(R.id.view_no_cards);
        progressLimits = findViewById(R.id.progress_limits);

        cardsRecycler = findViewById(R.id.recycler);
        footerLayout = findViewById(R.id.main_layout_footer);
    }

    /**
     * Does nothing for an empty or missing card. For the AVERS and FINANCE flavors only details
     * are requested; for other flavors the limits list is cleared, its progress shown and limits
     * requested too.
     */
    private void refreshSelectedCard() {
        if (selectedCard != null && !selectedCard.isEmpty()) {
            if (BankFlavor.getCurrent() != BankFlavor.AVERS
                    && BankFlavor.getCurrent() != BankFlavor.FINANCE) {
                progressLimits.setVisibility(View.VISIBLE);
                cardsAdapter.setItems(null);

                loadCardLimits(selectedCard.getId());
            }
            loadCardDetails(selectedCard.getId());
        }
    }

    /**
     * A failed response passes null detail, which disables the 3-D Secure switch for that card.
     */
    private void onCardDetailLoaded(String scid, CardDetailResponse response) {
        if (response.isSuccess()) {
            updateCardControls(response.getCard(), scid);
        } else {
            updateCardControls(null, scid);
            messageHandler.handleErrorResponse(response);
        }
    }

    /**
     * The switch is disabled for any failure, but only MainResponseException failures are shown to
     * the user.
     */
    private void onCardDetailError(String scid, Throwable e) {
        updateCardControls(null, scid);
        if (e instanceof MainResponseException) {
            messageHandler.handleErrorResponse(((MainResponseException) e).getResponse());
        }
    }

    private void onCardLimitsLoaded(String scid, CardLimitsResponse response) {
        showLimits(response.getLimits(), scid);
        swipeRefresh.setRefreshing(false);
    }

    /**
     * Chooses the card to show first: the pending intent id if there is one, else the stored money
     * source if it is a card, else null. CardListUtils.indexOfCard turns that id into the pager
     * position.
     */
    public void onCardsLoaded(List<Card> cards) {
        hideCardsProgress();
        swipeRefresh.setRefreshing(false);
        String cardId;
        if (pendingCardId != null) {
            cardId = pendingCardId;
            pendingCardId = null;
        } else {
            MoneyStorage moneyStorage = BaseBankApplication.getMoneyStorage();
            if (moneyStorage != null && moneyStorage.getType() == SourceType.CARD) {
                cardId = moneyStorage.getId();
            } else {
                cardId = null;
            }
        }

        rollCards.setCards(cards, CardListUtils.indexOfCard(cardId, cards));

        boolean isCardAttachingEnabled = ModuleProperties.isCardAttachingEnabled();
        // The no-cards view appears only for an empty list when card attaching is enabled.
        noCardsView.setVisibility((cards.isEmpty() && isCardAttachingEnabled) ? View.VISIBLE : View.GONE);
    }

    public void onCardsError(Throwable e) {
        hideCardsProgress();
        messageHandler.handleThrowable(e);
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void onRefresh() {
        // Shows the spinner, clears cached responses, then reloads the list; onCardsLoaded or
        // onCardsError stops the spinner.
        swipeRefresh.setRefreshing(true);
        evictCardResponses();
        loadCards();
    }

    @Override
    public void onPageStateChanged(int state) {
        // Pull-to-refresh is enabled only while the card pager is idle. Any other state turns it
        // off.
        swipeRefresh.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
    }

    /**
     * Locks the main scroll view while the drawer is open and unlocks it when the drawer closes.
     */
    class DrawerListener extends NavigationDrawerActivity.DrawerListenerAdapter {
        final MainActivity activity;

        DrawerListener(final MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            activity.scrollView.setScrollEnabled(false);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            activity.scrollView.setScrollEnabled(true);
        }
    }

    //onActivityResult are used for update info about card after block card
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes go to the parent class.
        if (requestCode == cardRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                onRefresh();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bindViews();
        setToggleEnabled(true);

        // Read before the list is set up and loaded, so the first onCardsLoaded can select this
        // card.
        pendingCardId = getIntent().getStringExtra("id");
        setupCardList();

        // The flag is cleared before the messages screen starts, so it opens once for each time
        // the flag is set.
        if (session.openMessagesOnStart.get()) {
            session.openMessagesOnStart.set(false);
            Intent inboxMessagesIntent = new Intent(this, MessagesActivity.class);
            inboxMessagesIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(inboxMessagesIntent);
        }
        addDrawerListener(new DrawerListener(this));
        // The list load starts last, after every view and listener it relies on is in place.
        loadCards();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_action_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops pending request callbacks from reaching views after the activity is
        // destroyed.
        if (disposables != null) {
            disposables.unsubscribe();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastResumeTime = System.currentTimeMillis();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Called by the pager when the visible card changes. A missing or empty card clears the stored
     * money source and the details. Otherwise the card becomes the stored source; an internal card
     * shows header and footer and schedules the 800 ms refresh, while an external card shows only
     * the header with the no-limits note. Example: swiping across three cards in under 800 ms
     * loads only the third.
     */
    @Override // RollCardsView.RollCardsChangeListener
    public void onCardChanged() {
        selectedCard = rollCards.getCard(rollCards.getPosition());
        if (selectedCard == null || selectedCard.isEmpty()) {
            BaseBankApplication.setMoneyStorage(null);
            clearCardDetails();
        } else {
            BaseBankApplication.setMoneyStorage(
                    new MoneyStorage(selectedCard.getId(), SourceType.CARD));
            handler.removeCallbacksAndMessages(null);
            if (selectedCard != null && !selectedCard.isEmpty() && selectedCard.getCategory() != Card.CardCategory.EXTERNAL) {
                footerLayout.setVisibility(View.VISIBLE);
                headerLayout.setVisibility(View.VISIBLE);
                titleLimits.setVisibility(View.VISIBLE);
                externalNoLimitsView.setVisibility(View.GONE);
                handler.postDelayed(this::refreshSelectedCard, 800);
                updateBlockLink(selectedCard);
                // The no-cards view stays visible next to the card when the pager holds a single
                // card.
                noCardsView.setVisibility(rollCards.isSingleCard() ? View.VISIBLE : View.GONE);
            } else {
                clearCardDetails();
                if (selectedCard.getCategory() == Card.CardCategory.EXTERNAL) {
                    headerLayout.setVisibility(View.VISIBLE);
                    titleLimits.setVisibility(View.GONE);
                    externalNoLimitsView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
