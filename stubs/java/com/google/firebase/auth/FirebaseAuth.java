// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth, not served here): a local
// user (uid made once and kept in the app's preferences, email from the same preferences) is
// always signed in, and calls complete at once. No mail leaves the machine.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseAuth {
    private static final String PREFS = "firebase_auth_local";
    private final Context context;

    private FirebaseAuth(Context context) {
        this.context = context;
    }

    public static FirebaseAuth getInstance() {
        return new FirebaseAuth(FirebaseApp.getInstance().getApplicationContext());
    }

    public FirebaseUser getCurrentUser() {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
            prefs.edit().putString("uid", uid).apply();
        }
        return new FirebaseUser(uid, prefs.getString("email", "user@example.com"));
    }

    public Task<Void> sendPasswordResetEmail(String email, ActionCodeSettings actionCodeSettings) {
        Log.i("FirebaseAuth", "Password reset link for " + email + ": " + actionCodeSettings.getUrl());
        return Tasks.forResult(null);
    }
}
