/*
 * Sends one goods request per loadGoods call and reports its outcome to the callback. The callback
 * gets the HotelGoodsInfo data when the answer succeeds and carries that type, and null on an
 * error or any other data. An auth change calls nothing, so the callback hears nothing in that
 * case. The callback is read when an answer arrives, not when the request is sent.
 */
package com.almenex.hotel.goods;

import android.content.Context;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.hotel.goods.model.HotelGoodsInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks which goods the hotel sells with the booking (the goods cards of the fill-order page) and
 * hands them to the {@link Callback}; no goods, or a failed request, gives null. The path
 * (/local/Resv/GetHotelGoods/) is named after the app's /local/Resv/ requests: no other file
 * gives it.
 */
public class GoodsHelper implements RequestCallback {

    static final String URL_HOTEL_GOODS = "/local/Resv/GetHotelGoods/";

    private final Context context;
    private Callback callback;

    public GoodsHelper(Context context) {
        this.context = context;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void loadGoods(String hotelId, String activityCode) {
        JSONObject params = new JSONObject();
        try {
            params.put("hotelId", hotelId);
            // activityCode is sent only when it is not null. hotelId is put as given, and with a
            // null value JSONObject.put removes the key instead of storing it.
            if (activityCode != null) {
                params.put("activityCode", activityCode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request code is fixed at 1 and the hooks do not look at it, so the answers of
        // overlapping loads cannot be told apart.
        RequestSender.send(context, new RequestInfo(1, URL_HOTEL_GOODS, params, new ResponseResult(), this, false),
                HotelGoodsInfo.class);
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        if (callback != null) {
            // A null or unsuccessful result gives null data, and the instanceof check turns data
            // of any other type into null as well.
            Object data = result != null && result.isSuccess() ? result.getData() : null;
            callback.onGoodsLoaded(data instanceof HotelGoodsInfo ? (HotelGoodsInfo) data : null);
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        // Unlike the error hook, this does not call the callback.
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        if (callback != null) {
            callback.onGoodsLoaded(null);
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        return false;
    }

    public interface Callback {
        void onGoodsLoaded(HotelGoodsInfo goodsInfo);
    }
}
