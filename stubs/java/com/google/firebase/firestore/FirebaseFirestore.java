// Stand-in for com.google.firebase.firestore.FirebaseFirestore (firebase-firestore): the document database, kept in memory for
// the app process. Values are stored as the real one returns them: whole numbers as Long, fractions as Double, dates as
// java.util.Date, maps and lists as HashMap/ArrayList. It also plays the backend's search-indexing function (see index()).
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    private final FirebaseApp app;
    private final TreeMap<String, Map<String, Object>> docs = new TreeMap<>();
    private final Map<String, List<EventListener<DocumentSnapshot>>> listeners = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private FirebaseFirestore(FirebaseApp app) {
        this.app = app;
    }

    public static synchronized FirebaseFirestore getInstance() {
        FirebaseApp app = FirebaseApp.getInstance();
        if (instance == null || instance.app != app) instance = new FirebaseFirestore(app);
        return instance;
    }

    public CollectionReference collection(String path) {
        return new CollectionReference(this, checkPath(null, path, true));
    }

    // ---- the store ----

    synchronized DocumentSnapshot snapshot(String path) {
        return new DocumentSnapshot(path.substring(path.lastIndexOf('/') + 1), docs.get(path));
    }

    /** The documents of a collection, in document-id order. */
    synchronized List<QueryDocumentSnapshot> children(String collectionPath) {
        List<QueryDocumentSnapshot> out = new ArrayList<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> e : docs.subMap(prefix, collectionPath + "0").entrySet()) {
            String id = e.getKey().substring(prefix.length());
            if (id.indexOf('/') < 0) out.add(new QueryDocumentSnapshot(id, e.getValue()));
        }
        return out;
    }

    synchronized boolean exists(String path) {
        return docs.containsKey(path);
    }

    static final int SET = 0, MERGE = 1, UPDATE = 2;

    /** Writes a document (null deletes it): set replaces, MERGE merges nested maps, UPDATE replaces the fields it names. */
    @SuppressWarnings("unchecked")
    synchronized void write(String path, Map<String, Object> data, int mode) {
        Map<String, Object> before = docs.get(path);
        Map<String, Object> after = null;
        if (data != null) {
            after = mode != SET && before != null ? (Map<String, Object>) value(before, false) : new LinkedHashMap<String, Object>();
            Map<String, Object> fields = (Map<String, Object>) value(data, mode != SET);
            if (mode == UPDATE) {
                for (Map.Entry<String, Object> e : fields.entrySet()) {
                    if (e.getValue() == DELETE) after.remove(e.getKey()); else after.put(e.getKey(), e.getValue());
                }
            } else {
                merge(after, fields);
            }
        }
        if (after == null) docs.remove(path); else docs.put(path, after);
        if (after == null ? before != null : !after.equals(before)) {
            List<EventListener<DocumentSnapshot>> list = listeners.get(path);
            if (list != null) for (EventListener<DocumentSnapshot> l : list) deliver(l, snapshot(path));
        }
        String[] seg = path.split("/");
        if (before == null && after != null && seg.length == 2 && seg[0].equals("WordSearchIndex")) {
            final String word = seg[1];
            main.post(new Runnable() {
                @Override
                public void run() {
                    index(word);
                }
            });
        }
        if (after != null && seg.length == 2 && seg[0].equals("Products")) {
            final String productId = seg[1];
            main.post(new Runnable() {
                @Override
                public void run() {
                    for (QueryDocumentSnapshot word : children("WordSearchIndex")) enter(word.getId(), productId);
                }
            });
        }
    }

    synchronized void listen(String path, EventListener<DocumentSnapshot> listener) {
        List<EventListener<DocumentSnapshot>> list = listeners.get(path);
        if (list == null) listeners.put(path, list = new ArrayList<>());
        list.add(listener);
        deliver(listener, snapshot(path));
    }

    private void deliver(final EventListener<DocumentSnapshot> listener, final DocumentSnapshot snapshot) {
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onEvent(snapshot, null);
            }
        });
    }

    /**
     * The backend's function on creation of WordSearchIndex/{word}: names the document after the word, enters
     * every product in its index (see enter()), then writes index/" fake product " to say that indexing is done.
     * A product written later is entered in the index of every word already there (see write()).
     */
    private synchronized void index(String word) {
        String base = "WordSearchIndex/" + word;
        Map<String, Object> name = new HashMap<>();
        name.put("name", word);
        write(base, name, MERGE);
        for (QueryDocumentSnapshot product : children("Products")) enter(word, product.getId());
        Map<String, Object> done = new HashMap<>();
        done.put("name", " fake product ");
        write(base + "/index/ fake product ", done, SET);
    }

    /**
     * Writes WordSearchIndex/{word}/index/{productId} {name, index: how often the word occurs in the product's name}
     * when the product's ProductName holds the word.
     */
    private synchronized void enter(String word, String productId) {
        Map<String, Object> product = docs.get("Products/" + productId);
        Object productName = product == null ? null : product.get("ProductName");
        if (!(productName instanceof String)) return;
        String w = trim(word.toLowerCase());
        long count = 0;
        for (String token : ((String) productName).toLowerCase().split("\\s+")) if (trim(token).equals(w)) count++;
        if (count == 0) return;
        Map<String, Object> entry = new HashMap<>();
        entry.put("name", productName);
        entry.put("index", count);
        write("WordSearchIndex/" + word + "/index/" + productId, entry, SET);
    }

    private static String trim(String s) {
        return s.replaceAll("^[^\\p{L}\\p{N}]+|[^\\p{L}\\p{N}]+$", "");
    }

    // ---- values ----

    static final Object DELETE = new Object();

    /** Converts a value written by the app to its stored form (also a deep copy of a stored value). */
    @SuppressWarnings("unchecked")
    static Object value(Object v, boolean allowDelete) {
        if (v == null || v instanceof String || v instanceof Boolean) return v;
        if (v instanceof Integer || v instanceof Long || v instanceof Short || v instanceof Byte) return ((Number) v).longValue();
        if (v instanceof Float || v instanceof Double) return ((Number) v).doubleValue();
        if (v instanceof Date) return new Date(((Date) v).getTime());
        if (v == FieldValue.SERVER_TIMESTAMP) return new Date();
        if (v == FieldValue.DELETE || v == DELETE) {
            if (allowDelete) return DELETE;
            throw new IllegalArgumentException("FieldValue.delete() can only be used with update() and set() with SetOptions.merge()");
        }
        if (v instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                if (!(e.getKey() instanceof String)) throw new IllegalArgumentException("Map keys must be strings");
                out.put((String) e.getKey(), value(e.getValue(), allowDelete));
            }
            return out;
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<Object>) v) out.add(value(o, false));
            return out;
        }
        throw new IllegalArgumentException("Could not serialize object. Unsupported type: " + v.getClass().getName());
    }

    /** Merges src into target, nested maps field by field; DELETE removes a field. */
    @SuppressWarnings("unchecked")
    private static void merge(Map<String, Object> target, Map<String, Object> src) {
        for (Map.Entry<String, Object> e : src.entrySet()) {
            Object v = e.getValue();
            if (v == DELETE) {
                target.remove(e.getKey());
            } else if (v instanceof Map) {
                Object t = target.get(e.getKey());
                Map<String, Object> tm = t instanceof Map ? (Map<String, Object>) t : new LinkedHashMap<String, Object>();
                merge(tm, (Map<String, Object>) v);
                target.put(e.getKey(), tm);
            } else {
                target.put(e.getKey(), v);
            }
        }
    }

    /** A stored value as handed to the app: a fresh copy, maps as HashMap. */
    @SuppressWarnings("unchecked")
    static Object copy(Object v) {
        if (v instanceof Map) {
            Map<String, Object> out = new HashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) out.put(e.getKey(), copy(e.getValue()));
            return out;
        }
        if (v instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<Object>) v) out.add(copy(o));
            return out;
        }
        if (v instanceof Date) return new Date(((Date) v).getTime());
        return v;
    }

    /** Firestore's order of values: null, booleans, numbers (Long and Double together), dates, strings, lists, maps. */
    static int compare(Object a, Object b) {
        int ra = rank(a), rb = rank(b);
        if (ra != rb) return ra < rb ? -1 : 1;
        if (a instanceof Boolean) return ((Boolean) a).compareTo((Boolean) b);
        if (a instanceof Long && b instanceof Long) return ((Long) a).compareTo((Long) b);
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof Date) return ((Date) a).compareTo((Date) b);
        if (a instanceof String) return ((String) a).compareTo((String) b);
        return a == null || a.equals(b) ? 0 : a.toString().compareTo(b.toString());
    }

    static int rank(Object v) {
        if (v == null) return 0;
        if (v instanceof Boolean) return 1;
        if (v instanceof Number) return 2;
        if (v instanceof Date) return 3;
        if (v instanceof String) return 4;
        if (v instanceof List) return 5;
        return 6;
    }

    /** Checks a path (relative to base) and returns the full path; collections have an odd number of segments. */
    static String checkPath(String base, String path, boolean collection) {
        if (path == null) throw new IllegalArgumentException("Provided path must not be null.");
        String full = base == null ? path : base + "/" + path;
        String[] seg = full.split("/", -1);
        for (String s : seg) {
            if (s.isEmpty()) throw new IllegalArgumentException("Invalid path (" + full + "). Paths must not contain // in them.");
        }
        if ((seg.length % 2 == 1) != collection) {
            throw new IllegalArgumentException("Invalid " + (collection ? "collection" : "document") + " reference. "
                    + (collection ? "Collection references must have an odd" : "Document references must have an even")
                    + " number of segments, but " + full + " has " + seg.length);
        }
        return full;
    }
}
