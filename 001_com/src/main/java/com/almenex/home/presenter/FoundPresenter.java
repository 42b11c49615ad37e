/*
 * Each public method builds a JSON body and hands it to RequestSender with this presenter as the
 * callback, tagged by a request code. Every answer, good or failed, funnels through deliver, which
 * routes it by that code to the view. requestedPage is the only request state: the list page last
 * asked for, reported back with the list answer. The view must be set with setView before answers
 * arrive, or they are dropped.
 */
package com.almenex.home.presenter;

import android.content.Context;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.BannerResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.found.model.FoundData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests of the home "found" tab (CVHomeFoundView): its banner (the front page query of the
 * found tab), the found list page by page, a like or unlike of an entry and a share of one. The
 * banner and list answers always reach the view (null on failure: the view then ends its refresh
 * or steps its page back); likes and shares are only told to the server.
 */
public class FoundPresenter implements RequestCallback {
    static final String URL_BANNER = "/local/App/QueryFronPageInfo/";
    static final String URL_FOUND_LIST = "/local/Found/GetFoundList/";
    static final String URL_LIKE = "/local/Found/LikeFoundInfo/";
    static final String URL_SHARE = "/local/Found/ShareFoundInfo/";
    static final int PAGE_SIZE = 10;

    static final int REQUEST_BANNER = 1;
    static final int REQUEST_FOUND_LIST = 2;
    static final int REQUEST_LIKE = 3;
    static final int REQUEST_SHARE = 4;

    public interface FoundView {
        void onGetFoundData(FoundData foundData, int pageNum);

        void onGetBannerData(BannerResponse response);
    }

    private final Context context;
    private FoundView view;
    /**
     * Starts at 1 and is overwritten by every loadFoundList call. If two list requests are in
     * flight, both answers report the page of the later call.
     */
    private int requestedPage = 1;

    public FoundPresenter(Context context) {
        this.context = context;
    }

    public void setView(FoundView view) {
        this.view = view;
    }

    /** The located city goes with the banner query only while the page is attached. */
    public void loadBanner(boolean isAdded) {
        // A JSONException is only printed, so the request is still sent with whatever keys were
        // put before the failure.
        JSONObject params = new JSONObject();
        try {
            params.put("queryType", "FOUND");
            params.put("width", AppUtils.getScreenWidth(context));
            params.put("height", AppUtils.getScreenHeight(context));
            // Both conditions must hold. With no known location, or with the page detached, the
            // query is sent without CityName.
            if (AppUtils.currentLocation != null && isAdded) {
                params.put("CityName", AppUtils.currentLocation.cityName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // deliver casts a banner result to BannerResponse, so the parser passed here must stay a
        // BannerResponse.
        RequestSender.send(context, new RequestInfo(REQUEST_BANNER, URL_BANNER, params, true, new BannerResponse(), this));
    }

    public void loadFoundList(int pageIndex) {
        // Recorded before sending, so deliver can hand the page number back even when the answer
        // is null and the view has to step its page back.
        requestedPage = pageIndex;
        JSONObject params = new JSONObject();
        try {
            params.put("pageIndex", pageIndex);
            params.put("pageSize", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // FoundData.class is the type the data is parsed into. deliver still checks instanceof, so
        // data of any other type reaches the view as null.
        RequestSender.send(context, new RequestInfo(REQUEST_FOUND_LIST, URL_FOUND_LIST, params, true,
                new ResponseResult(), this), FoundData.class);
    }

    public void requestLike(String id, boolean isLike) {
        JSONObject params = new JSONObject();
        try {
            params.put("Id", id);
            params.put("IsLike", isLike);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Like and share answers reach deliver too, but deliver has no branch for their codes, so
        // they are ignored whatever the outcome.
        RequestSender.send(context, new RequestInfo(REQUEST_LIKE, URL_LIKE, params, true, new ResponseResult(), this));
    }

    public void reportShare(String id) {
        JSONObject params = new JSONObject();
        try {
            params.put("Id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.send(context, new RequestInfo(REQUEST_SHARE, URL_SHARE, params, true, new ResponseResult(), this));
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        // An answer the server marks unsuccessful is treated like a network failure: the view gets
        // null.
        deliver(requestCode, result.isSuccess() ? result : null);
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        deliver(requestCode, null);
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        deliver(requestCode, null);
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        return false;
    }

    private void deliver(int requestCode, ResponseResult result) {
        // Without a view, every answer is dropped, successful or not.
        if (view == null)
            return;
        if (requestCode == REQUEST_BANNER) {
            view.onGetBannerData((BannerResponse) result);
        } else if (requestCode == REQUEST_FOUND_LIST) {
            // Null when the request failed or the data is not FoundData. The page number goes
            // along either way; for example, a failed loadFoundList(3) calls onGetFoundData(null,
            // 3).
            view.onGetFoundData(result != null && result.getData() instanceof FoundData ? (FoundData) result.getData() : null,
                    requestedPage);
        }
    }
}
