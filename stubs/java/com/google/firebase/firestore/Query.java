// Stand-in for com.google.firebase.firestore.Query (firebase-firestore): filters and orders the documents of a collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    private static final int EQUAL = 0, AT_LEAST = 1, ORDER_UP = 2, ORDER_DOWN = 3;

    final FirebaseFirestore db;
    final String collectionPath;
    private final List<Object[]> clauses; // {field, kind, value}

    Query(FirebaseFirestore db, String collectionPath) {
        this(db, collectionPath, new ArrayList<Object[]>());
    }

    private Query(FirebaseFirestore db, String collectionPath, List<Object[]> clauses) {
        this.db = db;
        this.collectionPath = collectionPath;
        this.clauses = clauses;
    }

    private Query with(String field, int kind, Object value) {
        List<Object[]> c = new ArrayList<>(clauses);
        c.add(new Object[]{field, kind, value});
        return new Query(db, collectionPath, c);
    }

    /** Documents whose field equals the value (numbers compare by value, so 4 equals 4.0). */
    public Query whereEqualTo(String field, Object value) {
        return with(field, EQUAL, FirebaseFirestore.value(value, false));
    }

    /** Documents whose field is a value of the same kind (number, date, string...) that is not smaller. */
    public Query whereGreaterThanOrEqualTo(String field, Object value) {
        return with(field, AT_LEAST, FirebaseFirestore.value(value, false));
    }

    /** Orders by the field; documents without it drop out. */
    public Query orderBy(String field, Direction direction) {
        return with(field, direction == Direction.DESCENDING ? ORDER_DOWN : ORDER_UP, null);
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> docs = db.children(collectionPath);
        for (Iterator<QueryDocumentSnapshot> it = docs.iterator(); it.hasNext(); ) {
            QueryDocumentSnapshot d = it.next();
            for (Object[] c : clauses) {
                String field = (String) c[0];
                int kind = (Integer) c[1];
                Object v = d.get(field);
                boolean keep = d.has(field)
                        && (kind == ORDER_UP || kind == ORDER_DOWN
                        || FirebaseFirestore.rank(v) == FirebaseFirestore.rank(c[2])
                        && (kind == EQUAL ? FirebaseFirestore.compare(v, c[2]) == 0 : FirebaseFirestore.compare(v, c[2]) >= 0));
                if (!keep) {
                    it.remove();
                    break;
                }
            }
        }
        final List<Object[]> orders = new ArrayList<>();
        // explicit orders first; a range filter's field orders ascending only after them, as in Firestore
        for (Object[] c : clauses) if ((Integer) c[1] >= ORDER_UP) orders.add(c);
        for (Object[] c : clauses) if ((Integer) c[1] == AT_LEAST) orders.add(c);
        Collections.sort(docs, new Comparator<QueryDocumentSnapshot>() {
            @Override
            public int compare(QueryDocumentSnapshot a, QueryDocumentSnapshot b) {
                for (Object[] o : orders) {
                    int r = FirebaseFirestore.compare(a.get((String) o[0]), b.get((String) o[0]));
                    if (r != 0) return (Integer) o[1] == ORDER_DOWN ? -r : r;
                }
                return a.getId().compareTo(b.getId());
            }
        });
        return Tasks.forResult(new QuerySnapshot(docs));
    }
}
