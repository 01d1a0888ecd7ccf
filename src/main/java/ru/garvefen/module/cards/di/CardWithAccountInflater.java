/*
 * Fills a card row that has an extra linked-account line, using a LinkedAccountPaymentSourceItem
 * whose parent must be a CardPaymentSourceItem. The card part works like CardInflater, except that
 * the balance is always shown. The account line appears only when the item has a source ID.
 * inflate reuses the view it is given and stores its own holder in the view tag.
 */
package ru.garvefen.module.cards.di;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;
import ru.garvefen.mobilebanksdk.support.ResourceMapper;
import ru.garvefen.module.cards.AmountFormat;
import ru.garvefen.module.cards.CardPaymentSourceItem;
import ru.garvefen.module.cards.Drawables;
import ru.garvefen.module.cards.LinkedAccountPaymentSourceItem;
import ru.garvefen.module.cards.ViewIds;

public class CardWithAccountInflater {
    private Context context;
    private boolean isActiveVisibility = true;

    public CardWithAccountInflater(Context context) {
        this.context = context;
    }

    /**
     * Uses the same naming rule as CardInflater.buildCardName: an empty name gives the full
     * number, and otherwise the name is followed by the last four digits.
     */
    private String buildCardName(Card card) {
        if (card.getName() == null || card.getName().isEmpty()) {
            return card.getNumber();
        }
        return card.getName() + "  *" + card.getNumber().substring(card.getNumber().length() - 4);
    }

    private void fillViews(LinkedAccountPaymentSourceItem item, CardViewHolder views) {
        // The cast fails for any parent other than a CardPaymentSourceItem.
        Card card = ((CardPaymentSourceItem) item.getParent()).getCard();
        // The balance is the card's own, but it is formatted in the parent item's currency.
        CharSequence balanceText = MoneyFormatter.formatMoney(context, card.getBalance(), item.getParent().getCurrency(),
                AmountFormat.MIN_DIGITS, AmountFormat.MAX_DIGITS);
        views.balance.setText(balanceText);

        views.name.setText(buildCardName(card));
        views.icon.setImageResource(ResourceMapper.getCardBrandIcon(card));
        views.active.setVisibility(isActiveVisibility ? View.VISIBLE : View.GONE);
        views.active.setImageResource(card.isStateActive() ? Drawables.stateActive : Drawables.stateInactive);
        // With no source ID the account line is hidden and its number is left as it was, so a
        // recycled row may keep old text out of sight. The currency icon is set from the item's
        // currency in both cases.
        views.accountView.setVisibility(item.getSourceID() == null ? View.GONE : View.VISIBLE);
        views.accountIcon.setImageResource(ResourceMapper.getCurrencyIcon(item.getCurrency()));
        if (item.getSourceID() != null) {
            views.accountNumber.setText(item.getSourceID());
        }
    }

    public View inflate(LinkedAccountPaymentSourceItem item, View view) {
        CardViewHolder cardViewHolder;
        // This method never inflates a row, so the caller must pass an existing row that contains
        // the account views, since getTag is called on it directly. A CardInflater holder is a
        // different class, so it gets replaced.
        if (view.getTag() instanceof CardViewHolder) {
            cardViewHolder = (CardViewHolder) view.getTag();
        } else {
            cardViewHolder = new CardViewHolder(view);
            view.setTag(cardViewHolder);
        }

        fillViews(item, cardViewHolder);
        return view;
    }

    public CardWithAccountInflater setIsActiveVisibility(boolean isActiveVisibility) {
        this.isActiveVisibility = isActiveVisibility;
        return this;
    }

    private class CardViewHolder {
        public ImageView icon;
        public TextView balance;
        public TextView name;
        public ImageView active;
        public View accountView;
        public ImageView accountIcon;
        public TextView accountNumber;

        public CardViewHolder(View item) {
            this.icon = (ImageView) item.findViewById(ViewIds.card_icon);
            this.balance = (TextView) item.findViewById(ViewIds.card_balance);
            this.name = (TextView) item.findViewById(ViewIds.card_name);
            this.active = (ImageView) item.findViewById(ViewIds.card_active);
            this.accountView = item.findViewById(ViewIds.account_view);
            this.accountNumber = (TextView) item.findViewById(ViewIds.account_number);
            this.accountIcon = (ImageView) item.findViewById(ViewIds.account_icon);
        }
    }
}
