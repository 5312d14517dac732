/* Stand-in for Firebase's Query (see FirebaseDatabase): reads a path of the in-memory tree. */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Query {
    /** Firebase's key order: keys that are whole numbers first, by value, then the rest as text. */
    static final Comparator<String> KEY_ORDER = (a, b) -> {
        boolean x = a.matches("-?(0|[1-9]\\d{0,9})"), y = b.matches("-?(0|[1-9]\\d{0,9})");
        if (x && y) return Long.compare(Long.parseLong(a), Long.parseLong(b));
        return x == y ? a.compareTo(b) : x ? -1 : 1;
    };

    final List<String> path;

    Query(List<String> path) {
        this.path = path;
    }

    /** Children always come in key order here. */
    public Query orderByKey() {
        return this;
    }

    /** Hands the listener the data as it stands now, later on the main thread, as the real client does. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        final DataSnapshot snapshot = new DataSnapshot(copy(DataSnapshot.walk(FirebaseDatabase.data, path)));
        // This stub never calls onCancelled, unlike Firebase, which does when a read is refused.
        new Handler(Looper.getMainLooper()).post(() -> listener.onDataChange(snapshot));
    }

    /** A deep copy of a node, its maps in key order; an empty map is no data. */
    static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        TreeMap<String, Object> map = new TreeMap<>(KEY_ORDER);
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) node).entrySet()) {
            Object child = copy(entry.getValue());
            if (child != null) map.put(entry.getKey().toString(), child);
        }
        return map.isEmpty() ? null : map;
    }
}
