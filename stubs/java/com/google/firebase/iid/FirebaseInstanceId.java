// Stand-in for Firebase's instance-id service (firebase-iid), whose tokens come from Google's
// servers through a Firebase app configuration that no build here has: the called members only.
// It issues a token of its own the first time one is asked for and keeps it in the app's private
// preferences, so the token holds for the install until its data is cleared.
package com.google.firebase.iid;

import android.app.AppGlobals;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public synchronized String getToken() {
        SharedPreferences store = AppGlobals.getInitialApplication()
                .getSharedPreferences("firebase_instance_id", Context.MODE_PRIVATE);
        String token = store.getString("token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            store.edit().putString("token", token).apply();
        }
        return token;
    }
}
