/*
 * A thin layer over AccessStrategy.getStoredValue. It reads one stored value or many, and compares
 * freshly collected values with the stored ones. The mode is passed through unchanged on every
 * call.
 */
package com.priderex.caesar.sdk.common;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the stored device data (AccessStrategy) and tells which of the collected values changed.
 */
public class InfoCollecter {

    public static String getStoredValue(Context context, String key, int mode) {
        return AccessStrategy.getStoredValue(context, key, mode);
    }

    /** The stored values of the keys (a key with nothing stored is left out). */
    public static Map<String, String> getStoredValue(Context context, List<String> keys, int mode) {
        Map<String, String> values = new HashMap<String, String>();
        for (String key : keys) {
            String value = AccessStrategy.getStoredValue(context, key, mode);
            // Null or empty stored values are left out, so the map can be smaller than the key
            // list; a key listed twice yields a single entry.
            if (!TextUtils.isEmpty(value)) {
                values.put(key, value);
            }
        }
        return values;
    }

    /**
     * The collected values that differ from the stored ones, as {key: {old, new}}.
     */
    public static JSONObject getKeyParamsJSON(Context context, Map<String, String> infoMap, int mode) {
        JSONObject changes = new JSONObject();
        for (Map.Entry<String, String> entry : infoMap.entrySet()) {
            String stored = AccessStrategy.getStoredValue(context, entry.getKey(), mode);
            // A key with nothing stored is never reported, so the first collection gives an empty
            // object. A stored "wifi" against a collected "4g" under "net" gives
            // {"net":{"old":"wifi","new":"4g"}}.
            if (!TextUtils.isEmpty(stored) && !stored.equals(entry.getValue())) {
                try {
                    JSONObject change = new JSONObject();
                    change.put("old", stored);
                    change.put("new", entry.getValue());
                    changes.put(entry.getKey(), change);
                } catch (JSONException e) {
                }
            }
        }
        return changes;
    }
}
