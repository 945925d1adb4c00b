// Stand-in for Firebase Storage (firebase-storage is not served here): files are served from the folder the system
// property firebase.storage names (default stubs/firebase/storage).
package com.google.firebase.storage;

public class FirebaseStorage {
    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference(String path) {
        return new StorageReference(path);
    }
}
