/*
 * Shows the user's cards in a RecyclerView split into groups by activity state, each group headed
 * by a title row, and lets active cards be reordered by drag. buildItems turns the card list into
 * the flat items list that every adapter callback reads; title rows carry no card, which is why
 * lookups skip items whose getItem() is null. refreshCard rebuilds that list after a card's state
 * changes and tells the view which rows moved. The activation button forwards the card to the
 * registered CardClickListener, and getActiveCardKeys exports the current order of the active
 * cards as position-prefixed keys.
 */
package ru.garvefen.mobilebank.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ru.garvefen.mobilebank.halkbank3.R;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.helpers.SessionManager;
import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.support.MoneyFormatter;
import ru.garvefen.mobilebanksdk.support.ResourceMapper;
import ru.garvefen.mobilebanksdk.ui.adapters.DragAdapter;
import ru.garvefen.mobilebanksdk.ui.adapters.ListItem;
import ru.garvefen.mobilebanksdk.ui.list.holders.ListItemViewHolder;
import ru.garvefen.mobilebanksdk.utils.StringUtils;
import ru.garvefen.module.cards.CardListUtils;

public class CardActivationAdapter extends DragAdapter<RecyclerView.ViewHolder> {

    /**
     * Source list kept by reference so refreshCard can rebuild items from it; buildItems sorts it
     * in place.
     */
    private List<Card> cards;
    /**
     * Flat display list: title rows interleaved with card rows, indexed exactly as the
     * RecyclerView positions.
     */
    private List<ListItem<Card>> items;
    private CardClickListener listener;
    private final String activeTitle;
    private final String inactiveTitle;

    private class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView activationButton;
        ImageView paymentIcon;
        View orderHandler;
        TextView nameView;
        TextView descriptionView;

        public CardViewHolder(View itemView) {
            super(itemView);
            activationButton = (ImageView) itemView.findViewById(R.id.image_activation);
            paymentIcon = (ImageView) itemView.findViewById(R.id.image_payment_system);
            nameView = (TextView) itemView.findViewById(R.id.text_name);
            descriptionView = (TextView) itemView.findViewById(R.id.text_description);
            orderHandler = itemView.findViewById(R.id.view_order_handler);
        }
    }

    public interface CardClickListener {
        void onCardSelected(final Card card);
    }

    /**
     * The title strings are read before buildItems runs, because building the list inserts them
     * into title rows.
     */
    public CardActivationAdapter(Context context, List<Card> cards) {
        super();
        activeTitle = context.getString(R.string.activated_cards);
        inactiveTitle = context.getString(R.string.deactivated_cards);
        buildItems(cards);
    }

    /**
     * Binds a card row; active cards show the balance and a remove icon, inactive ones show the
     * number and an add icon.
     */
    private void bindCardHolder(final Card card, final CardViewHolder holder) {
        holder.activationButton.setOnClickListener(v -> {
            onCardClick(card, v);
        });
        holder.paymentIcon.setImageResource(ResourceMapper.getCardBrandIcon(card));
        // The drag handle uses the touch listener supplied by the DragAdapter base, so dragging
        // starts only from this view.
        holder.orderHandler.setOnTouchListener(createTouchListener(holder));
        if (card.getActive() == 1) {
            holder.activationButton.setImageResource(R.drawable.ic_remove);
            CharSequence balance = MoneyFormatter.formatMoney(BaseBankApplication.getAppContext(),
                    card.getBalance(), card.getCurrency(), R.style.list_balance_value_fract,
                    R.style.list_balance_currency_name);
            holder.nameView.setText(balance);
            // External cards hide the balance line and keep only the description.
            holder.nameView.setVisibility(card.getCategory() != Card.CardCategory.EXTERNAL ? View.VISIBLE : View.GONE);
            holder.descriptionView.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(card.getName())) {
                holder.descriptionView.setText(card.getNumber());
            } else {
                // Joins the name with the last four digits, e.g. name "Salary" and number
                // "1234567812345678" give "Salary*5678"; the number must have at least four
                // characters or substring throws.
                String name = String.format("%1$s*%2$s", card.getName(),
                        card.getNumber().substring(card.getNumber().length() - 4));
                holder.descriptionView.setText(name);
            }
            holder.orderHandler.setVisibility(View.VISIBLE);
        } else {
            holder.activationButton.setImageResource(R.drawable.ic_add);
            holder.nameView.setText(card.getNumber());
            holder.nameView.setVisibility(View.VISIBLE);
            if (StringUtils.isEmpty(card.getName())) {
                holder.descriptionView.setVisibility(View.GONE);
            } else {
                holder.descriptionView.setText(card.getName());
                holder.descriptionView.setVisibility(View.VISIBLE);
            }
            // INVISIBLE rather than GONE keeps the row layout the same while leaving inactive
            // cards with no drag handle.
            holder.orderHandler.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Matches by card id, not by reference, and returns the last matching index, or -1 when no row
     * holds the card.
     */
    private int indexOfCard(Card card) {
        int result = -1;
        for (int i = 0; i < items.size(); i++) {
            ListItem<Card> item = items.get(i);
            if (item.getItem() != null && item.getItem().getId().equals(card.getId())) {
                result = i;
            }
        }
        return result;
    }

    private void onCardClick(Card card, View v) {
        if (listener != null) {
            listener.onCardSelected(card);
        }
    }

    private void buildItems(List<Card> cards) {
        this.cards = cards;
        // Sorts the caller's list in place before the session-based order is applied.
        Collections.sort(cards, new Card.ActiveCardComparator());
        List<Card> orderedCards = CardListUtils.sortByOrder(cards, SessionManager.getInstance());
        // Two extra slots leave room for the title rows.
        items = new ArrayList<>(orderedCards.size() + 2);
        // Starts at a value no expected state equals, so the first card always opens a group with
        // its title.
        int currentState = Integer.MAX_VALUE;
        for (Card card : orderedCards) {
            // A title row starts each group of cards with the same activity state
            if (currentState != card.getActive()) {
                ListItem<Card> item = new ListItem<>(card.getActive() == 1 ? activeTitle : inactiveTitle);
                items.add(item);
            }
            items.add(new ListItem<>(card));
            currentState = card.getActive();
        }
    }

    /**
     * Keys are a two-digit running index plus the card id, e.g. the first active card with id "77"
     * gives "0077", so the order survives being stored in an unordered set.
     */
    public Set<String> getActiveCardKeys() {
        Set<String> keys = new HashSet<>(items.size());
        int i = 0;
        for (ListItem<Card> item : items) {
            Card card = item.getItem();
            if (card == null) {
                continue;
            }
            if (card.getActive() != 1) {
                // Only the leading run of active cards is collected; the scan stops at the first
                // card whose state isn't 1.
                return keys;
            }
            keys.add(String.format("%02d", i++) + card.getId());
        }

        return keys;
    }

    /**
     * Call after the card's active state has changed in the shared cards list; the old index and
     * size must be read before the rebuild.
     */
    public void refreshCard(Card card) {
        int index = indexOfCard(card);
        int oldSize = items.size();
        buildItems(cards);
        int newIndex = indexOfCard(card);
        notifyItemRemoved(index);
        // A bigger list means a new title row appeared just above the card's new position; a
        // smaller one means the title just above its old position vanished.
        if (oldSize < items.size()) {
            notifyItemInserted(newIndex - 1);
        } else if (oldSize > items.size()) {
            notifyItemRemoved(index - 1);
        }
        notifyItemInserted(newIndex);
    }

    public void setListener(CardClickListener listener) {
        this.listener = listener;
    }

    /**
     * Swaps only when the target row holds an active card, so a drag can't cross a title row or
     * move into the inactive group; only items is reordered, not cards.
     */
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        ListItem<Card> item = items.get(toPosition);
        if (item.getItem() != null && item.getItem().getActive() == 1) {
            Collections.swap(items, fromPosition, toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ListItemViewHolder) {
            ((ListItemViewHolder) holder).bindItem(items.get(position));
        } else if (holder instanceof CardViewHolder) {
            bindCardHolder(items.get(position).getItem(), (CardViewHolder) holder);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 1 gets the shared title holder; any other type gets a card row.
        if (viewType == 1) {
            return new ListItemViewHolder(parent);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_card_order_activation,
                    parent, false);
            return new CardViewHolder(itemView);
        }
    }
}
