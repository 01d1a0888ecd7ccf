/*
 * Lists accounts in an ArrayAdapter, wrapping the view that LinkedAccountInflater builds for each
 * account into the shared card row layout. Taps report the row's account to the listener set
 * through setOnAccountSelectedListener.
 */
package ru.garvefen.module.cards.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import ru.garvefen.mobilebanksdk.model.Account;
import ru.garvefen.module.cards.LayoutRes;
import ru.garvefen.module.cards.ViewIds;
import ru.garvefen.module.cards.di.LinkedAccountInflater;

public class LinkedAccountsAdapter extends ArrayAdapter<Account> {

    private final LinkedAccountInflater inflater;
    private AccountSelectListener listener;

    public LinkedAccountsAdapter(Context context, List<Account> accounts) {
        super(context, LayoutRes.cardListItem, accounts);

        inflater = new LinkedAccountInflater(context);
        inflater.setIsActiveVisibility(true);
    }

    public void setOnAccountSelectedListener(AccountSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call because convertView is not reused. The click handler
        // reads the listener field at tap time, so a listener set after the rows appear still
        // works, and with no listener taps are ignored.
        final Account account = getItem(position);
        View view = LayoutInflater.from(getContext()).inflate(LayoutRes.cardListItem, null);

        ViewGroup layout = (ViewGroup) view.findViewById(ViewIds.cardContainer);
        layout.addView(inflater.inflate(account, null));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAccountSelected(account);
                }
            }
        });

        return view;
    }

    public interface AccountSelectListener {
        void onAccountSelected(Account account);
    }
}
