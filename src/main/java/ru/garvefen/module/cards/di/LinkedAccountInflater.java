/*
 * Fills the card list row layout with an Account instead of a card: its formatted balance, name, a
 * currency icon in place of a brand icon, and an active-state badge. It reuses the card row's
 * widget ids, inflates the row when no view is passed, and keeps a holder in the view tag.
 */
package ru.garvefen.module.cards.di;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.model.Account;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;
import ru.garvefen.mobilebanksdk.support.ResourceMapper;
import ru.garvefen.module.cards.AmountFormat;
import ru.garvefen.module.cards.Drawables;
import ru.garvefen.module.cards.LayoutRes;
import ru.garvefen.module.cards.ViewIds;

public class LinkedAccountInflater {
    private Context context;
    private boolean isActiveVisibility = true;

    public LinkedAccountInflater(Context context) {
        this.context = context;
    }

    /**
     * Falls back to the account number only when the name is null or empty. Unlike the card rows,
     * the number is never appended or masked.
     */
    private String buildAccountName(Account account) {
        if (account.getName() == null || account.getName().isEmpty()) {
            return account.getNumber();
        }
        return account.getName();
    }

    private void fillViews(Account item, AccountViewHolder views) {
        CharSequence balanceText = MoneyFormatter.formatMoney(context, item.getBalance(), item.getCurrency(),
                AmountFormat.MIN_DIGITS, AmountFormat.MAX_DIGITS);
        views.balance.setText(balanceText);
        views.name.setText(buildAccountName(item));
        views.icon.setImageResource(ResourceMapper.getCurrencyIcon(item.getCurrency()));
        views.active.setVisibility(isActiveVisibility ? View.VISIBLE : View.GONE);
        views.active.setImageResource(item.isStateActive() ? Drawables.stateActive : Drawables.stateInactive);
    }

    public View inflate(Account item, View view) {
        if (view == null) {
            // Because the parent is null, the root layout params from the layout file are not
            // applied here.
            view = LayoutInflater.from(context).inflate(LayoutRes.item_card, null);
        }

        AccountViewHolder accountViewHolder;
        // Only a holder of this class is reused, so rows tagged by the card inflaters get a new
        // AccountViewHolder.
        if (view.getTag() instanceof AccountViewHolder) {
            accountViewHolder = (AccountViewHolder) view.getTag();
        } else {
            accountViewHolder = new AccountViewHolder(view);
            view.setTag(accountViewHolder);
        }

        fillViews(item, accountViewHolder);
        return view;
    }

    /**
     * Returns this so calls can be chained, and the flag hides or shows the badge only on rows
     * filled after it is set.
     */
    public LinkedAccountInflater setIsActiveVisibility(boolean isActiveVisibility) {
        this.isActiveVisibility = isActiveVisibility;
        return this;
    }

    private class AccountViewHolder {
        public ImageView icon;
        public TextView balance;
        public TextView name;
        public ImageView active;

        public AccountViewHolder(View item) {
            this.icon = (ImageView) item.findViewById(ViewIds.card_icon);
            this.balance = (TextView) item.findViewById(ViewIds.card_balance);
            this.name = (TextView) item.findViewById(ViewIds.card_name);
            this.active = (ImageView) item.findViewById(ViewIds.card_active);
        }
    }
}
