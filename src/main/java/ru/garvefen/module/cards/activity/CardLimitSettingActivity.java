/*
 * Shows one card limit and lets the user switch it on or off or open the value editor. onCreate
 * reads the limit, card scid and card name from the intent, and bindLimit fills every view from
 * the `limit` field. Each later change updates that field and calls bindLimit again: the switch
 * goes through changeLimit, while a swipe refresh or a return from the editor goes through
 * loadLimit. Both network calls are added to `subscriptions`, which onDestroy cancels, and each
 * call replaces `progressDialog` with a new cancelable one.
 */
package ru.garvefen.module.cards.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.dto.request.CardLimitsChangeRequest;
import ru.garvefen.mobilebanksdk.dto.response.CardLimitsChangeResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardLimitsResponse;
import ru.garvefen.mobilebanksdk.api.BankApi;
import ru.garvefen.mobilebanksdk.model.CardLimit;
import ru.garvefen.mobilebanksdk.support.DialogUtils;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;
import ru.garvefen.mobilebanksdk.support.ResourceMapper;
import ru.garvefen.mobilebanksdk.ui.views.CustomSwitch;
import ru.garvefen.module.cards.AmountFormat;
import ru.garvefen.module.cards.ColorRes;
import ru.garvefen.module.cards.LayoutRes;
import ru.garvefen.module.cards.Strings;
import ru.garvefen.module.cards.ViewIds;
import ru.garvefen.module.cards.activity.limitvalue.CardLimitValueActivity;

public class CardLimitSettingActivity extends NavigationDrawerActivity implements SwipeRefreshLayout.OnRefreshListener {

    private TextView titleView;
    private TextView typeView;
    private View operationsRow;
    private TextView usedView;
    private TextView limitView;
    private CustomSwitch activeSwitch;
    private TextView descriptionView;
    private Button editButton;
    private ViewGroup limitContainer;
    private ViewGroup endTimeContainer;
    private TextView endTimeView;
    private TextView restrictedView;
    /**
     * The limit on screen; loadLimit replaces it with the server copy that has the same uid, and
     * the switch and changeLimit edit it in place.
     */
    private CardLimit limit;
    private String cardScid;
    private SwipeRefreshLayout refreshLayout;
    private ProgressDialog progressDialog;
    /**
     * Created in onCreate before any request can start; onDestroy unsubscribes it so pending
     * callbacks stop reaching this screen.
     */
    private rx.subscriptions.CompositeSubscription subscriptions;
    private String cardName;

    private void setVisible(View view, boolean visible) {
        if(visible) {
            view.setVisibility(View.VISIBLE);
        }
        else {
            view.setVisibility(View.GONE);
        }
    }

    private void clearLimitsCache() {
        // Evicts the cache entry tagged with CACHE_TAG formatted with the card scid; changeLimit
        // and CardLimitsActivity.reloadLimits evict the same tag.
        BankApi.evictCacheTag(CardLimitsResponse.class, String.format(CardLimitsResponse.CACHE_TAG, cardScid));
    }

    /**
     * Rebuilds the screen from the `limit` field, so it is called again after every change to that
     * field. If the changeable flag is not LIMIT_CHANGEABLE, the screen is read-only: the value
     * block and edit button are hidden, the restricted notice is shown and the switch is disabled.
     * Otherwise the switch mirrors isActive, the value block and edit button are visible only
     * while the limit is active, and fresh listeners are attached on every call.
     */
    private void bindLimit() {
        titleView.setText(limit.getName());

        if(limit.getChangeable() != CardLimit.LIMIT_CHANGEABLE) {
            setVisible(limitContainer, false);
            setVisible(editButton, false);
            setVisible(restrictedView, true);
            activeSwitch.setEnabled(false);
        }
        else {
            boolean activeAndChangeable = limit.isActive();
            activeSwitch.setCheckedProgrammatically(activeAndChangeable);
            setVisible(limitContainer, activeAndChangeable);
            setVisible(editButton, activeAndChangeable);
            // A flip first writes the new state into `limit`. Switching on sends it at once, while
            // switching off waits for confirmDeactivation, so that method always receives false.
            activeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    limit.setActive(isChecked ? CardLimit.LIMIT_ENABLED : CardLimit.LIMIT_DISABLED);
                    if (!isChecked) {
                        confirmDeactivation(isChecked);
                    } else {
                        changeLimit(CardLimitSettingActivity.this.cardScid, limit);
                    }
                }
            });
            editButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Request code 1 is the one onActivityResult checks before reloading.
                    CardLimitValueActivity.start(CardLimitSettingActivity.this, 1, cardScid, limit, cardName);
                }
            });
        }
        typeView.setText(getString(ResourceMapper.getProductTypeText(limit.getType())));
        descriptionView.setText(limit.getDescription());

        // The operations row is hidden for limits flagged as covering one operation.
        operationsRow.setVisibility(limit.isForOneOperation() ? View.GONE : View.VISIBLE);
        // Very large limits are shown as a placeholder text instead of the number
        if (limit.getType() == CardLimit.TYPE_AMOUNT) {
            // The used amount and the limit amount share the limit's currency and the AmountFormat
            // digit counts.
            BigDecimal amount = limit.getUsedAmount();
            String currency = limit.getCurrency();
            int integer = AmountFormat.INTEGER_DIGITS;
            int fractions = AmountFormat.FRACTION_DIGITS;
            CharSequence amountText = MoneyFormatter.formatMoneyCompact(this, amount, currency, integer, fractions);
            usedView.setText(amountText);

            CharSequence limitAmountText = MoneyFormatter.formatMoneyCompact(this, limit.getAmount(), limit.getCurrency(), integer, fractions);
            // A null amount shows "-" before any comparison is made. An amount of 5000 is below
            // 9999999998.00 and is shown formatted, while 9999999998 or more shows
            // Strings.TOO_LARGE.
            if(limit.getAmount() == null) {
                limitView.setText("-");
            }
            else if(limit.getAmount().doubleValue() < 9999999998.00) {
                limitView.setText(limitAmountText);
            }
            else {
                limitView.setText(Strings.TOO_LARGE);
            }
        }
        else {
            // Count limits show operation counts. Integer.MAX_VALUE shows "-", 250 is below 99999
            // and prints as "250", and 120000 shows Strings.TOO_LARGE.
            usedView.setText(Integer.toString(limit.getUsedOpCount()));
            if(limit.getOpCount().intValue() == Integer.MAX_VALUE) {
                limitView.setText("-");
            }
            else if(limit.getOpCount().intValue() < 99999) {
                limitView.setText(Integer.toString(limit.getOpCount().intValue()));
            }
            else {
                limitView.setText(Strings.TOO_LARGE);
            }
        }

        setVisible(endTimeContainer, limit.getEndTime() != null);
        if (limit.getEndTime() != null) {
            String formattedDate;
            try {
                // The end time is parsed as yyyyMMddHHmmss and shown as dd.MM.yy HH:mm; if parsing
                // fails, the raw string is shown.
                SimpleDateFormat inputDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date = inputDateFormat.parse(limit.getEndTime());
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yy HH:mm");
                formattedDate = dateFormat.format(date);
            }
            catch (ParseException e) {
                formattedDate = limit.getEndTime();
            }
            endTimeView.setText(formattedDate);
        }
    }

    /**
     * Must run after setContentView and before setupRefresh and bindLimit, which use these fields.
     */
    private void bindViews() {
        titleView = (TextView) findViewById(ViewIds.TITLE);
        typeView = (TextView) findViewById(ViewIds.TYPE);
        operationsRow = findViewById(ViewIds.OPERATIONS);
        usedView = (TextView) findViewById(ViewIds.USED);
        limitView = (TextView) findViewById(ViewIds.LIMIT);
        activeSwitch = (CustomSwitch) findViewById(ViewIds.ACTIVE_SWITCH);
        descriptionView = (TextView) findViewById(ViewIds.DESCRIPTION);
        restrictedView = (TextView) findViewById(ViewIds.RESTRICTED);
        editButton = (Button) findViewById(ViewIds.EDIT_BUTTON);
        limitContainer = (ViewGroup) findViewById(ViewIds.LIMIT_CONTAINER);
        endTimeContainer = (ViewGroup) findViewById(ViewIds.END_TIME_CONTAINER);
        endTimeView = (TextView) findViewById(ViewIds.END_TIME);
        refreshLayout = (SwipeRefreshLayout) findViewById(ViewIds.REFRESH_LAYOUT);
    }

    /**
     * Asks the user to confirm switching the limit off. The dialog is not cancelable, so one of
     * its two buttons must be pressed.
     */
    private void confirmDeactivation(final boolean active) {
        AlertDialog.Builder confirm = new AlertDialog.Builder(CardLimitSettingActivity.this);
        confirm.setTitle(Strings.TITLE);
        confirm.setMessage(Strings.MESSAGE);
        confirm.setNegativeButton(Strings.NEGATIVE_BUTTON, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel undoes the flip. With active false, !active gives LIMIT_ENABLED, the
                // switch is turned back on and the value block and edit button reappear; no
                // request is sent.
                limit.setActive(!active ? CardLimit.LIMIT_ENABLED : CardLimit.LIMIT_DISABLED);
                activeSwitch.setCheckedProgrammatically(!activeSwitch.isChecked());
                setVisible(limitContainer, !active);
                setVisible(editButton, !active);
                dialog.dismiss();
            }
        });
        confirm.setPositiveButton(Strings.POSITIVE_BUTTON, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirm hides the value block and edit button (active is false) and sends the
                // already disabled limit.
                setVisible(limitContainer, active);
                setVisible(editButton, active);
                changeLimit(cardScid, limit);
                dialog.dismiss();
            }
        });
        confirm.setCancelable(false);
        confirm.create().show();
    }

    private void setupRefresh() {
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeResources(ColorRes.SWIPE_COLOR_1, ColorRes.SWIPE_COLOR_2, ColorRes.SWIPE_COLOR_3, ColorRes.SWIPE_COLOR_4);
    }

    /**
     * Sends the limit's current state to the server. requestedActive is captured before the call
     * so that a failure can put back the opposite state. On success the cached list is evicted and
     * the server's op count and amount are copied into the limit before rebinding. A refused
     * response or a thrown error both call restoreActive, then report through messageHandler or
     * the dialog error handler.
     */
    private void changeLimit(final String cardScid, final CardLimit limit) {
        progressDialog = DialogUtils.createCancelableProgress(this, DialogUtils.finishOnCancel(this));
        progressDialog.show();
        CardLimitsChangeRequest request = new CardLimitsChangeRequest();
        request.setCardScid(cardScid);
        request.setLimit(limit);
        final boolean requestedActive = limit.isActive();
        final rx.functions.Action1<Throwable> errorHandler = BankApi.errorHandlerWithDialog(messageHandler, progressDialog);
        subscriptions.add(BankApi.changeCardLimitState(request).subscribe(new rx.functions.Action1<CardLimitsChangeResponse>() {
            @Override
            public void call(CardLimitsChangeResponse response) {
                progressDialog.dismiss();
                if (response.isSuccess()) {
                    BankApi.evictCacheTag(CardLimitsResponse.class, String.format(CardLimitsResponse.CACHE_TAG, cardScid));
                    limit.setOpCount(response.getOpCount());
                    limit.setAmount(response.getAmount());
                    bindLimit();
                }
                else {
                    restoreActive(requestedActive);
                    messageHandler.handleErrorResponse(response);
                }
            }
        }, new rx.functions.Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                restoreActive(requestedActive);
                errorHandler.call(throwable);
            }
        }));
    }

    /**
     * Puts back the active state that a refused or failed change asked to leave, and shows it.
     */
    private void restoreActive(boolean requestedActive) {
        // Example: a switch-on request (requestedActive true) that fails sets LIMIT_DISABLED, and
        // bindLimit redraws the screen from that state.
        limit.setActive(requestedActive ? CardLimit.LIMIT_DISABLED : CardLimit.LIMIT_ENABLED);
        bindLimit();
    }

    /**
     * Fetches all limits of the card and keeps the one whose uid equals the current limit's uid.
     * If none matches, the old object stays; if several match, the last one wins. The refresh
     * spinner is stopped after both successful and refused responses, and thrown errors go to a
     * handler given refreshLayout.
     */
    private void loadLimit() {
        progressDialog = DialogUtils.createCancelableProgress(this, DialogUtils.finishOnCancel(this));
        progressDialog.show();

        subscriptions.add(BankApi.getCardLimits(cardScid).subscribe(new rx.functions.Action1<CardLimitsResponse>() {
            @Override
            public void call(CardLimitsResponse cardLimitsResponse) {
                progressDialog.dismiss();
                if(cardLimitsResponse.isSuccess()) {

                    for (CardLimit limitItem : cardLimitsResponse.getLimits()) {
                        if(limit.getUid().equals(limitItem.getUid())) {
                            limit = limitItem;
                        }
                    }

                    bindLimit();
                }
                else {
                    messageHandler.handleErrorResponse(cardLimitsResponse);
                }
                refreshLayout.setRefreshing(false);
            }
        }, BankApi.buildErrorHandler(messageHandler, progressDialog, refreshLayout)));
    }

    /**
     * The extras keys "scid", "card name" and "limit" must match those read in onCreate, where the
     * limit is read back as a Serializable.
     */
    public static void start (Context context, String cardScid, CardLimit limit, String cardName) {
        Intent intent = new Intent(context, CardLimitSettingActivity.class);
        intent.putExtra("scid", cardScid);
        intent.putExtra("card name", cardName);
        intent.putExtra("limit", limit);

        context.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        // Shows the spinner and evicts the cached limits before reloading; loadLimit turns the
        // spinner off.
        refreshLayout.setRefreshing(true);
        clearLimitsCache();
        loadLimit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reload after the limit value screen reports a change
        if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
            loadLimit();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.ACTIVITY_CARD_LIMIT_SETTING);
        subscriptions = new rx.subscriptions.CompositeSubscription();
        bindViews();
        setupRefresh();

        // Without a limit or a card scid there is nothing to show or send, so the screen closes
        // before bindLimit runs.
        limit = (CardLimit) getIntent().getSerializableExtra("limit");
        cardScid = getIntent().getStringExtra("scid");
        cardName = getIntent().getStringExtra("card name");

        if(limit == null || cardScid == null) {
            finish();
            return;
        }

        bindLimit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps late callbacks away from a destroyed screen, and a progress dialog
        // that is still showing is dismissed so it does not outlive the window.
        if(subscriptions != null) {
            subscriptions.unsubscribe();
        }
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
}
