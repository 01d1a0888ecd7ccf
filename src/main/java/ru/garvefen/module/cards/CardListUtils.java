/*
 * Static helpers that look up cards in a list and put active cards into the order saved for the
 * current login. getActiveCardsOrdered drops empty and inactive cards and hands the rest to
 * sortByOrder, which reads that order from LocaleStore through getSavedOrder.
 */
package ru.garvefen.module.cards;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.helpers.SessionManager;
import ru.garvefen.mobilebanksdk.support.LocaleStore;

public class CardListUtils {

    /**
     * Returns the first card whose id equals cardId, or null when the list is null or empty,
     * cardId is null, or nothing matches.
     */
    public static Card findCardById(String cardId, List<Card> list) {
        if (list != null && !list.isEmpty() && cardId != null) {
            for (Card card : list) {
                if (cardId.equals(card.getId())) {
                    return card;
                }
            }
        }
        return null;
    }

    public static List<Card> getActiveCardsOrdered(List<Card> cardsLoaded, SessionManager sessionManager) {
        List<Card> resultList = new ArrayList<>();
        // A null input gives a new mutable empty list rather than null.
        if (cardsLoaded == null) {
            return resultList;
        }
        for (Card card : cardsLoaded) {
            if (isActiveCard(card)) {
                resultList.add(card);
            }
        }
        return sortByOrder(resultList, sessionManager);
    }

    private static List<String> getSavedOrder(SessionManager sessionManager) {
        Set<String> strings = LocaleStore.getCardOrder(sessionManager.getLogin());
        if (strings == null) {
            return Collections.emptyList();
        }

        // Sorting the strings puts them in prefix order, e.g. {"02xyz", "01abc"} becomes "01abc",
        // "02xyz", so card "abc" is placed before card "xyz".
        ArrayList<String> sortedOrder = new ArrayList<>(strings);
        Collections.sort(sortedOrder);
        return sortedOrder;
    }

    public static List<Card> sortByOrder(List<Card> list, SessionManager sessionManager) {
        if (list == null || list.isEmpty()) {
            return Collections.emptyList();
        }
        // A single-card list is returned as the same instance, not a copy.
        if (list.size() == 1) {
            return list;
        }

        List<Card> result = new ArrayList<>();
        List<Card> left = new ArrayList<>(list);

        List<String> savedOrder = getSavedOrder(sessionManager);
        if (!savedOrder.isEmpty()) {
            // Each saved entry must be at least two characters long, or substring(2) throws.
            for (String str : savedOrder) {
                // saved entries carry a two-character prefix before the card id
                String cardId = str.substring(2);
                for (Card card : left) {
                    if (!isActiveCard(card)) continue;

                    if (card.getId().equals(cardId)) {
                        result.add(card);
                        // Breaking right after the removal stops the loop from iterating a list it
                        // has just changed, which would throw ConcurrentModificationException.
                        left.remove(card);
                        break;
                    }
                }
            }
        }

        // Cards absent from the saved order, inactive ones included, follow in their original
        // relative order.
        result.addAll(left);
        return result;
    }

    public static int indexOfCard(String cardId, List<Card> cards) {
        for (int i=0; i < cards.size(); i++) {
            Card card = cards.get(i);
            if (card.getId().equals(cardId)) {
                return i;
            }
        }
        // -1 means no card has the id; the list and its cards must not be null.
        return -1;
    }

    private static boolean isActiveCard(Card card) {
        // A card counts as active only when it is not empty and its active flag is exactly 1.
        return !card.isEmpty() && card.getActive() == 1;
    }
}
