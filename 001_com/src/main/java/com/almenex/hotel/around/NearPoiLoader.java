/*
 * Each load method sends one request through RequestSender, with this object as the callback and a
 * request code that the callbacks switch on to choose the listener method. Every request body
 * carries only a hotelId, except the configs request, which is empty. For all four requests, a
 * successful result's data is passed on only if it has the expected class. Nothing is queued or
 * retried, and every callback returns false.
 */
package com.almenex.hotel.around;

import android.content.Context;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.hotel.around.model.HotelBrandImgInfo;
import com.almenex.hotel.around.model.NearPoiConfigs;
import com.almenex.hotel.around.model.NearPoiData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests of the hotel-surroundings page (ActHotelAround): the traffic stations near the
 * hotel, the kinds of places it shows (configs), the places near the hotel, and the brand's map
 * marker picture. The paths are named after the app's /client/hotel/ requests (no other file
 * gives them). Answers go to {@link NearPoiLoaderListener}; a failed request for the places
 * near the hotel gives onQueryFailed, the others nothing (null).
 */
public class NearPoiLoader implements RequestCallback {

    static final String URL_TRAFFIC_STATIONS = "/client/hotel/getHotelTrafficStation/";
    static final String URL_POI_CONFIGS = "/client/hotel/getNearPoiConfig/";
    static final String URL_NEAR_POIS = "/client/hotel/getHotelNearPoi/";
    static final String URL_BRAND_IMG = "/client/hotel/getHotelBrandImg/";

    /**
     * Codes that route each answer. Traffic stations and nearby places share NearPoiData, so only
     * the code tells them apart.
     */
    static final int REQUEST_TRAFFIC_STATIONS = 1;
    static final int REQUEST_POI_CONFIGS = 2;
    static final int REQUEST_NEAR_POIS = 3;
    static final int REQUEST_BRAND_IMG = 4;

    private final Context context;
    /**
     * May be set after requests are sent; answers that arrive while it is null are dropped.
     */
    private NearPoiLoaderListener listener;

    public NearPoiLoader(Context context) {
        this.context = context;
    }

    public void setListener(NearPoiLoaderListener listener) {
        this.listener = listener;
    }

    public void loadTrafficStations(String hotelId) {
        send(REQUEST_TRAFFIC_STATIONS, URL_TRAFFIC_STATIONS, hotel(hotelId), NearPoiData.class);
    }

    public void loadPoiConfigs() {
        send(REQUEST_POI_CONFIGS, URL_POI_CONFIGS, new JSONObject(), NearPoiConfigs.class);
    }

    public void loadNearPois(String hotelId) {
        send(REQUEST_NEAR_POIS, URL_NEAR_POIS, hotel(hotelId), NearPoiData.class);
    }

    public void loadBrandImg(String hotelId) {
        send(REQUEST_BRAND_IMG, URL_BRAND_IMG, hotel(hotelId), HotelBrandImgInfo.class);
    }

    /**
     * A null hotelId makes put drop the key, so the body is then empty.
     */
    private static JSONObject hotel(String hotelId) {
        JSONObject params = new JSONObject();
        try {
            params.put("hotelId", hotelId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    private void send(int requestCode, String url, JSONObject params, Class<?> dataType) {
        RequestSender.send(context, new RequestInfo(requestCode, url, params, new ResponseResult(), this, false), dataType);
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        if (listener == null) {
            return false;
        }
        // An unsuccessful or null result counts as no data.
        Object data = result != null && result.isSuccess() ? result.getData() : null;
        switch (requestCode) {
            case REQUEST_TRAFFIC_STATIONS:
                // Example: an unsuccessful traffic-station answer calls
                // onTrafficStationLoaded(null), while the same answer for nearby places calls
                // onQueryFailed instead.
                listener.onTrafficStationLoaded(data instanceof NearPoiData ? (NearPoiData) data : null);
                break;
            case REQUEST_POI_CONFIGS:
                listener.onPoiConfigsLoaded(data instanceof NearPoiConfigs ? (NearPoiConfigs) data : null);
                break;
            case REQUEST_NEAR_POIS:
                if (data instanceof NearPoiData) {
                    listener.onNearPoiLoaded((NearPoiData) data);
                } else {
                    listener.onQueryFailed();
                }
                break;
            case REQUEST_BRAND_IMG:
                listener.onBrandImgLoaded(data instanceof HotelBrandImgInfo ? (HotelBrandImgInfo) data : null);
                break;
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        if (listener == null) {
            return false;
        }
        // On a network error only nearby places (onQueryFailed) and configs
        // (onPoiConfigsLoaded(null)) are reported. Traffic stations and the brand picture get no
        // call at all, so they receive null only through onResponseSuccess.
        switch (requestCode) {
            case REQUEST_NEAR_POIS:
                listener.onQueryFailed();
                break;
            case REQUEST_POI_CONFIGS:
                listener.onPoiConfigsLoaded(null);
                break;
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        return false;
    }

    /**
     * onTrafficStationLoaded, onPoiConfigsLoaded and onBrandImgLoaded must accept null;
     * onNearPoiLoaded always gets data, since failures go to onQueryFailed.
     */
    public interface NearPoiLoaderListener {
        void onTrafficStationLoaded(NearPoiData data);

        void onNearPoiLoaded(NearPoiData data);

        /** The places near the hotel could not be asked. */
        void onQueryFailed();

        void onPoiConfigsLoaded(NearPoiConfigs shopItems);

        void onBrandImgLoaded(HotelBrandImgInfo brandImgInfo);
    }
}
