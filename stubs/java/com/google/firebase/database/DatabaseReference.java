/* Stand-in for Firebase's DatabaseReference (see FirebaseDatabase): a path into the in-memory tree. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class DatabaseReference extends Query {

    DatabaseReference(List<String> path) {
        super(path);
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<>(path);
        childPath.addAll(Arrays.asList(pathString.split("/")));
        return new DatabaseReference(childPath);
    }

    /** Stores the value at this path; null removes what is there. */
    public void setValue(Object value) {
        // Writes at once and returns nothing in this stub, unlike Firebase, whose setValue returns
        // a Task.
        FirebaseDatabase.data = with(FirebaseDatabase.data, 0, copy(value));
    }

    /** The node with the value set at path[i..], or null where nothing is left. */
    @SuppressWarnings("unchecked")
    private Object with(Object node, int i, Object value) {
        if (i == path.size()) return value;
        Map<String, Object> map = node instanceof Map ? (Map<String, Object>) node : new TreeMap<>(KEY_ORDER);
        Object child = with(map.get(path.get(i)), i + 1, value);
        if (child == null) map.remove(path.get(i));
        else map.put(path.get(i), child);
        return map.isEmpty() ? null : map;
    }
}
