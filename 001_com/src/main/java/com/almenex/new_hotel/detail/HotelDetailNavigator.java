/*
 * Builds and starts intents for the hotel detail page. buildIntent names the activity class by
 * string and adds the hotel id, source and previous page number. Every start path ends in the
 * four-argument startHotelDetail, which chooses between a result launch, a plain launch and a
 * new-task launch. isHotelDetailIntent recognises an explicit intent for the detail page by
 * comparing its component's class name with a fixed list of names. The many same-signature
 * wrappers (start, open, navigate, isHotelDetail, canHandle) only forward to these methods.
 */
package com.almenex.new_hotel.detail;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Opens the hotel detail page (BaseNewHotelDetailActivity) for a hotel id, or starts an intent
 * that the caller filled for it. The page reads the extras hotelID, source, prePageNumStr and,
 * when given, checkInDate and checkOutDate.
 */
public class HotelDetailNavigator {
    /**
     * A string rather than a class reference; buildIntent pairs it with the calling context's
     * package through setClassName, so the activity is resolved by name in that package.
     */
    static final String DETAIL_ACTIVITY = "com.almenex.new_hotel.BaseNewHotelDetailActivity";
    /**
     * The class names accepted as a detail page. An intent that matches none of them, or that has
     * no explicit component at all, is not a detail intent.
     */
    private static final String[] DETAIL_ACTIVITIES = {
            DETAIL_ACTIVITY,
            "com.pelvevik.hotel.HotelDetailActivity",
            "com.pelvevik.UI.HotelDetailActivity",
    };

    /** Whether the intent opens a hotel detail page. */
    public static boolean isHotelDetailIntent(Intent intent) {
        ComponentName component = intent == null ? null : intent.getComponent();
        if (component == null) {
            return false;
        }
        for (String name : DETAIL_ACTIVITIES) {
            if (name.equals(component.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHotelDetail(Intent intent) {
        return isHotelDetailIntent(intent);
    }

    public static boolean canHandle(Intent intent) {
        return isHotelDetailIntent(intent);
    }

    /** Starts the intent; for a result (with the request code) when asked and the context is an Activity. */
    public static void startHotelDetail(Context context, Intent intent, boolean forResult, int requestCode) {
        if (context == null || intent == null) {
            return;
        }
        // forResult is honoured only for an Activity. With any other context the call falls
        // through to a plain startActivity and requestCode is ignored.
        if (forResult && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
            return;
        }
        // Starting an activity from a context that is not an Activity, such as the application
        // context, needs FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void navigate(Context context, Intent intent, boolean forResult, int requestCode) {
        startHotelDetail(context, intent, forResult, requestCode);
    }

    public static void startHotelDetail(Context context, Intent intent) {
        startHotelDetail(context, intent, false, 0);
    }

    public static void start(Context context, Intent intent) {
        startHotelDetail(context, intent, false, 0);
    }

    public static void navigate(Context context, Intent intent) {
        startHotelDetail(context, intent, false, 0);
    }

    public static void open(Context context, Intent intent) {
        startHotelDetail(context, intent, false, 0);
    }

    /** The intent for the hotel's detail page. */
    public static Intent buildIntent(Context context, String hotelId, String source, String prePageNum) {
        Intent intent = new Intent();
        intent.setClassName(context, DETAIL_ACTIVITY);
        // Null arguments are still put as null extras, so on the openHotelDetail path the page
        // reads null for "prePageNumStr".
        intent.putExtra("hotelID", hotelId);
        intent.putExtra("source", source);
        intent.putExtra("prePageNumStr", prePageNum);
        return intent;
    }

    public static void startHotelDetail(Context context, String hotelId, String source, String prePageNum) {
        start(context, buildIntent(context, hotelId, source, prePageNum));
    }

    public static void start(Context context, String hotelId, String source, String prePageNum) {
        startHotelDetail(context, hotelId, source, prePageNum);
    }

    public static void open(Context context, String hotelId, String source, String prePageNum) {
        startHotelDetail(context, hotelId, source, prePageNum);
    }

    public static void openHotelDetail(Context context, String hotelId, String source) {
        startHotelDetail(context, hotelId, source, null);
    }

    /** The detail page for the stay dates (formatted as the caller's detail date format). */
    public static void startHotelDetail(Context context, String hotelId, String source, String checkInDate,
                                        String checkOutDate, String prePageNum) {
        Intent intent = buildIntent(context, hotelId, source, prePageNum);
        // The dates are added after buildIntent, so only this path carries them; every other entry
        // point leaves checkInDate and checkOutDate absent.
        intent.putExtra("checkInDate", checkInDate);
        intent.putExtra("checkOutDate", checkOutDate);
        start(context, intent);
    }
}
