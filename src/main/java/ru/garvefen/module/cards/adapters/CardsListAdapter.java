/*
 * Builds and renders a mixed list of payment cards, loyalty cards, category headers, an
 * external-card placeholder row and an optional link-card footer for a ListView. The static
 * buildItems pipeline copies and sorts the cards, adds a header whenever the category text
 * changes, adds the placeholder where the external group ends in COMPLEX style, prunes empty
 * headers, then appends the non-financial section. getView picks a row by each ListItem's view
 * type or payload class. Card rows get a popup menu filled and handled by the MenuHandlers
 * registered in ModuleRegistry. forSelect hides menus, indicators and the footer for selection
 * screens.
 */
package ru.garvefen.module.cards.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.model.Card.CardCategory;
import ru.garvefen.mobilebanksdk.model.NonFinancialCard;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.StorageSelector;
import ru.garvefen.mobilebanksdk.modulity.module.LinkingCardListener;
import ru.garvefen.mobilebanksdk.modulity.module.MenuHandler;
import ru.garvefen.mobilebanksdk.registry.ModuleRegistry;
import ru.garvefen.mobilebanksdk.support.ResourceMapper;
import ru.garvefen.mobilebanksdk.ui.adapters.ListItem;
import ru.garvefen.mobilebanksdk.ui.list.holders.ListItemViewHolder;
import ru.garvefen.mobilebanksdk.utils.StringUtils;
import ru.garvefen.module.cards.CardResourceMapper;
import ru.garvefen.module.cards.Drawables;
import ru.garvefen.module.cards.LayoutRes;
import ru.garvefen.module.cards.Strings;
import ru.garvefen.module.cards.ViewIds;
import ru.garvefen.module.cards.di.CardInflater;

public class CardsListAdapter extends ArrayAdapter<ListItem<Object>> {

    /**
     * Configured once in the constructor and reused for every card row.
     */
    private final CardInflater cardInflater;
    /**
     * This is the adapter's own backing list: the ArrayAdapter super constructor gets no list, so
     * getCount, getItem and getView all read this field.
     */
    private List<ListItem<Object>> items = new ArrayList<>();
    private boolean forSelect = false;
    private LinkingCardListener linkingCardListener;

    public CardsListAdapter(final Context context,
                            List<Card> cards,
                            List<NonFinancialCard> nonFinancialCards,
                            boolean forSelect,
                            StorageSelector.Style selectorStyle,
                            MoneyStorageEntry onlyFor,
                            LinkingCardListener linkingCardListener) {
        super(context, LayoutRes.cardListItem);
        this.items = buildItems(context, cards, nonFinancialCards, selectorStyle, onlyFor);
        this.cardInflater = new CardInflater(context);
        this.cardInflater.setIsActiveVisibility(true);
        this.forSelect = forSelect;
        this.linkingCardListener = linkingCardListener;
        // The footer is added only outside selection mode and only with a listener, which getView
        // relies on when it calls bindLinkCardView on a footer row; it is appended after
        // buildItems, so it is always last.
        if(!forSelect && linkingCardListener != null) {
            // footer row with the "link card" view
            this.items.add(new ListItem<Object>(2));
        }
    }

    /**
     * Null lists are treated as empty, and all payment-card entries come before the non-financial
     * section. The extra capacity of 10 leaves headroom for header and placeholder rows.
     */
    public static List<ListItem<Object>> buildItems(Context context, List<Card> cards, List<NonFinancialCard> nonFinancialCards,
                                                    StorageSelector.Style style, MoneyStorageEntry entry) {

        if (cards == null) {
            cards = new ArrayList<>(3);
        }

        if (nonFinancialCards == null) {
            nonFinancialCards = new ArrayList<>(3);
        }

        ArrayList<ListItem<Object>> items = new ArrayList<>(
                cards.size() + nonFinancialCards.size() + 10);

        addCardItems(items, context, cards, entry, style);
        addNonFinancialItems(items, context, nonFinancialCards);

        return items;
    }

    @Override
    public ListItem<Object> getItem(int position) {
        // Header rows report null so callers cannot treat them as data.
        ListItem<Object> item = items.get(position);
        return item.isHeader() ? null : item;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem<Object> item = items.get(position);

        // The placeholder is checked first because that row has no Card payload. The later
        // branches test the payload class, then the footer flag, and anything else, such as a
        // header, falls through to createItemView.
        if (item.getViewType() == 2354) {
            return createPlaceholderView();
        } else if (item.getItem() instanceof Card) {
            View cardView = createCardView((Card) item.getItem());
            View tools = cardView.findViewById(ViewIds.menuButton);
            // A new PopupMenu is built on every getView call, so its contents follow the handlers
            // registered at that moment.
            PopupMenu popupMenu = createCardMenu(tools, (Card) item.getItem());
            // The button is shown only outside selection mode and only when a handler added an
            // item, while the click listener is attached whenever a menu exists.
            boolean showTools = !forSelect && popupMenu != null;
            tools.setVisibility(showTools ? View.VISIBLE : View.GONE);
            if (popupMenu != null) {
                tools.setOnClickListener(v -> popupMenu.show());
            }

            // External cards get their own background only in the normal list; in selection mode
            // every card uses the common one.
            if (!forSelect && ((Card) item.getItem()).getCategory() == CardCategory.EXTERNAL) {
                cardView.setBackgroundResource(Drawables.externalCardBackground);
            } else {
                cardView.setBackgroundResource(Drawables.cardBackground);
            }

            return cardView;
        } else if (item.getItem() instanceof NonFinancialCard) {
            return createNonFinancialCardView((NonFinancialCard) item.getItem());
        } else if (item.isFooter()) {
            View linkcardView = LayoutInflater.from(getContext())
                    .inflate(LayoutRes.linkCardItem, null);
            linkingCardListener.bindLinkCardView(linkcardView);
            return linkcardView;
        }

        return createItemView(item);
    }

    private View createCardView(Card card) {
        // convertView is never reused, so each call inflates a fresh row and wraps the view built
        // by cardInflater. The indicator follows the same rule as the menu: it is hidden in
        // selection mode and for external cards.
        View v = LayoutInflater.from(getContext())
                .inflate(LayoutRes.cardListItem, null);
        ViewGroup layout = (ViewGroup) v.findViewById(ViewIds.cardContainer);
        layout.addView(cardInflater.inflate(card, null));
        v.findViewById(ViewIds.indicator)
                .setVisibility(forSelect || card.getCategory() == CardCategory.EXTERNAL
                        ? View.GONE : View.VISIBLE);
        return v;
    }

    private View createPlaceholderView() {
        return LayoutInflater.from(getContext())
                .inflate(LayoutRes.cardPlaceholder, null);
    }

    private View createNonFinancialCardView(NonFinancialCard card) {
        View v = LayoutInflater.from(getContext())
                .inflate(LayoutRes.nonFinancialCardItem, null);

        CardHolder holder = new CardHolder(v);
        holder.statusIcon.setImageResource(card.status == NonFinancialCard.LoyaltyCardStatus.VALID
                ? Drawables.statusValid : Drawables.statusInvalid);
        holder.typeIcon.setImageResource(CardResourceMapper.getTypeIcon(card.type));
        holder.numberText.setText(card.number);

        return v;
    }

    private PopupMenu createCardMenu(View anchor, final Card card) {
        PopupMenu popupMenu = new PopupMenu(getContext(), anchor);

        // Each registered MenuHandler may add items for this card; with no handlers or no items
        // the method returns null, and getView then hides the button.
        List<MenuHandler> handlers = ModuleRegistry.getModules(MenuHandler.class);
        for (MenuHandler h : handlers) {
            h.populateMenu(popupMenu, card);
        }

        popupMenu.setOnMenuItemClickListener(menuItem -> onCardMenuItemSelected(card, menuItem));

        return popupMenu.getMenu().size() == 0 ? null : popupMenu;
    }

    private boolean onCardMenuItemSelected(Card card, MenuItem item) {
        // Handlers are asked in registry order, and the first one that returns true consumes the
        // click.
        List<MenuHandler> handlers = ModuleRegistry.getModules(MenuHandler.class);
        for (MenuHandler h : handlers) {
            if (h.handleMenuItem(getContext(), item, card)) {
                return true;
            }
        }

        return false;
    }

    private View createItemView(ListItem item) {
        ListItemViewHolder holder = new ListItemViewHolder(getContext());
        holder.bindItem(item);
        // Removes any click listener on the row view, so header rows ignore taps.
        holder.itemView.setOnClickListener(null);
        return holder.itemView;
    }

    private static void addCardItems(List<ListItem<Object>> items, Context context, List<Card> cards,
                                     MoneyStorageEntry entry, StorageSelector.Style style) {
        // Works on a copy, so the caller's list is neither extended by the placeholder nor
        // reordered by the sort.
        List<Card> cardsCopy = new ArrayList<>(cards);
        // The EXTERNAL placeholder puts the external category into the sorted sequence, so its
        // header and the separator check run even when no real external card is present.
        addExternalPlaceholder(cardsCopy);
        Collections.sort(cardsCopy, new Card.CardComparator());

        Card previous = null;
        int type = -1;
        for (Card card : cardsCopy) {
            // The category text resource id is the grouping key, so the sort must keep
            // same-category cards adjacent. For example, categories A, A, B give header A, two A
            // rows, header B, one B row.
            int newType = ResourceMapper.getCardCategoryText(card);
            if (type != newType) {
                items.add(new ListItem<>(StringUtils.getString(context, newType)));
            }
            type = newType;
            // Only cards with id text get a row, but their header is still added;
            // removeDuplicateHeaders later drops headers left with no rows.
            if (StringUtils.hasText(card.getId())) {
                items.add(new ListItem<Object>(card));
            }

            addExternalSeparator(items, previous, card, entry, style);
            previous = card;
        }

        // The final call with a null card covers a list whose last group is external, so the
        // placeholder goes at the very end.
        addExternalSeparator(items, previous, null, entry, style);
        removeDuplicateHeaders(items);
    }

    private static void addExternalPlaceholder(List<Card> cards) {
        Card placeholder = new Card();
        placeholder.setCategory(CardCategory.EXTERNAL);
        cards.add(placeholder);
    }

    /**
     * Builds a probe card of EXTERNAL category and asks onlyFor about it; a null onlyFor allows
     * everything.
     */
    private static boolean isExternalAllowed(MoneyStorageEntry onlyFor) {
        Card card = new Card();
        card.setCategory(CardCategory.EXTERNAL);
        return onlyFor == null || onlyFor.isAllowed(card);
    }

    private static void addExternalSeparator(List<ListItem<Object>> items,
                                             Card previous, Card card, MoneyStorageEntry onlyFor,
                                             StorageSelector.Style style) {
        if (style != StorageSelector.Style.COMPLEX) {
            return;
        }

        // A row of view type 2354, which getView renders as the placeholder, is added only in
        // COMPLEX style, only where an external run ends (the next card is not external, or the
        // list is over), and only if external cards are allowed.
        if (previous != null
                && previous.getCategory() == CardCategory.EXTERNAL
                && (card == null || card.getCategory() != CardCategory.EXTERNAL)
                && isExternalAllowed(onlyFor)) {

            items.add(new ListItem<Object>(2354));
        }
    }

    private static void addNonFinancialItems(List<ListItem<Object>> items, Context context,
                                             List<NonFinancialCard> nonFinancialCards) {
        // Null or empty input adds nothing, not even the section header.
        if (nonFinancialCards == null || nonFinancialCards.isEmpty()) {
            return;
        }

        items.add(new ListItem<>(context.getString(Strings.nonFinancialCardsHeader)));
        for (NonFinancialCard nonFinancialCard : nonFinancialCards) {
            items.add(new ListItem<Object>(nonFinancialCard));
        }
    }

    /**
     * Drops each header directly followed by another header, and a trailing header, so categories
     * without rows show no title. For example, [H1, H2, card, H3] becomes [H2, card]. Deletions
     * are collected first because the list cannot be changed while the for loop walks it.
     */
    private static void removeDuplicateHeaders(List<ListItem<Object>> items) {
        List<ListItem> delete = new LinkedList<>();

        ListItem previous = null;
        for (ListItem item : items) {
            if (previous != null && previous.isHeader() && item.isHeader()) {
                delete.add(previous);
            }

            previous = item;
        }

        if (previous != null && previous.isHeader()) {
            delete.add(previous);
        }

        for (ListItem item : delete) {
            items.remove(item);
        }
    }

    private class CardHolder {
        ImageView statusIcon;
        ImageView typeIcon;
        TextView numberText;

        CardHolder(View view) {
            statusIcon = (ImageView) view.findViewById(ViewIds.statusIcon);
            typeIcon = (ImageView) view.findViewById(ViewIds.typeIcon);
            numberText = (TextView) view.findViewById(ViewIds.cardNumber);
        }
    }
}
