/*
 * Each helper owns at most one AMap client, created on the first start and reused, and reports
 * every fix to its own listener through onLocationChanged. Setting a listener puts the helper in
 * the static LISTENING list that startLocation walks. Only destroy takes it out, so a screen must
 * call destroy or the helper stays listed. The last good fix is shared across helpers for
 * relocate.
 */
package com.almenex.location;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.almenex.model.city.CityInfo;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pelvevik.Common.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Locates the device (AMap location client) for a screen and tells its listener the position and
 * the city found there. The place is kept by AppUtils.saveLocation. startLocation() (also from
 * screens without a helper) locates again for every helper that is listening.
 */
public class LocationHelper implements AMapLocationListener {

    public interface LocationListener {
        /** The position, or an AMap error (success false). */
        void onLocationChanged(AMapLocation location, boolean success);

        /** The city at the position (null when locating failed). */
        void OnNewLocationCityInfo(CityInfo cityInfo, boolean success);
    }

    /** The listener under the name the older city picker uses. */
    public interface LocationCallback extends LocationListener {
    }

    /**
     * Guarded by synchronizing on itself. startLocation copies it first, so start() runs outside
     * the lock.
     */
    private static final List<LocationHelper> LISTENING = new ArrayList<>();
    /**
     * Set only from a successful fix, shared by all helpers and never cleared.
     */
    private static AMapLocation lastLocation;

    private final Context context;
    private final Fragment fragment;
    private LocationListener listener;
    private AMapLocationClient client;

    public LocationHelper(Context context) {
        this.context = context;
        this.fragment = null;
    }

    /** For a fragment; it is the listener when it implements LocationListener. */
    public LocationHelper(Fragment fragment) {
        // context stays null, so the fragment's activity is looked up on each start. Before attach
        // or after detach that is null and start does nothing.
        this.context = null;
        this.fragment = fragment;
        if (fragment instanceof LocationListener) {
            setListener((LocationListener) fragment);
        }
    }

    public void setListener(LocationListener listener) {
        this.listener = listener;
        synchronized (LISTENING) {
            // Calling setListener again only swaps the listener; the helper is listed once.
            if (!LISTENING.contains(this)) {
                LISTENING.add(this);
            }
        }
    }

    public void setLocationListener(LocationListener listener) {
        setListener(listener);
    }

    public void setCallback(LocationListener listener) {
        setListener(listener);
    }

    private Context context() {
        if (context != null) {
            return context;
        }
        return fragment == null ? null : fragment.getActivity();
    }

    /** Locates once with the given option (null: a single location). */
    public void start(AMapLocationClientOption option) {
        Context ctx = context();
        if (ctx == null) {
            return;
        }
        if (client == null) {
            // The application context is used so the client does not hold on to the screen.
            client = new AMapLocationClient(ctx.getApplicationContext());
            client.setLocationListener(this);
        }
        if (option == null) {
            option = new AMapLocationClientOption();
            // The default is a one-shot fix; a caller's option is used as given.
            option.setOnceLocation(true);
        }
        client.setLocationOption(option);
        client.startLocation();
    }

    public void start() {
        start(null);
    }

    /** Locates again; unless forced, a position from the last helper's fix is handed out at once. */
    public void relocate(boolean force) {
        // Unless forced, the shared last fix, possibly from another helper, is replayed at once
        // through onLocationChanged, which also saves it again. With no fix yet, or no listener, a
        // real location is started.
        if (!force && lastLocation != null && listener != null) {
            onLocationChanged(lastLocation);
            return;
        }
        start();
    }

    /** Every listening helper locates again. */
    public static void startLocation() {
        List<LocationHelper> helpers;
        synchronized (LISTENING) {
            helpers = new ArrayList<>(LISTENING);
        }
        for (LocationHelper helper : helpers) {
            helper.start();
        }
    }

    /** A page came to the front: the listening helpers locate again. */
    public static void onPageStart() {
        startLocation();
    }

    public void stop() {
        if (client != null) {
            client.stopLocation();
        }
    }

    /** Stops and lets go of the client; the helper no longer listens. */
    public void destroy() {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
            client = null;
        }
        synchronized (LISTENING) {
            LISTENING.remove(this);
        }
    }

    @Override
    public void onLocationChanged(AMapLocation location) {
        // Error code 0 means success; a null location counts as failure.
        boolean success = location != null && location.getErrorCode() == 0;
        if (success) {
            lastLocation = location;
        }
        CityInfo city = success ? toCity(location) : null;
        // The place is saved only when a city or province name was found. A fix with neither still
        // reaches the listener but is not saved.
        if (city != null) {
            AppUtils.saveLocation(location.getCity(), location.getCityCode(), location.getAdCode(),
                    location.getLongitude(), location.getLatitude(), location.getDistrict(), location.getStreet());
        }
        if (listener != null) {
            listener.onLocationChanged(location, success);
            // On failure the listener still gets both calls, with the error location and a null
            // city.
            listener.OnNewLocationCityInfo(city, city != null);
        }
    }

    /** The city of the position: its name, the district as display text, and the position. */
    static CityInfo toCity(AMapLocation location) {
        String name = location.getCity();
        // Without a city name the province stands in; with neither, there is no city.
        if (TextUtils.isEmpty(name)) {
            name = location.getProvince();
        }
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        CityInfo city = new CityInfo();
        city.cityName = name;
        // E.g. city "X" and district "Y" give showText "XY"; with no district it is "X".
        city.showText = TextUtils.isEmpty(location.getDistrict()) ? name : name + location.getDistrict();
        city.selectedDistrictName = location.getDistrict();
        city.lat = String.valueOf(location.getLatitude());
        city.lon = String.valueOf(location.getLongitude());
        city.domestic = true;
        city.sortBy = "Distance";
        city.group = "当前";
        return city;
    }
}
