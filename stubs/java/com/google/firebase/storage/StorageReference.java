// Stand-in for com.google.firebase.storage.StorageReference (firebase-storage): a file in a bucket.
package com.google.firebase.storage;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String bucket;
    private final String path;

    StorageReference(FirebaseStorage storage, String bucket, String path) {
        this.storage = storage;
        this.bucket = bucket;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        if (pathString == null || pathString.isEmpty()) throw new IllegalArgumentException("childName cannot be null or empty");
        String p = (path.isEmpty() ? "" : path + "/") + pathString;
        return new StorageReference(storage, bucket, p.replaceAll("/+", "/").replaceAll("^/|/$", ""));
    }

    /** Stores the bytes as this file. */
    public UploadTask putBytes(byte[] bytes) {
        // Writes synchronously on the calling thread, where the real class uploads to Cloud
        // Storage in the background.
        File file = storage.file(bucket, path);
        try {
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return new UploadTask(e, null);
        }
        // The address is a local file: Uri, not the service's https address.
        return new UploadTask(null, new UploadTask.TaskSnapshot(Uri.fromFile(file)));
    }

    /** Stores the content of a local file (a file: or content: Uri) as this file. */
    public UploadTask putFile(Uri uri) {
        try {
            InputStream in = storage.context().getContentResolver().openInputStream(uri);
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) bytes.write(buf, 0, n);
                return putBytes(bytes.toByteArray());
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return new UploadTask(e, null);
        }
    }
}
