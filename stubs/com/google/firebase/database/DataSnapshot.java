// Stand-in for Firebase Realtime Database's snapshot (see FirebaseDatabase): a key and a JSON value.
package com.google.firebase.database;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value == JSONObject.NULL ? null : value;
    }

    public String getKey() {
        return key;
    }

    /** A leaf's String, Long, Double or Boolean; a branch as a Map of its children's values; null if absent. */
    public Object getValue() {
        if (!(value instanceof JSONObject)) {
            return value instanceof Integer ? Long.valueOf((Integer) value) : value;
        }
        Map<String, Object> children = new LinkedHashMap<>();
        for (DataSnapshot child : getChildren()) {
            children.put(child.key, child.getValue());
        }
        return children;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof JSONObject) {
            for (Iterator<String> names = ((JSONObject) value).keys(); names.hasNext(); ) {
                String name = names.next();
                children.add(new DataSnapshot(name, ((JSONObject) value).opt(name)));
            }
        }
        return children;
    }
}
