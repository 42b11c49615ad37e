/*
 * Forwards view visibility and the profile page style to HotelStyleUtils, and turns a hotel-style
 * text into the icon resource for it. The icon lookup uses the application context from
 * MyApplication, so callers need no context of their own.
 */
package com.almenex.utils;

import android.view.View;

import com.almenex.util.HotelStyleUtils;
import com.pelvevik.Common.MyApplication;

/**
 * View and display-mode helpers of the message and profile pages.
 */
public class DeviceModeUtils {

    public static void show(View view) {
        HotelStyleUtils.showView(view);
    }

    public static void hide(View view) {
        HotelStyleUtils.hideView(view);
    }

    /** The profile page style (see HotelStyleUtils.getStyle). */
    public static int getMode() {
        return HotelStyleUtils.getStyle();
    }

    public static int getDeviceMode() {
        return getMode();
    }

    /** The icon of the hotel style given as its number ("13"); the default icon otherwise. */
    public static int getHotelStyleIcon(String hotelStyle, boolean special) {
        int style = -1;
        try {
            // "13" gives 13. A null or non-numeric style leaves -1, which goes to
            // HotelStyleUtils.getHotelStyleResId like any other value.
            style = Integer.parseInt(hotelStyle);
        } catch (NumberFormatException | NullPointerException e) {
            // a style code: the default icon
        }
        return HotelStyleUtils.getHotelStyleResId(MyApplication.getContext(), style, special);
    }
}
