// Stand-in for com.google.firebase.storage.FirebaseStorage (firebase-storage): file storage, kept as files in the app's
// files folder (firebase-storage/{bucket}/{path}).
package com.google.firebase.storage;

import android.content.Context;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    private static FirebaseStorage instance;

    private final FirebaseApp app;

    private FirebaseStorage(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseStorage getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseStorage(app);
        return instance;
    }

    /** The root of the app's default bucket. */
    public StorageReference getReference() {
        // The bucket is always the fixed name "default" in this stub, where the real class takes
        // the app's configured storage bucket.
        return new StorageReference(this, "default", "");
    }

    /** A reference from a gs://bucket/path address. */
    public StorageReference getReferenceFromUrl(String url) {
        if (url == null || !url.startsWith("gs://") || url.length() == 5) {
            throw new IllegalArgumentException("The storage Uri could not be parsed: " + url);
        }
        String rest = url.substring(5);
        int slash = rest.indexOf('/');
        return slash < 0 ? new StorageReference(this, rest, "")
                : new StorageReference(this, rest.substring(0, slash), "").child(rest.substring(slash + 1));
    }

    Context context() {
        return app.getApplicationContext();
    }

    File file(String bucket, String path) {
        return new File(new File(context().getFilesDir(), "firebase-storage/" + bucket), path);
    }
}
