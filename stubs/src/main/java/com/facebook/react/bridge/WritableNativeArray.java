/*
 * Stand-in for React Native's WritableNativeArray. There is no native side here: the array holds its
 * values in an ArrayList.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;

public class WritableNativeArray implements ReadableArray {
    private final ArrayList<Object> values = new ArrayList<Object>();

    void add(Object value) {
        values.add(value);
    }

    @Override
    public ArrayList<Object> toArrayList() {
        return new ArrayList<Object>(values);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
