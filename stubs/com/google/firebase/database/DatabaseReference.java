// Stand-in for a Firebase Realtime Database location (see FirebaseDatabase): listeners get the value on the main thread.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;
    private final java.util.Set<ValueEventListener> removed = new java.util.HashSet<>();

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(database, path.isEmpty() ? name : path + "/" + name);
    }

    public String getKey() {
        return path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
    }

    /** The file does not change while the app runs, so a listener hears the value once. */
    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        deliver(listener);
        return listener;
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        deliver(listener);
    }

    /** A listener taken off before its value arrives hears nothing. */
    public void removeEventListener(ValueEventListener listener) {
        removed.add(listener);
    }

    private void deliver(ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (removed.remove(listener)) {
                return;
            }
            Object tree = database.readTree();
            if (tree instanceof DatabaseError) {
                listener.onCancelled((DatabaseError) tree);
                return;
            }
            Object value = tree;
            for (String name : path.isEmpty() ? new String[0] : path.split("/")) {
                value = value instanceof JSONObject ? ((JSONObject) value).opt(name) : null;
            }
            listener.onDataChange(new DataSnapshot(getKey(), value));
        });
    }
}
