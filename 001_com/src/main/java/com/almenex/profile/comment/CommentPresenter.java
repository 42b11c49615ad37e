/*
 * Sends the review form's three requests through Requester and turns each answer into one call on
 * the ResultCallback given at construction. Each request carries its own code, and both response
 * handlers switch on that code to pick what to do, so a new request needs a new code and a branch
 * in each handler. Parameters are built into a JSONObject with put, then handed to send together
 * with the model class the answer's data is expected to be.
 */
package com.almenex.profile.comment;

import android.app.Activity;
import android.app.Dialog;

import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.common.Requester;
import com.almenex.profile.comment.model.CommentFormRes;
import com.almenex.profile.comment.model.CommentNPSCoupon;
import com.almenex.profile.comment.model.CommentResultRes;

import org.json.JSONObject;

/**
 * The review form (PostEvaluationFragmentV3): loads the form of a stay, the coupons the member has
 * for the hotel, and submits the review (the same review the trip card sends).
 */
public class CommentPresenter extends Requester {

    static final String URL_COMMENT_FORM = "/local/guest/GetCommentForm/";
    static final String URL_NPS_COUPON = "/local/guest/GetCommentNPSCoupon/";
    static final String URL_SUBMIT_COMMENT = "/local/guest/SubmitComment/";

    /**
     * Request codes travel with each request and come back to onResponseSuccess and
     * onResponseError, which tell the three answers apart only by them, so they must stay
     * distinct.
     */
    static final int REQUEST_FORM = 1;
    static final int REQUEST_NPS_COUPON = 2;
    static final int REQUEST_SUBMIT = 3;

    /**
     * Used without a null check in both handlers, so the constructor must get a non-null callback.
     */
    private final ResultCallback callback;

    public CommentPresenter(Activity activity, Dialog dialog, ResultCallback callback) {
        super(activity, dialog, true);
        this.callback = callback;
    }

    /** The form of the stay; fromTrip: the stay is a trip scenario (else a plain order). */
    public void loadCommentForm(boolean fromTrip, String rsvnOrderId, String hotelId, String checkInDate, String checkOutDate) {
        JSONObject p = new JSONObject();
        // Booleans go as the strings "1" and "0": fromTrip true sends FromScenario "1".
        put(p, "FromScenario", fromTrip ? "1" : "0");
        put(p, "ResvOrderID", rsvnOrderId);
        put(p, "HotelID", hotelId);
        put(p, "CheckInDate", checkInDate);
        put(p, "CheckOutDate", checkOutDate);
        send(REQUEST_FORM, URL_COMMENT_FORM, p, true, true, CommentFormRes.class);
    }

    public void loadNpsCoupon(String hotelId) {
        JSONObject p = new JSONObject();
        put(p, "HotelID", hotelId);
        send(REQUEST_NPS_COUPON, URL_NPS_COUPON, p, false, true, CommentNPSCoupon.class);
    }

    public void submitComment(boolean pointEvaluate, String hotelId, String rsvnOrderId, String content, String checkInDate,
            String checkOutDate, String score, String orderId, String roomNo, String starNum, String integralCount,
            String source, String recommend, String roomCheck, String improve) {
        JSONObject p = new JSONObject();
        // Some keys differ from the parameter names: starNum is sent as RoomScore and orderId as
        // ReceiveOrderID, while rsvnOrderId goes as ResvOrderID.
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
        send(REQUEST_SUBMIT, URL_SUBMIT_COMMENT, p, true, true, CommentResultRes.class);
    }

    /** The coupons load without the loading dialog. */
    @Override
    protected boolean showsDialog(int code) {
        return code != REQUEST_NPS_COUPON;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int code) {
        // data stays null for a failed answer, so no branch below ever reads the payload of a
        // failure.
        boolean ok = result != null && result.isSuccess();
        Object data = ok ? result.getData() : null;
        switch (code) {
            case REQUEST_FORM:
                // The form callback always fires, with null when the answer failed or its data is
                // not a CommentFormRes, so the page hears back in every case.
                callback.onFormLoaded(data instanceof CommentFormRes ? (CommentFormRes) data : null);
                break;
            case REQUEST_NPS_COUPON:
                // A failed coupon answer, or one with other data, is dropped without telling the
                // callback.
                if (data instanceof CommentNPSCoupon) {
                    callback.onNpsCouponLoaded((CommentNPSCoupon) data);
                }
                break;
            case REQUEST_SUBMIT:
                // A successful submit reaches onCommentSubmitted even when its data is missing, so
                // the receiver must accept null. A failed one only shows the server's message, and
                // a null result shows nothing.
                if (ok) {
                    callback.onCommentSubmitted(data instanceof CommentResultRes ? (CommentResultRes) data : null);
                } else if (result != null) {
                    ToastUtil.show(context, result.getMessage());
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onResponseError(Throwable ex, String url, int code) {
        // On a network error the submit shows a fixed toast, the form reports null just as a
        // failed answer does, and the coupon request stays silent.
        if (code == REQUEST_SUBMIT) {
            ToastUtil.show(context, "网络不给力，请稍后再试");
        } else if (code == REQUEST_FORM) {
            callback.onFormLoaded(null);
        }
        return false;
    }

    /**
     * onFormLoaded and onCommentSubmitted may receive null; onNpsCouponLoaded never does.
     */
    public interface ResultCallback {
        void onFormLoaded(CommentFormRes form);

        void onCommentSubmitted(CommentResultRes result);

        void onNpsCouponLoaded(CommentNPSCoupon coupon);
    }
}
