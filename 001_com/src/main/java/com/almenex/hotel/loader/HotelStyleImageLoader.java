/*
 * The static cache and application context are shared by every loader, while the listener and
 * callback belong to one instance. getCachedResponse fills the cache lazily from preferences. load
 * sends the kept verCode, LoadCallback keeps a nonempty answer through keep, and deliver then
 * hands the kept response to the listener's two methods and to the callback. Errors end silently
 * and leave the kept images as they were.
 */
package com.almenex.hotel.loader;

import android.content.Context;

import com.almenex.hotel.model.GetHotelStyleImageResponse;
import com.almenex.hotel.model.HotelStyleImageModel;
import com.almenex.util.json.JsonUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Loads the hotel style images (brand image, map icon and colour per hotel style) from the
 * server and keeps them: in memory and, as the JSON list, in the preference "hotelStyleImageList",
 * where the screens read them. A load sends the version of the kept list; the answer is kept and
 * handed to the listener.
 */
public class HotelStyleImageLoader {
    public static final String PREF_IMAGE_LIST = "hotelStyleImageList";
    public static final String PREF_VER_CODE = "hotelStyleImageVerCode";
    static final String REQUEST_URL = "/local/Hotel/GetHotelStyleImage/";
    /**
     * Passed into RequestInfo and handed back to each LoadCallback hook; only this one kind of
     * request is sent, so the hooks never check it.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Shared by all loaders and touched only inside the class-locked static methods; null until it
     * is filled from preferences or by keep.
     */
    private static GetHotelStyleImageResponse cached;
    /**
     * The application context rather than the screen's, overwritten by every loader built with a
     * non-null context.
     */
    private static Context appContext;

    /** Told when the style images have loaded; override the callback the screen uses. */
    public abstract static class HotelStyleImageListener {
        public void onLoaded(GetHotelStyleImageResponse response) {
        }

        /**
         * Both defaults do nothing, and deliver calls both, so a subclass that overrides both
         * hears each answer twice.
         */
        public void onStyleImageLoaded(GetHotelStyleImageResponse response) {
        }
    }

    public interface Callback {
        void onResponse(GetHotelStyleImageResponse response);
    }

    private final Context context;
    private final HotelStyleImageListener listener;
    private final Callback callback;

    public HotelStyleImageLoader(Context context, HotelStyleImageListener listener) {
        this(context, listener, null);
    }

    public HotelStyleImageLoader(Context context, Callback callback) {
        this(context, null, callback);
    }

    private HotelStyleImageLoader(Context context, HotelStyleImageListener listener, Callback callback) {
        this.context = context;
        this.listener = listener;
        this.callback = callback;
        // A null context leaves the earlier appContext in place.
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }

    /** The application context of the last loader, or null before one was made. */
    public static Context getContext() {
        return appContext;
    }

    // ---- the kept images ----

    /** The kept style images, or null before the first load. */
    public static synchronized GetHotelStyleImageResponse getCachedResponse() {
        // Preferences are read only while nothing is in memory, so later preference changes are
        // not read back. If no list can be read, cached stays null and the next call tries again.
        if (cached == null) {
            List<HotelStyleImageModel> list = JsonUtil.fromJsonList(
                    PreferenceUtils.getString(PREF_IMAGE_LIST, null), HotelStyleImageModel.class);
            if (list != null) {
                cached = new GetHotelStyleImageResponse();
                cached.setImageList(list);
                // A missing version reads as 0.
                cached.setVerCode(PreferenceUtils.getLong(PREF_VER_CODE, 0L));
            }
        }
        return cached;
    }

    /**
     * This getter and the four below all return the same object as getCachedResponse.
     */
    public static GetHotelStyleImageResponse getStyle() {
        return getCachedResponse();
    }

    public static GetHotelStyleImageResponse getCachedStyle() {
        return getCachedResponse();
    }

    public static GetHotelStyleImageResponse getStyleImages() {
        return getCachedResponse();
    }

    public static GetHotelStyleImageResponse getCachedImages() {
        return getCachedResponse();
    }

    public static GetHotelStyleImageResponse getCachedStyleImage() {
        return getCachedResponse();
    }

    /**
     * Needs a non-null response, since its image list is read at once; memory is updated before
     * preferences, all under the class lock.
     */
    static synchronized void keep(GetHotelStyleImageResponse response) {
        cached = response;
        PreferenceUtils.putString(PREF_IMAGE_LIST, JsonUtil.toJson(response.getImageList()));
        PreferenceUtils.putLong(PREF_VER_CODE, response.getVerCode());
    }

    public static synchronized void clearCache() {
        cached = null;
        // After clearing, the next load sends verCode 0.
        PreferenceUtils.remove(PREF_IMAGE_LIST);
        PreferenceUtils.remove(PREF_VER_CODE);
    }

    /** Whether the images must be loaded: none are kept or the kept list is empty. */
    public static boolean needsUpdate(GetHotelStyleImageResponse response) {
        // For example, a response whose image list is empty counts as needing a load, the same as
        // null.
        return response == null || response.getImageList() == null || response.getImageList().isEmpty();
    }

    /**
     * This method and the five below, isEnabled included, return exactly what needsUpdate returns.
     */
    public static boolean needUpdate(GetHotelStyleImageResponse response) {
        return needsUpdate(response);
    }

    public static boolean needRefresh(GetHotelStyleImageResponse response) {
        return needsUpdate(response);
    }

    public static boolean needsRefresh(GetHotelStyleImageResponse response) {
        return needsUpdate(response);
    }

    public static boolean needRequest(GetHotelStyleImageResponse response) {
        return needsUpdate(response);
    }

    public static boolean needsDownload(GetHotelStyleImageResponse response) {
        return needsUpdate(response);
    }

    public static boolean isEnabled(GetHotelStyleImageResponse response) {
        return needsUpdate(response);
    }

    // ---- loading ----

    public void load() {
        JSONObject params = new JSONObject();
        try {
            GetHotelStyleImageResponse kept = getCachedResponse();
            // 0 when nothing is kept, as on a first load or after clearCache.
            params.put("verCode", kept == null ? 0L : kept.getVerCode());
        } catch (JSONException e) {
            // a long always goes in
        }
        // LoadCallback is an inner class, so the answer reaches this loader's own listener and
        // callback.
        RequestInfo info = new RequestInfo(REQUEST_CODE, REQUEST_URL, params, true, new ResponseResult(),
                new LoadCallback());
        RequestSender.send(context, info, GetHotelStyleImageResponse.class);
    }

    public void request() {
        load();
    }

    /**
     * The listener's two methods run before the callback; either of the two may be absent.
     */
    private void deliver(GetHotelStyleImageResponse response) {
        if (listener != null) {
            listener.onLoaded(response);
            listener.onStyleImageLoaded(response);
        }
        if (callback != null) {
            callback.onResponse(response);
        }
    }

    private class LoadCallback implements RequestCallback {
        @Override
        public boolean onBeforeRequest(int requestCode) {
            return false;
        }

        @Override
        public boolean onResponseSuccess(ResponseResult result, int requestCode) {
            // The instanceof check also rejects null data, so a failed or mistyped answer delivers
            // nothing.
            if (result.isSuccess() && result.getData() instanceof GetHotelStyleImageResponse) {
                GetHotelStyleImageResponse response = (GetHotelStyleImageResponse) result.getData();
                // An answer with no images is not kept, so it never replaces a nonempty kept list.
                if (!needsUpdate(response)) {
                    keep(response);
                }
                // Hands on the kept response, not the raw answer; after an empty answer that is
                // the earlier list, possibly null.
                deliver(getCachedResponse());
            }
            return false;
        }

        @Override
        public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
            return false;
        }

        @Override
        public boolean onResponseError(Throwable error, String url, int requestCode) {
            // Errors, like auth changes and finish, do nothing here, so no listener hears of a
            // failed load.
            return false;
        }

        @Override
        public boolean onFinishRequest(int requestCode) {
            return false;
        }
    }
}
