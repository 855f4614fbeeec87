// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth, not served here): the local
// user that the FirebaseAuth stand-in signs in.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    private final String email;

    FirebaseUser(String uid, String email) {
        this.uid = uid;
        this.email = email;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }
}
