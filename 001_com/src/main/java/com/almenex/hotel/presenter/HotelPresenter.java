/*
 * Sends the five requests of the hotel detail page through RequestSender with this object as their
 * callback, and turns every answer into one call on the HotelView given to setView. Each request
 * carries its own request code, and answer() switches on that code. A success hands answer() the
 * ResponseResult, while an auth change or an error hands it null, so every failure looks like an
 * empty answer. The loading dialog belongs only to the detail-type request: it is shown in
 * onBeforeRequest and dismissed in onFinishRequest. Answers that arrive before setView is called
 * are dropped.
 */
package com.almenex.hotel.presenter;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.new_hotel.Entity.GetHotelVisitorResponse;
import com.almenex.new_hotel.Entity.HotelDetailTypeEntity;
import com.almenex.new_hotel.Entity.SaleTonightActivity;
import com.almenex.new_hotel.Entity.hotelheadinfo.HotelHeadRefreshEntity;
import com.almenex.new_hotel.Entity.hotelspecial.GetHotelHighlightResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The requests of the hotel detail page (HotelDetailFragmentV3): what shows behind the pulled-down
 * head (pictures or texts, for every hotel), how the hotel's detail is laid out (null: the page
 * shows its error view with a retry), and, once the stay is known, the hotel's highlights and how
 * many people look at it, and the tonight-sale activities of the rooms chosen.
 * The paths are named after the /client/hotelDetail/ path of the comments; no other file
 * gives them.
 */
public class HotelPresenter implements RequestCallback {

    static final String URL_HEAD_REFRESH = "/client/hotelDetail/getHeadRefreshInfo/";
    static final String URL_DETAIL_TYPE = "/client/hotelDetail/getHotelDetailType/";
    static final String URL_HIGHLIGHT = "/client/hotelDetail/getHotelHighlight/";
    static final String URL_TONIGHT_ACTIVITY = "/client/hotelDetail/getSaleTonightActivity/";
    static final String URL_VISITOR = "/client/hotelDetail/getHotelVisitor/";

    /**
     * Request codes; answer(), onBeforeRequest and onFinishRequest tell the requests apart only by
     * these values, so each must stay distinct.
     */
    static final int REQUEST_HEAD_REFRESH = 1;
    static final int REQUEST_DETAIL_TYPE = 2;
    static final int REQUEST_HIGHLIGHT = 3;
    static final int REQUEST_TONIGHT_ACTIVITY = 4;
    static final int REQUEST_VISITOR = 5;

    private final Dialog dialog;
    private final Context context;
    /**
     * Not final and may be null; an answer that arrives while it is null is dropped, not kept for
     * later.
     */
    private HotelView view;

    public HotelPresenter(Dialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    public void setView(HotelView view) {
        this.view = view;
    }

    /** What shows behind the pulled-down head. */
    public void init() {
        RequestSender.send(context, new RequestInfo(REQUEST_HEAD_REFRESH, URL_HEAD_REFRESH, new JSONObject(),
                new ResponseResult(), this, false));
    }

    /** How the detail of the hotel is laid out (the dialog shows meanwhile). */
    public void loadHotelDetailType(String hotelId) {
        // Only the hotel id goes out here, because params() leaves out every stay field when there
        // is no check-in date.
        RequestSender.send(context, new RequestInfo(REQUEST_DETAIL_TYPE, URL_DETAIL_TYPE, params(hotelId, null, null, null),
                new ResponseResult(), this, true), HotelDetailTypeEntity.class);
    }

    /** The hotel's highlights and visitors for the stay. */
    public void queryHotelExtras(String hotelId, String checkInDate, String checkOutDate, String sourceType) {
        JSONObject params = params(hotelId, checkInDate, checkOutDate, sourceType);
        // The same params object goes out with both requests; their answers come back separately
        // under their own codes.
        RequestSender.send(context, new RequestInfo(REQUEST_HIGHLIGHT, URL_HIGHLIGHT, params,
                new ResponseResult(), this, false), GetHotelHighlightResponse.class);
        RequestSender.send(context, new RequestInfo(REQUEST_VISITOR, URL_VISITOR, params,
                new ResponseResult(), this, false), GetHotelVisitorResponse.class);
    }

    /**
     * The tonight-sale activities of the stay and the rooms the guest chose (their extra infos and
     * amount as the room list gives them).
     */
    public void queryActivityInfo(String hotelId, String checkInDate, String checkOutDate, String sourceType,
                                  String hotelInfoExt, String extraInfos, String amount) {
        JSONObject params = params(hotelId, checkInDate, checkOutDate, sourceType);
        try {
            // Null values are sent as empty strings, so the three keys are always present in the
            // body.
            params.put("hotelInfoExt", hotelInfoExt == null ? "" : hotelInfoExt);
            params.put("extraInfos", extraInfos == null ? "" : extraInfos);
            params.put("amount", amount == null ? "" : amount);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.send(context, new RequestInfo(REQUEST_TONIGHT_ACTIVITY, URL_TONIGHT_ACTIVITY, params,
                new ResponseResult(), this, false), SaleTonightActivity.class);
    }

    /**
     * Builds the shared body. hotelId is always set ("" for null), and the three stay fields are
     * set only when checkInDate is non-null, with checkOutDate and sourceType then defaulting to
     * "". For example params("88", null, "x", "y") gives just {"hotelId":"88"}, while params("88",
     * "d1", null, "2") gives hotelId 88, checkInDate d1, checkOutDate "" and sourceType 2.
     */
    private static JSONObject params(String hotelId, String checkInDate, String checkOutDate, String sourceType) {
        JSONObject params = new JSONObject();
        try {
            params.put("hotelId", hotelId == null ? "" : hotelId);
            if (checkInDate != null) {
                params.put("checkInDate", checkInDate);
                params.put("checkOutDate", checkOutDate == null ? "" : checkOutDate);
                params.put("sourceType", sourceType == null ? "" : sourceType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    @SuppressWarnings("unchecked")
    private void answer(int requestCode, ResponseResult result) {
        // With no view every answer is dropped, including the detail layout, so the page never
        // hears of it.
        if (view == null) {
            return;
        }
        // data is null both on a failed result and when result itself is null, which is what the
        // error and auth callbacks pass.
        Object data = result != null && result.isSuccess() ? result.getData() : null;
        switch (requestCode) {
            case REQUEST_HEAD_REFRESH:
                // The head items are read from the raw data, since this request is sent without a
                // target class; a failure gives the view null.
                view.setHeadEntities(result != null && result.isSuccess() ? readList(result) : null);
                break;
            case REQUEST_DETAIL_TYPE:
                // Anything but a detail layout, including any failure, reaches the view as null,
                // so the page can show its error view.
                view.showDetail(data instanceof HotelDetailTypeEntity ? (HotelDetailTypeEntity) data : null);
                break;
            case REQUEST_HIGHLIGHT:
                // Highlights and tonight activities are passed on only when present, so on failure
                // the view is not called at all; the visitor text, by contrast, gets null.
                if (data instanceof GetHotelHighlightResponse) {
                    view.setHotelHighlight((GetHotelHighlightResponse) data);
                }
                break;
            case REQUEST_TONIGHT_ACTIVITY:
                if (data instanceof SaleTonightActivity) {
                    view.setActivitiesBar((SaleTonightActivity) data);
                }
                break;
            case REQUEST_VISITOR:
                view.showVisitingText(data instanceof GetHotelVisitorResponse ? (GetHotelVisitorResponse) data : null);
                break;
        }
    }

    /** The head items: the answer's obj (or list) read as a list. */
    private static List<HotelHeadRefreshEntity> readList(ResponseResult result) {
        // Parses the data's string form as a JSON array with fastjson; null data gives null, not
        // an empty list.
        Object data = result.getData();
        return data == null ? null : com.alibaba.fastjson.JSON.parseArray(data.toString(), HotelHeadRefreshEntity.class);
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        // Only the detail-type request shows the dialog, and only when it is not already up.
        if (requestCode == REQUEST_DETAIL_TYPE && dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        answer(requestCode, result);
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        // An auth change is handled as a failure: its result is dropped, and the view gets the
        // same values as on an error.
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
        // Mirrors onBeforeRequest, so the dialog shown for the detail request goes away however
        // that request ended.
        if (requestCode == REQUEST_DETAIL_TYPE && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return false;
    }

    /** The hotel detail page. */
    public interface HotelView {
        void setHeadEntities(List<HotelHeadRefreshEntity> headEntities);

        /** The layout of the detail (null when it could not be had). */
        void showDetail(HotelDetailTypeEntity detailType);

        void setHotelHighlight(GetHotelHighlightResponse highlight);

        void setActivitiesBar(SaleTonightActivity activity);

        void showVisitingText(GetHotelVisitorResponse visitor);

        /** The page closes. */
        void closeActivity();

        /** The hotel's facts are to be loaded again. */
        void onRefreshHotelInfo(int type);
    }
}
