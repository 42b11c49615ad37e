/*
 * Collects Serializable values under string keys in a HashMap and renders them as a JSON string
 * through JsonUtil; putting an existing key overwrites the old value.
 */
package com.almenex.common;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import com.pelvevik.Common.StringUtil;
import com.almenex.util.json.JsonUtil;

public class TalkingData implements Serializable {
    private Map<String, Serializable> map = new HashMap<>();

    public TalkingData() {
    }

    public TalkingData(String key, Serializable value) {
        this();
        map.put(key, value);
    }

    /**
     * Hands out the live map, so callers' changes show up in getData.
     */
    public Map getMap() {
        return map;
    }

    public void putData(String key, Serializable value) {
        map.put(key, value);
    }

    /**
     * Returns "" rather than "{}" when no entries exist.
     */
    public String getData() {
        if (StringUtil.isEmpty(map)) {
            return "";
        }
        return JsonUtil.toJSONString(map);
    }
}
