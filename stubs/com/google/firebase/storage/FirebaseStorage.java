// Stand-in for Firebase Cloud Storage (com.google.firebase:firebase-storage, not served; its
// server can't be had here). Files are really stored: an upload copies the file's bytes into a
// local folder (the system property "firebase.storage.dir", else "firebase-storage" in the temp
// folder) under the reference's path, and the download URL is a file: Uri of that copy.
package com.google.firebase.storage;

import java.io.File;

public class FirebaseStorage {

    public static final String DIR_PROPERTY = "firebase.storage.dir";

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        String dir = System.getProperty(DIR_PROPERTY);
        return new StorageReference(dir != null ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "firebase-storage"));
    }
}
