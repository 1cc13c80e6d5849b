package com.google.firebase.database;

import org.json.JSONObject;

/**
 * Stand-in for a Firebase Realtime Database snapshot: one node of the local JSON file.
 */
public class DataSnapshot {

    private final Object value;

    DataSnapshot(Object value) {
        this.value = value == JSONObject.NULL ? null : value;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String key) {
        return new DataSnapshot(value instanceof JSONObject ? ((JSONObject) value).opt(key) : null);
    }

    public <T> T getValue(Class<T> type) {
        return value == null ? null : type.cast(type == String.class ? value.toString() : value);
    }
}
