package ru.garvefen.mobilebanksdk.api.tracking;

import android.content.Context;
import android.content.SharedPreferences;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.support.SourceType;

/**
 * Records which accounts and cards the user has just operated on: each use stores the time of
 * the last use under the storage's id (and its type, when known) in the app's preferences.
 * Transfers and payments call it once the server reports success.
 */
public final class AccountUsageTracker {
    private static final String PREFERENCES = "account_usage";

    private AccountUsageTracker() {
    }

    /**
     * A null id (no such side of the operation) is not recorded.
     */
    public static void track(String id, SourceType type) {
        if (id == null) {
            return;
        }
        SharedPreferences.Editor editor = preferences().edit();
        editor.putLong(id, System.currentTimeMillis());
        if (type != null) {
            editor.putString(id + ".type", type.name());
        }
        editor.apply();
    }

    public static void track(String id) {
        track(id, null);
    }

    private static SharedPreferences preferences() {
        return BaseBankApplication.getAppContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
