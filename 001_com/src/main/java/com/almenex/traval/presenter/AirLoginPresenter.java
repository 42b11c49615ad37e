/*
 * Sends an empty request for the member's traveller data and turns the answer into one
 * two-argument onGetUserInfo call: the parsed UserInfo with an empty message, or null with a
 * message.
 */
package com.almenex.traval.presenter;

import android.app.Dialog;
import android.content.Context;

import com.almenex.traval.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/** The signed-in member's traveller data (name, identity, mobile) for the flight orders. */
public class AirLoginPresenter extends TravalRequester {

    static final String URL_QUERY_USER_INFO = "/local/Flight/QueryUserInfo/";

    private UserInfoListener listener;

    public interface UserInfoListener {
        /** message is empty when the member's data came, else the failure's message. */
        void onGetUserInfo(UserInfo userInfo, String message);

        void onGetUserInfo(UserInfo userInfo, String message, int busCode);
    }

    public AirLoginPresenter(Context context, Dialog dialog, boolean showDialog) {
        super(context, dialog, showDialog);
    }

    public void setListener(UserInfoListener listener) {
        this.listener = listener;
    }

    public void requestUserInfo() throws UnsupportedEncodingException, JSONException {
        send(0, URL_QUERY_USER_INFO, new JSONObject(), UserInfo.class);
    }

    @Override
    protected void onAnswer(int requestCode, Object data, String error) {
        if (listener == null) {
            return;
        }
        // Only a parsed UserInfo counts as success; any other data, including null, is a failure.
        if (data instanceof UserInfo) {
            listener.onGetUserInfo((UserInfo) data, "");
        } else {
            // A failure without an error text gets a fixed message, so message is never null and
            // is empty only on success.
            listener.onGetUserInfo(null, error == null ? "获取用户信息失败" : error);
        }
    }
}
