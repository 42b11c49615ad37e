/*
 * Stand-in for React Native's ReadableArray: a list of values passed from JavaScript.
 */
package com.facebook.react.bridge;

import java.util.ArrayList;

public interface ReadableArray {
    ArrayList<Object> toArrayList();
}
