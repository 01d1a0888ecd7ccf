/*
 * Read-only card tile that shows a card number and expiry date exactly as passed in. The layout is
 * inflated before bindData runs, because binding writes into the text views that inflation
 * creates.
 */
package ru.garvefen.module.cards.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import ru.garvefen.module.cards.LayoutRes;
import ru.garvefen.module.cards.ViewIds;

public class CardSummaryView extends FrameLayout {

    private final String cardNumber;
    private final String expireDate;

    private TextView cardNumberView;
    private TextView expireDateView;

    public CardSummaryView(Context context, String cardNumber, String expireDate) {
        super(context);
        this.cardNumber = cardNumber;
        this.expireDate = expireDate;
        initViews(context);

        bindData();
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(LayoutRes.cardSummaryView, this);
        cardNumberView = findViewById(ViewIds.cardTitle);
        expireDateView = findViewById(ViewIds.expireDate);
    }

    private void bindData() {
        cardNumberView.setText(cardNumber);
        expireDateView.setText(expireDate);
    }
}
