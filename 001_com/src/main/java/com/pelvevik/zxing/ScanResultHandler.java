/*
 * Sends a scanned code to the server and reports one outcome through ScanResultCallback. The
 * callback gets the ScanRedirectTarget when the server answers with one, the raw scanned text as a
 * URL when the answer has no target or the authorization changed, and a message on network errors.
 * The scanned text is kept in a field between handle and the response callbacks.
 */
package com.pelvevik.zxing;

import android.app.Activity;

import com.almenex.home.model.ScanRedirectTarget;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Finds out where a scanned WeChat code leads: the server answers the target page (and whether
 * it needs a login) for the code; a code the server does not know is opened as a web page.
 */
public class ScanResultHandler implements RequestCallback {

    /** Hears where the code leads. */
    public interface ScanResultCallback {
        void onUrl(String url);

        void onRedirectTarget(ScanRedirectTarget target);

        void onError(String message);
    }

    static final String PATH = "/local/Common/GetScanRedirectTarget/";

    private final Activity activity;
    private final ScanResultCallback callback;
    /**
     * Overwritten by each handle call, so the fallback URL belongs to the latest scan; one scan
     * should be in flight at a time.
     */
    private String scanned;

    public ScanResultHandler(Activity activity, ScanResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void handle(String result) {
        scanned = result;
        try {
            // The code is sent as the QrCode field, with ScanRedirectTarget passed as the class
            // for the answer.
            RequestSender.send(activity, new RequestInfo(0, PATH, new JSONObject().put("QrCode", result),
                    new ResponseResult(), this), ScanRedirectTarget.class);
        } catch (JSONException e) {
            callback.onError("扫描结果解析失败，请重试！");
        }
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        // Both success and the data type are checked; anything else falls back to opening the
        // scanned text.
        if (result.isSuccess() && result.getData() instanceof ScanRedirectTarget)
            callback.onRedirectTarget((ScanRedirectTarget) result.getData());
        else
            callback.onUrl(scanned);
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        callback.onUrl(scanned);
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        callback.onError("网络繁忙，请稍后重试");
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        return false;
    }
}
