/*
 * Guards map calls: a caller checks the AMap before drawing and gets false, with a toast, when it
 * is null. A null context only suppresses the toast.
 */
package com.pelvevik.Common;

import android.content.Context;

import com.amap.api.maps.AMap;

/** Map checks of the gen-1 map screens. */
public class AMapUtil {

    /** Whether the map is there to draw on; tells the user when it is not. */
    public static boolean checkReady(Context context, AMap aMap) {
        if (aMap == null) {
            if (context != null)
                ToastUtil.show(context, "地图还未准备好");
            return false;
        }
        return true;
    }
}
