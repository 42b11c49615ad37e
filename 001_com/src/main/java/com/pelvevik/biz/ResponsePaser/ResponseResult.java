/*
 * parse fills a result in a fixed order: it stores the JSON, takes the common header fields,
 * chooses data (obj, else list, converted with fastjson if a class was given), and only then calls
 * parseData. Subclasses read their own fields in parseData, through helpers that work on the
 * stored json. saveCache and readCache keep and replay the answer's text in PreferenceUtils.
 * Because readCache goes through parse, a cached answer fills the same fields as a fresh one.
 */
package com.pelvevik.biz.ResponsePaser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.pelvevik.Common.PreferenceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer of one server call, and the base of every endpoint's parser. The server answers
 * {@code {"ResultType": int, "Message": text, "obj": object, "list": array, "RefreshedToken": text,
 * "CurrentServiceTime": text}}; a ResultType of 0 or more is success, and the value itself is the
 * state the callers switch on (0 normal, 1 "already registered", 40001-40003 "bind a third party
 * account" ...). The sender calls {@link #parse}; a parser reads its own fields in
 * {@link #parseData}.
 */
public class ResponseResult implements Serializable {

    public static final String RESULT_TYPE = "ResultType";
    public static final String MESSAGE = "Message";
    public static final String OBJ = "obj";
    public static final String LIST = "list";

    /**
     * Starts at -1, so a result that was never parsed counts as a failure.
     */
    protected int code = -1;
    protected String message;
    /**
     * Transient, like json below: Java serialization leaves it out, so after deserialization data
     * and json are null and the obj helpers return null or empty lists.
     */
    protected transient Object data;
    protected String refreshedToken;
    protected String currentServiceTime;
    /** The response text as it came, kept for {@link #saveCache}. */
    protected String rawText;
    protected transient JSONObject json;

    public boolean isSuccess() {
        // ResultType 0 and positive states such as 1 count as success. Only negative values fail,
        // including the -1 default and the -1 the sender sets when login is missing.
        return code >= 0;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /** The ResultType: the state of the answer; negative values are failures. */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /**
     * The object the caller asked the sender for (a typed class, or a Bitmap for an image), else
     * the answer's "obj" (or, without one, its "list") as a JSONObject/JSONArray.
     */
    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getRefreshedToken() {
        return refreshedToken;
    }

    public String getCurrentServiceTime() {
        return currentServiceTime;
    }

    public JSONObject getJson() {
        return json;
    }

    /**
     * Fills this result from the answer. {@code extra} is the class that "obj" is read into when
     * the caller named one (RequestSender.send with a type), else null. An "obj" that already is
     * of that class (a text answer read as String) is kept as it is.
     */
    public void parse(JSONObject json, Object extra) throws JSONException {
        // json is kept so that parseData and the helpers can read from it; rawText is built from
        // it for saveCache.
        this.json = json;
        this.rawText = json.toString();
        // A missing or unparseable ResultType gives -1, which counts as a failure.
        code = json.optInt(RESULT_TYPE, -1);
        message = optText(json, MESSAGE);
        refreshedToken = optText(json, "RefreshedToken");
        currentServiceTime = optText(json, "CurrentServiceTime");
        // obj wins, and list is used only when obj is missing or JSON null. For example,
        // {"ResultType":0,"obj":null,"list":[1]} makes data the JSONArray [1].
        Object obj = json.opt(OBJ);
        if (obj == null || obj == JSONObject.NULL)
            obj = json.opt(LIST);
        // If list is also missing or JSON null, data ends up null.
        data = obj == JSONObject.NULL ? null : obj;
        // Conversion runs only when a Class was passed, data exists, and data is not already of
        // that class. With String.class and obj "abc", data stays "abc". With a bean class, obj's
        // JSON text is parsed by fastjson, and non-public fields are filled too.
        if (extra instanceof Class && data != null && !((Class<?>) extra).isInstance(data)) {
            data = JSON.parseObject(data.toString(), (Class<?>) extra, Feature.SupportNonPublicField);
        }
        // Runs last, after code, message and data are set, so a subclass may read them or replace
        // them, as MixPayParser does with data.
        parseData(json);
    }

    /**
     * Reads the endpoint's own fields; the base has none.
     */
    protected void parseData(JSONObject json) throws JSONException {
    }

    /** The answer's "obj" read into the given class, or null. */
    protected <T> T objAs(Class<T> type) {
        return readAs(json, OBJ, type);
    }

    /** The answer's "list" read into a list of the given class, never null. */
    protected <T> List<T> listAs(Class<T> type) {
        return readListAs(json, LIST, type);
    }

    /** A member of "obj" read into the given class, or null. */
    protected <T> T objMemberAs(String name, Class<T> type) {
        return readAs(objJson(), name, type);
    }

    /** A member of "obj" read into a list of the given class, never null. */
    protected <T> List<T> objListAs(String name, Class<T> type) {
        return readListAs(objJson(), name, type);
    }

    /** The answer's "obj" as a JSONObject (also when the server sent it as JSON text), or null. */
    protected JSONObject objJson() {
        if (json == null)
            return null;
        Object obj = json.opt(OBJ);
        if (obj instanceof JSONObject)
            return (JSONObject) obj;
        // An obj sent as a string is parsed; text that is not a JSON object gives null instead of
        // an exception.
        if (obj instanceof String) {
            try {
                return new JSONObject((String) obj);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Shared by objAs and objMemberAs. A missing name or JSON null gives null; otherwise the
     * value's JSON text is parsed by fastjson into the type, non-public fields included.
     */
    protected static <T> T readAs(JSONObject from, String name, Class<T> type) {
        if (from == null || from.isNull(name))
            return null;
        Object value = from.opt(name);
        return JSON.parseObject(value.toString(), type, Feature.SupportNonPublicField);
    }

    /**
     * Accepts a JSONArray or a string holding array text. Any other value, such as an object or a
     * number, gives an empty list, and so do a missing name, a JSON null and a null parse result,
     * so callers never check for null.
     */
    protected static <T> List<T> readListAs(JSONObject from, String name, Class<T> type) {
        if (from == null || from.isNull(name))
            return new ArrayList<T>();
        Object value = from.opt(name);
        if (!(value instanceof JSONArray) && !(value instanceof String))
            return new ArrayList<T>();
        List<T> list = JSON.parseArray(value.toString(), type);
        return list != null ? list : new ArrayList<T>();
    }

    /**
     * A missing key and JSON null both give null, so callers can tell absence from an empty
     * string; any other value comes back as its text, numbers included.
     */
    protected static String optText(JSONObject from, String name) {
        if (from == null || from.isNull(name))
            return null;
        return from.optString(name);
    }

    /**
     * Keeps the answer this result was filled from under the key.
     */
    public void saveCache(String key) {
        // Nothing is stored before the first parse, while rawText is still null.
        if (rawText != null)
            PreferenceUtils.putString(cacheKey(key), rawText);
    }

    /**
     * Fills this result from the answer kept under the key; returns the kept text, or null when
     * nothing was kept (or it can no longer be read).
     */
    public Object readCache(String key) {
        // A stored text is replayed through parse with no target class, so data is the raw
        // obj/list JSON and parseData fills the subclass fields. Text that no longer forms a JSON
        // object is treated as a miss.
        String text = PreferenceUtils.getString(cacheKey(key), null);
        if (text == null)
            return null;
        try {
            parse(new JSONObject(text), null);
            return text;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Prefixes every key so cached answers get their own names in PreferenceUtils; the sender's
     * key "/a{}" becomes "response_cache_/a{}".
     */
    static String cacheKey(String key) {
        return "response_cache_" + key;
    }
}
