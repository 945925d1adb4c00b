// Stand-in for Firebase Realtime Database (firebase-database is not served here): the tree is a JSON file, the one the
// system property firebase.database names (default stubs/firebase/database.json), whatever database URL is asked for.
package com.google.firebase.database;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FirebaseDatabase {
    private final String url;

    private FirebaseDatabase(String url) {
        this.url = url;
    }

    public static FirebaseDatabase getInstance(String url) {
        return new FirebaseDatabase(url);
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, path);
    }

    /** The whole tree as it is in the file now, or the error that kept it from being read. */
    Object readTree() {
        try {
            File file = new File(System.getProperty("firebase.database", "stubs/firebase/database.json"));
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return new DatabaseError(DatabaseError.UNAVAILABLE, "Cannot read " + url + ": " + e);
        }
    }
}
