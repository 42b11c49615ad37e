package com.almenex.new_hotel.presenter;

import android.content.Context;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelBasicInfo;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelCommentInfo;
import com.almenex.new_hotel.Entity.hotelheadinfo.HotelHeaderInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the head of the hotel detail (HotelDetailMsgView): the hotel's basic facts, its head pictures
 * and brand items, and its comment summary, each handed to the callback.
 * The comment summary comes from /client/hotelDetail/getCommentDescription/ (as the comment list
 * asks it); the other paths are named after it, no first-commit file gives them.
 */
public class HotelDetailPresenter implements RequestCallback {

    static final String URL_BASIC_INFO = "/client/hotelDetail/getHotelBasicInfo/";
    static final String URL_IMAGES = "/client/hotelDetail/getHotelHeadInfo/";
    static final String URL_COMMENT = "/client/hotelDetail/getCommentDescription/";

    static final int REQUEST_BASIC_INFO = 1;
    static final int REQUEST_IMAGES = 2;
    static final int REQUEST_COMMENT = 3;

    private final Context context;
    private HotelDetailCallback view;

    public HotelDetailPresenter(Context context) {
        this.context = context;
    }

    public void setCallback(HotelDetailCallback view) {
        this.view = view;
    }

    /** The hotel's basic facts (roomState: the room state the list showed / the page asking). */
    public void loadBasicInfo(String hotelId, String roomState) {
        JSONObject params = hotel(hotelId);
        try {
            params.put("roomState", roomState == null ? "" : roomState);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(REQUEST_BASIC_INFO, URL_BASIC_INFO, params, HotelBasicInfo.class);
    }

    /** The hotel's head pictures. */
    public void loadHotelImage(String hotelId) {
        send(REQUEST_IMAGES, URL_IMAGES, hotel(hotelId), HotelHeaderInfo.class);
    }

    /** The hotel's comment summary. */
    public void loadHotelInfo(String hotelId) {
        send(REQUEST_COMMENT, URL_COMMENT, hotel(hotelId), HotelCommentInfo.class);
    }

    static JSONObject hotel(String hotelId) {
        JSONObject params = new JSONObject();
        try {
            params.put("hotelId", hotelId == null ? "" : hotelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    void send(int requestCode, String url, JSONObject params, Class<?> dataType) {
        RequestSender.send(context, new RequestInfo(requestCode, url, params, new ResponseResult(), this, false), dataType);
    }

    void answer(int requestCode, Object data) {
        if (view == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_BASIC_INFO:
                view.onBasicInfomation(data instanceof HotelBasicInfo ? (HotelBasicInfo) data : null);
                break;
            case REQUEST_IMAGES:
                view.onHotelimage(data instanceof HotelHeaderInfo ? (HotelHeaderInfo) data : null);
                break;
            case REQUEST_COMMENT:
                view.onHotelComment(data instanceof HotelCommentInfo ? (HotelCommentInfo) data : null);
                break;
        }
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        answer(requestCode, result != null && result.isSuccess() ? result.getData() : null);
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        answer(requestCode, null);
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        answer(requestCode, null);
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        return false;
    }

    /** The head of the hotel detail; an answer that could not be had comes as null. */
    public interface HotelDetailCallback {
        void onBasicInfomation(HotelBasicInfo basicInfo);

        void onHotelimage(HotelHeaderInfo images);

        void onHotelComment(HotelCommentInfo info);
    }
}
