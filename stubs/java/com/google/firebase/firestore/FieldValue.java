// Stand-in for com.google.firebase.firestore.FieldValue (firebase-firestore): values the database fills in when it writes.
package com.google.firebase.firestore;

public final class FieldValue {
    static final FieldValue DELETE = new FieldValue();
    static final FieldValue SERVER_TIMESTAMP = new FieldValue();

    private FieldValue() {}

    /** Removes the field (in update() and merging set()). */
    public static FieldValue delete() {
        return DELETE;
    }

    /** The time of the write, stored as a java.util.Date. */
    public static FieldValue serverTimestamp() {
        return SERVER_TIMESTAMP;
    }
}
