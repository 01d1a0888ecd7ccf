/*
 * Shows the icon, number, type label, expiry and status of one non-financial card passed in the
 * intent. onCreate binds the views, reads the card from the "non_financial_card" extra and closes
 * the screen if it is missing. bindCard maps the card's type and status to icon and label
 * resources through CardResourceMapper.
 */
package ru.garvefen.module.cards.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.model.NonFinancialCard;
import ru.garvefen.mobilebanksdk.support.DateUtils2;
import ru.garvefen.module.cards.CardResourceMapper;
import ru.garvefen.module.cards.LayoutRes;
import ru.garvefen.module.cards.ViewIds;

public class NonFinancialCardDetailActivity extends NavigationDrawerActivity {

    private ImageView typeIcon;
    private TextView numberView;
    private TextView typeView;
    private TextView expiryView;
    private TextView statusView;

    private void bindCard(NonFinancialCard card) {
        typeIcon.setImageResource(CardResourceMapper.getTypeIcon(card.type));
        numberView.setText(card.number);
        typeView.setText(CardResourceMapper.getTypeLabel(card.type));

        // Expiry is shown only when expDate is non-empty and DateUtils2 parses it to a non-null
        // date; otherwise the view keeps whatever text the layout gives it.
        if (card.expDate != null && !card.expDate.isEmpty()) {
            Date date = DateUtils2.parseDate(card.expDate);
            if (date != null) {
                // The card's own dateDisplayFormat is used when it is set, otherwise MM.yyyy,
                // formatted with the device locale.
                String format = card.dateDisplayFormat != null ? card.dateDisplayFormat : "MM.yyyy";
                expiryView.setText(new SimpleDateFormat(format, Locale.getDefault()).format(date));
            }
        }

        statusView.setText(CardResourceMapper.getStatusLabel(card.status));
    }

    public static void start(Context context, NonFinancialCard card) {
        Intent intent = new Intent(context, NonFinancialCardDetailActivity.class);
        // The card is passed as a Serializable under the key that onCreate reads back.
        intent.putExtra("non_financial_card", card);
        context.startActivity(intent);
    }

    private void bindViews() {
        typeIcon = (ImageView) findViewById(ViewIds.TYPE_ICON);
        numberView = (TextView) findViewById(ViewIds.NUMBER);
        typeView = (TextView) findViewById(ViewIds.CARD_TYPE);
        expiryView = (TextView) findViewById(ViewIds.EXPIRY);
        statusView = (TextView) findViewById(ViewIds.STATUS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.ACTIVITY_NON_FINANCIAL_CARD_DETAIL);
        bindViews();

        NonFinancialCard card = (NonFinancialCard) getIntent().getSerializableExtra("non_financial_card");
        if (card == null) {
            finish();
            return;
        }

        bindCard(card);
    }
}
