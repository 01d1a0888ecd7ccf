/*
 * Refreshes the session whenever the device locale changes. It uses a single receiver instance,
 * registered at most once, on whichever context registers first.
 */
package ru.garvefen.mobilebanksdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.helpers.SessionManager;

public class LanguageChangeBroadcastReceiver extends BroadcastReceiver {
    private static LanguageChangeBroadcastReceiver instance;

    private LanguageChangeBroadcastReceiver() {
    }

    public static void registerDefault() {
        register(BaseBankApplication.getAppContext());
    }

    /**
     * Calls after the first return at once, even with a different context, so the receiver stays
     * bound to the first context given.
     */
    public static void register(Context context) {
        if (instance != null) {
            return;
        }

        instance = new LanguageChangeBroadcastReceiver();
        context.registerReceiver(instance, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Runs for each ACTION_LOCALE_CHANGED broadcast, the only action in the registered filter.
        SessionManager.refreshSession();
    }
}
