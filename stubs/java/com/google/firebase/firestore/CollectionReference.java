// Stand-in for com.google.firebase.firestore.CollectionReference (firebase-firestore): a collection; also a query over all its documents.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class CollectionReference extends Query {
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String ALNUM = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path);
    }

    public DocumentReference document(String path) {
        return new DocumentReference(db, FirebaseFirestore.checkPath(collectionPath, path, false));
    }

    /** A new document with a random 20-character id. */
    public DocumentReference document() {
        StringBuilder id = new StringBuilder(20);
        for (int i = 0; i < 20; i++) id.append(ALNUM.charAt(RANDOM.nextInt(ALNUM.length())));
        return document(id.toString());
    }

    /**
     * Only Map data is accepted here, since set() throws at once for any other object, whereas
     * Firestore's add() also serializes plain Java objects.
     */
    public Task<DocumentReference> add(Object data) {
        DocumentReference ref = document();
        ref.set(data);
        return Tasks.forResult(ref);
    }
}
