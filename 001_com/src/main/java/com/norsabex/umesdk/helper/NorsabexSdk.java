/*
 * Static entry point for account binding: it sends bind and bind-status requests through Business,
 * then turns the reply into a yes/no result. It caches the returned session id in PreferenceData
 * under the caller's mobile code. Callers normally call checkIsUserBound first, since it stores
 * the app id, key and context in Global that later calls rely on. They then read the outcome with
 * getBindResult from the Bundle delivered to their Handler. A non-empty cached session for a
 * mobile code short-circuits both the check and the result.
 */
package com.norsabex.umesdk.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.norsabex.umesdk.busz.Business;
import com.norsabex.umesdk.busz.Req;
import com.norsabex.umesdk.busz.Resp;
import com.norsabex.umesdk.checkin.data.c2s.C2sBindUser;
import com.norsabex.umesdk.checkin.data.c2s.C2sCheckBind;
import com.norsabex.umesdk.checkin.data.s2c.S2cUserBind;
import com.norsabex.umesdk.data.NorsabexCallback;

public class NorsabexSdk {
    public static int JUMP_TO_TRAVEL_RECORD = 0x0001; //TravelRecord
    public static int JUMP_TO_SEAT_MAP = 0x0002;
    public static boolean debug;   //是否测试
    public static NorsabexCallback callback;
    public static int jumpType = JUMP_TO_TRAVEL_RECORD;
    public static Context context;

    public static long SEAT_MAP_REQUEST = 1001;
    public static long CKI_RESULT_REQUEST = 1002;
    public static long CANCEL_CKI = 1003;
    public static String  MOBILE = "mobile";
    public static String  CERT_TYPE = "cert_type";
    public static String  CERT_NO = "cert_no";


    public static void setCallback(NorsabexCallback callback) {
        NorsabexSdk.callback = callback;
    }

    public static void setJumpType(int jumpType) {
        NorsabexSdk.jumpType = jumpType;
    }

    public static NorsabexCallback getCallback() {
        return callback;
    }

    public static int getJumpType() {
        return jumpType;
    }

    public static void setDebug(boolean debug) {
        NorsabexSdk.debug = debug;
    }

    public static boolean isDebug() {

        return debug;
    }
    /**
     * When test is true, base_url is replaced with test_url; when false, base_url is assigned to
     * itself, so an earlier switch to the test URL stays in place.
     */
    public static void setTestUrl(Boolean test){
        Global.setBase_url(test==true?Global.test_url:Global.base_url);
    }

    /**
     * doUserBind   绑定接口请求.
     */
    public static void doUserBind(final Activity activity, String mobileCode, String bookCode, final Handler srcHandler) {
        Business mBusiness = new Business(activity);
        C2sBindUser bind = new C2sBindUser();
        bind.setUserIdentifier(mobileCode);
        bind.setUserToken(bookCode);
        Req req = new Req("query", "1049997", bind, 3, "");
        Resp resp = new Resp(100, "绑定失败", S2cUserBind.class.getName(), srcHandler);
        mBusiness.doBusiness(req, resp, activity);
    }


    /**
     * checkIsUserBound   查询绑定状态接口请求.
     */
    public static void checkIsUserBound(final Activity activity, String mobileCode, String appId, String appKey, final Handler srcHandler) {
        // A cached session id for this mobile code counts as already bound: the handler gets
        // message 1, no request is sent, and Global's id, key and context are not set by this
        // call.
        if(!PreferenceData.getMQCString(mobileCode, "").equals("")){
            srcHandler.sendEmptyMessage(1);
            return;
        }
        C2sCheckBind bind = new C2sCheckBind();
        Global.set_id(appId);
        Global.set_key(appKey);
        Global.context = activity;
        bind.setUserIdentifier(mobileCode);
        Req req = new Req("query", "1049998", bind, 3, "");
        Resp resp = new Resp(100, "绑定失败", S2cUserBind.class.getName(), srcHandler);
        Business mBusiness = new Business(activity);
        mBusiness.doBusiness(req, resp, activity);
    }

    /**
     * getBindResult 获取绑定结果 返回true 为成功.
     */
    public static boolean getBindResult(Bundle data,String mobileCode){
        // Answers true from the cache first. Otherwise it needs an S2cUserBind under the "data"
        // key with error code 0, stores its non-empty session id so later calls short-circuit, and
        // reports success if either flag is set. Example: errCode 0, isBindingSuccess false,
        // isBound true gives true; errCode 1 gives false.
        if(!PreferenceData.getMQCString(mobileCode, "").equals("")){
            return true;
        }
        if(data != null) {
            S2cUserBind mUserBind = (S2cUserBind) data.getSerializable("data");
            if (mUserBind != null && mUserBind.getErrCode() == 0) {
                if (!TextUtils.isEmpty(mUserBind.getSessionId())) {
                    PreferenceData.putMQCString(mobileCode, mUserBind.getSessionId());
                }
                return mUserBind.isBindingSuccess() | mUserBind.isBound();
            }
            return false;
        }
        else{
            return false;
        }
    }

    /**
     * clearUserInfo   清除本地用户信息
     */
    public static void clearUserInfo(String moboleCode) {
        // Clears every key in the shared store, including the attention list and the cached
        // sessions of all mobile codes, not just this one.
        PreferenceData.clearMQCData();
    }


}
