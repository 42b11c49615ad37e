/*
 * loadFacilities sends one request with a private FacilitiesCallback. That callback drives the
 * optional loading view through start, finish or failure, passes the parsed entity on only on
 * success, and closes the optional dialog when the request finishes. The dialog and the loading
 * view may both be null. The ViewCallback is called without a null check, so a real one must be
 * given.
 */
package com.almenex.home.presenter;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.widget.LoadingView;
import com.almenex.home.entity.HotelMessageEntity;
import com.almenex.home.response.HotelDescResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a hotel's facilities and services (/local/Hotel/GetHotelDesc/) for the facilities page;
 * the loading view shows the load and, when it fails, the retry.
 */
public class HotelFacilitiesPresenter {
    static final String REQUEST_URL = "/local/Hotel/GetHotelDesc/";

    public interface ViewCallback {
        void onMessageLoaded(HotelMessageEntity hotelMessageEntity);
    }

    private final Context context;
    private final ViewCallback callback;
    private final Dialog dialog;
    private final LoadingView loadingView;

    public HotelFacilitiesPresenter(Context context, ViewCallback callback, Dialog dialog, LoadingView loadingView) {
        this.context = context;
        this.callback = callback;
        this.dialog = dialog;
        this.loadingView = loadingView;
    }

    public void loadFacilities(String hotelId) {
        JSONObject params = new JSONObject();
        try {
            params.put("hotelId", hotelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Request code 1 is fixed, and the callback never reads it. HotelDescResponse is the
        // parser that onResponseSuccess's instanceof check requires.
        RequestSender.send(context, new RequestInfo(1, REQUEST_URL, params, new HotelDescResponse(),
                new FacilitiesCallback(), false));
    }

    private class FacilitiesCallback implements RequestCallback {
        @Override
        public boolean onBeforeRequest(int requestCode) {
            if (loadingView != null) {
                loadingView.startLoading();
            }
            return false;
        }

        @Override
        public boolean onResponseSuccess(ResponseResult result, int requestCode) {
            // Both conditions must hold. A successful result of another type counts as a failure
            // and shows the failure view with the result's message.
            if (result.isSuccess() && result instanceof HotelDescResponse) {
                if (loadingView != null) {
                    loadingView.finished();
                }
                // The loading view is finished first, then the entity is passed on as
                // getHotelMessageEntity returns it, without checks.
                callback.onMessageLoaded(((HotelDescResponse) result).getHotelMessageEntity());
            } else if (loadingView != null) {
                loadingView.showFaildView(result.getMessage());
            }
            return false;
        }

        @Override
        public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
            if (loadingView != null) {
                // An auth change, like a network error, shows the failure view with no message. A
                // server-side failure shows the server's message instead.
                loadingView.showFaildView();
            }
            return false;
        }

        @Override
        public boolean onResponseError(Throwable error, String url, int requestCode) {
            if (loadingView != null) {
                loadingView.showFaildView();
            }
            return false;
        }

        @Override
        public boolean onFinishRequest(int requestCode) {
            // Only the dialog is closed here. The loading view stays in whatever state the success
            // or failure branch left it, and isShowing keeps an already closed dialog from being
            // dismissed again.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            return false;
        }
    }
}
