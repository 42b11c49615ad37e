/*
 * Acts as its own RequestCallback for seven requests, each tagged with a REQUEST_ code. Every
 * outcome ends in deliver, which passes data only when the response succeeded and otherwise sends
 * null or nothing, depending on the request. State is kept between calls. hotelId is set by the
 * Wi-Fi hotel answer and then sent by logMemberVisitInfo, so that call must come after
 * requestWifiProtalHotel has answered. The loading dialog is handled only around the OAuth
 * request. The red-packet callback lives from requestRedPacket until that request finishes.
 */
package com.almenex.home;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.JsonSerializer;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.SharedPrefs;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.api.FrontPageResponse;
import com.pelvevik.biz.response.OauthUrlResponse;
import com.almenex.home.entity.HomeIndexData;
import com.almenex.home.manager.model.MyApps;
import com.almenex.home.redpackage.WifiProtalHotel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests of the older home tab (FMHome): the home modules, the banner (kept as
 * "FrontPageInfo" for the next start), the member's apps, the travel services' sign-in links,
 * and for the Wi-Fi red packet (RedPacketManager) the hotel of the Wi-Fi the phone is in, the
 * check of a red-packet password and the member's visit from the hotel's Wi-Fi page.
 */
public class HomeFragmentPresenter implements RequestCallback {
    static final String URL_HOME_INDEX = "/local/app/GetHomeIndexData/";
    static final String URL_FRONT_PAGE = "/local/App/QueryFronPageInfo/";
    static final String URL_MY_APPS = "/local/app/GetMemberCustomApps/";
    static final String URL_OAUTH = "/local/guest/GetOauthURL/";
    static final String URL_WIFI_HOTEL = "/local/Wifi/GetWifiProtalHotel/";
    static final String URL_RED_PACKET = "/local/RedEnvelope/CheckPassword/";
    static final String URL_MEMBER_VISIT = "/local/Wifi/LogMemberVisitInfo/";

    static final int REQUEST_HOME_INDEX = 1;
    static final int REQUEST_FRONT_PAGE = 2;
    static final int REQUEST_MY_APPS = 3;
    static final int REQUEST_OAUTH = 4;
    static final int REQUEST_WIFI_HOTEL = 5;
    static final int REQUEST_RED_PACKET = 6;
    static final int REQUEST_MEMBER_VISIT = 7;

    public interface HomeDataListener {
        void onGetHomeData(HomeIndexData data);

        void onQueryFrontPageInfo(FrontPageResponse response);

        void onGetMyApps(MyApps data);

        void onGetOAuthUrl(ResponseResult srcData);

        void onWifiProtalGetHotelInfo(WifiProtalHotel hotel);

        /** true when the password is a red packet's (the server's message otherwise in the result). */
        void handleRedPacket(boolean isLocalData, ResponseResult redPackageResponse);

        /** The page the visit answer names (null: the Wi-Fi hotel's own page). */
        void onLogMemberVisitInfo(String url);
    }

    private final Context context;
    private final HomeDataListener listener;
    /**
     * May be passed in null; the first OAuth request then creates one. Only the OAuth request
     * shows or dismisses it.
     */
    private Dialog dialog;
    /**
     * Null until a Wi-Fi hotel answer arrives, and set back to null when that request fails. With
     * a null id, logMemberVisitInfo sends no hotelId key, because org.json drops null values.
     */
    private String hotelId;
    /**
     * Only one is held. A second requestRedPacket before the first finishes replaces it, and the
     * first request to finish runs whichever callback is stored.
     */
    private Runnable redPacketDone;

    public HomeFragmentPresenter(Context context, HomeDataListener listener, Dialog dialog) {
        this.context = context;
        this.listener = listener;
        this.dialog = dialog;
    }

    /** The id of the hotel whose Wi-Fi the phone is in, once known. */
    public String getHotelId() {
        return hotelId;
    }

    public void requestHomeData() {
        RequestSender.send(context, new RequestInfo(REQUEST_HOME_INDEX, URL_HOME_INDEX, new JSONObject(), true,
                new ResponseResult(), this), HomeIndexData.class);
    }

    /** The banner; the located city goes with it only while the page is attached. */
    public void getFrontPageInfo(boolean isAdded) {
        JSONObject params = new JSONObject();
        try {
            params.put("queryType", "HOME");
            params.put("width", AppUtils.getScreenWidth(context));
            params.put("height", AppUtils.getScreenHeight(context));
            // Both conditions must hold; otherwise no CityName key is sent.
            if (AppUtils.currentLocation != null && isAdded) {
                params.put("CityName", AppUtils.currentLocation.cityName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No data class is given: deliver casts the parsed result itself back to
        // FrontPageResponse.
        RequestSender.send(context, new RequestInfo(REQUEST_FRONT_PAGE, URL_FRONT_PAGE, params, true,
                new FrontPageResponse(), this));
    }

    public void requestMyApps() {
        RequestInfo info = new RequestInfo(REQUEST_MY_APPS, URL_MY_APPS, new JSONObject(), true, new ResponseResult(), this);
        info.needLogin = true;
        RequestSender.send(context, info, MyApps.class);
    }

    public void requestOAuthUrl() {
        JSONObject params = new JSONObject();
        try {
            params.put("ClientID", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // onResponseError also builds an OauthUrlResponse for this code, so the listener gets that
        // type on errors as well.
        RequestSender.send(context, new RequestInfo(REQUEST_OAUTH, URL_OAUTH, params, false, new OauthUrlResponse(), this, true));
    }

    public void requestWifiProtalHotel() {
        RequestSender.send(context, new RequestInfo(REQUEST_WIFI_HOTEL, URL_WIFI_HOTEL, new JSONObject(), true,
                new ResponseResult(), this), WifiProtalHotel.class);
    }

    /** Asks whether the password is a red packet's; {@code done} runs when the answer (or none) is in. */
    public void requestRedPacket(String password, Runnable done) {
        // Stored before sending, so onFinishRequest finds it however the request ends.
        redPacketDone = done;
        JSONObject params = new JSONObject();
        try {
            params.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.send(context, new RequestInfo(REQUEST_RED_PACKET, URL_RED_PACKET, params, true,
                new ResponseResult(), this));
    }

    public void logMemberVisitInfo() {
        JSONObject params = new JSONObject();
        try {
            params.put("hotelId", hotelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.send(context, new RequestInfo(REQUEST_MEMBER_VISIT, URL_MEMBER_VISIT, params, true,
                new ResponseResult(), this), String.class);
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        // Only while the context is alive; a finished screen gets no dialog.
        if (requestCode == REQUEST_OAUTH && NetworkUtil.isContextAlive(context)) {
            if (dialog == null) {
                dialog = NetworkUtil.createLoadingDialog(context);
            } else if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        // A response that arrives but reports isSuccess false is treated as a failure.
        deliver(requestCode, result, result.isSuccess());
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        deliver(requestCode, result, false);
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        // A failed request never yields a null result: a new empty one is built, so onGetOAuthUrl
        // and handleRedPacket can read it without a null check.
        deliver(requestCode, requestCode == REQUEST_OAUTH ? new OauthUrlResponse() : new ResponseResult(), false);
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // Dismisses only a dialog that is showing, and only while the context is alive.
        if (requestCode == REQUEST_OAUTH && dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(context)) {
            dialog.dismiss();
        }
        if (requestCode == REQUEST_RED_PACKET && redPacketDone != null) {
            // Cleared before running, so done may start another requestRedPacket without its new
            // callback being wiped.
            Runnable done = redPacketDone;
            redPacketDone = null;
            done.run();
        }
        return false;
    }

    private void deliver(int requestCode, ResponseResult result, boolean ok) {
        // data is null on every failure, so the instanceof checks below also reject failures.
        Object data = ok ? result.getData() : null;
        switch (requestCode) {
            case REQUEST_HOME_INDEX:
                // No callback when the home data fails.
                if (data instanceof HomeIndexData) {
                    listener.onGetHomeData((HomeIndexData) data);
                }
                break;
            case REQUEST_FRONT_PAGE:
                // The banner is cached only when a successful answer carries it, so a failed or
                // empty answer keeps the old cached copy. The listener still gets the response, or
                // null on failure.
                FrontPageResponse frontPage = ok ? (FrontPageResponse) result : null;
                if (frontPage != null && frontPage.getFrontPageInfo() != null) {
                    SharedPrefs.putString("FrontPageInfo", JsonSerializer.toJson(frontPage.getFrontPageInfo()));
                }
                listener.onQueryFrontPageInfo(frontPage);
                break;
            case REQUEST_MY_APPS:
                // A failure gives no callback. A success whose data is not MyApps gives null.
                if (ok) {
                    MyApps apps = data instanceof MyApps ? (MyApps) data : null;
                    // Fills the member id from AppUtils when the server leaves it out.
                    if (apps != null && apps.getMemberId() == null) {
                        apps.setMemberId(AppUtils.getMemberId());
                    }
                    listener.onGetMyApps(apps);
                }
                break;
            case REQUEST_OAUTH:
                // Passed on whether or not it succeeded; the listener has to check the result
                // itself.
                listener.onGetOAuthUrl(result);
                break;
            case REQUEST_WIFI_HOTEL:
                WifiProtalHotel hotel = data instanceof WifiProtalHotel ? (WifiProtalHotel) data : null;
                // Overwritten on every answer, including a failure, which clears it.
                hotelId = hotel != null ? hotel.getId() : null;
                listener.onWifiProtalGetHotelInfo(hotel);
                break;
            case REQUEST_RED_PACKET:
                // The flag is false on a server refusal, an auth change or an error; on an error
                // the result is a new empty one.
                listener.handleRedPacket(ok, result);
                break;
            case REQUEST_MEMBER_VISIT:
                if (ok) {
                    // An empty or non-string answer becomes null, and a failure gives no callback
                    // at all.
                    listener.onLogMemberVisitInfo(data instanceof String && ((String) data).length() > 0 ? (String) data : null);
                }
                break;
        }
    }
}
