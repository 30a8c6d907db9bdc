/*
 * Stand-in for Firebase Storage (com.google.firebase:firebase-storage), which isn't served here. The
 * bucket is the app's backend stand-in: a file's download URL is `storage/<path>` under the backend
 * base URL that the setting `backend.url` (a Java system property) gives.
 */
package com.google.firebase.storage;

public final class FirebaseStorage {
    /** The backend base URL while the setting is absent. */
    public static final String DEFAULT_BACKEND_URL = "http://127.0.0.1:8080/";

    private static final FirebaseStorage INSTANCE = new FirebaseStorage();

    private FirebaseStorage() {
    }

    public static FirebaseStorage getInstance() {
        return INSTANCE;
    }

    public StorageReference getReference() {
        return new StorageReference(System.getProperty("backend.url", DEFAULT_BACKEND_URL) + "storage");
    }
}
