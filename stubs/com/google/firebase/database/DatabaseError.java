// Stand-in for Firebase Realtime Database's error (see FirebaseDatabase).
package com.google.firebase.database;

/**
 * Lacks Firebase's getCode and getMessage; toString alone shows both.
 */
public class DatabaseError {
    public static final int UNAVAILABLE = -10;
    private final int code;
    private final String message;

    DatabaseError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
