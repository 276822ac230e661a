/* Stand-in for Firebase's FirebaseInstanceId (Firebase push servers are not reachable here): only what the app calls. */
package com.google.firebase.iid;

import android.app.ActivityThread;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

/**
 * Hands out one device token per install: a random UUID-based token made on first use and kept
 * in the app's SharedPreferences, so later calls and restarts get the same token. Without an
 * Application (plain JVM) the token lives only in memory.
 */
public class FirebaseInstanceId {
    private static final String PREFS = "firebase_iid_standin";
    private static final String KEY_TOKEN = "token";
    private static FirebaseInstanceId instance;
    /**
     * False as on a phone that cannot reach the push service yet (a first launch offline): getToken() has no
     * token and getInstanceId() fails. Only tests turn it off.
     */
    private static boolean reachable = true;

    /** Used only when there is no Application. */
    private String token;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) {
            instance = new FirebaseInstanceId();
        }
        return instance;
    }

    public synchronized String getToken() {
        if (!reachable) {
            return null;
        }
        Application app = ActivityThread.currentApplication();
        if (app == null) {
            if (token == null) {
                token = newToken();
            }
            return token;
        }
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY_TOKEN, null);
        if (saved == null) {
            saved = newToken();
            prefs.edit().putString(KEY_TOKEN, saved).commit();
        }
        return saved;
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /** An already completed task whose result carries getToken(), or the failure when out of reach. */
    public Task<InstanceIdResult> getInstanceId() {
        if (!reachable) {
            return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        }
        final String current = getToken();
        return Tasks.forResult(new InstanceIdResult() {
            @Override
            public String getToken() {
                return current;
            }
        });
    }
}
