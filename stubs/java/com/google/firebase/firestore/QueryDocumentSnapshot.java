// Stand-in for com.google.firebase.firestore.QueryDocumentSnapshot (firebase-firestore): a document found by a query (it exists).
package com.google.firebase.firestore;

import java.util.Map;

public class QueryDocumentSnapshot extends DocumentSnapshot {
    QueryDocumentSnapshot(String id, Map<String, Object> data) {
        super(id, data);
    }
}
