/*
 * Contract for a selectable money source: its id, type, currency and parent, a view in a given
 * style, a check against a MoneyStorageEntry filter, and conversions to a parameter string and a
 * StorageEntry.
 */
package ru.garvefen.mobilebanksdk.modulity.facilities;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

import ru.garvefen.mobilebanksdk.model.StorageEntry;
import ru.garvefen.mobilebanksdk.support.SourceType;

public interface PaymentSourceItem extends Serializable {
    String getCurrency();
    PaymentSourceItem getParent();
    String getSourceID();
    SourceType getSourceType();
    View getView(Context context, StorageSelector.Style style);
    boolean isAllowed(MoneyStorageEntry moneyStorageEntry);
    String toParameterValue();
    StorageEntry toStorageEntry();
}
