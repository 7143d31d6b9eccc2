// Stand-in for com.google.firebase.firestore.DocumentSnapshot (firebase-firestore): a document's data as read at one moment.
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    @SuppressWarnings("unchecked")
    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data == null ? null : (Map<String, Object>) FirebaseFirestore.copy(data);
    }

    public boolean exists() {
        return data != null;
    }

    public String getId() {
        return id;
    }

    /** All fields, or null if the document does not exist. */
    @SuppressWarnings("unchecked")
    public Map<String, Object> getData() {
        return data == null ? null : (Map<String, Object>) FirebaseFirestore.copy(data);
    }

    /**
     * Looks up a top-level key only, so a dotted name such as "a.b" is not read as a nested field
     * the way Firestore reads it.
     */
    public Object get(String field) {
        return data == null ? null : FirebaseFirestore.copy(data.get(field));
    }

    boolean has(String field) {
        return data != null && data.containsKey(field);
    }

    public String getString(String field) {
        Object v = get(field);
        if (v != null && !(v instanceof String)) throw new RuntimeException("Field '" + field + "' is not a java.lang.String");
        return (String) v;
    }

    public Long getLong(String field) {
        Number n = number(field);
        return n == null ? null : n.longValue();
    }

    public Double getDouble(String field) {
        Number n = number(field);
        return n == null ? null : n.doubleValue();
    }

    private Number number(String field) {
        Object v = get(field);
        if (v != null && !(v instanceof Number)) throw new RuntimeException("Field '" + field + "' is not a java.lang.Number");
        return (Number) v;
    }
}
