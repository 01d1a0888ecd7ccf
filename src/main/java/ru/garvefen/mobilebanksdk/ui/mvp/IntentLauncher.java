/*
 * Starts an intent, paired with the listener meant for its result.
 */
package ru.garvefen.mobilebanksdk.ui.mvp;

import android.content.Intent;

public interface IntentLauncher {
    void startIntent(ActivityResultListener listener, Intent intent);
}
