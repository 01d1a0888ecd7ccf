/*
 * Background IntentService that reads the current FCM token from FirebaseInstanceId on its worker
 * thread. It republishes the token inside the app as a local broadcast, using
 * ru.garvefen.mobilebank.android.token as both the action and the extra key.
 */
package ru.garvefen.mobilebank.android.service;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.IntentService;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;

public class RegistrationIntentService extends IntentService {

    public RegistrationIntentService() {
        super("RegIntentService");
    }

    /**
     * Sends nothing over the network here: the token reaches only receivers registered with
     * LocalBroadcastManager for this action.
     */
    private void sendRegistrationToServer(String token) {
        Intent intent = new Intent("ru.garvefen.mobilebank.android.token");
        intent.putExtra("ru.garvefen.mobilebank.android.token", token);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String token = FirebaseInstanceId.getInstance().getToken();

        String msg = "FCM Registration Token: " + token;

        sendRegistrationToServer(token);
    }
}
