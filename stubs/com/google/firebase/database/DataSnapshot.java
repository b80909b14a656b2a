/*
 * Stand-in for a Firebase Realtime Database snapshot: the value at a path, or null where there is none.
 */
package com.google.firebase.database;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
