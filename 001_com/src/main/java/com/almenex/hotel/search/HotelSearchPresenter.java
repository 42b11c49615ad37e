/*
 * Sends the search page's requests through RequestSender and routes every answer, by request code,
 * to one SearchCallback method. The stayed-in hotels take two steps: the id answer joins the ids
 * with commas and sends a hotel-list request for them with the same mode. The stayed-in and
 * seen-last requests go through a wrapping callback that puts its request's mode back into
 * livedMode or scannedMode before the shared handlers run. A late answer therefore reports the
 * mode it was asked with, even if a newer call changed the field. Every request also reports its
 * start, its raw response and its finish to the callback.
 */
package com.almenex.hotel.search;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.HotelListResponse;
import com.pelvevik.entity.HotelInfo;
import com.almenex.hotel.hotellistv3.fliter.model.FilterRequestModel;
import com.almenex.hotel.hotellistv3.list.model.HotelFavoredIds;
import com.almenex.hotel.hotellistv3.list.model.HotelInfo79;
import com.almenex.hotel.hotellistv3.list.model.HotelListRespone;
import com.almenex.hotel.search.model.HotelSearchDataList;
import com.almenex.hotel.search.model.LowPriceGuaranteeData;
import com.almenex.hotel.search.model.SearchCityTimeDialogEntity;
import com.almenex.hotel.search.model.SearchPageNotificationRes;
import com.almenex.util.json.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The requests of the hotel search page (HotelSearchActivityV3): the search types of the page
 * (kept as "searchConfigData" for the next start), its low-price and notice bars, the hotels the
 * member stayed in (their ids, then the hotels), the hotels seen last (ids kept by the app), the
 * hotels of the member's company, taking a stayed-in hotel off the list, and the early-morning
 * room notice of a check-in date. Each answer goes to the {@link SearchCallback} with the list
 * mode it was asked for, so the page drops answers of a mode it left.
 * The stayed-in ids and the hotels come from /client/hotel/getLivedHotelIds/ and
 * /client/hotel/getHotelList/ and a stayed-in hotel goes with /local/Guest/DeleteOftenHotel/ (as
 * the recent check-in list asks them); the other paths are named after the app's paths, no
 * other file gives them.
 */
public class HotelSearchPresenter implements RequestCallback {

    static final String URL_SEARCH_CONFIG = "/client/hotel/getSearchPageConfig/";
    static final String URL_LOW_PRICE = "/client/hotel/getLowPriceGuarantee/";
    static final String URL_NOTIFICATION = "/client/hotel/getSearchPageNotification/";
    static final String URL_LIVED_HOTEL_IDS = "/client/hotel/getLivedHotelIds/";
    static final String URL_HOTEL_LIST = "/client/hotel/getHotelList/";
    static final String URL_COMPANY_HOTELS = "/local/Guest/GetAgreementHotelList/";
    static final String URL_DELETE_LIVED_HOTEL = "/local/Guest/DeleteOftenHotel/";
    static final String URL_DAWN_ROOM = "/client/hotel/getDawnRoomNotice/";

    /**
     * Only a non-empty config answer is stored under this key; a failure leaves the kept copy
     * alone.
     */
    static final String KEY_SEARCH_CONFIG = "searchConfigData";

    /**
     * Request codes; both the success switch and the error switch rely on them being distinct.
     */
    static final int REQUEST_SEARCH_CONFIG = 1;
    static final int REQUEST_LOW_PRICE = 2;
    static final int REQUEST_NOTIFICATION = 3;
    static final int REQUEST_LIVED_HOTEL_IDS = 4;
    static final int REQUEST_LIVED_HOTELS = 5;
    static final int REQUEST_SCANNED_HOTELS = 6;
    static final int REQUEST_COMPANY_HOTELS = 7;
    static final int REQUEST_DELETE_LIVED_HOTEL = 8;
    static final int REQUEST_DAWN_ROOM = 9;

    private final Context context;
    private final Dialog dialog;
    private final SearchCallback callback;
    /**
     * Decides whether the config request shows the loading dialog.
     */
    private boolean hasCachedConfig;
    /**
     * The list mode of the latest request of each kind, handed back to the callback; the withMode
     * wrapper resets the first two on each answer, while companyMode is not reset.
     */
    private int livedMode;
    private int scannedMode;
    private int companyMode;

    public HotelSearchPresenter(Context context, Dialog dialog, SearchCallback callback) {
        this.context = context;
        this.dialog = dialog;
        this.callback = callback;
    }

    /** Whether the page already shows the kept search types (then they load without the dialog). */
    public void setHasCachedConfig(boolean hasCachedConfig) {
        this.hasCachedConfig = hasCachedConfig;
    }

    public void requestSearchConfig() {
        // Loading shows only when the page has nothing kept to show.
        send(REQUEST_SEARCH_CONFIG, URL_SEARCH_CONFIG, new JSONObject(), HotelSearchDataList.class, !hasCachedConfig);
    }

    /** The low-price and notice bars of the page. */
    public void loadSearchPageData() {
        // Both bars are requested quietly, and a failure of either is not reported.
        send(REQUEST_LOW_PRICE, URL_LOW_PRICE, new JSONObject(), LowPriceGuaranteeData.class, false);
        send(REQUEST_NOTIFICATION, URL_NOTIFICATION, new JSONObject(), SearchPageNotificationRes.class, false);
    }

    /** The hotels the member stayed in. */
    public void requestLastLiveHotels(int mode, boolean showLoading) {
        livedMode = mode;
        // withMode(false, mode) ties this mode to the answer and to the follow-up hotel request.
        send(REQUEST_LIVED_HOTEL_IDS, URL_LIVED_HOTEL_IDS, new JSONObject(), HotelFavoredIds.class, showLoading, withMode(false, mode));
    }

    /**
     * The hotels seen last.
     *
     * @param hotelIds the kept ids, comma separated
     */
    public void requestLastScanHotels(int mode, String hotelIds, boolean showLoading) {
        scannedMode = mode;
        // Unlike the stayed-in list, this skips the id step: the kept ids go straight into the
        // hotel-list filter.
        send(REQUEST_SCANNED_HOTELS, URL_HOTEL_LIST, hotelsOf(hotelIds), HotelListRespone.class, showLoading, withMode(true, mode));
    }

    /** A page of the hotels of the member's company for the stay. */
    public void requestCompanyHotels(int mode, int pageIndex, String checkInDate, String checkOutDate) {
        companyMode = mode;
        JSONObject params = new JSONObject();
        try {
            params.put("pageIndex", pageIndex);
            params.put("checkInDate", checkInDate);
            params.put("checkOutDate", checkOutDate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Parsed as HotelListResponse rather than ResponseResult, and sent with this callback
        // directly, so its answer reads whatever companyMode holds by then.
        RequestInfo info = new RequestInfo(REQUEST_COMPANY_HOTELS, URL_COMPANY_HOTELS, params, new HotelListResponse(), this, false);
        info.needLogin = true;
        RequestSender.send(context, info);
    }

    /** Takes a hotel off the stayed-in list. */
    public void deleteLiveHotel(String hotelId) {
        JSONObject params = new JSONObject();
        try {
            params.put("hotelId", hotelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // No target class is given, because only the success flag of the answer is used.
        send(REQUEST_DELETE_LIVED_HOTEL, URL_DELETE_LIVED_HOTEL, params, null, true);
    }

    /** Asks whether the check-in date calls for the early-morning room notice. */
    public void checkDawnRoom(Date checkInDate) {
        JSONObject params = new JSONObject();
        try {
            // A null date sends an empty string; otherwise the app's shared date format is used.
            params.put("checkInDate", checkInDate == null ? "" : AppUtils.dateFormat.format(checkInDate));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(REQUEST_DAWN_ROOM, URL_DAWN_ROOM, params, SearchCityTimeDialogEntity.class, false);
    }

    private static JSONObject hotelsOf(String hotelIds) {
        // Wraps the ids into one HotelIds filter; for example "12,34" becomes a one-element list,
        // serialized to a JSON string and sent as searchDicts.
        List<FilterRequestModel> dicts = new ArrayList<>();
        dicts.add(new FilterRequestModel("HotelIds", hotelIds, ""));
        JSONObject params = new JSONObject();
        try {
            params.put("searchDicts", JsonUtil.toJson(dicts));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    private void send(int requestCode, String url, JSONObject params, Class<?> dataType, boolean showLoading) {
        // Plain requests answer to this object directly.
        send(requestCode, url, params, dataType, showLoading, this);
    }

    private void send(int requestCode, String url, JSONObject params, Class<?> dataType, boolean showLoading, RequestCallback callback) {
        RequestSender.send(context, new RequestInfo(requestCode, url, params, new ResponseResult(), callback, showLoading), dataType);
    }

    /**
     * Wraps this object's handlers, with scanned choosing which mode field apply() restores. Only
     * the three answer paths restore it, before delegating, so the delegated switch reads the mode
     * of the request being answered.
     */
    private RequestCallback withMode(final boolean scanned, final int mode) {
        return new RequestCallback() {
            private void apply() {
                if (scanned) {
                    scannedMode = mode;
                } else {
                    livedMode = mode;
                }
            }

            @Override
            public boolean onBeforeRequest(int requestCode) {
                return HotelSearchPresenter.this.onBeforeRequest(requestCode);
            }

            @Override
            public boolean onResponseSuccess(ResponseResult result, int requestCode) {
                apply();
                return HotelSearchPresenter.this.onResponseSuccess(result, requestCode);
            }

            @Override
            public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
                apply();
                return HotelSearchPresenter.this.onResponseAuthChange(result, requestCode);
            }

            @Override
            public boolean onResponseError(Throwable error, String url, int requestCode) {
                apply();
                return HotelSearchPresenter.this.onResponseError(error, url, requestCode);
            }

            @Override
            public boolean onFinishRequest(int requestCode) {
                return HotelSearchPresenter.this.onFinishRequest(requestCode);
            }
        };
    }

    /**
     * A null, failed or foreign answer gives an empty list, not null, so the success path never
     * hands the callback null; only the error path does.
     */
    private static List<HotelInfo> hotelsOf(Object data) {
        List<HotelInfo> hotels = new ArrayList<>();
        if (data instanceof HotelListRespone && ((HotelListRespone) data).getHotels() != null) {
            for (HotelInfo79 hotel : ((HotelListRespone) data).getHotels()) {
                hotels.add(HotelInfo.getHotelInfo(hotel));
            }
        }
        return hotels;
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        // onRequestStart fires for every request, including the quiet ones.
        if (callback != null) {
            callback.onRequestStart();
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        if (callback == null) {
            return false;
        }
        // Every answer, good or not, goes to onResponse before it is sorted by code.
        callback.onResponse(result);
        boolean ok = result != null && result.isSuccess();
        Object data = ok ? result.getData() : null;
        switch (requestCode) {
            case REQUEST_SEARCH_CONFIG:
                // An answer with an empty data list counts as a failure, so a useless config is
                // never stored.
                if (data instanceof HotelSearchDataList && !StringUtil.isEmpty(((HotelSearchDataList) data).getDataList())) {
                    PreferenceUtils.putString(KEY_SEARCH_CONFIG, JsonUtil.toJson(data));
                    callback.onSearchConfig((HotelSearchDataList) data);
                } else {
                    callback.onSearchConfigFailed();
                }
                break;
            case REQUEST_LOW_PRICE:
                if (data instanceof LowPriceGuaranteeData) {
                    callback.onLowPriceData((LowPriceGuaranteeData) data);
                }
                break;
            case REQUEST_NOTIFICATION:
                if (data instanceof SearchPageNotificationRes) {
                    callback.onNotification((SearchPageNotificationRes) data);
                }
                break;
            case REQUEST_LIVED_HOTEL_IDS:
                List<String> ids = data instanceof HotelFavoredIds ? ((HotelFavoredIds) data).hotelIds : null;
                // No ids ends the chain with an empty list and no second request.
                if (StringUtil.isEmpty(ids)) {
                    callback.onLastLiveHotels(Collections.<HotelInfo>emptyList(), livedMode);
                } else {
                    StringBuilder joined = new StringBuilder();
                    for (String id : ids) {
                        // Joins with commas and no trailing comma: ids 12 and 34 give "12,34".
                        joined.append(joined.length() > 0 ? "," : "").append(id);
                    }
                    send(REQUEST_LIVED_HOTELS, URL_HOTEL_LIST, hotelsOf(joined.toString()), HotelListRespone.class, false, withMode(false, livedMode));
                }
                break;
            case REQUEST_LIVED_HOTELS:
                callback.onLastLiveHotels(hotelsOf(data), livedMode);
                break;
            case REQUEST_SCANNED_HOTELS:
                callback.onLastScanHotels(hotelsOf(data), scannedMode);
                break;
            case REQUEST_COMPANY_HOTELS:
                // Checks the result object itself, since this request's parser carries the list
                // and the total count.
                if (ok && result instanceof HotelListResponse) {
                    HotelListResponse page = (HotelListResponse) result;
                    callback.onCompanyHotels(page.getHotelList(), page.getTotalCount(), companyMode);
                } else {
                    callback.onCompanyHotelsFailed();
                }
                break;
            case REQUEST_DELETE_LIVED_HOTEL:
                // Only success is reported; a failed delete is silent.
                if (ok) {
                    callback.onLiveHotelDeleted();
                }
                break;
            case REQUEST_DAWN_ROOM:
                // Called only when a notice text is present.
                if (data instanceof SearchCityTimeDialogEntity
                        && !StringUtil.isEmpty(((SearchCityTimeDialogEntity) data).dawnRoomMsg)) {
                    callback.onDawnRoomNotice(((SearchCityTimeDialogEntity) data).dawnRoomMsg);
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        // An auth change gets the same treatment as an error.
        return onResponseError(null, null, requestCode);
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        if (callback == null) {
            return false;
        }
        // Only the config and hotel-list requests report failure; the bars, the delete and the
        // notice fail silently.
        switch (requestCode) {
            case REQUEST_SEARCH_CONFIG:
                callback.onSearchConfigFailed();
                break;
            case REQUEST_LIVED_HOTEL_IDS:
            case REQUEST_LIVED_HOTELS:
                // Both steps of the stayed-in chain report null to the same callback method.
                callback.onLastLiveHotels(null, livedMode);
                break;
            case REQUEST_SCANNED_HOTELS:
                callback.onLastScanHotels(null, scannedMode);
                break;
            case REQUEST_COMPANY_HOTELS:
                callback.onCompanyHotelsFailed();
                break;
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // Dismisses on every finish, whichever request ended.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (callback != null) {
            callback.onRequestFinish();
        }
        return false;
    }

    /** What the search page hears of; the hotel lists come with the list mode they were asked for. */
    public interface SearchCallback {
        void onSearchConfig(HotelSearchDataList dataList);

        void onSearchConfigFailed();

        void onLowPriceData(LowPriceGuaranteeData lowPriceGuaranteeData);

        void onNotification(SearchPageNotificationRes notification);

        void onLastLiveHotels(List<HotelInfo> hotels, int loadType);

        void onLastScanHotels(List<HotelInfo> hotels, int loadType);

        void onCompanyHotels(List<HotelInfo> hotels, int totalCount, int loadType);

        void onCompanyHotelsFailed();

        void onLiveHotelDeleted();

        void onDawnRoomNotice(String msg);

        /** The page's city was changed by an answer. */
        void onCityChanged();

        void onRequestStart();

        void onRequestFinish();

        void onResponse(ResponseResult resJson);
    }
}
