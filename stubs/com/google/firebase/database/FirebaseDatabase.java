// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served on
// Maven Central; its server can't be had here): server and client together, a small working JSON
// tree kept in this process. Values are String, Long, Double, Boolean or nested children; writing
// null deletes, and a parent left with no children disappears. Listeners hear the data right after
// they are added and again after each write that changes what they see, always later on the main
// looper, never from inside the call that added them or wrote. The system property
// "firebase.database.seed" may name a JSON file holding the tree each run starts with.
package com.google.firebase.database;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.SortedMap;
import java.util.TreeMap;

public class FirebaseDatabase {

    private static final String SEED_PROPERTY = "firebase.database.seed";

    /** Firebase's key order: keys that are 32-bit integers first, by value, then the rest as text. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer x = asInt(a);
            Integer y = asInt(b);
            if (x != null && y != null) {
                return x.compareTo(y);
            }
            if (x != null || y != null) {
                return x != null ? -1 : 1;
            }
            return a.compareTo(b);
        }
    };

    private static FirebaseDatabase instance;
    private static Context instanceRun;

    /** The whole tree: a sorted, unmodifiable map of children, or null when empty. */
    private Object root;
    private final List<Registration> registrations = new ArrayList<>();

    private FirebaseDatabase() {
        String seed = System.getProperty(SEED_PROPERTY);
        if (seed != null) {
            try {
                String json = new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8);
                root = normalize(fromJson(new JSONObject(json)));
            } catch (IOException | JSONException e) {
                throw new DatabaseException("Can't load " + seed + ": " + e);
            }
        }
    }

    public static synchronized FirebaseDatabase getInstance() {
        Context run = FirebaseApp.currentApplication();
        if (instance == null || instanceRun != run) {
            instance = new FirebaseDatabase();
            instanceRun = run;
        }
        return instance;
    }

    /** The tree already lives in this process only, so there is nothing more to keep. */
    public void setPersistenceEnabled(boolean isEnabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, Collections.<String>emptyList());
    }

    Object read(List<String> path) {
        return get(root, path);
    }

    void write(List<String> path, Object value) {
        root = set(root, path, 0, normalize(value));
        for (Registration registration : new ArrayList<>(registrations)) {
            registration.update();
        }
    }

    void register(Query query, Object listener, boolean valueListener) {
        Registration registration = new Registration(query, listener, valueListener);
        registrations.add(registration);
        registration.update();
    }

    void unregister(Query query, Object listener, boolean valueListener) {
        for (Iterator<Registration> it = registrations.iterator(); it.hasNext(); ) {
            Registration registration = it.next();
            if (registration.listener == listener && registration.valueListener == valueListener
                    && registration.query.path.equals(query.path)) {
                registration.active = false;
                it.remove();
            }
        }
    }

    /** One listener on one query, with what it last saw. */
    private static final class Registration {
        final Query query;
        final Object listener;
        final boolean valueListener;
        boolean active = true;
        boolean delivered = false;
        Object lastValue;
        LinkedHashMap<String, Object> lastChildren = new LinkedHashMap<>();

        Registration(Query query, Object listener, boolean valueListener) {
            this.query = query;
            this.listener = listener;
            this.valueListener = valueListener;
        }

        void update() {
            final List<Runnable> events = new ArrayList<>();
            if (valueListener) {
                final Object value = query.valueView();
                if (delivered && sameView(lastValue, value)) {
                    return;
                }
                delivered = true;
                lastValue = value;
                events.add(new Runnable() {
                    @Override
                    public void run() {
                        ((ValueEventListener) listener).onDataChange(new DataSnapshot(query.getRef(), value));
                    }
                });
            } else {
                LinkedHashMap<String, Object> children = query.childrenView();
                diff(lastChildren, children, (ChildEventListener) listener, events);
                lastChildren = children;
                if (events.isEmpty()) {
                    return;
                }
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (Runnable event : events) {
                        if (active) {
                            event.run();
                        }
                    }
                }
            });
        }

        /** Events that turn the old ordered children into the new ones, as Firebase sends them. */
        private void diff(LinkedHashMap<String, Object> before, LinkedHashMap<String, Object> after,
                          final ChildEventListener l, List<Runnable> events) {
            List<String> order = new ArrayList<>();
            for (final Map.Entry<String, Object> old : before.entrySet()) {
                if (after.containsKey(old.getKey())) {
                    order.add(old.getKey());
                } else {
                    final DataSnapshot snapshot = new DataSnapshot(query.getRef().child(old.getKey()), old.getValue());
                    events.add(new Runnable() {
                        @Override
                        public void run() {
                            l.onChildRemoved(snapshot);
                        }
                    });
                }
            }
            final String[] previous = {null};
            int index = 0;
            for (Map.Entry<String, Object> entry : after.entrySet()) {
                final String key = entry.getKey();
                final String previousKey = previous[0];
                final DataSnapshot snapshot = new DataSnapshot(query.getRef().child(key), entry.getValue());
                if (!before.containsKey(key)) {
                    order.add(index, key);
                    events.add(new Runnable() {
                        @Override
                        public void run() {
                            l.onChildAdded(snapshot, previousKey);
                        }
                    });
                } else {
                    if (!Objects.equals(before.get(key), entry.getValue())) {
                        events.add(new Runnable() {
                            @Override
                            public void run() {
                                l.onChildChanged(snapshot, previousKey);
                            }
                        });
                    }
                    if (order.indexOf(key) != index) {
                        order.remove(key);
                        order.add(index, key);
                        events.add(new Runnable() {
                            @Override
                            public void run() {
                                l.onChildMoved(snapshot, previousKey);
                            }
                        });
                    }
                }
                previous[0] = key;
                index++;
            }
        }
    }

    private static boolean sameView(Object a, Object b) {
        if (!Objects.equals(a, b)) {
            return false;
        }
        return !(a instanceof Map) || new ArrayList<>(((Map<?, ?>) a).keySet()).equals(new ArrayList<>(((Map<?, ?>) b).keySet()));
    }

    static Integer asInt(String key) {
        try {
            int value = Integer.parseInt(key);
            return String.valueOf(value).equals(key) ? value : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Object get(Object node, List<String> path) {
        for (String segment : path) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(segment) : null;
        }
        return node;
    }

    private static Object set(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) {
            return value;
        }
        TreeMap<String, Object> children = new TreeMap<>(KEY_ORDER);
        if (node instanceof Map) {
            children.putAll(castMap(node));
        }
        Object child = set(children.get(path.get(i)), path, i + 1, value);
        if (child == null) {
            children.remove(path.get(i));
        } else {
            children.put(path.get(i), child);
        }
        return children.isEmpty() ? null : Collections.unmodifiableSortedMap(children);
    }

    /** Stores values the way Firebase does: whole numbers as Long, other numbers as Double. */
    private static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Integer || value instanceof Long || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9.0E18 ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Map) {
            SortedMap<String, Object> children = new TreeMap<>(KEY_ORDER);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                Object child = normalize(entry.getValue());
                if (child != null) {
                    // Keys are not checked here, where Firebase throws for keys holding '.', '#',
                    // '$', '[' or ']'.
                    children.put(String.valueOf(entry.getKey()), child);
                }
            }
            return children.isEmpty() ? null : Collections.unmodifiableSortedMap(children);
        }
        // Lists and model objects end here and throw, while Firebase stores a List as children
        // keyed by index and a model object as its properties.
        throw new DatabaseException("Failed to parse node with class " + value.getClass());
    }

    private static Object fromJson(Object json) throws JSONException {
        if (json instanceof JSONObject) {
            JSONObject object = (JSONObject) json;
            Map<String, Object> map = new TreeMap<>();
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(object.get(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            JSONArray array = (JSONArray) json;
            Map<String, Object> map = new TreeMap<>();
            for (int i = 0; i < array.length(); i++) {
                map.put(String.valueOf(i), fromJson(array.get(i)));
            }
            return map;
        }
        return json == JSONObject.NULL ? null : json;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> castMap(Object node) {
        return (Map<String, Object>) node;
    }
}
