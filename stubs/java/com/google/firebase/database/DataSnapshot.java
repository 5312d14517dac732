/* Stand-in for Firebase's DataSnapshot (see FirebaseDatabase): a copy of a node as it stood when read. */
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(walk(value, Arrays.asList(path.split("/"))));
    }

    /** The node under the keys, from the given one down; null where there is none. */
    static Object walk(Object node, Iterable<String> keys) {
        for (String key : keys) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return node;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Only casts in this stub, unlike Firebase, which converts the value to the given class.
     */
    public <T> T getValue(Class<T> valueType) {
        return valueType.cast(value);
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Object child : ((Map<?, ?>) value).values()) children.add(new DataSnapshot(child));
        }
        return children;
    }
}
