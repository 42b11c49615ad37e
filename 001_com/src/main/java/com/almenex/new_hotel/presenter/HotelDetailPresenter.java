/*
 * Builds a parameter object from the hotel id, plus roomState for the basic info. It sends that
 * object through Requester's send with a request code and the class the answer should parse into.
 * Results come back in answer, which hands each one to the callback for its code. The callback is
 * set separately and may be null, in which case answers are dropped. HotelDetailFooterPresenter
 * extends this class and reuses hotel and send.
 */
package com.almenex.new_hotel.presenter;

import android.content.Context;

import com.almenex.common.Requester;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelBasicInfo;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelCommentInfo;
import com.almenex.new_hotel.Entity.hotelheadinfo.HotelHeaderInfo;

import org.json.JSONObject;

/**
 * Loads the head of the hotel detail (HotelDetailMsgView): the hotel's basic facts, its head pictures
 * and brand items, and its comment summary, each handed to the callback.
 * The comment summary comes from /client/hotelDetail/getCommentDescription/ (as the comment list
 * asks it); the other paths are named after it, no other file gives them.
 */
public class HotelDetailPresenter extends Requester {

    static final String URL_BASIC_INFO = "/client/hotelDetail/getHotelBasicInfo/";
    static final String URL_IMAGES = "/client/hotelDetail/getHotelHeadInfo/";
    static final String URL_COMMENT = "/client/hotelDetail/getCommentDescription/";

    static final int REQUEST_BASIC_INFO = 1;
    static final int REQUEST_IMAGES = 2;
    static final int REQUEST_COMMENT = 3;

    /**
     * Set with setCallback. An answer goes to whichever callback is set when it arrives, even if
     * that changed after the request was sent.
     */
    private HotelDetailCallback view;

    public HotelDetailPresenter(Context context) {
        super(context, null);
    }

    public void setCallback(HotelDetailCallback view) {
        this.view = view;
    }

    /** The hotel's basic facts (roomState: the room state the list showed / the page asking). */
    public void loadBasicInfo(String hotelId, String roomState) {
        JSONObject params = hotel(hotelId);
        put(params, "roomState", roomState);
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

    /**
     * Package-private and static so that the footer presenter can build its own hotel-id
     * parameters; put is inherited from Requester.
     */
    static JSONObject hotel(String hotelId) {
        JSONObject params = new JSONObject();
        put(params, "hotelId", hotelId);
        return params;
    }

    void send(int requestCode, String url, JSONObject params, Class<?> dataType) {
        // Both extra Requester flags are passed as false for every request of this class and of
        // its subclass.
        send(requestCode, url, params, false, false, dataType);
    }

    @Override
    protected void answer(int requestCode, Object data) {
        if (view == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_BASIC_INFO:
                // Data of a type other than the one the code expects, or no data, reaches the
                // callback as null.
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

    /** The head of the hotel detail; an answer that could not be had comes as null. */
    public interface HotelDetailCallback {
        void onBasicInfomation(HotelBasicInfo basicInfo);

        void onHotelimage(HotelHeaderInfo images);

        void onHotelComment(HotelCommentInfo info);
    }
}
