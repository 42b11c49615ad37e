/*
 * Builds the JSON body for each of two requests and sends it through RequestSender with a
 * WifiCallback. Each request carries a request code, which the callback uses to choose the
 * PresenterCallback method for the answer. Each request also names the class its data should be
 * read as, and the callback checks that class again before passing the data on. Errors, auth
 * changes and unsuccessful results call nothing, and every callback method returns false.
 */
package com.almenex.home.wifi.persenter;

import android.content.Context;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.home.wifi.model.WifiSuccessMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server side of the hotel Wi-Fi page: the hotel's group chat offered on the failure page
 * (setTeamInfo) and the report of how long connecting took, answered by the text of the success
 * page (showSuccessMessage). Failed requests leave the page as it is.
 */
public class WifiConnPresenter {
    static final String URL_TEAM_INFO = "/local/Wifi/GetWifiTeamInfo/";
    static final String URL_CONNECT_TIME = "/local/Wifi/UploadConnectTime/";
    /**
     * Request codes; onResponseSuccess pairs each with its expected answer type.
     */
    static final int REQUEST_TEAM_INFO = 1;
    static final int REQUEST_CONNECT_TIME = 2;

    /**
     * Implemented by the Wi-Fi page. Each method runs only for a successful answer of the right
     * type.
     */
    public interface PresenterCallback {
        void setTeamInfo(WifiTeamInfo teamInfo);

        void showSuccessMessage(WifiSuccessMessage successMsg);
    }

    private final Context context;
    private final PresenterCallback callback;

    public WifiConnPresenter(Context context, PresenterCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadTeamInfo(String hotelId, String orderId, String receiveOrderId, String roomId) {
        // Any of the four ids may be null; JSONObject.put with a null value removes the key, so
        // that id is simply missing from the body.
        JSONObject params = new JSONObject();
        try {
            params.put("hotelId", hotelId);
            params.put("orderId", orderId);
            params.put("receiveOrderId", receiveOrderId);
            params.put("roomId", roomId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(REQUEST_TEAM_INFO, URL_TEAM_INFO, params, WifiTeamInfo.class);
    }

    /** Times as the page formats them ("yyyy/MM/dd HH:mm:ss"). */
    public void uploadConnectTime(String startTime, String endTime) {
        JSONObject params = new JSONObject();
        try {
            params.put("startTime", startTime);
            params.put("endTime", endTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(REQUEST_CONNECT_TIME, URL_CONNECT_TIME, params, WifiSuccessMessage.class);
    }

    private void send(int requestCode, String url, JSONObject params, Class<?> dataType) {
        RequestSender.send(context, new RequestInfo(requestCode, url, params, new ResponseResult(),
                new WifiCallback(), false), dataType);
    }

    private class WifiCallback implements RequestCallback {
        @Override
        public boolean onBeforeRequest(int requestCode) {
            return false;
        }

        @Override
        public boolean onResponseSuccess(ResponseResult result, int requestCode) {
            Object data = result.getData();
            // An unsuccessful result, or no page callback, drops the answer here.
            if (!result.isSuccess() || callback == null) {
                return false;
            }
            // Both the request code and the data's class must match. For example, a team-info
            // answer whose data is not a WifiTeamInfo reaches neither method.
            if (requestCode == REQUEST_TEAM_INFO && data instanceof WifiTeamInfo) {
                callback.setTeamInfo((WifiTeamInfo) data);
            } else if (requestCode == REQUEST_CONNECT_TIME && data instanceof WifiSuccessMessage) {
                callback.showSuccessMessage((WifiSuccessMessage) data);
            }
            return false;
        }

        @Override
        public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
            return false;
        }

        @Override
        public boolean onResponseError(Throwable error, String url, int requestCode) {
            // Network errors are dropped and the page is not told.
            return false;
        }

        @Override
        public boolean onFinishRequest(int requestCode) {
            return false;
        }
    }
}
