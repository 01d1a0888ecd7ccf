/*
 * Fills the shared card list row with one Card: its formatted balance, display name, brand icon
 * and active-state badge. When no view is passed, inflate creates the row, then stores a holder in
 * the view tag so widget lookups happen once per row, and finally fills the row. A flag on the
 * inflater, set through a chainable setter, controls whether the badge is visible.
 */
package ru.garvefen.module.cards.di;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;
import ru.garvefen.mobilebanksdk.support.ResourceMapper;
import ru.garvefen.module.cards.AmountFormat;
import ru.garvefen.module.cards.Drawables;
import ru.garvefen.module.cards.LayoutRes;
import ru.garvefen.module.cards.ViewIds;

public class CardInflater {
    private Context context;
    private boolean isActiveVisibility = true;

    public CardInflater(Context context) {
        this.context = context;
    }

    /**
     * Appends a masked tail to the name: for example, name "Salary" with number "1234567812345678"
     * gives "Salary  *5678". A null or empty name returns the full number instead, and a named
     * card's number must have at least four characters.
     */
    public static String buildCardName(Card card) {
        if (card.getName() == null || card.getName().isEmpty()) {
            return card.getNumber();
        }
        return card.getName() + "  *" + card.getNumber().substring(card.getNumber().length() - 4);
    }

    private void fillViews(Card card, CardViewHolder viewHolder) {
        // External cards hide the balance and skip formatting, so a reused row keeps its old
        // balance text but out of sight.
        boolean isExternal = card.getCategory().equals(Card.CardCategory.EXTERNAL);
        viewHolder.balance.setVisibility(isExternal ? View.GONE : View.VISIBLE);
        if (!isExternal) {
            CharSequence balanceText = MoneyFormatter.formatMoney(context, card.getBalance(), card.getCurrency(),
                    AmountFormat.MIN_DIGITS, AmountFormat.MAX_DIGITS);
            viewHolder.balance.setText(balanceText);
        }

        viewHolder.name.setText(buildCardName(card));
        viewHolder.icon.setImageResource(ResourceMapper.getCardBrandIcon(card));
        viewHolder.active.setVisibility(isActiveVisibility ? View.VISIBLE : View.GONE);
        viewHolder.active.setImageResource(card.isStateActive() ? Drawables.stateActive : Drawables.stateInactive);
    }

    public View inflate(Card card, View view) {
        if (view == null) {
            // Because the parent is null, the layout's root layout params are not applied at this
            // point.
            view = LayoutInflater.from(context).inflate(LayoutRes.item_card, null);
        }

        CardViewHolder cardViewHolder;
        // A tag holding any other holder class, such as one set by a different inflater, is
        // replaced with a new holder.
        if (view.getTag() instanceof CardViewHolder) {
            cardViewHolder = (CardViewHolder) view.getTag();
        } else {
            cardViewHolder = new CardViewHolder(view);
            view.setTag(cardViewHolder);
        }

        fillViews(card, cardViewHolder);
        return view;
    }

    /**
     * Returns this so calls can be chained, and the change affects only rows filled afterwards.
     */
    public CardInflater setIsActiveVisibility(boolean isActiveVisibility) {
        this.isActiveVisibility = isActiveVisibility;
        return this;
    }

    public class CardViewHolder {
        public ImageView icon;
        public TextView balance;
        public TextView name;
        public ImageView active;

        public CardViewHolder(View item) {
            this.icon = (ImageView) item.findViewById(ViewIds.card_icon);
            this.balance = (TextView) item.findViewById(ViewIds.card_balance);
            this.name = (TextView) item.findViewById(ViewIds.card_name);
            this.active = (ImageView) item.findViewById(ViewIds.card_active);
        }
    }
}
