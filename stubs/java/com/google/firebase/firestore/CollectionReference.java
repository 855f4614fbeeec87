// Stand-in for com.google.firebase.firestore.CollectionReference (Cloud Firestore, not served
// here): add() stores the document under a new 20-character id in the collection's JSON file
// ({"<id>": {fields}, ...}) and completes at once.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;

/**
 * Each add() reads the collection's whole JSON file, puts the new document in and rewrites the
 * file while holding a lock on the class. Unlike Cloud Firestore, nothing reaches a server and the
 * returned task is already complete.
 */
public class CollectionReference {
    private static final String ID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();
    private final File file;

    CollectionReference(File file) {
        this.file = file;
    }

    public Task<DocumentReference> add(Map<String, Object> data) {
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(ID_CHARS.charAt(RANDOM.nextInt(ID_CHARS.length())));
        }
        try {
            synchronized (CollectionReference.class) {
                JSONObject documents = new JSONObject();
                if (file.exists()) {
                    ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                    try (FileInputStream in = new FileInputStream(file)) {
                        byte[] chunk = new byte[4096];
                        for (int n; (n = in.read(chunk)) != -1; ) {
                            buffer.write(chunk, 0, n);
                        }
                    }
                    documents = new JSONObject(buffer.toString("UTF-8"));
                }
                documents.put(id.toString(), new JSONObject(data));
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(documents.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        return Tasks.forResult(new DocumentReference(id.toString()));
    }
}
