/*
 * Every request goes through send, which pairs it with a fresh LikeLiveCallback carrying a string
 * tag. All four outcomes of that callback feed deliver, which routes by request code to the page.
 * The tag is the page number for hotel lists and the hotel id for marking and sharing, so each
 * answer can be matched to what was asked. pageIndex holds the last hotel page that loaded with
 * data, and load-more requests build on it. The view is given at construction and used without
 * null checks, so it must not be null.
 */
package com.almenex.home.presenter;

import android.content.Context;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.home.model.GetHotelShareInfoResponseObj;
import com.almenex.home.model.WantToLiveBasicInfoObj;
import com.almenex.home.model.WantToLiveHotelsObj;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests of the want-to-live page (CVHomeLikeLiveView): its settings, the hotels of a city
 * page by page, marking a hotel as wanted or not, and a hotel's share texts. The page gets every
 * answer; a failed request answers null (or false), the hotel pages then keep what they show.
 */
public class LikeLivePresenter {
    static final String URL_BASIC_INFO = "/local/WantToLive/GetBasicInfo/";
    static final String URL_HOTELS = "/local/WantToLive/GetHotels/";
    static final String URL_ADD_HOTEL = "/local/WantToLive/AddHotel/";
    static final String URL_REMOVE_HOTEL = "/local/WantToLive/RemoveHotel/";
    static final String URL_SHARE_INFO = "/local/Hotel/GetHotelShareInfo/";
    static final int PAGE_SIZE = 10;

    static final int REQUEST_BASIC_INFO = 1;
    static final int REQUEST_HOTELS = 2;
    static final int REQUEST_HOTELS_MORE = 3;
    static final int REQUEST_ADD_HOTEL = 4;
    static final int REQUEST_REMOVE_HOTEL = 5;
    static final int REQUEST_SHARE_INFO = 6;

    public interface LikeLiveView {
        void onGetWantToLiveBasicInfo(WantToLiveBasicInfoObj wantToLiveBasicInfoObj);

        void onGetWantToLiveHotels(WantToLiveHotelsObj wantToLiveHotelsObj);

        void onGetWantToLiveHotelsMore(WantToLiveHotelsObj wantToLiveHotelsObj, boolean hasMoreData);

        void onAddWantToLiveHotel(boolean addSuccess, boolean isAdd, String errorMsg, String hotelId);

        void onGetHotelShareInfo(boolean isSuccess, GetHotelShareInfoResponseObj shareInfoResponseObj, String hotelId);
    }

    private final Context context;
    private final LikeLiveView view;
    /**
     * Changed only in deliver, and only when a hotel answer succeeds. A failed load-more therefore
     * asks for the same next page again, and a first-page load sets it back to 1 only once it
     * succeeds.
     */
    private int pageIndex = 1;

    public LikeLivePresenter(Context context, LikeLiveView view) {
        this.context = context;
        this.view = view;
    }

    public void loadBasicInfo() {
        send(REQUEST_BASIC_INFO, URL_BASIC_INFO, new JSONObject(), WantToLiveBasicInfoObj.class, null);
    }

    /**
     * The first page of the city's hotels, or (loadMore) the page after the last one loaded. The
     * dates are empty when the page shows no date bar.
     */
    public void loadHotels(boolean loadMore, String cityName, String keyword, String checkInDate, String checkOutDate) {
        // For example, after pages 1 and 2 have loaded, pageIndex is 2 and a load-more asks for
        // page 3. A refresh always asks for page 1.
        int page = loadMore ? pageIndex + 1 : 1;
        JSONObject params = new JSONObject();
        try {
            params.put("cityName", cityName);
            params.put("keyword", keyword);
            params.put("checkInDate", checkInDate);
            params.put("checkOutDate", checkOutDate);
            params.put("pageIndex", page);
            params.put("pageSize", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The page number travels as the tag rather than being stored at once, because pageIndex
        // must not move until an answer shows the page loaded.
        send(loadMore ? REQUEST_HOTELS_MORE : REQUEST_HOTELS, URL_HOTELS, params, WantToLiveHotelsObj.class,
                String.valueOf(page));
    }

    public void updateWantToLive(boolean isAdd, String hotelId) {
        JSONObject params = new JSONObject();
        try {
            params.put("hotelId", hotelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Adding and removing share one body and one answer method. No data type is passed because
        // only success and the message matter, and the hotel id tag tells the page which row the
        // answer is for.
        send(isAdd ? REQUEST_ADD_HOTEL : REQUEST_REMOVE_HOTEL, isAdd ? URL_ADD_HOTEL : URL_REMOVE_HOTEL, params, null,
                hotelId);
    }

    public void loadHotelShareInfo(String hotelId, String shareType) {
        JSONObject params = new JSONObject();
        try {
            params.put("hotelId", hotelId);
            // The share type goes to the server under the key "source".
            params.put("source", shareType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(REQUEST_SHARE_INFO, URL_SHARE_INFO, params, GetHotelShareInfoResponseObj.class, hotelId);
    }

    private void send(int requestCode, String url, JSONObject params, Class<?> dataType, String tag) {
        // A new callback per request keeps each request's tag separate, even when several requests
        // are in flight at once.
        RequestSender.send(context, new RequestInfo(requestCode, url, params, new ResponseResult(),
                new LikeLiveCallback(tag), false), dataType);
    }

    private void deliver(int requestCode, boolean success, Object data, String message, String tag) {
        switch (requestCode) {
            case REQUEST_BASIC_INFO:
                view.onGetWantToLiveBasicInfo(success && data instanceof WantToLiveBasicInfoObj
                        ? (WantToLiveBasicInfoObj) data : null);
                break;
            case REQUEST_HOTELS:
            case REQUEST_HOTELS_MORE:
                // Null unless the answer succeeded and its data is a WantToLiveHotelsObj. The page
                // then gets null and keeps the rows it shows.
                WantToLiveHotelsObj hotels = success && data instanceof WantToLiveHotelsObj ? (WantToLiveHotelsObj) data : null;
                if (hotels != null) {
                    // The tag was made by String.valueOf in loadHotels, so it always parses back
                    // to the page number that was asked.
                    pageIndex = Integer.parseInt(tag);
                }
                if (requestCode == REQUEST_HOTELS) {
                    view.onGetWantToLiveHotels(hotels);
                } else {
                    // A full page of PAGE_SIZE hotels means more may follow. For example, 7 hotels
                    // give false, 10 give true, and a failed load-more gives false.
                    boolean hasMore = hotels != null && hotels.getHotels() != null && hotels.getHotels().size() >= PAGE_SIZE;
                    view.onGetWantToLiveHotelsMore(hotels, hasMore);
                }
                break;
            case REQUEST_ADD_HOTEL:
            case REQUEST_REMOVE_HOTEL:
                // isAdd comes from the request code, so the page knows which action the answer
                // belongs to even on failure. message is null after a network error.
                view.onAddWantToLiveHotel(success, requestCode == REQUEST_ADD_HOTEL, message, tag);
                break;
            case REQUEST_SHARE_INFO:
                // Needs both success and a data type match. The hotel id goes back to the page
                // either way.
                boolean shared = success && data instanceof GetHotelShareInfoResponseObj;
                view.onGetHotelShareInfo(shared, shared ? (GetHotelShareInfoResponseObj) data : null, tag);
                break;
        }
    }

    private class LikeLiveCallback implements RequestCallback {
        private final String tag;

        LikeLiveCallback(String tag) {
            this.tag = tag;
        }

        @Override
        public boolean onBeforeRequest(int requestCode) {
            return false;
        }

        @Override
        public boolean onResponseSuccess(ResponseResult result, int requestCode) {
            deliver(requestCode, result.isSuccess(), result.getData(), result.getMessage(), tag);
            return false;
        }

        @Override
        public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
            // An auth change counts as a failure but keeps the server's message, while a network
            // error passes no message at all.
            deliver(requestCode, false, null, result.getMessage(), tag);
            return false;
        }

        @Override
        public boolean onResponseError(Throwable error, String url, int requestCode) {
            deliver(requestCode, false, null, null, tag);
            return false;
        }

        @Override
        public boolean onFinishRequest(int requestCode) {
            return false;
        }
    }
}
