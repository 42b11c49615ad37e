/*
 * Decides whether a link belongs to a React Native page and builds the intent that opens
 * MyReactActivity with that link. Callers test a link with isReactNativeUrl before calling
 * buildIntent.
 */
package com.pelvevik.reactnative;

import android.content.Context;
import android.content.Intent;

import java.util.Locale;

/**
 * Opens the React Native pages: a link of the "RNHanting://" scheme (as MyReactActivity reads it,
 * e.g. RNHanting://Hotel/List, RNHanting://Hotel/HotelDetail?...) is shown by MyReactActivity,
 * which takes the whole link as its KEY_RN_SCHEME extra.
 */
public class ReactNativeRouter {
    public static final String SCHEME = "rnhanting://";

    /** True for a link that a React Native page shows. */
    public static boolean isReactNativeUrl(String url) {
        return url != null && url.trim().toLowerCase(Locale.US).startsWith(SCHEME);
    }

    /** The intent that shows the link's React Native page. */
    public static Intent buildIntent(Context context, String url) {
        Intent intent = new Intent(context, MyReactActivity.class);
        intent.putExtra("KEY_RN_SCHEME", url == null ? null : url.trim());
        return intent;
    }
}
