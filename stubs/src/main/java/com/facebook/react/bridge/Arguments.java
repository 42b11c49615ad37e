/*
 * Stand-in for React Native's Arguments: makes the maps and arrays handed to JavaScript.
 */
package com.facebook.react.bridge;

import java.util.List;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }

    /**
     * Nested maps become WritableNativeMap here, but nested lists stay as given; React Native
     * turns nested lists into WritableNativeArray too.
     */
    public static WritableNativeMap makeNativeMap(Map<String, Object> values) {
        WritableNativeMap map = new WritableNativeMap();
        if (values != null) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
        return map;
    }

    public static WritableNativeArray makeNativeArray(List<?> values) {
        WritableNativeArray array = new WritableNativeArray();
        if (values != null) {
            for (Object value : values) {
                array.add(value);
            }
        }
        return array;
    }
}
