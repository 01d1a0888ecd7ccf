/*
 * Shows one card's summary and its transaction history, and hosts a bottom menu of card actions.
 * Static launchers put the card, its id and a mini-statement flag in the intent. onCreate reads
 * them and sets up the history pager when the session allows it. Outside mini-statement mode it
 * also requests the full card, and showCard stores a successful response in cardDetail and renders
 * it. The menu and the rename dialog read cardDetail, so they depend on that load having finished.
 * Blocking starts CardBlockActivity for a result, an OK result reloads the card, and
 * pull-to-refresh reloads both the card and the visible history page.
 */
package ru.garvefen.module.cards.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import rx.Subscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.api.tracking.AccountUsageTracker;
import ru.garvefen.mobilebanksdk.config.ModuleProperties;
import ru.garvefen.mobilebanksdk.dto.response.CardDetailResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.model.Card2;
import ru.garvefen.mobilebanksdk.modulity.module.ButtonActionHandler;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;
import ru.garvefen.mobilebanksdk.support.AccessChecker;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;
import ru.garvefen.mobilebanksdk.support.ResourceMapper;
import ru.garvefen.module.cards.AmountFormat;
import ru.garvefen.module.cards.CardPaymentSourceItem;
import ru.garvefen.module.cards.ColorRes;
import ru.garvefen.module.cards.LayoutRes;
import ru.garvefen.module.cards.Strings;
import ru.garvefen.module.cards.ViewIds;
import ru.garvefen.module.cards.fragments.CardNameDialogFragment;
import ru.garvefen.module.cards.fragments.TransactionHistoryFragment;

/**
 * Registered as its own swipe-to-refresh listener; onRefresh is the entry point for manual
 * reloads.
 */
public class CardDetailActivity extends NavigationDrawerActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Extra keys used by every launcher below and read back in onCreate and storeAccountId.
     */
    private static final String CARD_EXTRA_KEY = "card";
    private static final String MINI_STATEMENT_FLAG_KEY = "mini_statement";
    private static final String ACCOUNT_ID_EXTRA_KEY = "accountId";

    private static final String RENAME_DIALOG_TAG = "RenameCardDialog";

    /**
     * Request code for CardBlockActivity; onActivityResult reloads the card only for this code
     * together with RESULT_OK.
     */
    private static final int CARD_MENU_REQUEST = 1;

    private View contentLayout;
    private ImageView cardImage;
    private TextView nameView;
    private TextView maskedNumberView;
    private TextView balanceView;
    private TextView holdView;
    private TextView creditView;
    private TextView usedCreditView;
    private TextView statusView;
    private TextView embossedNameView;
    private TextView expDateView;
    private ImageView menuButton;
    private ImageView renameButton;
    private ViewPager pager;
    private TabLayout tabLayout;

    private Card card;
    /**
     * Full card from the detail response. It stays null until showCard runs, and in mini-statement
     * mode showCard is never reached because loadCardDetail returns early.
     */
    private Card2 cardDetail;
    private boolean miniStatement;
    /**
     * Set after a successful PIN request, so menus built later by addMenuButtons leave out the
     * request-PIN entry for the life of this instance.
     */
    private boolean otpConfirmed = false;

    /**
     * Opens the screen in mini-statement mode, the same as starting miniStatementIntent.
     */
    public static void launch(Context caller, Card card) {
        caller.startActivity(miniStatementIntent(caller, card));
    }

    /**
     * Builds an intent with the flag set to true, so onCreate makes no card-detail request.
     */
    public static Intent miniStatementIntent(Context caller, Card card) {
        Intent intent = new Intent(caller, CardDetailActivity.class);
        intent.putExtra(ACCOUNT_ID_EXTRA_KEY, card.getId());
        intent.putExtra(CARD_EXTRA_KEY, card);
        intent.putExtra(MINI_STATEMENT_FLAG_KEY, true);
        return intent;
    }

    /**
     * Same extras as miniStatementIntent, plus an int under the key period.
     */
    public static Intent periodMiniStatementIntent(Context caller, Card card, int period) {
        Intent intent = new Intent(caller, CardDetailActivity.class);
        intent.putExtra(CARD_EXTRA_KEY, card);
        intent.putExtra(ACCOUNT_ID_EXTRA_KEY, card.getId());
        intent.putExtra(MINI_STATEMENT_FLAG_KEY, true);
        intent.putExtra("period", period);
        return intent;
    }

    /**
     * Starts in detail mode with the flag set to false, so onCreate requests the full card from
     * the bank API.
     */
    public static void startWithDetails(Context caller, Card card) {
        Intent intent = new Intent(caller, CardDetailActivity.class);
        intent.putExtra(CARD_EXTRA_KEY, card);
        intent.putExtra(ACCOUNT_ID_EXTRA_KEY, card.getId());
        intent.putExtra(MINI_STATEMENT_FLAG_KEY, false);
        caller.startActivity(intent);
    }

    /**
     * Must run after setContentView, since every lookup is made against the inflated activity
     * layout; it also wires the menu and rename icons to their dialogs.
     */
    private void bindViews() {
        contentLayout = findViewById(ViewIds.contentLayout);
        cardImage = (ImageView) findViewById(ViewIds.cardImage);
        nameView = (TextView) findViewById(ViewIds.cardName);
        maskedNumberView = (TextView) findViewById(ViewIds.cardMaskedNumber);
        expDateView = (TextView) findViewById(ViewIds.cardExpDate);
        balanceView = (TextView) findViewById(ViewIds.cardBalance);
        holdView = (TextView) findViewById(ViewIds.cardHold);
        creditView = (TextView) findViewById(ViewIds.cardCredit);
        usedCreditView = (TextView) findViewById(ViewIds.cardUsedCredit);
        statusView = (TextView) findViewById(ViewIds.cardStatus);
        embossedNameView = (TextView) findViewById(ViewIds.cardEmbossedName);
        menuButton = (ImageView) findViewById(ViewIds.menuButton);
        renameButton = (ImageView) findViewById(ViewIds.renameButton);
        pager = (ViewPager) findViewById(ViewIds.historyPager);
        tabLayout = (TabLayout) findViewById(ViewIds.historyTabs);

        menuButton.setOnClickListener(this::onMenuClicked);
        renameButton.setOnClickListener(this::onRenameClicked);
    }

    private void setupTabs() {
        // Builds one tab with an empty title. Its second value, all, is the key that the adapter
        // hands to TransactionHistoryFragment.newInstance.
        List<Pair<String, String>> historyTabs = new ArrayList<>(1);
        historyTabs.add(new Pair<>("", "all"));

        // With only one tab the strip is hidden, although it is still linked to the pager below.
        tabLayout.setVisibility(View.GONE);

        CardDetailPagerAdapter pagerAdapter = new CardDetailPagerAdapter(getSupportFragmentManager(), historyTabs);
        pager.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current page alive; with a single tab this has no
        // visible effect.
        pager.setOffscreenPageLimit(1);

        tabLayout.setupWithViewPager(pager);
    }

    private void onMenuClicked(View v) {
        showMenuDialog();
    }

    private void onRenameClicked(View view) {
        showRenameDialog();
    }

    /**
     * A success renders the card and stores it in cardDetail. A failed response goes to the shared
     * message handler and leaves the earlier state as it was.
     */
    private void onCardLoaded(CardDetailResponse response) {
        if (response.isSuccess()) {
            showCard(response.getCard());
        } else {
            messageHandler.handleErrorResponse(response);
        }
    }

    /**
     * Builds the menu from top to bottom: optional limits, restrictions and full-details entries
     * gated by ModuleProperties, a request-PIN entry, a block or unblock entry chosen by status,
     * and finally a close button. Each entry inflates into the container and then reads back the
     * last child, because inflating with a root attaches the view and returns the root, not the
     * button.
     */
    private void addMenuButtons(ViewGroup buttonsContainer, final Dialog dialog) {
        LayoutInflater inflater = LayoutInflater.from(this);
        if (ModuleProperties.isCardLimitsEnabled()) {
            inflater.inflate(LayoutRes.menuButtonItem, buttonsContainer);
            Button button = (Button) buttonsContainer.getChildAt(buttonsContainer.getChildCount() - 1);
            button.setText(Strings.limits);
            button.setOnClickListener(v -> openLimits(dialog, v));
        }
        if (ModuleProperties.isGeoRestrictionsEnabled()) {
            inflater.inflate(LayoutRes.menuButtonItem, buttonsContainer);
            Button button = (Button) buttonsContainer.getChildAt(buttonsContainer.getChildCount() - 1);
            button.setText(Strings.restrictions);
            button.setOnClickListener(v -> openRestrictions(dialog, v));
        }
        if (ModuleProperties.isFullCardDetailsEnabled()) {
            inflater.inflate(LayoutRes.menuButtonItem, buttonsContainer);
            Button button = (Button) buttonsContainer.getChildAt(buttonsContainer.getChildCount() - 1);
            button.setText(Strings.fullDetails);
            button.setOnClickListener(v -> openFullDetail(dialog, v));
        }
        // Request-PIN appears only when the card has no PIN, no request has succeeded yet on this
        // screen, and the card owner lacks the card_request_otp attribute.
        if (cardDetail.isPinNotSet() && !otpConfirmed && !AccessChecker.ownerHasAnyAttribute(cardDetail, "card_request_otp")) {
            inflater.inflate(LayoutRes.menuButtonItem, buttonsContainer);
            Button button = (Button) buttonsContainer.getChildAt(buttonsContainer.getChildCount() - 1);
            button.setText(Strings.requestPin);
            button.setOnClickListener(v -> requestOtp(button, dialog, v));
        }
        // Status 0 offers blocking and status 20 offers unblocking, both shown in the warning
        // color; any other status adds neither entry.
        if (cardDetail.getStatus() == 0) {
            inflater.inflate(LayoutRes.menuButtonItem, buttonsContainer);
            Button button = (Button) buttonsContainer.getChildAt(buttonsContainer.getChildCount() - 1);
            button.setText(Strings.blockCard);
            button.setTextColor(ContextCompat.getColor(this, ColorRes.warning));
            button.setOnClickListener(v -> openBlock(dialog, v));
        } else if (cardDetail.getStatus() == 20) {
            inflater.inflate(LayoutRes.menuButtonItem, buttonsContainer);
            Button button = (Button) buttonsContainer.getChildAt(buttonsContainer.getChildCount() - 1);
            button.setText(Strings.unblockCard);
            button.setTextColor(ContextCompat.getColor(this, ColorRes.warning));
            button.setOnClickListener(v -> openBlockFromStatus(dialog, v));
        }

        // The close button must remain the last child, because clampPosition in addModuleButtons
        // measures positions against it.
        inflater.inflate(LayoutRes.menuButtonItem, buttonsContainer);
        Button closeButton = (Button) buttonsContainer.getChildAt(buttonsContainer.getChildCount() - 1);
        closeButton.setText(Strings.close);
        closeButton.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) closeButton.getLayoutParams();
        // Converts 10 dp into pixels for the current screen; for example, a density of 2.0 gives
        // 20 px.
        layoutParams.setMargins(
                0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics()),
                0,
                0);
        closeButton.setLayoutParams(layoutParams);
        closeButton.setOnClickListener(v -> dialog.dismiss());
    }

    /**
     * Adds one button per registered ButtonActionHandler after the built-in entries. Each handler
     * binds its own text and click behavior, using cardDetail and a payment-source wrapper around
     * the intent card. The value from getButtonTextId serves as the insert index, clamped so the
     * button never lands at or after the close button.
     */
    private void addModuleButtons(ViewGroup buttonsContainer, Dialog dialog) {
        LayoutInflater inflater = LayoutInflater.from(this);
        List<ButtonActionHandler> handlers = ModuleRegistry.getImplementations(ButtonActionHandler.class);
        int position;
        for (ButtonActionHandler handler : handlers) {
            // Inflated without attaching, so that addView can place the button at a chosen index.
            Button button = (Button) inflater.inflate(LayoutRes.menuButtonItem, buttonsContainer, false);
            handler.bindButton(button, dialog, cardDetail, new CardPaymentSourceItem(card));
            position = handler.getButtonTextId();
            buttonsContainer.addView(button, clampPosition(position, buttonsContainer));
        }
    }

    // Positions at or past the close button fall back to the top of the menu
    private int clampPosition(int position, ViewGroup group) {
        // With two built-in entries plus close, the count is 3: position 1 inserts between the two
        // entries, while 2 or more becomes 0. Each insert raises the count, so later handlers get
        // a wider range.
        if (position >= group.getChildCount() - 1) {
            return 0;
        }
        return position;
    }

    /**
     * Dismisses the menu before leaving. The name passed along falls back to the card number when
     * the card has no name.
     */
    private void openLimits(Dialog dialog, View v) {
        dialog.dismiss();
        CardLimitsActivity.start(this, card.getId(), cardDisplayName(cardDetail), false);
    }

    /**
     * Passes only the card id, under the key id.
     */
    private void openRestrictions(Dialog dialog, View v) {
        Intent intent = new Intent(this, CardRestrictionsActivity.class);
        intent.putExtra("id", card.getId());
        dialog.dismiss();
        startActivity(intent);
    }

    private void openFullDetail(Dialog dialog, View v) {
        dialog.dismiss();
        CardFullDetailActivity.startFullDetail(this, cardDetail);
    }

    /**
     * The menu dialog is closed on success, on failure response and on error, since every path
     * ends in onCompleted().
     */
    private void requestOtp(Button button, Dialog dialog, View v) {
        // The button is disabled as soon as the request is subscribed, which stops repeat taps
        // from sending another request, and onCompleted enables it again. The request is
        // registered through addSubscription, like the card-detail request.
        addSubscription(ru.garvefen.mobilebanksdk.api.BankApi.requestCardOtp(cardDetail.getId())
                .doOnSubscribe(() -> button.setEnabled(false))
                .subscribe(new Subscriber<MainResponse>() {
                    @Override
                    public void onCompleted() {
                        button.setEnabled(true);
                        dialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Reports the error through the shared handler and then runs the same
                        // cleanup as completion.
                        ru.garvefen.mobilebanksdk.api.BankApi.errorHandler(messageHandler).call(e);
                        onCompleted();
                    }

                    @Override
                    public void onNext(MainResponse result) {
                        if (result.isSuccess()) {
                            // Hides the button in the open menu and, through otpConfirmed, keeps
                            // it out of later menus.
                            otpConfirmed = true;
                            button.setVisibility(View.GONE);
                            new AlertDialog.Builder(CardDetailActivity.this)
                                    .setTitle(Strings.pinRequestTitle)
                                    .setMessage(Strings.pinRequestMessage)
                                    .setPositiveButton(Strings.ok, (pinDialog, which) -> pinDialog.dismiss())
                                    .create()
                                    .show();
                        } else {
                            messageHandler.handleErrorResponse(result);
                        }
                        // Cleanup runs here as well, so the menu closes right after any response,
                        // whether or not it succeeded.
                        onCompleted();
                    }
                }));
    }

    private void openBlock(Dialog dialog, View v) {
        dialog.dismiss();
        CardBlockActivity.startForResult(this, CARD_MENU_REQUEST, cardDetail);
    }

    /**
     * Same target and request code as openBlock; CardBlockActivity receives the current cardDetail
     * in both status cases.
     */
    private void openBlockFromStatus(Dialog dialog, View v) {
        dialog.dismiss();
        CardBlockActivity.startForResult(this, CARD_MENU_REQUEST, cardDetail);
    }

    /**
     * Reloads the history page that is currently shown. It returns at once when the pager never
     * got an adapter, which happens when the session lacks card_history.
     */
    private void refreshCurrentFragment() {
        if (pager.getAdapter() == null) {
            return;
        }

        int current = pager.getCurrentItem();
        CardDetailPagerAdapter adapter = (CardDetailPagerAdapter) pager.getAdapter();
        // Found through the tag recorded in instantiateItem instead of being created again.
        TransactionHistoryFragment fragment = adapter.getFragmentAt(current);
        fragment.reload();
    }

    /**
     * Falls back to the card number when the name is null or empty, so an unnamed card shows its
     * full number.
     */
    private String cardDisplayName(Card2 card) {
        String name = card.getName();
        if (name == null || name.isEmpty()) {
            return card.getNumber();
        }
        return name;
    }

    /**
     * Renders a loaded card and makes it the current cardDetail read by the menu and the rename
     * dialog.
     */
    private void showCard(Card2 cardDetail) {
        contentLayout.setVisibility(View.VISIBLE);
        this.cardDetail = cardDetail;

        // The hold line is kept only for the SGB flavor. The credit line is always hidden,
        // although its text is still set below.
        if (BankFlavor.getCurrent() != BankFlavor.SGB) {
            holdView.setVisibility(View.GONE);
        }
        creditView.setVisibility(View.GONE);

        // Used credit shows only when the credit amount, truncated to a long, is nonzero and used
        // credit is above zero. For example, a credit of 1000 with 250 used shows the line, while
        // 0 used hides it.
        usedCreditView.setVisibility(cardDetail.getCredit().getAmount().longValue() != 0L && cardDetail.getUsedCredit().getAmount().doubleValue() > 0.0 ? View.VISIBLE : View.GONE);
        String cardNumber = cardDetail.getNumber();
        String cardName = cardDetail.getName();
        // When the card has a name, the number is shown masked as an asterisk plus its last four
        // characters; a number ending 4821 gives *4821. The number must have at least four
        // characters.
        if (cardName != null && !cardName.isEmpty()) {
            nameView.setText(cardName);
            maskedNumberView.setVisibility(View.VISIBLE);
            maskedNumberView.setText(String.format("*%s", cardNumber.substring(cardNumber.length() - 4)));
        } else {
            nameView.setText(cardNumber);
        }
        nameView.setText(cardDisplayName(cardDetail));
        statusView.setText(ResourceMapper.getStatusText(cardDetail.getStatus()));

        String embossedName = cardDetail.getEmbossedName();
        if (!TextUtils.isEmpty(embossedName)) {
            embossedNameView.setText(embossedName);
            embossedNameView.setVisibility(View.VISIBLE);
        } else {
            embossedNameView.setVisibility(View.GONE);
        }

        // Under the BOA flavor the card's access attributes are replaced by a list holding only
        // card_request_otp, the attribute that addMenuButtons checks before offering the PIN
        // request.
        if (BankFlavor.getCurrent() == BankFlavor.BOA) {
            cardDetail.setAccessAttributes(Collections.singletonList("card_request_otp"));
        }

        // Takes characters 4 to 5 as the first part and characters 2 to 3 as the second, so an
        // expiry value written abcdef gives ef/cd. The value must have at least six characters.
        String cardExpDate = String.format("%s/%s", cardDetail.getExpDate().substring(4, 6), cardDetail.getExpDate().substring(2, 4));
        expDateView.setText(cardExpDate);

        balanceView.setText(MoneyFormatter.formatMoney(
                this,
                cardDetail.getBalance(),
                cardDetail.getCurrency(),
                AmountFormat.balancePrimary,
                AmountFormat.balanceSecondary));
        holdView.setText(getString(Strings.hold) + ": " +
                MoneyFormatter.formatMoney(
                        this,
                        cardDetail.getHold().getAmount(),
                        cardDetail.getCurrency(),
                        AmountFormat.amountPrimary,
                        AmountFormat.amountSecondary));
        // Signed formatting is marked negative when the long value of the credit amount is below
        // zero.
        creditView.setText(getString(Strings.credit) + ": " +
                MoneyFormatter.formatMoneySigned(
                        this,
                        cardDetail.getCredit().getAmount(),
                        cardDetail.getCurrency(),
                        AmountFormat.amountPrimary,
                        AmountFormat.amountSecondary, cardDetail.getCredit().getAmount().longValue() < 0L));
        usedCreditView.setText(getString(Strings.usedCredit) + ": " +
                MoneyFormatter.formatMoney(
                        this,
                        cardDetail.getUsedCredit().getAmount(),
                        cardDetail.getCurrency(),
                        AmountFormat.amountPrimary,
                        AmountFormat.amountSecondary));
        cardImage.setImageResource(ResourceMapper.getCardBrandIconAlt(cardDetail));
    }

    /**
     * Builds a full-width dialog pinned to the bottom of the screen, with a transparent window
     * background. The no-title feature has to be requested before setContentView, because Android
     * rejects feature requests once content has been added. Module buttons are added after the
     * built-in ones, since their positions are clamped against the close button.
     */
    private void showMenuDialog() {
        final Dialog menuDialog = new Dialog(this);
        menuDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        menuDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        menuDialog.setContentView(LayoutRes.menuDialog);
        menuDialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
        menuDialog.getWindow().getAttributes().gravity = Gravity.BOTTOM;

        ViewGroup container = (LinearLayout) menuDialog.findViewById(ViewIds.menuContainer);
        addMenuButtons(container, menuDialog);
        addModuleButtons(container, menuDialog);
        menuDialog.show();
    }

    /**
     * Does nothing while a dialog with the same tag is visible, so a double tap cannot stack two
     * rename dialogs. The dialog opens with the current name from cardDetail.
     */
    private void showRenameDialog() {
        Fragment dialog = getSupportFragmentManager().findFragmentByTag(RENAME_DIALOG_TAG);
        if (dialog != null && dialog.isVisible()) {
            return;
        }

        DialogFragment renameFragment = CardNameDialogFragment.newInstance(card.getId(), cardDetail.getName());
        renameFragment.setCancelable(true);
        renameFragment.show(getSupportFragmentManager(), RENAME_DIALOG_TAG);
    }

    @Override
    protected void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        setContentView(LayoutRes.activityCardDetail);
        bindViews();

        Intent intent = getIntent();
        // A missing flag means detail mode.
        miniStatement = intent.getBooleanExtra(MINI_STATEMENT_FLAG_KEY, false);
        card = (Card) intent.getSerializableExtra(CARD_EXTRA_KEY);

        setTitle(miniStatement ? Strings.miniStatementTitle : Strings.cardDetailTitle);

        // The history pager is built only when the session has the card_history attribute.
        // Otherwise both pager and tabs are hidden, and refreshCurrentFragment finds no adapter.
        boolean isHistoryAvailable = AccessChecker.sessionHasAnyAttribute("card_history");
        if (isHistoryAvailable) {
            setupTabs();
        } else {
            tabLayout.setVisibility(View.GONE);
            pager.setVisibility(View.GONE);
        }

        if (!miniStatement) {
            loadCardDetail();
        }
        // Closes the screen when the intent carried neither a card nor an account id.
        if (card == null && intent.getStringExtra(ACCOUNT_ID_EXTRA_KEY) == null) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the block flow's result is handled here, and an OK result reloads the card so that
        // its status and menu entries reflect the change. Any other request code goes to the base
        // class.
        if (requestCode == CARD_MENU_REQUEST) {
            if (resultCode == RESULT_OK) {
                loadCardDetail();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Passes the intent's account id to AccountUsageTracker on each refresh.
     */
    private void storeAccountId() {
        String accountId = getIntent().getStringExtra(ACCOUNT_ID_EXTRA_KEY);
        AccountUsageTracker.track(accountId);
    }

    /**
     * Public so that code holding this activity can trigger a reload; in mini-statement mode it
     * does nothing.
     */
    public void loadCardDetail() {
        if (miniStatement) { // skip all api calls
            return;
        }
        // Responses go to onCardLoaded, and transport errors go to the shared error handler.
        addSubscription(ru.garvefen.mobilebanksdk.api.BankApi.getCardDetail(card.getId())
                .subscribe(
                        this::onCardLoaded,
                        ru.garvefen.mobilebanksdk.api.BankApi.errorHandler(messageHandler)));
    }

    /**
     * Runs on pull-to-refresh: it tracks the account, reloads the card outside mini-statement
     * mode, then reloads the visible history page.
     */
    @Override
    public void onRefresh() {
        storeAccountId();
        loadCardDetail();
        refreshCurrentFragment();
    }

    /**
     * Pager adapter with one TransactionHistoryFragment per tab pair; the pair's first value is
     * the page title and the second is the key passed to the fragment.
     */
    public static class CardDetailPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

        private final FragmentManager fragmentManager;
        private final List<Pair<String, String>> tabs;
        /**
         * Maps each position to its fragment tag and is filled by instantiateItem.
         * FragmentPagerAdapter adds its fragments to the manager under generated tags, and this
         * map lets getFragmentAt find them again.
         */
        private Map<Integer, String> fragmentTags;

        public CardDetailPagerAdapter(FragmentManager fm, List<Pair<String, String>> tabs) {
            super(fm);
            this.fragmentManager = fm;
            this.tabs = tabs;
            this.fragmentTags = new HashMap<>();
        }

        @Override
        public Fragment getItem(int position) {
            Pair<String, String> pair = tabs.get(position);
            // FragmentPagerAdapter calls this only when the manager holds no fragment for the
            // position yet.
            return TransactionHistoryFragment.newInstance(pair.second);
        }

        /**
         * Returns null for positions never passed through instantiateItem.
         */
        public TransactionHistoryFragment getFragmentAt(int position) {
            String tag = fragmentTags.get(position);
            if (tag == null) {
                return null;
            }
            return (TransactionHistoryFragment) fragmentManager.findFragmentByTag(tag);
        }

        @Override
        public int getCount() {
            return tabs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabs.get(position).first;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base call either reuses the fragment already in the manager or creates one
            // through getItem. In both cases the tag is recorded, which also refills the map after
            // the activity is recreated.
            Object result = super.instantiateItem(container, position);
            if (result instanceof Fragment) {
                Fragment fragment = (Fragment) result;
                String tag = fragment.getTag();
                fragmentTags.put(position, tag);
            }

            return result;
        }
    }
}
