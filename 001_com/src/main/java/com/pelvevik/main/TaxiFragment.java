/*
 * Hosts a taxi web page whose URL is filled in from the device location. An AMap location client
 * is created with the view, runs while the fragment is resumed or visible, stops when it is paused
 * or hidden, and is destroyed with the fragment. A fix that includes a city fills the TAXI_URL
 * template directly. A fix without a city is first reverse geocoded on a background thread, and
 * the result is applied on the UI thread. Each successful fill replaces pageUrl and reloads the
 * page.
 */
package com.pelvevik.main;

import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.UI.WebViewFragment;
import com.pelvevik.entity.AppEntity;
import com.almenex.log.AppLogger;

import java.io.IOException;
import java.util.List;

public class TaxiFragment extends WebViewFragment implements AMapLocationListener
{

    private String toShop;

    /**
     * The given url is the starting page until a location fix replaces it; toShop is inserted
     * later after "toshop=" in the template.
     */
    public static TaxiFragment newInstance(String url, String toShop)
    {

        TaxiFragment locationFragment = new TaxiFragment();

        locationFragment.pageUrl = url;
        locationFragment.toShop = toShop;

        return locationFragment;
    }

    @Override
    public void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        if (!hidden)
            startLocation();
        else
            stopLocation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The base class builds the view before the location client is created, so location
        // results can reach a page that already exists.
        super.onCreateView(inflater, container, savedInstanceState);

        initLocationClient();

        return view;
    }

    public AMapLocationClient locationClient = null;

    private void initLocationClient()
    {
        locationClient = CommonUtil2.createLocationClient(activity, this);
        locationClient.setLocationOption(CommonUtil2.createLocationOption(0));
    }

    @Override
    public void onResume()
    {
        super.onResume();

        startLocation();
    }

    @Override
    public void onPause()
    {
        stopLocation();
        super.onPause();
    }

    private void startLocation()
    {
        // The client is null after onDestroy or if starting runs before onCreateView, so it is
        // built on demand here.
        if (locationClient != null)
        {
            locationClient.startLocation();
        }
        else
        {
            initLocationClient();
            locationClient.startLocation();
        }
    }

    private void stopLocation()
    {
        if (locationClient != null)
        {
            locationClient.stopLocation();
        }
    }

    @Override
    public void onDestroy()
    {
        CommonUtil2.destroyMyLocation(locationClient);
        // Clearing the field makes a later startLocation build a new client instead of reusing a
        // destroyed one.
        locationClient = null;
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(final AMapLocation location)
    {
        // Each fix repeats the URL build and page load, so every location update reloads the page.
        if (location != null)
        {
            String city = location.getCity();
            AppLogger.e("taxi", "定位成功,城市名：" + city);
            if (TextUtils.isEmpty(city))
            {
                reverseGeocode(location);
            }
            else
            {
                buildTaxiUrl(null, location);
            }
        }
    }

    // 定位结果没有城市名时，通过经纬度反查地址
    private void reverseGeocode(final AMapLocation location)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                // getFromLocation blocks, so it runs off the UI thread; up to 3 addresses are
                // requested and only the first is used. No result, or an IOException, means
                // nothing is built for that fix.
                Geocoder geocoder = new Geocoder(activity);
                try
                {
                    List<Address> addList = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 3);
                    if (addList != null && addList.size() > 0)
                    {
                        Address address = addList.get(0);

                        // The URL is applied and loaded back on the UI thread, since loading the
                        // page must happen there.
                        activity.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                buildTaxiUrl(address, location);
                            }
                        });
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void buildTaxiUrl(Address address, AMapLocation location)
    {
        try
        {

            if (AppEntity.GetInstance(activity) != null)
            {
                String url = AppEntity.GetInstance(activity).TAXI_URL;

                AppLogger.debug("taxi","url>>" + url);

                // Every placeholder occurrence is replaced. For example, latitude 31.2 and
                // longitude 121.4 turn {lat} and {lng} into "31.2" and "121.4", and {fromadd} is
                // always emptied.
                if (!TextUtils.isEmpty(location.getCity()))
                {
                    url = url.replace("{city}", location.getCity());
                }
                else
                {
                    // The address is non-null here because reverseGeocode is only used for fixes
                    // whose city is empty.
                    url = url.replace("{city}", address.getLocality());
                }

                url = url.replace("{fromadd}", "");
                url = url.replace("{lat}", String.valueOf(location.getLatitude()));
                url = url.replace("{lng}", String.valueOf(location.getLongitude()));
                // When toShop is empty, "toshop=" is replaced by itself and the parameter stays
                // blank.
                url = url.replace("toshop=", TextUtils.isEmpty(toShop) ? "toshop=" : ("toshop=" + toShop));

                pageUrl = url;
                loadInitialUrl();
            }

        }
        catch (Exception e)
        {
            // Any exception in building leaves pageUrl and the loaded page as they were.
            e.printStackTrace();
        }
    }

}
