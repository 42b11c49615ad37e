/*
 * Builds JSON parameters for nine server calls and sends each through RequestSender with this
 * object as the RequestCallback. It routes every answer to one DataCallback method by request
 * type. Each send packs a request type and the current generation into one request code.
 * cancelRequests and resetRequest raise the generation, so answers to older sends are ignored. A
 * pending list of codes that have not finished decides when the shared dialog is dismissed.
 * Failures arrive as null arguments, or as onError for the hotel list.
 */
package com.almenex.hotel.hotellistv3.list;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.widget.LoadingView;
import com.almenex.home.entity.ActivityCouponResp;
import com.almenex.home.entity.LastRoomInviolableRightsCheckingResp;
import com.almenex.home.entity.LastRoomInviolableRightsCountDownResp;
import com.almenex.home.model.SearchItem;
import com.almenex.hotel.hotellistv3.fliter.model.FilterRequestModel;
import com.almenex.hotel.hotellistv3.list.model.GetHotelListExtraQuickSiftTagsResp;
import com.almenex.hotel.hotellistv3.list.model.GetProcessGuidanceResponse;
import com.almenex.hotel.hotellistv3.list.model.HotelListAlertResponse;
import com.almenex.hotel.hotellistv3.list.model.HotelListRespone;
import com.almenex.hotel.hotellistv3.list.model.HotelListShortcutFilterDropListResponse;
import com.almenex.hotel.hotellistv3.list.model.QuickFilterTagEntity79;
import com.almenex.hotel.model.HotelListAdvertisingList;
import com.almenex.util.json.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The requests of the hotel list (HotelListActivity79) and of the map page's city list: the list
 * pages, the guidance notices (asked again while the server names a next query type), the
 * shortcut-filter drop list, extra and server quick tags, the no-result recommendation, the list's
 * advertisements, the last-room check and the list alert. The hotel list is
 * /client/hotel/getHotelList/ as the search page asks it; the other paths are named after it (no
 * other file gives them). Answers go to {@link DataCallback}; a hotel-list answer also
 * brings the activity coupons and the last-room countdown.
 */
public class HotelListPresenter implements RequestCallback {

    /**
     * Paths given to RequestInfo; each path is paired with exactly one REQUEST_ constant in its
     * send call.
     */
    static final String URL_HOTEL_LIST = "/client/hotel/getHotelList/";
    static final String URL_GUIDANCE = "/client/hotel/getProcessGuidance/";
    static final String URL_DROP_LIST = "/client/hotel/getHotelListShortcutFilterDropList/";
    static final String URL_EXTRA_TAGS = "/client/hotel/getHotelListExtraQuickSiftTags/";
    static final String URL_QUICK_TAGS = "/client/hotel/getHotelListQuickFilterTags/";
    static final String URL_NO_RESULT = "/client/hotel/getNoResultRecommendHotelList/";
    static final String URL_ADVERTISEMENTS = "/client/hotel/getHotelListAdvertising/";
    static final String URL_LAST_ROOM = "/client/hotel/lastRoomInviolableRightsChecking/";
    static final String URL_ALERT = "/client/hotel/getHotelListAlert/";

    /**
     * Request types must stay between 1 and 99. send stores generation * 100 + type, and the
     * handlers read the type back with % 100 and the generation with / 100, so a type of 100 or
     * more would be read as a different generation.
     */
    static final int REQUEST_HOTEL_LIST = 1;
    static final int REQUEST_GUIDANCE = 2;
    static final int REQUEST_DROP_LIST = 3;
    static final int REQUEST_EXTRA_TAGS = 4;
    static final int REQUEST_QUICK_TAGS = 5;
    static final int REQUEST_NO_RESULT = 6;
    static final int REQUEST_ADVERTISEMENTS = 7;
    static final int REQUEST_LAST_ROOM = 8;
    static final int REQUEST_ALERT = 9;

    private final Context context;
    private final Dialog dialog;
    private final DataCallback callback;
    private LoadingView loadingView;
    /**
     * Only the tag ids of the latest requestHotelList are kept, and onResponseSuccess hands this
     * field to onHotels when any hotel-list answer arrives.
     */
    private String tagIdStr;
    /** Answers of earlier requests are dropped after cancelRequests()/resetRequest(). */
    private int generation;
    /**
     * Request codes that have been sent but not finished. Each send adds one code, onFinishRequest
     * removes it, and cancelRequests empties the list.
     */
    private final List<Integer> pending = new ArrayList<>();

    public HotelListPresenter(Context context, Dialog dialog, DataCallback callback) {
        this.context = context;
        this.dialog = dialog;
        this.callback = callback;
    }

    public void setLoadingView(LoadingView loadingView) {
        this.loadingView = loadingView;
    }

    /** The first guidance request of the city (the notices of the list). */
    public void requestCityData(String cityName, int sourceType, String checkInDate, String checkOutDate,
                                List<FilterRequestModel> filters, SearchItem searchItem) {
        // A null queryType is skipped by put, so the first guidance request carries no queryType
        // key at all.
        requestGuidance(sourceType, cityName, checkInDate, checkOutDate, filters, searchItem, null);
    }

    public void requestGuidance(int sourceType, String cityName, String checkInDate, String checkOutDate,
                                List<FilterRequestModel> filters, SearchItem searchItem, String queryType) {
        JSONObject params = stay(cityName, sourceType, checkInDate, checkOutDate);
        // Null filters become an empty list, so JsonUtil always gets a list and the key is built
        // even when there are no filters.
        put(params, "searchDicts", JsonUtil.toJson(filters == null ? new ArrayList<FilterRequestModel>() : filters));
        if (searchItem != null) {
            put(params, "searchKey", searchItem.getSearchKey());
            put(params, "searchValue", searchItem.getSearchValue());
        }
        put(params, "queryType", queryType);
        // Every send in this class passes false for showLoading; loading is shown only through
        // loadingView and the dialog handed in.
        send(REQUEST_GUIDANCE, URL_GUIDANCE, params, GetProcessGuidanceResponse.class, false);
    }

    public void requestShortcutFilterDropList(int sourceType, String checkInDate, String checkOutDate, String cityName) {
        send(REQUEST_DROP_LIST, URL_DROP_LIST, stay(cityName, sourceType, checkInDate, checkOutDate),
                HotelListShortcutFilterDropListResponse.class, false);
    }

    public void requestExtraQuickTags(int sourceType, String checkInDate, String checkOutDate, String cityName) {
        send(REQUEST_EXTRA_TAGS, URL_EXTRA_TAGS, stay(cityName, sourceType, checkInDate, checkOutDate),
                GetHotelListExtraQuickSiftTagsResp.class, false);
    }

    public void requestQuickTags(String cityName, int sourceType) {
        // Null dates are skipped by put, so quick tags are asked with only the city name and
        // source type.
        send(REQUEST_QUICK_TAGS, URL_QUICK_TAGS, stay(cityName, sourceType, null, null), QuickFilterTagEntity79.class, false);
    }

    public void requestNoResultRecommend(String cityName, String cityId, String checkInDate, String checkOutDate, int sourceType) {
        JSONObject params = stay(cityName, sourceType, checkInDate, checkOutDate);
        put(params, "cityId", cityId);
        send(REQUEST_NO_RESULT, URL_NO_RESULT, params, HotelListRespone.class, false);
    }

    public void requestAdvertisements(boolean yaGaoSearch, String cityId, int sourceType, String cityName,
                                      String tagIdStr, int pageSourceType) {
        JSONObject params = stay(cityName, sourceType, null, null);
        put(params, "cityId", cityId);
        put(params, "isYaGaoHotelSearch", yaGaoSearch);
        put(params, "tagIds", tagIdStr);
        put(params, "pageSourceType", pageSourceType);
        send(REQUEST_ADVERTISEMENTS, URL_ADVERTISEMENTS, params, HotelListAdvertisingList.class, false);
    }

    public void checkLastRoomRights(String checkInDate, String checkOutDate, String cityName) {
        // A sourceType of -1 makes stay leave the sourceType key out.
        send(REQUEST_LAST_ROOM, URL_LAST_ROOM, stay(cityName, -1, checkInDate, checkOutDate),
                LastRoomInviolableRightsCheckingResp.class, false);
    }

    public void requestAlertInfo(String checkInDate, String checkOutDate, String cityName, String sourceType, String requestType) {
        // The -1 keeps stay from writing an int sourceType. The string sourceType below then goes
        // under that key, or the key is absent when the string is null.
        JSONObject params = stay(cityName, -1, checkInDate, checkOutDate);
        put(params, "sourceType", sourceType);
        put(params, "requestType", requestType);
        send(REQUEST_ALERT, URL_ALERT, params, HotelListAlertResponse.class, false);
    }

    /** A page of hotels; the answer comes with the tag ids it was asked with. */
    public void requestHotelList(int pageSize, String cityName, String cityId, List<FilterRequestModel> filters,
                                 String checkInDate, String checkOutDate, int pageIndex, String requestId,
                                 int sourceType, Map<String, String> searchFilterItems, String tagIdStr) {
        // Stored before the send so that the answer handler can pass it to onHotels.
        this.tagIdStr = tagIdStr;
        JSONObject params = stay(cityName, sourceType, checkInDate, checkOutDate);
        put(params, "cityId", cityId);
        put(params, "pageSize", pageSize);
        put(params, "pageIndex", pageIndex);
        put(params, "requestId", requestId);
        put(params, "tagIds", tagIdStr);
        // A new list is built so the caller's filters list is not changed. Filters come first,
        // then one entry per map entry with an empty name; for example, filters [A] and map {k=v}
        // give searchDicts [A, (k, v, "")].
        List<FilterRequestModel> dicts = new ArrayList<>();
        if (filters != null) {
            dicts.addAll(filters);
        }
        if (searchFilterItems != null) {
            for (Map.Entry<String, String> item : searchFilterItems.entrySet()) {
                dicts.add(new FilterRequestModel(item.getKey(), item.getValue(), ""));
            }
        }
        put(params, "searchDicts", JsonUtil.toJson(dicts));
        send(REQUEST_HOTEL_LIST, URL_HOTEL_LIST, params, HotelListRespone.class, false);
    }

    /** Answers of the requests sent so far are dropped (the list is asked again). */
    public void resetRequest() {
        cancelRequests();
    }

    public void cancelRequests() {
        // Every code sent before this call now fails isCurrent. For example, at generation 0 a
        // hotel-list code is 1; after one cancel the generation is 1 and 1 / 100 = 0, so that
        // answer is ignored.
        generation++;
        // Emptied so that a finish of an older code cannot keep the dialog open; onFinishRequest
        // then finds nothing to remove.
        pending.clear();
        if (loadingView != null) {
            loadingView.finished();
        }
    }

    /**
     * Builds the parameters that most requests share. A negative sourceType leaves that key out,
     * and any null string is left out by put.
     */
    private JSONObject stay(String cityName, int sourceType, String checkInDate, String checkOutDate) {
        JSONObject params = new JSONObject();
        put(params, "cityName", cityName);
        if (sourceType >= 0) {
            put(params, "sourceType", sourceType);
        }
        put(params, "checkInDate", checkInDate);
        put(params, "checkOutDate", checkOutDate);
        return params;
    }

    /**
     * A null value leaves the key absent rather than writing a JSON null. A JSONException is only
     * printed, and that parameter is lost while the request still goes out.
     */
    private static void put(JSONObject params, String key, Object value) {
        if (value == null) {
            return;
        }
        try {
            params.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void send(int request, String url, JSONObject params, Class<?> dataType, boolean showLoading) {
        // The request code carries the generation, so an answer of a cancelled round is known.
        int requestCode = generation * 100 + request;
        pending.add(requestCode);
        RequestSender.send(context, new RequestInfo(requestCode, url, params, new ResponseResult(), this, showLoading), dataType);
    }

    private boolean isCurrent(int requestCode) {
        return requestCode / 100 == generation;
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        // Answers are ignored when there is no callback or the code belongs to an earlier
        // generation.
        if (callback == null || !isCurrent(requestCode)) {
            return false;
        }
        // data is null unless the result exists and reports success, so every type except the
        // hotel list receives null on failure.
        Object data = result != null && result.isSuccess() ? result.getData() : null;
        switch (requestCode % 100) {
            case REQUEST_HOTEL_LIST:
                // Only the hotel list separates a failed answer, which goes to onError, from a
                // successful answer whose data has the wrong type, which goes to onHotels(null).
                if (result == null || !result.isSuccess()) {
                    callback.onError();
                } else {
                    HotelListRespone list = data instanceof HotelListRespone ? (HotelListRespone) data : null;
                    // Three calls in a fixed order: onHotels first, then the coupon, then the
                    // countdown. The last two receive null whenever the list is null.
                    callback.onHotels(list, tagIdStr);
                    callback.onActivityCoupon(list == null ? null : list.getActivityCoupon());
                    callback.onLastRoomCountDown(list == null ? null : list.getLastRoomCountDown());
                }
                break;
            case REQUEST_GUIDANCE:
                callback.onGuidance(data instanceof GetProcessGuidanceResponse ? (GetProcessGuidanceResponse) data : null);
                break;
            case REQUEST_DROP_LIST:
                callback.onDropList(data instanceof HotelListShortcutFilterDropListResponse ? (HotelListShortcutFilterDropListResponse) data : null);
                break;
            case REQUEST_EXTRA_TAGS:
                callback.onExtraTags(data instanceof GetHotelListExtraQuickSiftTagsResp ? (GetHotelListExtraQuickSiftTagsResp) data : null);
                break;
            case REQUEST_QUICK_TAGS:
                callback.onQuickTags(data instanceof QuickFilterTagEntity79 ? (QuickFilterTagEntity79) data : null);
                break;
            case REQUEST_NO_RESULT:
                callback.onNoHotels(data instanceof HotelListRespone ? (HotelListRespone) data : null);
                break;
            case REQUEST_ADVERTISEMENTS:
                callback.onAdvertisements(data instanceof HotelListAdvertisingList ? (HotelListAdvertisingList) data : null);
                break;
            case REQUEST_LAST_ROOM:
                callback.onLastRoom(data instanceof LastRoomInviolableRightsCheckingResp ? (LastRoomInviolableRightsCheckingResp) data : null);
                break;
            case REQUEST_ALERT:
                callback.onAlert(data instanceof HotelListAlertResponse ? (HotelListAlertResponse) data : null);
                break;
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        // An auth change takes the same path as an error, with a null error and a null url.
        return onResponseError(null, null, requestCode);
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        if (callback == null || !isCurrent(requestCode)) {
            return false;
        }
        // REQUEST_ADVERTISEMENTS has no case here, so a failed advertisement request calls nothing
        // on the callback.
        switch (requestCode % 100) {
            case REQUEST_HOTEL_LIST:
                callback.onError();
                break;
            case REQUEST_GUIDANCE:
                callback.onGuidance(null);
                break;
            case REQUEST_DROP_LIST:
                // the tag chain goes on without the drop list's notices
                callback.onDropList(null);
                break;
            case REQUEST_EXTRA_TAGS:
                callback.onExtraTags(null);
                break;
            case REQUEST_QUICK_TAGS:
                callback.onQuickTags(null);
                break;
            case REQUEST_NO_RESULT:
                callback.onNoHotels(null);
                break;
            case REQUEST_LAST_ROOM:
                callback.onLastRoom(null);
                break;
            case REQUEST_ALERT:
                callback.onAlert(null);
                break;
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // Integer.valueOf makes this remove the code by value; a plain int argument would be taken
        // as a list index.
        pending.remove(Integer.valueOf(requestCode));
        // The dialog is dismissed only once the last pending request has finished, and only if a
        // dialog was given and is still showing.
        if (pending.isEmpty() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return false;
    }

    /** What the list hears of its requests. */
    public interface DataCallback {
        void onGuidance(GetProcessGuidanceResponse resp);

        void onDropList(HotelListShortcutFilterDropListResponse resp);

        void onExtraTags(GetHotelListExtraQuickSiftTagsResp resp);

        void onQuickTags(QuickFilterTagEntity79 resp);

        void onHotels(HotelListRespone respone, String tagIdStr);

        void onAdvertisements(HotelListAdvertisingList config);

        void onError();

        void onNoHotels(HotelListRespone noResultData);

        void onActivityCoupon(ActivityCouponResp resp);

        void onLastRoom(LastRoomInviolableRightsCheckingResp resp);

        void onAlert(HotelListAlertResponse alertData);

        void onLastRoomCountDown(LastRoomInviolableRightsCountDownResp resp);
    }
}
