package com.almenex.profile.comment;

import android.app.Activity;
import android.app.Dialog;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.profile.comment.model.CommentFormRes;
import com.almenex.profile.comment.model.CommentNPSCoupon;
import com.almenex.profile.comment.model.CommentResultRes;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The review form (PostEvaluationFragmentV3): loads the form of a stay, the coupons the member has
 * for the hotel, and submits the review (the same review the trip card sends).
 */
public class CommentPresenter implements RequestCallback {

    static final String URL_COMMENT_FORM = "/local/guest/GetCommentForm/";
    static final String URL_NPS_COUPON = "/local/guest/GetCommentNPSCoupon/";
    static final String URL_SUBMIT_COMMENT = "/local/guest/SubmitComment/";

    static final int REQUEST_FORM = 1;
    static final int REQUEST_NPS_COUPON = 2;
    static final int REQUEST_SUBMIT = 3;

    private final Activity activity;
    private Dialog dialog;
    private final ResultCallback callback;

    public CommentPresenter(Activity activity, Dialog dialog, ResultCallback callback) {
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
    }

    /** The form of the stay; fromTrip: the stay is a trip scenario (else a plain order). */
    public void loadCommentForm(boolean fromTrip, String rsvnOrderId, String hotelId, String checkInDate, String checkOutDate) {
        JSONObject p = new JSONObject();
        put(p, "FromScenario", fromTrip ? "1" : "0");
        put(p, "ResvOrderID", rsvnOrderId);
        put(p, "HotelID", hotelId);
        put(p, "CheckInDate", checkInDate);
        put(p, "CheckOutDate", checkOutDate);
        send(REQUEST_FORM, URL_COMMENT_FORM, p, true, CommentFormRes.class);
    }

    public void loadNpsCoupon(String hotelId) {
        JSONObject p = new JSONObject();
        put(p, "HotelID", hotelId);
        send(REQUEST_NPS_COUPON, URL_NPS_COUPON, p, false, CommentNPSCoupon.class);
    }

    public void submitComment(boolean pointEvaluate, String hotelId, String rsvnOrderId, String content, String checkInDate,
            String checkOutDate, String score, String orderId, String roomNo, String starNum, String integralCount,
            String source, String recommend, String roomCheck, String improve) {
        JSONObject p = new JSONObject();
        put(p, "PointEvaluate", pointEvaluate ? "1" : "0");
        put(p, "HotelID", hotelId);
        put(p, "ResvOrderID", rsvnOrderId);
        put(p, "Content", content);
        put(p, "CheckInDate", checkInDate);
        put(p, "CheckOutDate", checkOutDate);
        put(p, "Score", score);
        put(p, "ReceiveOrderID", orderId);
        put(p, "RoomNo", roomNo);
        put(p, "RoomScore", starNum);
        put(p, "IntegralCount", integralCount);
        put(p, "Source", source);
        put(p, "Recommend", recommend);
        put(p, "RoomCheck", roomCheck);
        put(p, "Improve", improve);
        send(REQUEST_SUBMIT, URL_SUBMIT_COMMENT, p, true, CommentResultRes.class);
    }

    private static void put(JSONObject p, String key, String value) {
        try {
            p.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void send(int code, String url, JSONObject params, boolean showDialog, Class<?> type) {
        RequestInfo info = new RequestInfo(code, url, params, new ResponseResult(), this, showDialog);
        info.needLogin = true;
        RequestSender.send(activity, info, type);
    }

    @Override
    public boolean onBeforeRequest(int code) {
        if (code != REQUEST_NPS_COUPON && NetworkUtil.isContextAlive(activity)) {
            if (dialog == null) {
                dialog = NetworkUtil.createLoadingDialog(activity);
            } else if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int code) {
        boolean ok = result != null && result.isSuccess();
        Object data = ok ? result.getData() : null;
        switch (code) {
            case REQUEST_FORM:
                callback.onFormLoaded(data instanceof CommentFormRes ? (CommentFormRes) data : null);
                break;
            case REQUEST_NPS_COUPON:
                if (data instanceof CommentNPSCoupon) {
                    callback.onNpsCouponLoaded((CommentNPSCoupon) data);
                }
                break;
            case REQUEST_SUBMIT:
                if (ok) {
                    callback.onCommentSubmitted(data instanceof CommentResultRes ? (CommentResultRes) data : null);
                } else if (result != null) {
                    ToastUtil.show(activity, result.getMessage());
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int code) {
        return false;
    }

    @Override
    public boolean onResponseError(Throwable ex, String url, int code) {
        if (code == REQUEST_SUBMIT) {
            ToastUtil.show(activity, "网络不给力，请稍后再试");
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int code) {
        if (code != REQUEST_NPS_COUPON && dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(activity)) {
            dialog.dismiss();
        }
        return false;
    }

    public interface ResultCallback {
        void onFormLoaded(CommentFormRes form);

        void onCommentSubmitted(CommentResultRes result);

        void onNpsCouponLoaded(CommentNPSCoupon coupon);
    }
}
