// Stand-in for com.google.firebase.firestore.DocumentReference (firebase-firestore): one document of the in-memory database.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(db, FirebaseFirestore.checkPath(this.path, path, true));
    }

    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(db.snapshot(path));
    }

    /** Replaces the document. */
    public Task<Void> set(Object data) {
        db.write(path, fields(data), FirebaseFirestore.SET);
        return Tasks.forResult(null);
    }

    /** With SetOptions.merge(): merges into the document (creating it if missing). */
    public Task<Void> set(Object data, SetOptions options) {
        db.write(path, fields(data), FirebaseFirestore.MERGE);
        return Tasks.forResult(null);
    }

    /** Changes the named fields; fails if the document does not exist. */
    public Task<Void> update(Map<String, Object> data) {
        synchronized (db) {
            if (!db.exists(path)) {
                return Tasks.forException(new FirebaseFirestoreException("NOT_FOUND: No document to update: " + path));
            }
            db.write(path, data, FirebaseFirestore.UPDATE);
        }
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        db.write(path, null, FirebaseFirestore.SET);
        return Tasks.forResult(null);
    }

    /** Calls the listener at once with the document and again on each change, on the main thread. */
    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        db.listen(path, listener);
        return new ListenerRegistration() {};
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> fields(Object data) {
        if (!(data instanceof Map)) throw new IllegalArgumentException("Could not serialize object: a document must be a Map");
        return (Map<String, Object>) data;
    }
}
