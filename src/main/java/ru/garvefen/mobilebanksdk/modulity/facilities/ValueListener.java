/*
 * Callback that receives the chosen filter entry, its list position and a context.
 */
package ru.garvefen.mobilebanksdk.modulity.facilities;

import android.content.Context;

public interface ValueListener {
    void onEntryChosen(Context context, MoneyStorageEntry entry, int position);
}
