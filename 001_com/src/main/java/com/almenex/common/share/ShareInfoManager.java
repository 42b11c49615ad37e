/*
 * Builds a ShareRequestData from the order id, hotel id, source and rent-room flag, turns it into
 * JSON and posts it to the share-info endpoint. A successful answer of the expected type goes to
 * the ShareCallback along with the request object that produced it, so one listener can tell which
 * request was answered. The caller then passes that answer to share, which opens the popup on the
 * Activity's decor view. Errors, auth changes and failed answers are dropped without a word, so
 * the callback fires only on success.
 */
package com.almenex.common.share;

import android.app.Activity;
import android.content.Context;

import com.almenex.home.model.GetHotelShareInfoResponseObj;
import com.pelvevik.auth.ShareApiUtils;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server what to share for an order or a coupon gift (title, text, picture, link and the
 * WeChat mini-program), hands the answer to the callback, and opens the share panel with it.
 */
public class ShareInfoManager {
    static final String REQUEST_URL = "/local/Hotel/GetHotelShareInfo/";

    /**
     * Receives the parsed answer and the same ShareRequestData object that was sent, so one
     * listener can serve several requests.
     */
    public interface ShareCallback {
        void onGetShareInfo(GetHotelShareInfoResponseObj shareInfo, ShareRequestData requestData);
    }

    private final Context context;
    private final String pageNum;
    private final ShareCallback callback;

    public ShareInfoManager(Context context, String pageNum, ShareCallback callback) {
        this.context = context;
        this.pageNum = pageNum;
        this.callback = callback;
    }

    public void requestShareInfo(String hotelId, String orderId, String source) {
        // ShareRequestData takes the order id before the hotel id, the reverse of this method's
        // parameter order; rentRoom is always false here.
        requestShareInfo(new ShareRequestData(orderId, hotelId, source, false));
    }

    /** For an hourly (rent) room order the server answers the hourly-room texts. */
    public void requestShareInfo(String hotelId, String orderId, String source, boolean rentRoom) {
        requestShareInfo(new ShareRequestData(orderId, hotelId, source, rentRoom));
    }

    /**
     * Delegates to the three-argument requestShareInfo, so the rent-room flag is false.
     */
    public void requestOrderShareInfo(String hotelId, String orderId, String source) {
        requestShareInfo(hotelId, orderId, source);
    }

    public void requestShareInfo(final ShareRequestData requestData) {
        JSONObject params;
        try {
            // The request object is serialised to JSON text and parsed back; if that text is not a
            // JSON object, the request still goes out, with empty params.
            params = new JSONObject(com.almenex.util.json.JsonUtil.toJson(requestData));
        } catch (JSONException e) {
            params = new JSONObject();
        }
        // Request code 0 is never inspected, because the callback closes over requestData instead.
        RequestInfo info = new RequestInfo(0, REQUEST_URL, params, new ResponseResult(), new RequestCallback() {
            @Override
            public boolean onBeforeRequest(int requestCode) {
                return false;
            }

            @Override
            public boolean onResponseSuccess(ResponseResult result, int requestCode) {
                // The callback is reached only when the server reports success and the data was
                // parsed into GetHotelShareInfoResponseObj; any other outcome leaves the caller
                // without a reply.
                if (result.isSuccess() && result.getData() instanceof GetHotelShareInfoResponseObj && callback != null) {
                    callback.onGetShareInfo((GetHotelShareInfoResponseObj) result.getData(), requestData);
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
                return false;
            }
        });
        // The response class tells RequestSender what type to parse the data into, which the
        // instanceof check in onResponseSuccess relies on.
        RequestSender.send(context, info, GetHotelShareInfoResponseObj.class);
    }

    /** Opens the share panel with the answer's title, text, picture and link. */
    public void share(GetHotelShareInfoResponseObj shareInfo) {
        // A null answer or a non-Activity context, such as an application context, cannot produce
        // a popup, so the share is skipped without a message.
        if (shareInfo == null || !(context instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) context;
        // The content is built from the answer's four fields, with an empty string as the third
        // init argument and the constructor's pageNum passed along.
        new ShareApiUtils().init(activity, new ShareApiUtils.ShareContent(shareInfo.getTitle(), shareInfo.getContent(),
                shareInfo.getPhoto(), shareInfo.getRedirectUrl()), "", pageNum)
                .showSharePopup(activity.getWindow().getDecorView());
    }
}
