package com.pelvevik.Common;

import android.app.Activity;

/** Route plan asked by a web page (JS RoutePlan): a {@link MapNavigator} with separate coordinates. */
public class RoutePlanner extends MapNavigator {

    public RoutePlanner(Activity activity, String startName, String slat, String slon, String destName,
                        String dlat, String dlon, String type, String pageNum) {
        super(activity, startName, slat, slon, destName, dlat, dlon, type, pageNum);
    }
}
