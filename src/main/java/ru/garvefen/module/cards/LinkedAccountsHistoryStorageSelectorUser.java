/*
 * Registers linked accounts as a history source: it reports the LINKED_ACCOUNT type and label and
 * builds the same CardsListFragment as the card history selector. It is enabled under the same
 * "card_history" access rule, so both history selectors are switched on or off together.
 */
package ru.garvefen.module.cards;

import androidx.fragment.app.Fragment;

import ru.garvefen.mobilebanksdk.modulity.module.Enableable;
import ru.garvefen.mobilebanksdk.modulity.module.FragmentModule;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleName;
import ru.garvefen.mobilebanksdk.support.AccessChecker;
import ru.garvefen.mobilebanksdk.support.SourceType;
import ru.garvefen.module.cards.fragments.CardsListFragment;

@ModuleName(moduleName = "historyStorageSelector_linkedAccounts")
public class LinkedAccountsHistoryStorageSelectorUser implements FragmentModule, Enableable {

    @Override
    public SourceType getSourceType() {
        return SourceType.LINKED_ACCOUNT;
    }

    @Override
    public int getIconId() {
        return Strings.linkedAccounts;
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
