package com.pelvevik.Common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

import com.pelvevik.entity.GuestInfo;

/**
 * App-wide helpers: sizes on the screen, the login state, fragments, and the rules that many
 * screens share.
 */
public class AppUtils extends StringUtil {

    /** Clicks closer together than this count as one. */
    static final long FAST_CLICK_MILLIS = 800;

    private static long lastClickTime = 0L;
    private static int screenWidth;
    private static int screenHeight;

    public static int dpToPx(Context context, float dp) {
        float density = context != null ? context.getResources().getDisplayMetrics().density
                : metrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Signed in when a login answer is kept (PreferenceUtils.KEY_GUEST_INFO) and reads as a member.
     */
    public static boolean isLogin() {
        return GuestInfo.GetInstance() != null;
    }

    /**
     * True for a second click within a short time of the last one; the first click is let through.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (lastClickTime != 0L && now - lastClickTime >= 0 && now - lastClickTime < FAST_CLICK_MILLIS)
            return true;
        lastClickTime = now;
        return false;
    }

    /**
     * Sets the time of the last click; 0 lets the next click through.
     */
    public static synchronized void setTime(long time) {
        lastClickTime = time;
    }

    public static int getScreenWidth(Context context) {
        if (screenWidth == 0)
            updateScreenWidth();
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        if (screenHeight == 0)
            updateScreenHeight();
        return screenHeight;
    }

    /** Reads the width again, after the screen turned. */
    public static void updateScreenWidth() {
        screenWidth = metrics().widthPixels;
    }

    public static void updateScreenHeight() {
        screenHeight = metrics().heightPixels;
    }

    private static DisplayMetrics metrics() {
        Context app = MyApplication.getInstance();
        return app != null ? app.getResources().getDisplayMetrics()
                : android.content.res.Resources.getSystem().getDisplayMetrics();
    }

    /** A value of the application's meta-data in the manifest, or null. */
    public static String getMetaValue(Context context, String key) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData == null)
                return null;
            Object value = ai.metaData.get(key);
            return value == null ? null : value.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The channel the app was published to (meta-data UMENG_CHANNEL), "" when none is set. */
    public static String getChannelName(Context context) {
        String channel = getMetaValue(context, "UMENG_CHANNEL");
        return channel == null ? "" : channel;
    }
}
