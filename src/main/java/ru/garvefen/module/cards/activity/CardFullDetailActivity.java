/*
 * Lays out a card's full data on a read-only screen: name, number, balance, expiry, status and a
 * list of extra detail rows. onCreate reads the Card2 from the card extra and finishes if it is
 * missing. Otherwise populateViews fills the fixed fields first and then adds one view per detail
 * row built by OutputViewFactory. Under the GPB flavor some detail stereotypes are filtered out
 * before the rows are built.
 */
package ru.garvefen.module.cards.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.model.Card2;
import ru.garvefen.mobilebanksdk.model.OperationDetail;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;
import ru.garvefen.mobilebanksdk.support.ResourceMapper;
import ru.garvefen.mobilebanksdk.ui.OutputViewFactory;
import ru.garvefen.module.cards.AmountFormat;
import ru.garvefen.module.cards.LayoutRes;
import ru.garvefen.module.cards.ViewIds;

/**
 * Read-only screen with the full card data. It is built from the Card2 passed in the intent,
 * with no request of its own.
 */
public class CardFullDetailActivity extends NavigationDrawerActivity {

    /**
     * Set once in onCreate from the intent and read by every bind step.
     */
    private Card2 cardDetail;
    private View nameRow;
    private TextView nameView;
    private TextView numberView;
    private TextView expDateView;
    private TextView balanceView;
    private TextView statusView;
    private LinearLayout detailsContainer;

    /**
     * Hides the container when filtering leaves no rows or no list at all; rows for which the
     * factory returns no view are skipped.
     */
    private void addDetailViews() {
        List<OperationDetail> details = filterDetails(cardDetail.getDetails());
        if (details == null || details.isEmpty()) {
            detailsContainer.setVisibility(View.GONE);
        } else {
            OutputViewFactory viewFactory = OutputViewFactory.getInstance();
            for (OperationDetail detail : details) {
                View outputView = viewFactory.createOutputView(this, detail, null);
                if (outputView != null) {
                    detailsContainer.addView(outputView);
                }
            }
        }
    }

    private void bindCardInfo() {
        // Without a name the whole name row is hidden, not just its text.
        if (cardDetail.getName() != null && !cardDetail.getName().isEmpty()) {
            nameView.setText(cardDetail.getName());
        } else {
            nameRow.setVisibility(View.GONE);
        }
        numberView.setText(cardDetail.getNumber());

        balanceView.setText(MoneyFormatter.formatMoney(
                this,
                cardDetail.getBalance(),
                cardDetail.getCurrency(),
                AmountFormat.fullBalancePrimary,
                AmountFormat.fullBalanceSecondary));
        // Same slicing as the summary screen: characters 4 to 5, a slash, then characters 2 to 3.
        String cardExpDate = String.format("%s/%s", cardDetail.getExpDate().substring(4, 6), cardDetail.getExpDate().substring(2, 4));
        expDateView.setText(cardExpDate);
        statusView.setText(ResourceMapper.getStatusText(cardDetail.getStatus()));
    }

    private void populateViews() {
        bindCardInfo();
        addDetailViews();
    }

    /**
     * Under the GPB flavor, returns a new list without the card.securityFlags, card.credit,
     * card.usedCredit and card.ledgerBalance stereotypes. Under any other flavor it returns the
     * given list itself, which may be null.
     */
    private List<OperationDetail> filterDetails(List<OperationDetail> details) {
        List<OperationDetail> result = new LinkedList<>();
        if (BankFlavor.getCurrent() == BankFlavor.GPB && details != null) {
            for (OperationDetail detail : details) {
                if (!"card.securityFlags".equals(detail.getStereotype()) &&
                        !"card.credit".equals(detail.getStereotype()) &&
                        !"card.usedCredit".equals(detail.getStereotype()) &&
                        !"card.ledgerBalance".equals(detail.getStereotype())) {
                    result.add(detail);
                }
            }

        } else {
            result = details;
        }

        return result;

    }

    private void bindViews() {
        nameRow = findViewById(ViewIds.nameRow);
        nameView = (TextView) findViewById(ViewIds.cardName);
        numberView = (TextView) findViewById(ViewIds.cardNumber);
        balanceView = (TextView) findViewById(ViewIds.cardBalance);
        statusView = (TextView) findViewById(ViewIds.fullCardStatus);
        expDateView = (TextView) findViewById(ViewIds.fullCardExpDate);
        detailsContainer = (LinearLayout) findViewById(ViewIds.detailsContainer);
    }

    public static void startFullDetail(Context caller, Card2 card) {
        Intent intent = new Intent(caller, CardFullDetailActivity.class);
        // Uses the key card, which onCreate reads back.
        intent.putExtra("card", card);
        caller.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(LayoutRes.activityCardFullDetail);
        bindViews();
        // Without this extra the activity finishes and no fields are bound.
        cardDetail = (Card2) getIntent().getSerializableExtra("card");
        if (cardDetail == null) {
            finish();
        } else {
            populateViews();
        }
    }
}
