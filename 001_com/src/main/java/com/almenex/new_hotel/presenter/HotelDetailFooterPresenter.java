/*
 * Reuses HotelDetailPresenter's request building and sending (hotel and send) but replaces its
 * answer, so the base's HotelDetailCallback is never called from here. Each of the two requests
 * takes just the hotel id and answers one of two independent listeners. If that listener is null
 * when the answer arrives, the answer is dropped.
 */
package com.almenex.new_hotel.presenter;

import android.content.Context;

import com.almenex.new_hotel.Entity.hotelland.hotellandfootinfo.HoteldetailFooterInfo;
import com.almenex.new_hotel.Entity.hotelspecial.HotelSpecialItem;

/**
 * Loads the footer of the hotel detail: the facilities and extended services of a hotel (the
 * footer view, attached with attachView) or the special service groups of a resort hotel (the
 * resort footer, set with setListener). An answer that could not be had comes as null. The requests
 * go as HotelDetailPresenter's do; the paths are named after the /client/hotelDetail/ path of the
 * comments, no other file gives them.
 */
public class HotelDetailFooterPresenter extends HotelDetailPresenter {

    static final String URL_FOOT_INFORMATION = "/client/hotelDetail/getHotelFacilities/";
    static final String URL_LAND_FOOTER = "/client/hotelDetail/getSpecialServiceGroup/";

    /**
     * These reuse the numbers of the base's basic-info and image codes; the override of answer
     * decides what they mean for this object.
     */
    static final int REQUEST_FOOT_INFORMATION = 1;
    static final int REQUEST_LAND_FOOTER = 2;

    private FooterInfoView view;
    private LandFooterView landView;

    public HotelDetailFooterPresenter(Context context) {
        super(context);
    }

    public void attachView(FooterInfoView view) {
        this.view = view;
    }

    /** Answers no more (the view went away). */
    public void detachView() {
        // After detaching, a facilities answer that still arrives is dropped by the null check in
        // answer.
        this.view = null;
    }

    public void setListener(LandFooterView landView) {
        this.landView = landView;
    }

    public void requestFootInfomation(String hotelId) {
        send(REQUEST_FOOT_INFORMATION, URL_FOOT_INFORMATION, hotel(hotelId), HotelSpecialItem.class);
    }

    public void loadFooterInfo(String hotelId) {
        send(REQUEST_LAND_FOOTER, URL_LAND_FOOTER, hotel(hotelId), HoteldetailFooterInfo.class);
    }

    @Override
    protected void answer(int requestCode, Object data) {
        // Each branch checks its own listener, so an answer for a listener that is not set is
        // ignored rather than passed to the other one.
        if (requestCode == REQUEST_FOOT_INFORMATION && view != null) {
            view.onFootInfomation(data instanceof HotelSpecialItem ? (HotelSpecialItem) data : null);
        } else if (requestCode == REQUEST_LAND_FOOTER && landView != null) {
            landView.onBasicFooterfomation(data instanceof HoteldetailFooterInfo ? (HoteldetailFooterInfo) data : null);
        }
    }

    /** The footer of a hotel: its facilities and extended services. */
    public interface FooterInfoView {
        void onFootInfomation(HotelSpecialItem result);
    }

    /** The footer of a resort hotel: its special service groups. */
    public interface LandFooterView {
        void onBasicFooterfomation(HoteldetailFooterInfo hoteldetailFooterInfo);
    }
}
