/*
 * Stand-in for React Native's ReadableMap: a map of values passed between JavaScript and Java.
 */
package com.facebook.react.bridge;

import java.util.HashMap;

public interface ReadableMap {
    String getString(String name);

    ReadableMap getMap(String name);

    HashMap<String, Object> toHashMap();
}
