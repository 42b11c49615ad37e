/*
 * Wraps one private SharedPreferences file with typed get, put and exists helpers for booleans,
 * strings and longs. The store is opened lazily: each method first calls checkMQC, which opens it
 * from Global.context if init has not run yet. Getters fall back to the given default while no
 * store is open, and each write is committed synchronously with commit.
 */
package com.norsabex.umesdk.helper;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Annotation Preference data manager
 */
public class PreferenceData {
    /**
     * Null until init receives a non-null Context; once set, it is reused by every later call.
     */
    private static SharedPreferences MQC_Shared_Prefs;
    private final static String MQC_Private = "com.norsabex.sdk";
    public static final String SESSIONID = "sessionid";
    public static final String ATTENTION_LIST = "attion_liSst";
    public static final String SESSIONKEY = "sessionkey";
    public static final String CLIENT_UUID = "client_uuid";
    public static final String Cki_User_Phone = "cki_phoneNum";
    public static final String _UUID = "_uuid";

    // 返回一个boolean值
    public static boolean getMQCBoolean(String strKey, boolean defValue) {
        checkMQC();
        if (MQC_Shared_Prefs == null)
            return defValue;
        return MQC_Shared_Prefs.getBoolean(strKey, defValue);
    }

    // 存储一个boolean值
    public static void putMQCBoolean(String strKey, boolean nValue) {
        checkMQC();

        SharedPreferences.Editor editor = MQC_Shared_Prefs.edit();
        if (editor == null)
            return;

        editor.putBoolean(strKey, nValue);
        editor.commit();
    }

    public static String getMQCString(String strKey, String defValue) {
        checkMQC();

        if (MQC_Shared_Prefs == null)
            return defValue;
        return MQC_Shared_Prefs.getString(strKey, defValue);
    }

    public static void putMQCString(String strKey, String strValue) {
        checkMQC();

        SharedPreferences.Editor editor = MQC_Shared_Prefs.edit();
        if (editor == null)
            return;

        editor.putString(strKey, strValue);
        editor.commit();
    }

    public static long getMQLong(String strKey, long defValue) {
        checkMQC();

        if (MQC_Shared_Prefs == null)
            return defValue;
        return MQC_Shared_Prefs.getLong(strKey, defValue);
    }

    /**
     * Presence is judged by comparing against the default, so a stored value equal to defValue
     * counts as absent: a stored 0 checked with defValue 0 returns false.
     */
    public static boolean existMQLong(String strKey, long defValue) {
        checkMQC();

        if (MQC_Shared_Prefs == null)
            return false;
        long curValue = MQC_Shared_Prefs.getLong(strKey, defValue);
        if (curValue == defValue)
            return false;
        return true;
    }

    /**
     * Unlike existMQLong, only emptiness decides: a null or empty result, stored or defaulted,
     * means absent, while a non-empty defValue makes a missing key count as present.
     */
    public static boolean existMQString(String strKey, String defValue) {
        checkMQC();

        if (MQC_Shared_Prefs == null)
            return false;
        String strValue = MQC_Shared_Prefs.getString(strKey, defValue);
        if (strValue == null || strValue.length() == 0)
            return false;
        return true;
    }

    public static void putMQLong(String strKey, long value) {
        checkMQC();

        SharedPreferences.Editor editor = MQC_Shared_Prefs.edit();
        if (editor == null)
            return;

        editor.putLong(strKey, value);
        editor.commit();
    }

    /**
     * Does nothing if no context was available to open the store.
     */
    public static void clearMQCData() {
        checkMQC();
        if (MQC_Shared_Prefs == null)
            return;
        SharedPreferences.Editor editor = MQC_Shared_Prefs.edit();
        if (editor == null)
            return;
        editor.clear();
        editor.commit();
    }

    /**
     * A null context is ignored and leaves any already opened store in place; a later call with a
     * Context reopens the same file name.
     */
    public static void init(Context context) {
        if (context == null)
            return;
        MQC_Shared_Prefs = context.getSharedPreferences(MQC_Private, Context.MODE_PRIVATE);
    }

    // 不需要main调用
    private static void checkMQC() {
        if (MQC_Shared_Prefs == null) {
            init(Global.context);
        }
    }

    private PreferenceData() {
    }
}
