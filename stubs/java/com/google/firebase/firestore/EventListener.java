// Stand-in for com.google.firebase.firestore.EventListener (firebase-firestore): receives snapshots from addSnapshotListener.
package com.google.firebase.firestore;

public interface EventListener<T> {
    void onEvent(T value, FirebaseFirestoreException error);
}
