// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served):
// see FirebaseDatabase.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The children of one location, ordered by key (the default) or by one child's value in
 * Firebase's order, optionally kept to those equal to a value and to the first few.
 */
public class Query {

    final FirebaseDatabase database;
    final List<String> path;
    private final String orderByChild;
    private final boolean orderByKey;
    private final Integer limitToFirst;
    private final Object equalTo;

    Query(FirebaseDatabase database, List<String> path, String orderByChild, boolean orderByKey,
          Integer limitToFirst, Object equalTo) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.orderByKey = orderByKey;
        this.limitToFirst = limitToFirst;
        this.equalTo = equalTo;
    }

    /**
     * Replaces any earlier ordering without complaint, where Firebase throws when orderBy calls
     * are combined.
     */
    public Query orderByChild(String path) {
        return new Query(database, this.path, path, false, limitToFirst, equalTo);
    }

    public Query orderByKey() {
        return new Query(database, path, null, true, limitToFirst, equalTo);
    }

    /**
     * Neither a limit below one nor a second limit is refused here, while Firebase throws for
     * both.
     */
    public Query limitToFirst(int limit) {
        return new Query(database, path, orderByChild, orderByKey, limit, equalTo);
    }

    /**
     * With no orderBy call the value is matched against each key, whereas Firebase's default order
     * matches priorities; a second call replaces the first instead of throwing as Firebase does.
     */
    public Query equalTo(String value) {
        return new Query(database, path, orderByChild, orderByKey, limitToFirst, value);
    }

    /** The whole tree is kept in this process, so every location is always in sync. */
    public void keepSynced(boolean keepSynced) {
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.register(this, listener, true);
        return listener;
    }

    /** Hears the data once, as it is now, and then no more. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                removeEventListener(this);
                listener.onDataChange(dataSnapshot);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                removeEventListener(this);
                listener.onCancelled(databaseError);
            }
        });
    }

    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.register(this, listener, false);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unregister(this, listener, true);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unregister(this, listener, false);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    private boolean filtered() {
        return orderByChild != null || orderByKey || limitToFirst != null || equalTo != null;
    }

    /** What a value listener sees: the node itself, or for a filtered query its ordered result. */
    Object valueView() {
        if (!filtered()) {
            return database.read(path);
        }
        LinkedHashMap<String, Object> children = childrenView();
        return children.isEmpty() ? null : children;
    }

    /** The query's children in its order. */
    LinkedHashMap<String, Object> childrenView() {
        Object node = database.read(path);
        List<Map.Entry<String, Object>> entries = new ArrayList<>();
        if (node instanceof Map) {
            entries.addAll(FirebaseDatabase.castMap(node).entrySet());
        }
        if (orderByChild != null) {
            Collections.sort(entries, new Comparator<Map.Entry<String, Object>>() {
                @Override
                public int compare(Map.Entry<String, Object> a, Map.Entry<String, Object> b) {
                    int byValue = compareValues(orderValue(a), orderValue(b));
                    return byValue != 0 ? byValue : FirebaseDatabase.KEY_ORDER.compare(a.getKey(), b.getKey());
                }
            });
        }
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> entry : entries) {
            if (limitToFirst != null && result.size() >= limitToFirst) {
                break;
            }
            if (equalTo == null || Objects.equals(equalTo, orderValue(entry))) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    private Object orderValue(Map.Entry<String, Object> entry) {
        if (orderByChild == null) {
            return entry.getKey();
        }
        return FirebaseDatabase.get(entry.getValue(), DatabaseReference.split(orderByChild));
    }

    /** Missing first, then false, true, numbers, strings and last objects. */
    private static int compareValues(Object a, Object b) {
        int byRank = Integer.compare(rank(a), rank(b));
        if (byRank != 0) {
            return byRank;
        }
        if (a instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) {
            return 0;
        }
        if (value instanceof Boolean) {
            return 1;
        }
        if (value instanceof Number) {
            return 2;
        }
        return value instanceof String ? 3 : 4;
    }
}
