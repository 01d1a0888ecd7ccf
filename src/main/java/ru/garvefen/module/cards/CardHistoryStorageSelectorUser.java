/*
 * Registers the card list as a history source selector: it reports the CARD source type and label,
 * builds a fresh CardsListFragment on each request, and is switched on only when
 * AccessChecker.lacksAllAttributes returns true for "card_history".
 */
package ru.garvefen.module.cards;

import androidx.fragment.app.Fragment;

import ru.garvefen.mobilebanksdk.modulity.module.Enableable;
import ru.garvefen.mobilebanksdk.modulity.module.FragmentModule;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleName;
import ru.garvefen.mobilebanksdk.support.AccessChecker;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.module.cards.fragments.CardsListFragment;

@ModuleName(moduleName = "historyStorageSelector_cards")
public class CardHistoryStorageSelectorUser implements FragmentModule, Enableable {

    @Override
    public SourceType getSourceType() {
        return SourceType.CARD;
    }

    @Override
    public int getIconId() {
        // The id comes from the Strings holder, the same id CardStorageSelectorUser returns.
        return Strings.cards;
    }


    @Override
    public Fragment createFragment() {
        return CardsListFragment.newInstance();
    }

    @Override
    public boolean isEnabled() {
        return AccessChecker.lacksAllAttributes("card_history");
    }
}
