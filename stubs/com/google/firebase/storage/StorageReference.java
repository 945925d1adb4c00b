// Stand-in for a Firebase Storage file or folder (see FirebaseStorage).
package com.google.firebase.storage;

import java.io.File;

public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String name) {
        return new StorageReference(path + "/" + name);
    }

    /** Copies the file into destination; the task reports on the main thread. */
    public FileDownloadTask getFile(File destination) {
        return new FileDownloadTask(new File(System.getProperty("firebase.storage", "stubs/firebase/storage"), path), destination);
    }
}
