/*
 * Each public method builds a JSON body and a RequestInfo that pairs a request code, path and
 * response parser with this object as callback, then hands it to RequestSender. The answers come
 * back through the RequestCallback methods, where the request code decides what reaches the
 * SearchPresenterView: usual hotels and recommendations only on success, the sign-in links always,
 * as null on failure. Only the sign-in-link request uses a loading dialog, opened in
 * onBeforeRequest and closed in onFinishRequest. The data download and the choice report reach no
 * view; GeneralSearchResponse does the download's work while parsing.
 */
package com.almenex.home.search;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.SharedPrefs;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.OauthUrlResponse;
import com.pelvevik.entity.OauthURL;
import com.almenex.home.response.GeneralSearchResponse;
import com.almenex.hotel.order.createorder.model.UsualHotelData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests of the older home search page (FMHomeSearch): the member's usual hotels (matched
 * first while typing), a new download of the search data into the local database (the start
 * screen's request, from the kept data version), the search recommendations, the sign-in links
 * of the travel services and the report of what was chosen for what was typed.
 */
public class FMHomeSearchPresenter implements RequestCallback {
    static final String URL_USUAL_HOTELS = "/local/Guest/QueryRecommendHotelList/";
    static final String URL_GENERAL_SEARCH = "/local/Hotel/QueryGeneralSearch/";
    static final String URL_RECOMMEND = "/local/Search/GetSearchRecommend/";
    static final String URL_OAUTH = "/local/guest/GetOauthURL/";
    static final String URL_USER_PREFERENCE = "/local/Hotel/ExecGeneralSearch/";

    /**
     * Shared by the send calls and the switch in onResponseSuccess, so each must stay distinct.
     */
    static final int REQUEST_USUAL_HOTELS = 1;
    static final int REQUEST_GENERAL_SEARCH = 2;
    static final int REQUEST_RECOMMEND = 3;
    static final int REQUEST_OAUTH = 4;
    static final int REQUEST_USER_PREFERENCE = 5;

    public interface SearchPresenterView {
        void OnGetOAuthUrl(OauthURL oauth);

        void OnGetSearchData(ResponseResult data);

        void OnGerUsualHotel(UsualHotelData data);
    }

    private final Context context;
    private final SearchPresenterView view;
    /**
     * Not final: created in onBeforeRequest when none was given, then reused for later
     * sign-in-link requests.
     */
    private Dialog dialog;

    public FMHomeSearchPresenter(Context context, SearchPresenterView view, Dialog dialog) {
        this.context = context;
        this.view = view;
        this.dialog = dialog;
    }

    public void requestUsualHotels() {
        RequestInfo info = new RequestInfo(REQUEST_USUAL_HOTELS, URL_USUAL_HOTELS, new JSONObject(), true, new UsualHotelData(), this);
        // The request is marked as needing a signed-in member.
        info.needLogin = true;
        RequestSender.send(context, info);
    }

    /** Downloads the search data from the kept version ("0" = all of it); the answer fills the database. */
    public void updateSearchData() {
        String dataVersion = SharedPrefs.getString("homeSeachRecommendVersion", null);
        JSONObject params = new JSONObject();
        try {
            params.put("apiVersion", "");
            // Example: no kept version, or "", sends "0"; a kept version such as "v5" is sent as
            // it is.
            params.put("dataVersion", dataVersion == null || dataVersion.length() == 0 ? "0" : dataVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.send(context, new RequestInfo(REQUEST_GENERAL_SEARCH, URL_GENERAL_SEARCH, params, true, new GeneralSearchResponse(), this));
    }

    public void requestRecommendData() {
        RequestSender.send(context, new RequestInfo(REQUEST_RECOMMEND, URL_RECOMMEND, new JSONObject(), true, new ResponseResult(), this));
    }

    public void requestOAuthUrl() {
        JSONObject params = new JSONObject();
        try {
            params.put("ClientID", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.send(context, new RequestInfo(REQUEST_OAUTH, URL_OAUTH, params, false, new OauthUrlResponse(), this, true));
    }

    /** Tells the server which entry (chosen) was taken for the typed text (query). */
    public void addUserPreference(String chosen, String query) {
        JSONObject params = new JSONObject();
        try {
            params.put("searchData", query);
            params.put("selectData", chosen);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.send(context, new RequestInfo(REQUEST_USER_PREFERENCE, URL_USER_PREFERENCE, params, true, new ResponseResult(), this));
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        // The context must still be alive before a dialog is created or shown; a dialog created
        // here is stored and reused by later requests.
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
        switch (requestCode) {
            case REQUEST_USUAL_HOTELS:
                if (result.isSuccess()) {
                    view.OnGerUsualHotel((UsualHotelData) result);
                }
                break;
            case REQUEST_RECOMMEND:
                if (result.isSuccess()) {
                    view.OnGetSearchData(result);
                }
                break;
            case REQUEST_OAUTH:
                // Failure still reaches the view, as null.
                view.OnGetOAuthUrl(result.isSuccess() ? ((OauthUrlResponse) result).getOauthUrl() : null);
                break;
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // Closed only when it is showing and the context is alive; other request codes leave the
        // dialog alone.
        if (requestCode == REQUEST_OAUTH && dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(context)) {
            dialog.dismiss();
        }
        return false;
    }
}
