// Stand-in for com.google.firebase.messaging.FirebaseMessaging of Firebase (Google's servers cannot be had):
// the install's push token, made once (a random UUID) and kept in SharedPreferences.
package com.google.firebase.messaging;

import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {
    private static final String PREFS = "com.google.firebase.messaging";
    private static final String KEY_TOKEN = "token";

    private final FirebaseApp app;

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(FirebaseApp.getInstance());
    }

    /**
     * Gives an already finished task holding a random UUID kept on the device, unlike Firebase,
     * which gets the token from FCM's servers.
     */
    public Task<String> getToken() {
        SharedPreferences prefs = app.getApplicationContext().getSharedPreferences(PREFS, 0);
        synchronized (FirebaseMessaging.class) {
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString(KEY_TOKEN, token).apply();
            }
            return Tasks.forResult(token);
        }
    }
}
