/*
 * Turns a stored card reference back into a selectable payment source and supplies the fragment
 * for picking a card. createSelector loads the card list, finds the card whose id matches the
 * storage id, and converts it with toPaymentSourceItem, which picks the item class from the card
 * category.
 */
package ru.garvefen.module.cards;

import androidx.fragment.app.Fragment;

import rx.Observable;

import ru.garvefen.mobilebanksdk.model.Card;
import ru.garvefen.mobilebanksdk.helpers.SessionManager;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorage;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.modulity.facilities.StorageSelector;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleName;
import ru.garvefen.mobilebanksdk.modulity.module.StorageModule;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.module.cards.fragments.CardsListFragment;
import ru.garvefen.module.cards.list.CardListLoader;

@ModuleName(moduleName = "storageSelector_cards")
public class CardStorageSelectorUser implements StorageModule {

    public static PaymentSourceItem toPaymentSourceItem(Card card) {
        // EXTERNAL cards become CardComplexSourceItem, which asks for a verification code; every
        // other category becomes a plain CardPaymentSourceItem.
        if (card == null) return null;
        switch (card.getCategory()) {
            case EXTERNAL:
                return new CardComplexSourceItem(card);
            default:
                return new CardPaymentSourceItem(card);
        }
    }

    @Override
    public SourceType getSourceType() {
        return SourceType.CARD;
    }

    @Override
    public int getIconId() {
        return Strings.cards;
    }

    @Override
    public Observable<PaymentSourceItem> createSelector(MoneyStorage moneyStorage) {
        // Returns null rather than an empty Observable for a storage of another type, so callers
        // must check for null.
        if (moneyStorage.getType() != getSourceType()) {
            return null;
        }
        // If no card has the storage id, findCardById gives null and the stream emits null instead
        // of an item.
        return CardListLoader.loadCards(SessionManager.getInstance())
                .map(cards ->
                        toPaymentSourceItem(CardListUtils.findCardById(moneyStorage.getId(), cards)));
    }

    @Override
    public Fragment createEntryFragment(MoneyStorageEntry moneyStorageEntry, boolean isNotActiveAllowed, StorageSelector.Style style) {
        // Passes the entry, the inactive-card flag and the style straight to the fragment.
        return CardsListFragment.newSelectInstance(moneyStorageEntry, isNotActiveAllowed, style);
    }
}
