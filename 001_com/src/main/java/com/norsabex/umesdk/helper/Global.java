/*
 * Holds process-wide static state for the SDK: the app id and key, a session id, a user id, a
 * Context, the service base URL, and string keys for passing flight and user data. The values are
 * plain statics with no synchronization, written through setters or directly and read anywhere.
 * For example, NorsabexSdk.checkIsUserBound sets the id, key and context that PreferenceData and
 * Tools later read.
 */
package com.norsabex.umesdk.helper;

import android.content.Context;

import com.norsabex.umesdk.data.UserInfo;

public class Global {
    private static String _id = "";
    private static String _key = "";
    public final static String RESOURCE = "";
    private static String _userId = "";
    public static String CHANNEL_CODE = "10001000"; // 渠道号
    public static String VERSION_CODE = "AND_s01_01.30.829";
    /**
     * Read by PreferenceData when it lazily opens its store and by Tools.checkNetStatus, so it
     * must be set before either of them runs.
     */
    public static Context context;
    public static String base_url = "https://comp.travelsdk.example/TravelSDK/api/msky/p3/";
    /**
     * Chosen by NorsabexSdk.setTestUrl; it holds the same string as base_url, so switching to it
     * leaves the address unchanged.
     */
    public static String test_url = "https://comp.travelsdk.example/TravelSDK/api/msky/p3/";
    private static String sid;

    public static String getBase_url() {
        return base_url;
    }

    public static void setBase_url(String base_url) {
        Global.base_url = base_url;
    }

    public static String getSid() {
        return sid;
    }

    public static void setSid(String sid) {
        Global.sid = sid;
    }

    public static String get_id() {
        return _id;
    }

    public static void set_id(String _id) {
        Global._id = _id;
    }

    public static String get_key() {
        return _key;
    }

    public static void set_key(String _key) {
        Global._key = _key;
    }


    public static Boolean isDestroyed = false;


    public static final String F_NUM = "flight_num"; // 航班号  e.g CZ5637
    public static final String F_DATE = "flight_date"; //  日期 时间戳
    public static final String CKI_RESULT = "CkiResult";
    public static final String L_ZH = "l_zh";

    public static final String DEP_CODE = "dep_code";
    public static final String DES_CODE = "des_code";
    public static final String AIRPORT_CODE = "airport_code";
    public static final String THIRD_USER_ID = "third_user_id";
    public static final String APP_ID = "app_id";
    public static final String APP_KEY = "app_key";
    public static String key = "";
    public static UserInfo userInfo = null;

    public static String get_userId() {
        return _userId;
    }

    public static void set_userId(String _userId) {
        Global._userId = _userId;
    }
}
