/*
 * Sends the map page's two hotel requests and turns their answers into listener calls. Each
 * request carries its own request code, and the shared RequestCallback methods branch on that code
 * to tell the answers apart. onBeforeRequest announces the start. onResponseSuccess turns the
 * parsed result into hotel lists. onResponseError, which is also reached for unsuccessful or
 * auth-changed answers, reports failure per code. onFinishRequest closes the caller's dialog. The
 * listener and dialog are fixed at construction, and either may be null.
 */
package com.almenex.hotel.hotellistv2;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.HotelListResponse;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.almenex.home.entity.CommonSearchResult;
import com.almenex.home.entity.QuickFilterTagEntity;
import com.almenex.hotel.hotellistv2.model.HotelListNoticeData;
import com.almenex.hotel.hotellistv3.fliter.model.FilterItemData;
import com.almenex.hotel.hotellistv3.fliter.model.FilterRequestModel;
import com.almenex.hotel.hotellistv3.list.model.GetProcessGuidanceResponse;
import com.almenex.hotel.hotellistv3.list.model.HotelInfo79;
import com.almenex.hotel.hotellistv3.list.model.HotelListRespone;
import com.almenex.hotel.model.HotelListAdvertisingList;
import com.almenex.hotel.model.HotelListHotels;
import com.almenex.hotel.model.HotelStyleH5;
import com.almenex.hotel.model.RendHotelList;
import com.almenex.util.json.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The hotel requests of the map page (MapHotelActV2): the hotels inside the shown part of the map
 * (/local/hotel/QueryHotelList/ with the map's corners as rangeA/rangeB, as the older list pages
 * ask it) and the hotels of given ids (/client/hotel/getHotelList/ with a HotelIds search dict, as
 * the search page asks it). Answers go to {@link HotelListListener}.
 */
public class HotelListPresenter implements RequestCallback {

    static final String URL_QUERY_HOTELS = "/local/hotel/QueryHotelList/";
    static final String URL_HOTEL_LIST = "/client/hotel/getHotelList/";

    /**
     * Each RequestInfo carries one of these codes, and every callback gets it back.
     * onResponseSuccess and onResponseError both branch on it, so a new request needs its own code
     * and a branch in both.
     */
    static final int REQUEST_MAP_HOTELS = 1;
    static final int REQUEST_HOTELS_BY_IDS = 2;

    /** The map shows at most one page of this many hotels. */
    static final int MAP_PAGE_SIZE = 20;

    private final Context context;
    private final HotelListListener listener;
    /**
     * The caller owns this dialog and may pass null. This class only dismisses it, and only while
     * it is showing.
     */
    private final Dialog dialog;

    public HotelListPresenter(Context context, HotelListListener listener, Dialog dialog) {
        this.context = context;
        this.listener = listener;
        this.dialog = dialog;
    }

    /** The hotels of the given ids (comma separated) for the stay. */
    public void loadHotelsByIds(String hotelIds, String checkInDate, String checkOutDate) {
        // The ids travel as one search dict: key HotelIds, the whole comma separated string as the
        // value (for example "12,34"), and a blank display name.
        List<FilterRequestModel> dicts = new ArrayList<>();
        dicts.add(new FilterRequestModel("HotelIds", hotelIds, ""));
        JSONObject params = new JSONObject();
        // A JSONException is only printed, so the request is still sent with the fields put before
        // it.
        try {
            params.put("checkInDate", checkInDate);
            params.put("checkOutDate", checkOutDate);
            params.put("searchDicts", JsonUtil.toJson(dicts));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestSender.send(context, new RequestInfo(REQUEST_HOTELS_BY_IDS, URL_HOTEL_LIST, params, new ResponseResult(), this, true),
                HotelListRespone.class);
    }

    /**
     * The hotels between the map's two corners (smallest and largest latitude/longitude), with the
     * page's query, filters and search result.
     */
    public void loadHotelsInMapBounds(int canLoadImg, HotelQueryEntity query, boolean yaGaoSearch, int sourceType,
                                      double leftTopLat, double leftTopLon, double rightBottomLat, double rightBottomLon,
                                      List<FilterItemData> otherFilterItems, String cityCode, CommonSearchResult searchResult,
                                      List<FilterRequestModel> filterRequests) {
        // A given query is changed in place, so after this call the caller's HotelQueryEntity
        // keeps the corners, page and flags written here. Only a null query gets a fresh entity.
        HotelQueryEntity entity = query == null ? new HotelQueryEntity() : query;
        entity.IsTARSQuery = yaGaoSearch ? "1" : "0";
        // The corners go as strings: leftTopLat 31.25 becomes rangeALat "31.25", and
        // rightBottomLon 121.5 becomes rangeBLng "121.5".
        entity.rangeALat = String.valueOf(leftTopLat);
        entity.rangeALng = String.valueOf(leftTopLon);
        entity.rangeBLat = String.valueOf(rightBottomLat);
        entity.rangeBLng = String.valueOf(rightBottomLon);
        // A null city code keeps whatever cityCode the query already had.
        if (cityCode != null) {
            entity.cityCode = cityCode;
        }
        // This always asks for the first page of MAP_PAGE_SIZE hotels.
        entity.pageIndex = 1;
        entity.pageSize = MAP_PAGE_SIZE;
        JSONObject params = entity.assembleParams(entity);
        // The dicts are built in a fixed order: filterRequests as given, then one per non-null
        // otherFilterItems entry, then one per HotelListFilterItem entry with a blank display
        // name. For example, filterRequests [A], otherFilterItems [null, B] and {k=v} give [A, B,
        // (k, v, "")].
        List<FilterRequestModel> dicts = new ArrayList<>();
        if (filterRequests != null) {
            dicts.addAll(filterRequests);
        }
        if (otherFilterItems != null) {
            for (FilterItemData item : otherFilterItems) {
                if (item != null) {
                    dicts.add(new FilterRequestModel(item.getSearchKey(), item.getSearchValue(), item.getDisplayName()));
                }
            }
        }
        if (searchResult != null && searchResult.HotelListFilterItem != null) {
            for (Map.Entry<String, String> item : searchResult.HotelListFilterItem.entrySet()) {
                dicts.add(new FilterRequestModel(item.getKey(), item.getValue(), ""));
            }
        }
        try {
            params.put("canLoadImg", canLoadImg);
            params.put("sourceType", sourceType);
            params.put("searchDicts", JsonUtil.toJson(dicts));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Here a HotelListResponse object is passed as the result holder, with no result class, so
        // onResponseSuccess checks the result itself with instanceof instead of reading getData().
        RequestSender.send(context, new RequestInfo(REQUEST_MAP_HOTELS, URL_QUERY_HOTELS, params, new HotelListResponse(), this, false));
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        if (listener != null) {
            listener.onLoadStart();
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        if (listener == null) {
            return false;
        }
        // A missing or unsuccessful result is handled as an error for the same code. The id
        // request still gets an empty list, and the map request gets onLoadFailed.
        if (result == null || !result.isSuccess()) {
            return onResponseError(null, null, requestCode);
        }
        if (requestCode == REQUEST_MAP_HOTELS && result instanceof HotelListResponse) {
            HotelListResponse page = (HotelListResponse) result;
            // The dawn room settings go out before the hotels, and only when the answer carries
            // them.
            if (page.dawnRoomInfo != null) {
                HotelListHotels hotels = new HotelListHotels();
                hotels.setDawnRoomQuery(page.dawnRoomInfo.IsDawnRoomQuery);
                hotels.setDawnRoomOpen(page.dawnRoomInfo.IsDawnRoomOpen);
                hotels.setDawnRoomNotOpenText(page.dawnRoomInfo.DawnRoomNotOpenText);
                hotels.setDawnRoomStartTime(page.dawnRoomInfo.DawnRoomStartTime);
                hotels.setDawnRoomEndTime(page.dawnRoomInfo.DawnRoomEndTime);
                listener.onHotelListHotels(hotels);
            }
            // A missing list becomes an empty one. The third argument is the server's total, the
            // last is the number of hotels actually delivered, and no style list is passed.
            List<HotelInfo> list = page.getHotelList() == null ? new ArrayList<HotelInfo>() : page.getHotelList();
            listener.onMapHotelsLoaded(list, null, page.getTotalCount(), list.size());
        } else if (requestCode == REQUEST_HOTELS_BY_IDS) {
            List<HotelInfo> hotels = new ArrayList<>();
            // Each HotelInfo79 is converted to a HotelInfo. An absent or other-typed payload still
            // delivers an empty list.
            Object data = result.getData();
            if (data instanceof HotelListRespone && ((HotelListRespone) data).getHotels() != null) {
                for (HotelInfo79 hotel : ((HotelListRespone) data).getHotels()) {
                    hotels.add(HotelInfo.getHotelInfo(hotel));
                }
            }
            listener.onHotelsByIdsLoaded(hotels);
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        return onResponseError(null, null, requestCode);
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        if (listener != null) {
            // The id request always answers through onHotelsByIdsLoaded, with an empty list on
            // failure, so its caller needs no separate failure path. Every other code gets
            // onLoadFailed.
            if (requestCode == REQUEST_HOTELS_BY_IDS) {
                listener.onHotelsByIdsLoaded(new ArrayList<HotelInfo>());
            } else {
                listener.onLoadFailed();
            }
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return false;
    }

    /** What the map page hears of; the map page implements every answer of the list requests. */
    public interface HotelListListener {
        void onLoadStart();

        void onQuickFilterTags(QuickFilterTagEntity quickFilterTags);

        void onNoMoreData();

        void onLoadMoreFailed();

        void onLoadFailed();

        void onHotelListHotels(HotelListHotels ratesEntity);

        /**
         * From this class hotelStyle is always null, and filterCnt is the size of hotels.
         */
        void onMapHotelsLoaded(List<HotelInfo> hotels, List<HotelStyleH5> hotelStyle, int totalCnt, int filterCnt);

        void onNoticeData(HotelListNoticeData hotelTipsEntity);

        void onAdvertisingList(HotelListAdvertisingList advertisingInfo);

        void onRendHotelList(RendHotelList rendHotelList);

        void onHotelsByIdsLoaded(List<HotelInfo> hotels);

        void onProcessGuidance(GetProcessGuidanceResponse processGuidanceList);
    }
}
