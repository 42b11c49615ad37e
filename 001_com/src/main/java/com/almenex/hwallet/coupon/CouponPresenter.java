/*
 * Builds one query per call (status, first page, up to 100 items), sends it to the type's
 * dataSourceUrl with login and a loading dialog, and tags it with a rising request code. Answers
 * are read either as a bare array or as an object holding a "list" array, and passed to
 * CouponListener. The counter queryCode is the shared state that lets only the latest query reach
 * the listener.
 */
package com.almenex.hwallet.coupon;

import android.app.Activity;
import android.app.Dialog;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.hwallet.coupon.entity.BaseCouponEntity;
import com.almenex.hwallet.coupon.entity.CouponTypeEntity;
import com.almenex.util.json.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the member's coupons of one type and status (1 unused, 2 used, 3 expired) from the type's
 * own list address (CouponTypeEntity.dataSourceUrl) for AlmeNexCouponActivity. The newest query
 * wins: an answer to an older one is dropped.
 */
public class CouponPresenter implements RequestCallback {

    private final Activity activity;
    private final CouponListener listener;
    private Dialog dialog;
    /**
     * Raised before each send; an answer whose code differs belongs to an older query, e.g. with
     * queries 1 and 2 in flight, the answer to 1 arrives after queryCode became 2 and is ignored.
     */
    private int queryCode;

    public CouponPresenter(Activity activity, CouponListener listener, Dialog dialog) {
        this.activity = activity;
        this.listener = listener;
        this.dialog = dialog;
    }

    public void queryCoupons(CouponTypeEntity type) {
        // With no type or no list address nothing is sent, the listener is not called and
        // queryCode stays as it was.
        if (type == null || StringUtil.isEmpty(type.dataSourceUrl)) {
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("status", type.couponStatus);
            // Only the first page of up to 100 coupons is asked for; nothing here asks for later
            // pages.
            params.put("pageIndex", 1);
            params.put("pageSize", 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        queryCode++;
        RequestInfo info = new RequestInfo(queryCode, type.dataSourceUrl, params, new ResponseResult(), this, true);
        info.needLogin = true;
        RequestSender.send(activity, info);
    }

    @Override
    public boolean onBeforeRequest(int code) {
        if (NetworkUtil.isContextAlive(activity)) {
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
        if (code != queryCode || listener == null) {
            return false;
        }
        // Starts empty, so a failed answer or one of an unknown shape delivers an empty list,
        // while a network error delivers null.
        List<BaseCouponEntity> coupons = new ArrayList<>();
        Object data = result != null && result.isSuccess() ? result.getData() : null;
        if (data instanceof JSONArray) {
            coupons = JsonUtil.fromJsonList(data.toString(), BaseCouponEntity.class);
        } else if (data instanceof JSONObject && ((JSONObject) data).optJSONArray("list") != null) {
            coupons = JsonUtil.fromJsonList(((JSONObject) data).optJSONArray("list").toString(), BaseCouponEntity.class);
        }
        listener.onCouponsLoaded(coupons);
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int code) {
        // An auth change leaves the listener uncalled.
        return false;
    }

    @Override
    public boolean onResponseError(Throwable ex, String url, int code) {
        if (code == queryCode && listener != null) {
            listener.onCouponsLoaded(null);
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int code) {
        // Runs for every finished request code, whatever query it belonged to.
        if (dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(activity)) {
            dialog.dismiss();
        }
        return false;
    }

    public interface CouponListener {
        /** The coupons of the query (empty or null: none). */
        void onCouponsLoaded(List<BaseCouponEntity> data);
    }
}
