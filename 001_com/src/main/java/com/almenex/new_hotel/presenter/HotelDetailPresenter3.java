/*
 * Requests the head of a resort hotel's detail through the HotelDetailPresenter machinery and
 * routes each answer to the attached view by its request code. The basic facts and the comment
 * summary use the parent's requests, and the banner pictures use this class's own path. Answers
 * that arrive before attachView, or after a null view is attached, are dropped.
 */
package com.almenex.new_hotel.presenter;

import android.content.Context;

import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelBasicInfo;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelCommentInfo;
import com.almenex.new_hotel.Entity.hotelland.hotellandmsginfo.HotelDetailLandMsgImageInfo;

/**
 * Loads the head of a resort hotel's detail (HotelDetailLandMsgView): the hotel's basic facts, its
 * banner pictures, and its comment summary, each handed to the view. The requests are those of
 * HotelDetailPresenter; only the pictures come from their own path (named after the others, no
 * other file gives it).
 */
public class HotelDetailPresenter3 extends HotelDetailPresenter {

    /**
     * Passed to send together with REQUEST_IMAGES, so the picture answer comes back to answer()
     * under that code.
     */
    static final String URL_LAND_IMAGES = "/client/hotelDetail/getHotelLandImages/";

    /**
     * Null until attachView is called. While it is null, answer() discards every result.
     */
    private HotelDetailView view;

    public HotelDetailPresenter3(Context context) {
        super(context);
    }

    public void attachView(HotelDetailView view) {
        this.view = view;
    }

    /** The resort's banner pictures. */
    public void loadImages(String hotelId) {
        send(REQUEST_IMAGES, URL_LAND_IMAGES, hotel(hotelId), HotelDetailLandMsgImageInfo.class);
    }

    /** The hotel's comment summary. */
    public void loadRoomInfo(String hotelId) {
        loadHotelInfo(hotelId);
    }

    @Override
    protected void answer(int requestCode, Object data) {
        // Guards every branch, so an answer that lands with no view attached is lost rather than
        // queued.
        if (view == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_BASIC_INFO:
                // Anything other than the expected type, including a null result, reaches the view
                // as null. A request code not listed in this switch is ignored.
                view.onLandBasicInfomation(data instanceof HotelBasicInfo ? (HotelBasicInfo) data : null);
                break;
            case REQUEST_IMAGES:
                view.onLandBasicImagemation(data instanceof HotelDetailLandMsgImageInfo ? (HotelDetailLandMsgImageInfo) data : null);
                break;
            case REQUEST_COMMENT:
                view.onHotelComment(data instanceof HotelCommentInfo ? (HotelCommentInfo) data : null);
                break;
        }
    }

    /** The head of a resort hotel's detail; an answer that could not be had comes as null. */
    public interface HotelDetailView {
        void onLandBasicInfomation(HotelBasicInfo basicInfo);

        void onLandBasicImagemation(HotelDetailLandMsgImageInfo images);

        void onHotelComment(HotelCommentInfo info);
    }
}
