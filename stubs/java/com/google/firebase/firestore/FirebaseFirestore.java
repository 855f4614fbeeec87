// Stand-in for com.google.firebase.firestore.FirebaseFirestore (Cloud Firestore, not served
// here): documents are kept on the device, one JSON file per collection under the app's files dir
// (files/firestore/<collection>.json).
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseFirestore {
    private final File root;

    private FirebaseFirestore(File root) {
        this.root = root;
    }

    public static FirebaseFirestore getInstance() {
        return new FirebaseFirestore(new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firestore"));
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(new File(root, collectionPath + ".json"));
    }
}
