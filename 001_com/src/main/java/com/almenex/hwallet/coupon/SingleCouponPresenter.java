/*
 * Sends one login-required detail request carrying both ids, parsed into SingleCouponEntity, and
 * gives the entity to the callback on success. A failure from the server shows its message as a
 * toast and does not call the callback; network errors and auth changes do nothing here, so the
 * callback may never be called.
 */
package com.almenex.hwallet.coupon;

import android.content.Context;

import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.hwallet.coupon.entity.SingleCouponEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads one coupon of the member (AlmeNexUseSingleCouponActivity): by its id and number, or by the
 * number alone when the page was opened from a link. A refusal is shown as a toast.
 */
public class SingleCouponPresenter implements RequestCallback {

    static final String URL_COUPON_DETAIL = "/local/Ticket/GetSingleCouponDetail/";

    public interface SingleCouponCallback {
        void onCouponLoaded(SingleCouponEntity couponEntity);
    }

    private final Context context;
    private final SingleCouponCallback callback;

    public SingleCouponPresenter(Context context, SingleCouponCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void loadCoupon(String ticketId, String ticketNo) {
        JSONObject params = new JSONObject();
        try {
            // Null arguments are sent as empty strings, so both keys are always present; e.g. a
            // page opened from a link with only a number sends an empty TicketId.
            params.put("TicketId", ticketId == null ? "" : ticketId);
            params.put("TicketNo", ticketNo == null ? "" : ticketNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestInfo info = new RequestInfo(1, URL_COUPON_DETAIL, params, new ResponseResult(), this, true);
        info.needLogin = true;
        // The entity class passed here is what getData is expected to hold on success.
        RequestSender.send(context, info, SingleCouponEntity.class);
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        if (result != null && result.isSuccess()) {
            Object data = result.getData();
            // A success whose data is not a SingleCouponEntity still calls back, with null.
            callback.onCouponLoaded(data instanceof SingleCouponEntity ? (SingleCouponEntity) data : null);
        } else if (result != null) {
            ToastUtil.show(context, result.getMessage());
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
}
