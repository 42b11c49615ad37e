/*
 * Adds parseArray over JsonUtil.fromJsonList, including its null on a parse error.
 */
package com.almenex.util.json;

/**
 * JSON helpers (see JsonUtil) under the name the hotel list uses.
 */
public class JsonParser extends JsonUtil {

    public static <T> java.util.List<T> parseArray(String json, Class<T> clazz) {
        return fromJsonList(json, clazz);
    }
}
