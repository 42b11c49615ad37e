/*
 * Sends two requests through one callback and tells the answers apart by request code. Both use
 * the four parameters built by ToolsPresenter.params, and the service-items request also uses
 * ToolsPresenter's URL. Both answers reach the ServiceCallView, as null when the request failed or
 * the data came back as another type.
 */
package com.almenex.customerneed.presenter;

import android.content.Context;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.customerneed.model.ToolsHistoryInfo;
import com.almenex.customerneed.model.ToolsServiceInfo;

/**
 * The service page of a category (ServiceCallActivity, borrow items / call cleaning): loads the
 * page's data with the guest's earlier requests, and, on the call button, what the hotel offers.
 */
public class ServiceCallPresenter implements RequestCallback {

    static final String URL_HISTORY = "/local/CustomerNeed/GetServiceHistory/";

    /**
     * These codes are local to this presenter; ToolsPresenter's codes have other meanings, but
     * each presenter reads only its own answers.
     */
    static final int REQUEST_HISTORY = 1;
    static final int REQUEST_SERVICE_INFO = 2;

    private final Context context;
    /**
     * May be null or set late; any answer that arrives while it is null is dropped.
     */
    private ServiceCallView listener;

    public ServiceCallPresenter(Context context) {
        this.context = context;
    }

    public void setListener(ServiceCallView listener) {
        this.listener = listener;
    }

    public void loadHistory(String hotelId, String category, String roomId, String pmsOrderId) {
        // The answer is parsed into ToolsHistoryInfo, which the instanceof check in
        // onResponseSuccess relies on.
        RequestSender.send(context, new RequestInfo(REQUEST_HISTORY, URL_HISTORY,
                ToolsPresenter.params(hotelId, category, roomId, pmsOrderId), new ResponseResult(), this, false), ToolsHistoryInfo.class);
    }

    public void callService(String hotelId, String category, String roomId, String pmsOrderId) {
        RequestSender.send(context, new RequestInfo(REQUEST_SERVICE_INFO, ToolsPresenter.URL_SERVICE_INFO,
                ToolsPresenter.params(hotelId, category, roomId, pmsOrderId), new ResponseResult(), this, true), ToolsServiceInfo.class);
    }

    @Override
    public boolean onBeforeRequest(int code) {
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int code) {
        if (listener == null) {
            return false;
        }
        // A failed or null result becomes null data, so the view is still called, and null there
        // means there is nothing to show.
        Object data = result != null && result.isSuccess() ? result.getData() : null;
        if (code == REQUEST_HISTORY) {
            listener.onHistoryLoaded(data instanceof ToolsHistoryInfo ? (ToolsHistoryInfo) data : null);
        } else if (code == REQUEST_SERVICE_INFO) {
            listener.onServiceInfoLoaded(data instanceof ToolsServiceInfo ? (ToolsServiceInfo) data : null);
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int code) {
        return false;
    }

    @Override
    public boolean onResponseError(Throwable ex, String url, int code) {
        // A network error reports null history so the page can stop waiting; an error on the
        // service-items request produces no callback.
        if (listener != null && code == REQUEST_HISTORY) {
            listener.onHistoryLoaded(null);
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int code) {
        return false;
    }

    /** What the service page hears of. */
    public interface ServiceCallView {
        void onHistoryLoaded(ToolsHistoryInfo info);

        void onServiceInfoLoaded(ToolsServiceInfo info);
    }
}
