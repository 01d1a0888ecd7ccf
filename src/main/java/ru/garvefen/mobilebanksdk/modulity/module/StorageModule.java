/*
 * A storage module builds an RxJava Observable selector of payment sources from a money storage
 * and creates a Fragment for one storage entry, given its selection state and style. It also
 * supplies an icon id and a SourceType.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import androidx.fragment.app.Fragment;

import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorage;
import ru.garvefen.mobilebanksdk.modulity.facilities.MoneyStorageEntry;
import ru.garvefen.mobilebanksdk.modulity.facilities.PaymentSourceItem;
import ru.garvefen.mobilebanksdk.modulity.facilities.StorageSelector;
import ru.garvefen.mobilebanksdk.support.SourceType;

public interface StorageModule {

    rx.Observable<PaymentSourceItem> createSelector(MoneyStorage moneyStorage);
    Fragment createEntryFragment(MoneyStorageEntry item, boolean isSelected, StorageSelector.Style style);
    int getIconId();
    SourceType getSourceType();
}
