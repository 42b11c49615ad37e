/*
 * Posts an empty request for the coupons and passes the parsed answer, or null on any failure, to
 * couponView; with no view set, the answer is dropped.
 */
package com.almenex.traval.presenter;

import android.app.Dialog;
import android.content.Context;

import com.almenex.traval.entity.QueryFlightCouponResponseBody;

import org.json.JSONObject;

/** The signed-in member's flight coupons. */
public class FlightCouponPresenter extends TravalRequester {

    static final String URL_QUERY_COUPON = "/local/Flight/QueryFlightCoupon/";

    private FlightCouponView couponView;

    public interface FlightCouponView {
        /** null when the call failed. */
        void onGetCoupon(QueryFlightCouponResponseBody response);
    }

    public FlightCouponPresenter(Context context, Dialog dialog, boolean showDialog) {
        super(context, dialog, showDialog);
    }

    public void setCouponView(FlightCouponView couponView) {
        this.couponView = couponView;
    }

    public void queryFlightCoupons() {
        send(0, URL_QUERY_COUPON, new JSONObject(), QueryFlightCouponResponseBody.class);
    }

    @Override
    protected void onAnswer(int requestCode, Object data, String error) {
        if (couponView != null) {
            // The error text is discarded, so a null response is the only failure signal the view
            // gets.
            couponView.onGetCoupon(data instanceof QueryFlightCouponResponseBody ? (QueryFlightCouponResponseBody) data : null);
        }
    }
}
