// Stand-in for com.google.firebase.firestore.ListenerRegistration (firebase-firestore): what addSnapshotListener returns.
package com.google.firebase.firestore;

public interface ListenerRegistration {
}
