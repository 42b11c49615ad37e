/*
 * Converts between objects and JSON text with fastjson, and hands out a Gson for code that needs
 * one. Every parse method catches any exception and returns null, so callers see null, never an
 * exception, for a malformed text.
 */
package com.almenex.util.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.google.gson.Gson;

import java.util.List;

/**
 * JSON helpers of the app on fastjson. A text that does not parse gives null, as callers check.
 */
public class JsonUtil {

    /** An object that appears more than once is written out whole each time, never as a {"$ref":...}. */
    public static String toJson(Object object) {
        // DisableCircularReferenceDetect writes each repeated object out in full. An object graph
        // that truly refers back to itself could then recurse without end.
        return JSON.toJSONString(object, SerializerFeature.DisableCircularReferenceDetect);
    }

    public static String toJSONString(Object object) {
        return toJson(object);
    }

    public static String toJsonString(Object object, SerializerFeature... features) {
        // Uses only the features passed in, so circular-reference detection stays on here and
        // repeated objects may be written as "$ref" entries.
        return JSON.toJSONString(object, features);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            // Catching Exception turns every parse or conversion error into null, with no logging.
            return null;
        }
    }

    /** The JSON value of the text: a JSONObject, JSONArray, string, number or boolean. */
    public static Object fromJson(String json) {
        try {
            return JSON.parse(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject parseObject(String json) {
        try {
            return JSON.parseObject(json);
        } catch (Exception e) {
            return null;
        }
    }

    public static JSONObject toJsonObject(String json) {
        return parseObject(json);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static <T> List<T> toList(String json, Class<T> clazz) {
        return fromJsonList(json, clazz);
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return fromJsonList(json, clazz);
    }

    public static Gson getGson() {
        // Builds a new Gson each call, with default settings. Nothing is shared between callers.
        return new Gson();
    }
}
