/*
 * Stand-in for React Native's WritableMap: a map that Java fills to hand to JavaScript.
 */
package com.facebook.react.bridge;

public interface WritableMap extends ReadableMap {
    void putString(String key, String value);
}
