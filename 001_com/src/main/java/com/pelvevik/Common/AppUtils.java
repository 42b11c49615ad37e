/*
 * Gathers static helpers used across the screens and keeps app-wide state in static fields. That
 * state includes the located city (set by saveLocation together with the newer picker's city info
 * and the request coordinates), the last click time, the cached screen sizes, and the flags the
 * web page fragments read and write. Helpers that depend on configuration read the AppEntity and
 * GuestInfo singletons at call time, so they follow a sign-in or a new start configuration without
 * any refresh call. Several methods lock on a shared SimpleDateFormat while using it, because one
 * instance must not be used by two threads at once.
 */
package com.pelvevik.Common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.almenex.common.TrackUtil;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.pelvevik.entity.AppHttpHeaderInfo;
import com.pelvevik.entity.City;
import com.pelvevik.entity.GuestInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * App-wide helpers: sizes on the screen, the login state, fragments, the located city, dates as
 * the app writes them, web page parameters and tracking. The classes CommonUtil, CommonUtil2,
 * CommonUtils, DisplayUtil(s), AppHelper ... reach these members through their own names.
 */
public class AppUtils extends StringUtil {

    /** Dates as the server takes them, e.g. 2026-12-14. */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    /** Dates as the screens show them, e.g. 12月14日. */
    public static final SimpleDateFormat displayDateFormat = new SimpleDateFormat("MM月dd日", Locale.CHINA);
    /** Times with the date, e.g. 2026-12-14 08:30:00. */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /** The time of day, e.g. 08:30. */
    public static final SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.CHINA);

    /** The city the phone was last located in (set by saveLocation), or null before that. */
    public static City currentLocation;

    /** Clicks closer together than this count as one. */
    static final long FAST_CLICK_MILLIS = 800;
    /** The width the text sizes are designed for, in dp. */
    static final float DESIGN_WIDTH_DP = 375f;

    /**
     * Shared by every screen, so a quick tap on one screen right after a tap on another also
     * counts as a double click.
     */
    private static long lastClickTime = 0L;
    /**
     * Cached pixel sizes, 0 until first asked for. Only the update methods read them again, so
     * after the screen turns they keep their old values until those methods run.
     */
    private static int screenWidth;
    private static int screenHeight;

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * A text size (sp) for this screen: sizes are designed for a 375dp wide screen and follow the
     * screen's width.
     */
    public static float scaleTextSize(float sp) {
        // For example, a screen 1080 px wide at density 3 is 360 dp, so 16 sp becomes 16 × 360 /
        // 375 = 15.36.
        DisplayMetrics dm = metrics();
        float widthDp = dm.widthPixels / dm.density;
        return sp * widthDp / DESIGN_WIDTH_DP;
    }

    /**
     * Copies the text and says so in a short message at the given height of the screen.
     */
    public static void copyText(Context context, String text, String tip, int y) {
        // The clipboard is set only when the service exists, but the message shows either way.
        android.content.ClipboardManager cm = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null)
            cm.setPrimaryClip(android.content.ClipData.newPlainText("text", text));
        android.widget.Toast toast = android.widget.Toast.makeText(context, tip, android.widget.Toast.LENGTH_SHORT);
        // y is measured from the top edge, and the message is centred horizontally.
        toast.setGravity(android.view.Gravity.TOP | android.view.Gravity.CENTER_HORIZONTAL, 0, y);
        toast.show();
    }

    /**
     * Whether to check that a sharing or sign-in app is on the phone before using it: not from
     * Android 11 on, where the app cannot see other apps it does not declare.
     */
    public static boolean shouldCheckAppInstalled(Context context) {
        return Build.VERSION.SDK_INT < 30;
    }

    /** A file of the app as another app may open it (its FileProvider when it has one). */
    public static android.net.Uri getFileUri(Context context, String path) {
        java.io.File file = new java.io.File(path);
        try {
            return android.support.v4.content.FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        } catch (RuntimeException e) {
            return android.net.Uri.fromFile(file);
        }
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhoneNumberValid(String phone) {
        // Pattern.matches needs the whole text to fit, so spaces around the number fail.
        return phone != null && Pattern.matches("^1\\d{10}$", phone);
    }

    public static boolean EmailFormat(String email) {
        // The domain needs at least one dot after the part following @, so "a@b" fails while
        // "a.b+c@d-e.cn" passes.
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    /**
     * A resident ID number: 15 digits, or 17 digits and a check character that matches the
     * GB 11643 weighted sum.
     */
    public static boolean CheckIDNumber(String id) {
        if (id == null)
            return false;
        // Trimmed and upper-cased first, so a lower-case x as the check character is accepted.
        id = id.trim().toUpperCase();
        if (Pattern.matches("^\\d{15}$", id))
            return true;
        if (!Pattern.matches("^\\d{17}[\\dX]$", id))
            return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] checks = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
        // Each of the first 17 digits is multiplied by its weight, and the sum mod 11 indexes
        // checks. For example, a sum of 189 gives 189 % 11 = 2, so the last character must be X.
        for (int i = 0; i < 17; i++)
            sum += (id.charAt(i) - '0') * weights[i];
        return checks[sum % 11] == id.charAt(17);
    }

    /** The city the home page searches in (chosen by the user; it may differ from currentLocation). */
    public static City homeCity;
    /** The opening times of the room kinds (index = kind id - 1), as the start data gives them. */
    public static String[] roomTypeTimes = new String[4];
    /** Whether the local search data has been loaded. */
    public static boolean isSearchDbReady;
    /** Seconds before a new text-message code may be asked for. */
    public static final int SMS_RESEND_SECONDS = 60;
    /** The debug setting that replaces the located position by a chosen one. */
    public static boolean mockLocationEnabled;

    /** Orders changed (paid, cancelled ...): the order and home screens ask the server again. */
    public static void notifyOrderChanged() {
        // Only sets MyApplication.refreshFlag to 1. onFrontPageOrderLoaded sets it back to 0 once
        // the home page has fresh orders.
        MyApplication.refreshFlag = 1;
    }

    /** A background with a picture for each state: normal, pressed, focused, selected. */
    public static android.graphics.drawable.StateListDrawable createPressDrawable(Context context, int normal, int pressed, int focused, int selected) {
        android.graphics.drawable.StateListDrawable drawable = new android.graphics.drawable.StateListDrawable();
        Resources res = context.getResources();
        // StateListDrawable uses the first state that matches, so pressed wins over focused and
        // selected. The empty state set is added last and acts as the fallback.
        drawable.addState(new int[]{android.R.attr.state_pressed}, res.getDrawable(pressed));
        drawable.addState(new int[]{android.R.attr.state_focused}, res.getDrawable(focused));
        drawable.addState(new int[]{android.R.attr.state_selected}, res.getDrawable(selected));
        drawable.addState(new int[]{}, res.getDrawable(normal));
        return drawable;
    }

    public static void setImageBackground(View view, int resId) {
        if (view != null)
            view.setBackgroundResource(resId);
    }

    /** Makes the list as high as all its rows (a list inside a scrolling view). */
    public static void setListViewHeightBasedOnChildren(android.widget.ListView listView) {
        // Builds and measures every row through the adapter, one getView per row. Measuring with
        // UNSPECIFIED gives each row its natural height.
        android.widget.ListAdapter adapter = listView.getAdapter();
        if (adapter == null)
            return;
        int total = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, listView);
            item.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            total += item.getMeasuredHeight();
        }
        android.view.ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Dividers go only between rows: three rows of 50 px with a 1 px divider give 150 + 2 =
        // 152.
        params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /** Seconds as "mm:ss", or "HH:mm:ss" from an hour on. */
    public static String formatCountDown(int seconds) {
        // Negative values count as 0. For example, 3725 gives "01:02:05" and 125 gives "02:05".
        int s = Math.max(0, seconds);
        if (s >= 3600)
            return String.format(Locale.CHINA, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
        return String.format(Locale.CHINA, "%02d:%02d", s / 60, s % 60);
    }

    /** The first city of the list with the name, or null. */
    public static City findCityByName(java.util.List<City> cities, String name) {
        if (cities == null || name == null)
            return null;
        for (City city : cities) {
            // An exact, case-sensitive match on cityName. When names repeat, the first match wins.
            if (name.equals(city.cityName))
                return city;
        }
        return null;
    }

    /** The browser identity the app's web pages see: the system's, then the app and its version. */
    public static String getUserAgent(Context context) {
        // http.agent is the system property that holds the default HTTP user agent; it is empty
        // when unset.
        String base = System.getProperty("http.agent", "");
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        return base + " almenex/" + version;
    }

    /** The id of the device (Settings.Secure.ANDROID_ID). */
    public static String getDeviceId(Context context) {
        // A null result becomes "", so callers can put it straight into text.
        String id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A page of the app's own web site (where the member's signed headers go). */
    public static boolean isAlmenexUrl(String url) {
        if (isBlank(url))
            return false;
        // Only the host counts, so the path or query cannot make another site look like the app's
        // own.
        String host = android.net.Uri.parse(url.trim()).getHost();
        if (host == null)
            return false;
        // Lower-cased with Locale.US, so hosts compare the same whatever the phone's language.
        host = host.toLowerCase(Locale.US);
        return isHostOf(host, "hotelgroup.example") || isHostOf(host, "hotel-app.example");
    }

    private static boolean isHostOf(String host, String domain) {
        // The dot keeps look-alike hosts out: a subdomain of the domain matches, but a longer name
        // that merely ends in the same letters does not.
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /** Opens the page; the app's own pages get the signed-in member's headers. */
    public static void loadUrl(Activity activity, android.webkit.WebView webView, String url) {
        // Other sites and signed-out users get a plain load, so the member's headers go only to
        // the app's own hosts.
        if (isAlmenexUrl(url) && isLogin())
            loadWithHeaders(activity, webView, url, getParamMap(activity));
        else
            webView.loadUrl(url);
    }

    public static void loadWithHeaders(Activity activity, android.webkit.WebView webView, String url, Map<String, String> headers) {
        if (headers == null)
            webView.loadUrl(url);
        else
            webView.loadUrl(url, headers);
    }

    /** Creates the location options: located every intervalMillis, or once for 0. */
    public static AMapLocationClientOption createLocationOption(long intervalMillis) {
        AMapLocationClientOption option = new AMapLocationClientOption();
        // A positive interval means continuous locating. 0 or less switches to a single fix.
        if (intervalMillis > 0)
            option.setInterval(intervalMillis);
        else
            option.setOnceLocation(true);
        return option;
    }

    /** A tablet: its smallest side is 600dp or more. */
    public static boolean isPad(Context context) {
        // smallestScreenWidthDp does not change with rotation, so a phone turned sideways is still
        // not a pad.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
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

    /** The height of the status bar in pixels (0 when the system does not say). */
    public static int getStatusBarHeight() {
        Resources res = Resources.getSystem();
        // Looks the system dimension up by name. An id of 0 means the platform does not define it.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static DisplayMetrics metrics() {
        Context app = MyApplication.getInstance();
        // Before MyApplication exists, the system resources supply the display metrics.
        return app != null ? app.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    /**
     * True once the app's main screen has started in this process (the start screen then passes
     * an incoming link straight on); nothing sets it before that.
     */
    public static volatile boolean appInitialized;


    /** Whether the start screen must ask for consent to the privacy terms (not agreed yet). */
    public static boolean needShowPrivacyDialog(Context context) {
        // Stays true until the preference is written as true. The context is not used.
        return !PreferenceUtils.getBoolean("KEY_NewPrivacyDialog_SURE", false);
    }

    /** Whether this build updates through its store only (meta-data UPDATE_DISABLED = true). */
    public static boolean isUpdateDisabled(Context context) {
        // The meta-data value is compared as text, so a boolean true in the manifest also matches
        // through toString.
        return "true".equalsIgnoreCase(getMetaValue(context, "UPDATE_DISABLED"));
    }

    /**
     * Whether to offer the update of that version: not when the user declined this same version
     * today (the start screen keeps "lastAskUpdateVersion" and "lastAskUpdateVersionDate",
     * yyyy-MM-dd, when the user declines).
     */
    public static boolean needAskUpdate(String code) {
        if (code == null)
            return true;
        String declined = PreferenceUtils.getString("lastAskUpdateVersion", null);
        String day = PreferenceUtils.getString("lastAskUpdateVersionDate", null);
        String today;
        // Locked because dateFormat is shared and SimpleDateFormat keeps state while it formats.
        synchronized (dateFormat) {
            today = dateFormat.format(new java.util.Date());
        }
        // A code declined today returns false. The same code on a later day, or a different code,
        // returns true.
        return !(code.equals(declined) && today.equals(day));
    }

    /**
     * Signed in when a login answer is kept (PreferenceUtils.KEY_GUEST_INFO) and reads as a member.
     */
    public static boolean isLogin() {
        // Every member check below goes through GuestInfo.GetInstance, so they all agree with this
        // one.
        return GuestInfo.GetInstance() != null;
    }

    /** A member of a company account (its company level is set). */
    public static boolean isCompanyMember() {
        GuestInfo guest = GuestInfo.GetInstance();
        // An empty level string counts as not a company member.
        return guest != null && !isEmpty(guest.companyMemberLevel);
    }

    /** The signed-in member's id, "" when no one is signed in. */
    public static String getMemberId() {
        // A MemberID of null also gives "".
        GuestInfo guest = GuestInfo.GetInstance();
        return guest != null && guest.MemberID != null ? guest.MemberID : "";
    }

    /** The label of tracked events: the member's id, or "未登录". */
    public static String getEventLabel() {
        return isLogin() ? getMemberId() : "未登录";
    }

    /**
     * True for a second click within a short time of the last one; the first click is let through.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // With clicks at 1000 and 1500 ms, the second is blocked and lastClickTime stays 1000. A
        // third click at 1900 ms, 900 ms after the reference, passes and becomes the new
        // reference. A clock set back gives a negative gap, and that click passes.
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

    /**
     * Local time, from 0 to 23.
     */
    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /** The day as the server takes it (dateFormat). */
    public static String formatDate(Calendar calendar) {
        return dateFormat.format(calendar.getTime());
    }

    /** The start (00:00) of the calendar's day, in milliseconds. */
    public static long getZeroTime(Calendar calendar) {
        // Cloned, so the caller's calendar keeps its time.
        Calendar c = (Calendar) calendar.clone();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Whether the time (ms) is not on today's date, e.g. a once-a-day reminder last shown on another day. */
    public static boolean isExpired(long time) {
        long today = getZeroTime(Calendar.getInstance());
        // Today's window runs from 00:00 up to, but not including, 00:00 plus DAY_MILLIS.
        return time < today || time >= today + DAY_MILLIS;
    }

    /** A date text re-written from one format into another ("2026-12-20" -> "12月20日"); text that does not parse stays. */
    public static String convertDateFormat(String text, SimpleDateFormat from, SimpleDateFormat to) {
        if (text == null)
            return null;
        try {
            java.util.Date date;
            // Each format is locked only while in use and never both at once, so two threads
            // converting in opposite directions cannot deadlock.
            synchronized (from) {
                date = from.parse(text);
            }
            synchronized (to) {
                return to.format(date);
            }
        } catch (java.text.ParseException e) {
            // Text that does not parse comes back unchanged, so screens still show something.
            return text;
        }
    }

    /** The time text read with the pattern ("HH:mm" gives the ms of that time of day), 0 when it does not parse. */
    public static long parseTime(String text, String pattern) {
        if (text == null)
            return 0L;
        try {
            // Makes a new format on each call. The result is the milliseconds of that time on the
            // epoch's first day in the default time zone, so values only compare with other
            // results of the same pattern.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (java.text.ParseException e) {
            return 0L;
        }
    }

    /** The date pattern inside a language text's braces ("{MM.dd}" -> "MM.dd", "{yyyy.MM.dd}评价" -> "yyyy.MM.dd"). */
    public static String convertPattern(String text) {
        if (text == null)
            return null;
        int start = text.indexOf('{');
        // Looks for } only after the {. For example, "a{MM}b" gives "MM", while "{MM" or text
        // without braces comes back whole.
        int end = text.indexOf('}', start + 1);
        return start >= 0 && end > start ? text.substring(start + 1, end) : text;
    }

    /** Whether the query's city is the located city (same city code). */
    public static boolean isLocationCity(com.pelvevik.entity.HotelQueryEntity entity) {
        // City codes are compared exactly. With no located city the answer is false.
        return entity != null && currentLocation != null && entity.cityCode != null
                && entity.cityCode.equals(currentLocation.cityCode);
    }

    /** Whether the text is a colour Color.parseColor takes ("#RRGGBB", "#AARRGGBB" ...). */
    public static boolean isValidColor(String color) {
        if (isBlank(color))
            return false;
        try {
            // parseColor throws IllegalArgumentException on text it does not know, and that is the
            // only failure caught here.
            Color.parseColor(color.trim());
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Adds the fragment over the container, to be taken away with Back. */
    public static void addFragment(FragmentManager fm, Fragment fragment, int containerId) {
        // commitAllowingStateLoss lets this run after onSaveInstanceState, but the change can then
        // be lost when the state is restored.
        fm.beginTransaction().add(containerId, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Hides {@code from} (when given) and adds {@code to} over the container, under the tag, to
     * be taken away with Back when addToBackStack.
     */
    public static void addFragment(FragmentManager fm, Fragment from, Fragment to, int containerId, String tag, boolean addToBackStack) {
        FragmentTransaction ft = fm.beginTransaction();
        if (from != null)
            ft.hide(from);
        // Added, not replaced, so the hidden fragment keeps its view and state and shows again
        // when Back pops the entry.
        ft.add(containerId, to, tag);
        // The tag also names the back-stack entry, so popping by that name returns to it.
        if (addToBackStack)
            ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
    }

    /** Puts the fragment in the container's place, to be taken back with Back. */
    public static void replaceFragment(FragmentManager fm, Fragment fragment, int containerId) {
        // replace removes whatever is in the container, and Back puts it back.
        fm.beginTransaction().replace(containerId, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    public static void hideSoftInput(Context context) {
        // Contexts that are not an Activity do nothing, because only an Activity has a focused
        // view.
        if (!(context instanceof Activity))
            return;
        Activity activity = (Activity) context;
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null)
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public static void hideSoftInput(EditText editText, Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && editText != null)
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /** Focuses the field and shows the keyboard for it; callable from any thread (the work runs on the main thread). */
    public static void showSoftInput(final EditText editText, final Activity activity) {
        if (editText == null)
            return;
        // Posted to the UI thread; runOnUiThread runs it at once when the caller is already on
        // that thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null)
                    imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    /**
     * The parameters the app's web pages get (as headers and as the "map" of a page): the signed
     * header values of the app (Token, TimeStamp, Source, PhoneModel, SignData) and the member id.
     */
    public static HashMap<String, String> getParamMap(Context context) {
        // Unset values are left out rather than sent empty, so MemberID is absent when no one is
        // signed in.
        HashMap<String, String> map = new HashMap<String, String>();
        AppHttpHeaderInfo header = new AppHttpHeaderInfo();
        putIfSet(map, "Token", header.getToken());
        putIfSet(map, "TimeStamp", header.getTimeStamp());
        putIfSet(map, "Source", header.getSource());
        putIfSet(map, "PhoneModel", header.getPhoneModel());
        putIfSet(map, "SignData", header.getSignData());
        putIfSet(map, "MemberID", getMemberId());
        return map;
    }

    private static void putIfSet(Map<String, String> map, String key, String value) {
        if (!isEmpty(value))
            map.put(key, value);
    }

    /** A scanned text as the app reads it: without spaces or line ends around it, or a BOM. */
    public static String normalizeScanResult(String raw) {
        if (raw == null)
            return null;
        String s = raw.trim();
        // Only one BOM is removed. The text is then trimmed again, because the BOM could hide
        // spaces behind it.
        if (s.startsWith("\uFEFF"))
            s = s.substring(1).trim();
        return s;
    }

    /** The query parameters of an address, decoded, as a Bundle of strings. */
    public static android.os.Bundle parseUrlParams(String url) {
        android.os.Bundle bundle = new android.os.Bundle();
        // A null address gives an empty Bundle, not null.
        if (url == null)
            return bundle;
        android.net.Uri uri = android.net.Uri.parse(url);
        // getQueryParameter decodes the value and returns only the first value of a repeated name.
        for (String name : uri.getQueryParameterNames())
            bundle.putString(name, uri.getQueryParameter(name));
        return bundle;
    }

    /** Records an event (category, action, label, value) for the analytics. */
    public static void trackEvent(Context context, String category, String action, String label, long value) {
        Map<String, Object> params = new HashMap<String, Object>();
        // The label goes to TrackUtil directly, while the category and the value travel in the
        // map.
        params.put("category", category);
        params.put("value", value);
        TrackUtil.trackEvent(context, action, label, params);
    }

    /** Records that a page was shown. */
    public static void trackPage(Context context, String page) {
        TrackUtil.trackPage(context, page);
    }

    /** The phone the app runs on. */
    public static Device getDevice(Context context) {
        // A new holder on each call; its getters read Build when called.
        return new Device();
    }

    /** A phone's model and brand. */
    public static class Device {
        public String getModel() {
            return Build.MODEL;
        }

        public String getBrand() {
            return Build.BRAND;
        }
    }

    /**
     * Keeps where the phone was located as the current city (its code, name, the district and
     * street for the address shown, and "lon|lat" as geoinfo).
     */
    public static void saveLocation(String cityName, String cityCode, String adCode, double lon, double lat,
                                    String district, String street) {
        City city = new City();
        city.setCityName(cityName);
        city.cityCode = cityCode;
        city.zoneCode = adCode;
        city.lon = lon;
        city.lat = lat;
        // Longitude comes first, for example "121.5|31.2".
        city.geoinfo = lon + "|" + lat;
        // Missing parts are left out rather than written as "null".
        city.showText = (cityName == null ? "" : cityName) + (district == null ? "" : district) + (street == null ? "" : street);
        // the city pickers draw the located city as their "当前" (current) row
        city.cityGroup = "当前";
        currentLocation = city;
        // The timestamp that checkLocationTimeout compares against.
        lastLocationTime = System.currentTimeMillis();
        com.almenex.model.city.CityInfo info = new com.almenex.model.city.CityInfo();
        info.cityName = cityName;
        info.cityId = cityCode;
        info.lat = String.valueOf(lat);
        info.lon = String.valueOf(lon);
        info.domestic = true;
        info.showText = city.showText;
        // The same fix also feeds the newer city picker and the RequestSender coordinates, so
        // every consumer sees one location.
        locationCityInfo = info;
        com.pelvevik.biz.RequestSender.latitude = lat;
        com.pelvevik.biz.RequestSender.longitude = lon;
    }

    /** A location client that reports to the listener once located (not started yet). */
    public static AMapLocationClient createLocationClient(Context context, AMapLocationListener listener) {
        AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
        // With setOnceLocation(true), the client reports one fix after it is started.
        client.setLocationOption(new AMapLocationClientOption().setOnceLocation(true));
        client.setLocationListener(listener);
        return client;
    }

    /** Stops the client and lets it go. */
    public static void destroyMyLocation(AMapLocationClient client) {
        if (client != null) {
            // Stops the client before onDestroy. The client must not be used afterwards.
            client.stopLocation();
            client.onDestroy();
        }
    }

    /** A value of the application's meta-data in the manifest, or null. */
    public static String getMetaValue(Context context, String key) {
        try {
            // GET_META_DATA is needed, or metaData comes back null. Any failure gives null, the
            // same as a missing key.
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

    /** Size of one service icon, dp. */
    static final float SERVICE_ICON_DP = 16f;

    /**
     * Fills the layout with the icons of the hotel's services (ServiceEntity.ImgUrl), 16dp each;
     * with isGoldWifi the free-wifi icon comes first. An empty list leaves the layout empty.
     */
    public static void showServiceIcons(Context context, java.util.List<com.pelvevik.entity.ServiceEntity> services,
                                        android.view.ViewGroup layout, boolean isGoldWifi) {
        // A null context or layout does nothing and leaves the old icons in place.
        if (context == null || layout == null)
            return;
        layout.removeAllViews();
        // Icons are 16 dp with a 4 dp gap to their right. removeAllViews runs first, so refills do
        // not pile up.
        int size = dip2px(context, SERVICE_ICON_DP);
        int gap = dip2px(context, 4f);
        // The wifi icon is added before the null-list check, so it shows even when there are no
        // services.
        if (isGoldWifi)
            layout.addView(serviceIcon(context, size, gap, com.pelvevik.R.drawable.wifi, null));
        if (services == null)
            return;
        for (com.pelvevik.entity.ServiceEntity service : services) {
            // Entries without a picture address are skipped rather than left as blank slots.
            if (service == null || isEmpty(service.ImgUrl))
                continue;
            layout.addView(serviceIcon(context, size, gap, 0, service.ImgUrl));
        }
    }

    /** Same without the free-wifi icon. */
    public static void showServiceIcons(Context context, java.util.List<com.pelvevik.entity.ServiceEntity> services,
                                        android.view.ViewGroup layout) {
        showServiceIcons(context, services, layout, false);
    }

    /**
     * A null url selects the local resource; otherwise resId is ignored.
     */
    private static android.widget.ImageView serviceIcon(Context context, int size, int gap, int resId, String url) {
        android.widget.ImageView icon = new android.widget.ImageView(context);
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(size, size);
        lp.rightMargin = gap;
        icon.setLayoutParams(lp);
        icon.setScaleType(android.widget.ImageView.ScaleType.FIT_CENTER);
        if (url == null)
            icon.setImageResource(resId);
        else if (!NetworkUtil.isImageLoadDisabled(context))
            com.bumptech.glide.Glide.with(context).load(url).into(icon);
        return icon;
    }

    /** The city the city picker last chose (newer picker), or null. */
    public static volatile com.almenex.model.city.CityInfo currentCityInfo;
    /** The city the phone was last located in as the newer picker shows it (set by saveLocation). */
    public static volatile com.almenex.model.city.CityInfo locationCityInfo;

    /** Whether WeChat is installed; tells the user when it is not. */
    public static boolean isWeixinInstalled(Context context, com.tencent.mm.opensdk.openapi.IWXAPI api) {
        boolean installed = api != null && api.isWXAppInstalled();
        if (!installed && context != null)
            ToastUtil.show(context, "请先安装微信客户端");
        return installed;
    }

    /**
     * A mobile number valid for its country code: for "86" (or empty) 11 digits starting with 1,
     * elsewhere 5 to 15 digits.
     */
    public static boolean isValidMobile(String phone, String countryCode) {
        if (isBlank(phone))
            return false;
        String p = phone.trim();
        // "+86" and "86" count alike. For example, code "+44" with "07911123456" only needs 5 to
        // 15 digits.
        String code = countryCode == null ? "" : countryCode.trim().replace("+", "");
        if (code.length() == 0 || "86".equals(code))
            return isPhoneNumberValid(p);
        return p.matches("\\d{5,15}");
    }

    /** A colour text as Color.parseColor takes it: "#" added when missing. */
    public static String formatColor(String color) {
        if (color == null)
            return null;
        String c = color.trim();
        // Text that already starts with # is only trimmed; "ff0000" becomes "#ff0000".
        return c.startsWith("#") ? c : "#" + c;
    }

    /** A China UnionPay card: the number starts with 62. */
    public static boolean isUnionPayCard(String cardNumber) {
        // Spaces are removed first, so a number typed in groups separated by spaces also counts.
        return cardNumber != null && cardNumber.replace(" ", "").startsWith("62");
    }

    // ---- web pages ----

    /** A web page of the app is open (set when its page fragment builds its view). */
    public static volatile boolean webViewActive;
    /** The next page load goes without the sign-in check (cleared when a page fragment opens). */
    public static volatile boolean skipLoginCheck;
    /** Pages of the promotion screen want the signed-in member's headers (set when it opens). */
    public static volatile boolean loginRequired;
    /**
     * The open page asked for the mobile info (its address carried "APP_NeedMobileInfo=True"):
     * every further page of it is loaded with the mobile-info headers (see buildHeaders).
     */
    public static volatile boolean mobileInfoRequired;
    /** The mobile-info headers went with the load now starting (so it is not loaded again). */
    public static volatile boolean mobileInfoSent;

    /** Whether the page address carries the flag (e.g. "APP_NeedLoginInfo=True"), case ignored. */
    public static boolean isFlagged(Context context, String url, String flag) {
        // The context is not used, and the flag may appear anywhere in the address, not only in
        // the query.
        return url != null && flag != null && url.toLowerCase(Locale.US).contains(flag.toLowerCase(Locale.US));
    }

    /** Hides the title bar of a page whose address carries "APP_HideNavigation=True". */
    public static void applyActionBarStyle(ActionBar actionBar, String url) {
        // GONE removes the bar's space as well, so the page fills the top.
        if (actionBar != null && isFlagged(null, url, "APP_HideNavigation=True"))
            actionBar.setVisibility(View.GONE);
    }

    /** Whether the page asks for the mobile info ("APP_NeedMobileInfo=True" in its address). */
    public static boolean needsMobileInfo(Context context, String url) {
        return isFlagged(context, url, "APP_NeedMobileInfo=True");
    }

    /** The mobile info can be given: a member is signed in. */
    public static boolean isMobileInfoEnabled() {
        return isLogin();
    }

    /**
     * The headers of a page that asked for the mobile info: the signed header values and member id
     * (getParamMap), the member's mobile number, the device id and model, then the extra headers.
     * Marks them as sent with the load now starting.
     */
    public static HashMap<String, String> buildHeaders(Context context, Map<String, String> extra) {
        // Starts from getParamMap, so all of its headers come along. A null context only leaves
        // out DeviceId.
        HashMap<String, String> headers = getParamMap(context);
        GuestInfo guest = GuestInfo.GetInstance();
        if (guest != null)
            putIfSet(headers, "Mobile", guest.Mobile);
        if (context != null)
            putIfSet(headers, "DeviceId", getDeviceId(context));
        // PhoneModel from Build replaces any value getParamMap put there. The extra entries are
        // added last and override everything.
        putIfSet(headers, "PhoneModel", Build.MODEL);
        if (extra != null)
            headers.putAll(extra);
        mobileInfoSent = true;
        return headers;
    }

    /**
     * Loads the page with the mobile-info headers (and the extra ones); the page and the pages it
     * opens keep getting them (mobileInfoRequired).
     */
    public static void loadUrlWithHeaders(Context context, android.webkit.WebView webView, String url, Map<String, String> extra) {
        if (webView == null || url == null)
            return;
        // Set before the load, so the page's later loads see it too.
        mobileInfoRequired = true;
        webView.loadUrl(url, buildHeaders(context, extra));
    }

    /**
     * A picture of the page as it shows now, kept as a PNG file in the picture cache, for sharing
     * the page; null when it cannot be drawn or written.
     */
    public static String getShareImagePath(android.webkit.WebView webView) {
        // A WebView that has not been laid out has size 0 and gives null.
        if (webView == null || webView.getWidth() <= 0 || webView.getHeight() <= 0)
            return null;
        // RGB_565 drops transparency and uses half the memory of ARGB_8888.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), android.graphics.Bitmap.Config.RGB_565);
        webView.draw(new android.graphics.Canvas(bitmap));
        java.io.File dir = new java.io.File(FileUtil.getCacheDirPath());
        // If the directory is missing and cannot be created, the call ends with null.
        if (!dir.exists() && !dir.mkdirs())
            return null;
        // The file name is fixed, so each call overwrites the previous share picture.
        java.io.File file = new java.io.File(dir, "share_page.png");
        java.io.FileOutputStream out = null;
        try {
            out = new java.io.FileOutputStream(file);
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (java.io.IOException e) {
            return null;
        } finally {
            // Recycled in finally, after compress has written the picture to the file.
            bitmap.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (java.io.IOException ignored) {
                }
            }
        }
    }

    /** The app's mark the web pages find in the browser identity: "almenex/" and the app version. */
    public static String getUserAgentTag(Context context) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            version = "";
        }
        return "almenex/" + version;
    }

    /**
     * A hotel picture as shared: pictures of the thumbnail hosts (AppEntity.ThumbDomainList) are
     * asked in the small size a share thumbnail needs; other addresses stay.
     */
    public static String getImageUrl(Context context, String url) {
        if (isBlank(url))
            return url;
        com.pelvevik.entity.AppEntity config = com.pelvevik.entity.AppEntity.GetInstance();
        // Only addresses the configuration lists get the suffix. Without a configuration every
        // address is returned as it is.
        if (config != null && config.isPhoteInDomainList(url))
            return url + ".230-120.jpg";
        return url;
    }

    // ---- orders, members, hotels ----

    /** An order as the tracking labels name it: reservation number and hotel, "resno_hotelName". */
    public static String describeOrder(com.pelvevik.entity.OrderInfo order) {
        if (order == null)
            return "";
        // Null parts become empty, so a missing hotel name gives "resno_".
        return nullToEmpty(order.resno) + "_" + nullToEmpty(order.hotelName);
    }

    /**
     * Whether the hotel is a partner (HWorld) hotel: its id is in the app configuration's list
     * AppEntity.HworldHotelIds (comma separated). Its orders are the partner's own: no late
     * check-out, invoice or review through the app.
     */
    public static boolean isHworldHotel(String hotelId) {
        com.pelvevik.entity.AppEntity config = com.pelvevik.entity.AppEntity.GetInstance();
        if (config == null || isBlank(config.HworldHotelIds) || isBlank(hotelId))
            return false;
        // Ids are compared after trimming, so a list "12, 34" matches "34".
        for (String id : config.HworldHotelIds.split(",")) {
            if (hotelId.trim().equals(id.trim()))
                return true;
        }
        return false;
    }

    /** The hotel mall order entry is hidden when the app configuration gives no mall order page. */
    public static boolean isMallOrderHidden() {
        com.pelvevik.entity.AppEntity config = com.pelvevik.entity.AppEntity.GetInstance();
        return config == null || isBlank(config.HmallOrderUrl);
    }

    /** The pay code of the wallet is hidden unless the app configuration turns it on (IsPaymentCodeEnable). */
    public static boolean isPayCodeHidden() {
        com.pelvevik.entity.AppEntity config = com.pelvevik.entity.AppEntity.GetInstance();
        // A missing configuration hides the pay code, whereas the flags below default to shown
        // when the configuration is missing.
        return config == null || !config.IsPaymentCodeEnable;
    }

    /** The count of orders to review is not shown when the app configuration says so (HideCommentTip). */
    public static boolean isCommentTipHidden() {
        com.pelvevik.entity.AppEntity config = com.pelvevik.entity.AppEntity.GetInstance();
        return config != null && config.HideCommentTip;
    }

    /** The bank card entry of the member's tools is left out when the app configuration says so (HideBankCard). */
    public static boolean shouldHideBankCard() {
        com.pelvevik.entity.AppEntity config = com.pelvevik.entity.AppEntity.GetInstance();
        return config != null && config.HideBankCard;
    }

    /** The home page guide is not offered again when the app configuration says so (HideHomeGuide). */
    public static boolean isGuideSuppressed() {
        com.pelvevik.entity.AppEntity config = com.pelvevik.entity.AppEntity.GetInstance();
        return config != null && config.HideHomeGuide;
    }

    /**
     * The signed-in account's login is restricted (the login answer says IsLoginRestricted): it may
     * not list orders, reviews, the mall or trips in the app.
     */
    public static boolean isRestrictedMember() {
        GuestInfo guest = GuestInfo.GetInstance();
        return guest != null && guest.IsLoginRestricted;
    }

    /** A password the member may set: 6 to 16 letters, digits or signs, without spaces. */
    public static boolean isValidPassword(String password) {
        // \S excludes any whitespace, so a space or tab anywhere fails. The length counts UTF-16
        // units.
        return password != null && Pattern.matches("^\\S{6,16}$", password);
    }

    /** A sign-in finished: the order and home screens ask the server again. */
    public static void onLoginFinished() {
        notifyOrderChanged();
    }

    /** The picture of a bank (its short name) in the pay lists: the pay kinds have their own, banks the card icon. */
    public static int getBankIcon(String bankShortName) {
        // The checks run in order, so a name containing two pay words takes the icon of the first
        // match.
        if (bankShortName == null)
            return com.pelvevik.R.drawable.icon_bank;
        if (bankShortName.contains("支付宝"))
            return com.pelvevik.R.drawable.icon_payment_alipay;
        if (bankShortName.contains("微信"))
            return com.pelvevik.R.drawable.icon_payment_weixin;
        if (bankShortName.contains("储值卡"))
            return com.pelvevik.R.drawable.icon_payment_store;
        if (bankShortName.contains("银联"))
            return com.pelvevik.R.drawable.icon_paytype_union_pay;
        return com.pelvevik.R.drawable.icon_bank;
    }

    public static android.graphics.drawable.Drawable getBankIcon(String bankShortName, Context context) {
        return context.getResources().getDrawable(getBankIcon(bankShortName));
    }

    /** The height of the home page's top picture: 2/3 of the screen width (a 3:2 picture). */
    public static int getBgHeight(Context context) {
        // For example, 1080 px wide gives 720. Integer division truncates any fraction.
        return getScreenWidth(context) * 2 / 3;
    }

    // ---- places around a hotel (kinds of the city's places) ----

    private static final String[][] PLACE_KINDS = {
            // code, name, icon, selected icon
            {"food", "美食"}, {"shopping", "购物"}, {"entertain", "休闲娱乐"},
            {"sport", "运动健身"}, {"cosmetology", "丽人"}, {"life", "生活服务"}};
    /**
     * The rows run parallel to PLACE_KINDS: the same index, with the normal icon first and the
     * selected icon second.
     */
    private static final int[][] PLACE_ICONS = {
            {com.pelvevik.R.drawable.food, com.pelvevik.R.drawable.food_select},
            {com.pelvevik.R.drawable.shopping, com.pelvevik.R.drawable.shopping_select},
            {com.pelvevik.R.drawable.entertain, com.pelvevik.R.drawable.entertain_select},
            {com.pelvevik.R.drawable.sport, com.pelvevik.R.drawable.sport_select},
            {com.pelvevik.R.drawable.cosmetology, com.pelvevik.R.drawable.cosmetology_select},
            {com.pelvevik.R.drawable.life, com.pelvevik.R.drawable.service_select}};

    /** The kind of places of a category code: its English code or its Chinese name; -1 when unknown. */
    private static int placeKind(String code) {
        if (code == null)
            return -1;
        String c = code.trim();
        for (int i = 0; i < PLACE_KINDS.length; i++) {
            // The English code is matched ignoring case, and the Chinese name must match exactly;
            // both are compared after trimming.
            if (PLACE_KINDS[i][0].equalsIgnoreCase(c) || PLACE_KINDS[i][1].equals(c))
                return i;
        }
        return -1;
    }

    /** The name of the kind of places (the code itself when unknown). */
    public static String getCategoryName(String code) {
        int k = placeKind(code);
        // Unknown codes come back as they are, and null comes back as "".
        return k < 0 ? nullToEmpty(code) : PLACE_KINDS[k][1];
    }

    /** The icon of the kind of places, selected or not (the life-service icon when unknown). */
    public static int getCategoryIcon(String code, boolean selected) {
        int k = placeKind(code);
        // An unknown kind falls back to the last row's icons.
        int[] icons = PLACE_ICONS[k < 0 ? PLACE_ICONS.length - 1 : k];
        return selected ? icons[1] : icons[0];
    }

    /** The tracking event of a tap on the kind of places: "nearby_" and its code. */
    public static String getCategoryEventId(String code) {
        int k = placeKind(code);
        // For example, "美食" gives "nearby_food".
        return "nearby_" + (k < 0 ? nullToEmpty(code) : PLACE_KINDS[k][0]);
    }

    /** The map marker of a place of that kind. */
    public static int getCategoryMarkerIcon(String code) {
        // The code is not used, so every kind shares one marker.
        return com.pelvevik.R.drawable.location_marker;
    }

    /** The map marker of the chosen place. */
    public static int getCategorySelectedMarkerIcon(String code) {
        return com.pelvevik.R.drawable.ybsmapmarker;
    }

    // ---- stars ----

    /**
     * Fills the layout with five stars for the score (0-5; a score above 5 is read in tenths, 45 =
     * 4.5): full stars, a half star for a half or more, empty stars for the rest.
     */
    public static void showCommentStars(Context context, float score, android.view.ViewGroup layout) {
        if (context == null || layout == null)
            return;
        // 45 becomes 4.5, exactly 5 stays 5, and 5.5 is read as 0.55. The result is then kept
        // within 0 to 5.
        float s = score > 5f ? score / 10f : score;
        s = Math.max(0f, Math.min(5f, s));
        layout.removeAllViews();
        int size = dip2px(context, 12f);
        // Always five views, so rows of stars line up.
        for (int i = 0; i < 5; i++) {
            android.widget.ImageView star = new android.widget.ImageView(context);
            android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(size, size);
            lp.rightMargin = dip2px(context, 2f);
            star.setLayoutParams(lp);
            // For 3.7, stars 0 to 2 have 1 or more left and are full, star 3 has 0.7 left and is
            // half, and star 4 has -0.3 left and is empty.
            float left = s - i;
            star.setImageResource(left >= 1f ? com.pelvevik.R.drawable.full_star_ico
                    : left >= 0.5f ? com.pelvevik.R.drawable.half_star_ico : com.pelvevik.R.drawable.no_star_ico);
            layout.addView(star);
        }
    }

    /** Same for a score written as text; text that is not a number gives no stars filled. */
    public static void showCommentStars(Context context, String score, android.view.ViewGroup layout) {
        float value = 0f;
        try {
            // Trimmed first. A null score keeps 0, and a failed parse also gives five empty stars.
            if (score != null)
                value = Float.parseFloat(score.trim());
        } catch (NumberFormatException e) {
            value = 0f;
        }
        showCommentStars(context, value, layout);
    }

    // ---- dates, ids ----

    /** Times with the date but without seconds, e.g. 2026-12-14 08:30 (answers that leave the seconds out). */
    public static final SimpleDateFormat DATE_TIME_FORMAT_ALT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    /** The time now as the tracking labels carry it (dateTimeFormat). */
    public static String getTimeStamp() {
        synchronized (dateTimeFormat) {
            return dateTimeFormat.format(new java.util.Date());
        }
    }

    /** The day of the week of the calendar as the date picker heads its columns: 日 一 二 ... 六. */
    public static String formatWeekDay(Calendar calendar) {
        String[] names = {"日", "一", "二", "三", "四", "五", "六"};
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, hence the -1.
        return names[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** Days ahead a room may be booked. */
    public static final int maxBookingDays = 90;

    /** When the hotel list was last asked for (ms), for its load-time tracking. */
    public static volatile long hotelListQueryTime;

    /**
     * Company member levels (GuestInfo.companyMemberLevel): the company card "L" and company card
     * plus "M" (both may not book hourly or night rooms), and the group account "g" (compared in
     * lower case; its guests are chosen from the company's address book).
     */
    public static final String COMPANY_CARD_LEVEL = "L";
    public static final String COMPANY_CARD_PLUS_LEVEL = "M";
    public static final String COMPANY_GROUP_LEVEL = "g";

    /** A name for an order: letters (Chinese or Latin), spaces, dots and hyphens only. */
    public static boolean hasIllegalName(String name) {
        // True means the name is illegal, and null is not reported as illegal. Digits or other
        // signs in a name make it illegal.
        return name != null && !Pattern.matches("^[\\u4e00-\\u9fa5A-Za-z\\s.·\\-/]+$", name.trim());
    }

    /** Starts locating with the client (it reports to the listener it was made with). */
    public static void enableMyLocation(AMapLocationClient client) {
        if (client != null)
            client.startLocation();
    }

    /**
     * Records a page shown with its custom variables, given as pairs (slot number, value), e.g.
     * trackPage(ctx, "订单详情页", 1, pageName, 2, resno ...).
     */
    public static void trackPage(Context context, String page, Object... slotValues) {
        Map<String, Object> params = new HashMap<String, Object>();
        if (slotValues != null) {
            // Reads the values two at a time, and a trailing slot without a value is ignored. Slot
            // keys are stored as text, so 1 becomes "1".
            for (int i = 0; i + 1 < slotValues.length; i += 2)
                params.put(String.valueOf(slotValues[i]), slotValues[i + 1]);
        }
        // Unlike trackPage(Context, String), this sends an event whose action is the page name and
        // whose label is the member.
        TrackUtil.trackEvent(context, page, getEventLabel(), params);
    }

    /**
     * Alias of {@link #trackPage(Context, String, Object...)}: screens of three parts call it under
     * this name (kept so their calls need no second mending).
     */
    public static void trackEventWithParams(Context context, String page, Object... slotValues) {
        trackPage(context, page, slotValues);
    }

    /** Records how long a load took (from startMillis to now). */
    public static void trackLoadTime(Context context, String category, String label, long startMillis) {
        // A negative span, for example after the clock was set back, is sent as 0.
        trackEvent(context, category, "加载时间", label, Math.max(0L, System.currentTimeMillis() - startMillis));
    }

    /** Records an order made: reservation number, hotel and amount. */
    public static void trackOrder(Context context, String resno, String hotelName, float amount) {
        // The amount is rounded to whole units, so 199.5 becomes 200.
        trackEvent(context, "订单", resno, hotelName, Math.round(amount));
    }

    /** Records the room of an order made: reservation number, room kind, price and room nights. */
    public static void trackOrderRoom(Context context, String resno, String roomType, float price, int roomNights) {
        // The price and the room nights go as event parameters, and the room kind goes as the
        // label.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("resno", resno);
        params.put("price", price);
        params.put("quantity", roomNights);
        TrackUtil.trackEvent(context, "订单房型", roomType, params);
    }

    // ---- sign-in ----

    /** Forgets the Weibo token and user id of an earlier sign-in before asking Weibo again. */
    public static void prepareWeiboLogin(Activity activity) {
        if (activity == null)
            return;
        // Both the kept token and the uid are cleared, so the next sign-in cannot reuse them.
        com.pelvevik.auth.AccessTokenKeeper.keepAccessToken(activity, null, 1);
        com.pelvevik.auth.AccessTokenKeeper.setUid(activity, null, 1);
    }

    /** The first-login welcome is left out when the login answer brings no first-login coupon text. */
    public static boolean isFirstLoginDisabled() {
        GuestInfo guest = GuestInfo.GetInstance();
        return guest == null || guest.CustomValue == null || isBlank(guest.CustomValue.FirstLoginCouponContent);
    }

    /** Back may not close the sign-in screen when the app configuration makes signing in compulsory (LoginBackDisabled). */
    public static boolean isBackKeyDisabled() {
        com.pelvevik.entity.AppEntity config = com.pelvevik.entity.AppEntity.GetInstance();
        return config != null && config.LoginBackDisabled;
    }

    /** A second tap on the view within the fast-click time counts as the first one (the same rule as isFastDoubleClick()). */
    public static boolean isFastDoubleClick(View view) {
        // The view is not used, so taps on different views share one timer.
        return isFastDoubleClick();
    }

    /** The flight search page leaves out its points tip when the app configuration says so (HideFlyPointInfo). */
    public static boolean isPointInfoBlocked() {
        com.pelvevik.entity.AppEntity config = com.pelvevik.entity.AppEntity.GetInstance();
        return config != null && config.HideFlyPointInfo;
    }

    // ---- screens a push message may name (ComponentName.toString() of its intent) ----

    /** The main screen (a push there opens the trip page). */
    public static final String htripComponentName = "ComponentInfo{com.pelvevik/com.almenex.main.MainActivity}";
    /** The hotel order detail screen (extra "orderId"). */
    public static final String orderDetailComponentName = "ComponentInfo{com.pelvevik/com.almenex.profile.order.HotelOrderDetailActivity}";
    /** The check-in screen (extra "resno"). */
    public static final String checkinComponentName = "ComponentInfo{com.pelvevik/com.pelvevik.memberCenter.CheckInActivity}";

    /**
     * Hides {@code from} and adds {@code to} in the same container (the screen's content when
     * {@code from} has none), under the class name of {@code to}, to be taken away with Back when
     * addToBackStack.
     */
    public static void showFragment(FragmentManager fm, Fragment from, Fragment to, boolean addToBackStack) {
        // A fragment that is not in a container has id 0, hence the fallback. The tag is the class
        // name, so findFragmentByTag can find the fragment by its class.
        int containerId = from != null && from.getId() != 0 ? from.getId() : android.R.id.content;
        addFragment(fm, from, to, containerId, to.getClass().getName(), addToBackStack);
    }

    // ---- the invoice title kept for the next booking ("SelectInvoice" = member id + "," + title) ----

    /** The kept invoice title is the signed-in member's (it starts with the member id). */
    public static boolean isSavedInvoiceValid() {
        String kept = PreferenceUtils.getString("SelectInvoice", "");
        // Comparing against the id plus a comma stops member 12's title from counting for member
        // 123.
        return isLogin() && kept != null && kept.startsWith(getMemberId() + ",");
    }

    /** The invoice title is the one the signed-in member keeps for the next booking. */
    public static boolean isSelectedInvoice(com.pelvevik.entity.InvoiceTitle title) {
        return title != null && isLogin()
                && (getMemberId() + "," + title.Title).equals(PreferenceUtils.getString("SelectInvoice", ""));
    }

    /**
     * A group account picks its guests from the company's address book: the usual-people page
     * offers no "add" for it.
     */
    public static boolean shouldHideAddAction() {
        GuestInfo guest = GuestInfo.GetInstance();
        // Compared in lower case, so "G" also counts as the group level.
        return guest != null && guest.companyMemberLevel != null
                && COMPANY_GROUP_LEVEL.equals(guest.companyMemberLevel.toLowerCase(Locale.US));
    }

    // ---- more helpers of the screens ----

    /** Milliseconds of a day. */
    public static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** Dates written with slashes, e.g. 1985/1/1 (birthdays of the insurance form). */
    public static final SimpleDateFormat SLASH_DATE_FORMAT = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);

    /** The room numbers of an order as one text, "8201,8202"; "" for none. */
    public static String formatRoomNums(String[] roomNums) {
        return roomNums == null ? "" : join(java.util.Arrays.asList(roomNums), ",");
    }

    /** The first text that is not empty, else "". */
    public static String firstNonEmpty(String first, String second) {
        // Returns "" when both texts are null or empty.
        return !isEmpty(first) ? first : !isEmpty(second) ? second : "";
    }

    /** The distance in metres between two points (latitude, longitude in degrees) on the earth. */
    public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
        // The haversine formula with the earth's equatorial radius in metres. min(1, ...) stops
        // rounding from giving asin an argument above 1.
        double r = 6378137.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.min(1.0, Math.sqrt(a)));
    }

    /** Opens the dialler with the number (the user still taps call). */
    public static void callPhone(Activity activity, String phone) {
        // A blank number does nothing.
        if (activity == null || isBlank(phone))
            return;
        android.content.Intent intent = new android.content.Intent(android.content.Intent.ACTION_DIAL,
                android.net.Uri.parse("tel:" + phone.trim()));
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // Without a dialler, the number is shown in a message instead.
            ToastUtil.show(activity, phone);
        }
    }

    /**
     * The city of an AMap area code (adcode): the city whose AmapCode or zoneCode is the code, else
     * the one of the code's city (a district "310115" lies in the city "310100"); null when none.
     */
    public static City findCityByAdCode(java.util.List<City> cities, String adCode) {
        if (cities == null || isBlank(adCode))
            return null;
        String code = adCode.trim();
        // A six-digit code's city code is its first four digits plus "00". Codes of other lengths
        // are used as they are.
        String cityLevel = code.length() == 6 ? code.substring(0, 4) + "00" : code;
        City sameCity = null;
        for (City city : cities) {
            if (city == null)
                continue;
            if (code.equals(city.AmapCode) || code.equals(city.zoneCode))
                return city;
            // An exact match returns at once. The first city-level match is only kept in case no
            // exact match follows.
            if (sameCity == null && (cityLevel.equals(city.AmapCode) || cityLevel.equals(city.zoneCode)))
                sameCity = city;
        }
        return sameCity;
    }

    /** A QR code of the text, width x height pixels, black on white; null when it cannot be made. */
    public static android.graphics.Bitmap createQrCode(int width, int height, String text) {
        // Empty text or a size of 0 or less returns null before any encoding.
        if (isEmpty(text) || width <= 0 || height <= 0)
            return null;
        try {
            java.util.Map<com.google.zxing.EncodeHintType, Object> hints = new java.util.HashMap<com.google.zxing.EncodeHintType, Object>();
            hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
            // A margin of 1 leaves a one-module quiet zone, and UTF-8 lets Chinese text be
            // encoded.
            hints.put(com.google.zxing.EncodeHintType.MARGIN, 1);
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(text, com.google.zxing.BarcodeFormat.QR_CODE, width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++)
                    pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
            return android.graphics.Bitmap.createBitmap(pixels, width, height, android.graphics.Bitmap.Config.ARGB_8888);
        } catch (com.google.zxing.WriterException e) {
            return null;
        }
    }

    /** The app's version as the settings page shows it (set by that page through formatVersion). */
    public static volatile String versionName = "";

    /** A version as shown to the user: "V" and the number, e.g. "V7.91.1" ("" for none). */
    public static String formatVersion(String version) {
        // For example, " 7.9 " gives "V7.9".
        return isBlank(version) ? "" : "V" + version.trim();
    }

    /** A company account is closed by its company: the settings page offers no account closing for it. */
    public static boolean shouldHideAccountLogout() {
        return isCompanyMember();
    }

    /** When the hotel list last asked the server afresh (ms). */
    public static volatile long lastRequestTime;

    /**
     * Whether a hotel list in that city (code or name) may be sorted by distance: it is the city the
     * phone is located in.
     */
    public static boolean isDistanceSortSupported(String city) {
        City located = currentLocation;
        // Read once into a local, so a concurrent saveLocation cannot swap it between the checks.
        if (located == null || isBlank(city))
            return false;
        // Compared exactly after trimming, as either the city code or the city name.
        String c = city.trim();
        return c.equals(located.cityCode) || c.equals(located.cityName);
    }

    /** A name written in Latin letters (spaces, dots and hyphens allowed between them). */
    public static boolean isLetterName(String name) {
        // The name must start with a letter, so "Li-Na" passes and "-Li" fails.
        return name != null && Pattern.matches("^[A-Za-z][A-Za-z\\s.\\-/]*$", name.trim());
    }

    /** The days from start up to end ("yyyy-MM-dd"), the end day included when includeEnd. */
    public static java.util.List<String> getDateList(java.util.Date start, java.util.Date end, boolean includeEnd) {
        java.util.List<String> days = new java.util.ArrayList<String>();
        if (start == null || end == null)
            return days;
        Calendar day = Calendar.getInstance();
        // Both ends are cut to midnight, so the time of day does not change the count. From day D
        // to day D+2 the list holds D and D+1, or D to D+2 when the end is included. An end before
        // the start gives an empty list.
        day.setTimeInMillis(getZeroTime(toCalendar(start)));
        long last = getZeroTime(toCalendar(end));
        synchronized (dateFormat) {
            while (day.getTimeInMillis() < last || (includeEnd && day.getTimeInMillis() == last)) {
                days.add(dateFormat.format(day.getTime()));
                day.add(Calendar.DATE, 1);
            }
        }
        return days;
    }

    private static Calendar toCalendar(java.util.Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c;
    }

    /** A date text read as "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"; null when none fits. */
    public static java.util.Date parseDate(String text) {
        if (isBlank(text))
            return null;
        // The longest pattern goes first: parse ignores trailing text, so trying dateFormat first
        // would turn a full date-time text into midnight of its day.
        SimpleDateFormat[] formats = {dateTimeFormat, DATE_TIME_FORMAT_ALT, dateFormat};
        for (SimpleDateFormat format : formats) {
            try {
                synchronized (format) {
                    // Each format is locked only while parsing with it.
                    return format.parse(text.trim());
                }
            } catch (java.text.ParseException ignored) {
            }
        }
        return null;
    }

    /** The settings key of how often the member was offered a member card on the booking page. */
    public static String getPreferenceKey() {
        // Ends with the member id, so each member keeps their own count. When signed out, the key
        // ends in nothing.
        return "recommend_member_card_count_" + getMemberId();
    }

    /** The app's version name ("" when unknown). */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    /** A screen longer than 16:9 (its long side over its short side). */
    public static boolean isWideScreen(Activity activity) {
        // Without an activity, the app's metrics, or else the system's, are used.
        DisplayMetrics dm = activity != null ? activity.getResources().getDisplayMetrics() : metrics();
        int longSide = Math.max(dm.widthPixels, dm.heightPixels);
        int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        // Cross-multiplication avoids division: 2340 × 9 = 21060 is more than 1080 × 16 = 17280,
        // so that screen is wide, while 1920 × 1080 is exactly 16:9 and not wide.
        return shortSide > 0 && longSide * 9 > shortSide * 16;
    }

    /**
     * The member's name may no longer be edited: the login answer does not say it may
     * (CustomValue.IsNameAltered missing) or says it was changed already ("True").
     */
    public static boolean isNameLocked(String name) {
        // A blank name is never locked.
        if (isBlank(name))
            return false;
        GuestInfo guest = GuestInfo.GetInstance();
        String altered = guest != null && guest.CustomValue != null ? guest.CustomValue.IsNameAltered : null;
        // Any value other than empty or "True", such as "False", leaves the name editable.
        return isEmpty(altered) || "True".equals(altered);
    }

    /** Shows where the hotel is in a map app of the phone (its geoInfo "lat|lng"), or the AMap web page. */
    public static void showHotelLocation(Activity activity, com.pelvevik.entity.HotelInfo hotel) {
        if (activity == null || hotel == null)
            return;
        // Leaves the choice of map app and the fallback to MapAppHelper.
        new MapAppHelper(activity, null, hotel.geoInfo, hotel.hotelName).navigate();
    }

    /** The member's "push messages on" switch: a tapped push opens the app only while it is on (on by default). */
    public static volatile boolean PUSH_SETTING_OPEN = true;

    /** Whether the text is a mainland mobile number (spaces around ignored); tells the user when it is not. */
    public static boolean checkPhoneNumber(Context context, String phone) {
        String p = phone == null ? "" : phone.trim();
        // Empty and malformed input each get their own message.
        if (p.length() == 0) {
            ToastUtil.show(context, "请输入手机号");
            return false;
        }
        if (!isPhoneNumberValid(p)) {
            ToastUtil.show(context, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    /** The service page offers a taxi when the app configuration gives the taxi page (AppEntity.TAXI_URL). */
    public static boolean isTaxiEnabled(Context context) {
        com.pelvevik.entity.AppEntity config = com.pelvevik.entity.AppEntity.GetInstance();
        return config != null && !isBlank(config.TAXI_URL);
    }

    /** The booking pay page offers no stored-value card payment when the app configuration says so (HideCardPay). */
    public static boolean isCardPayDisabled() {
        com.pelvevik.entity.AppEntity config = com.pelvevik.entity.AppEntity.GetInstance();
        return config != null && config.HideCardPay;
    }

    /**
     * The form body the UnionPay web pay page is opened with (POST): the order, the bound card, the
     * amount and the member's signed values (getParamMap), URL-encoded "name=value" pairs.
     */
    public static String buildUnionPayPostData(Context context, String resno, String bindId, float amount) {
        Map<String, String> fields = new java.util.LinkedHashMap<String, String>();
        fields.put("resno", nullToEmpty(resno));
        fields.put("BindID", nullToEmpty(bindId));
        // Goes through BigDecimal of the float's text, so 12.5 gives "12.5" and 100 gives "100"
        // rather than "100.0" or "1E+2".
        fields.put("amount", new java.math.BigDecimal(String.valueOf(amount)).stripTrailingZeros().toPlainString());
        // The signed values come after the order fields and replace any field of the same name.
        // The LinkedHashMap keeps this order in the body.
        fields.putAll(getParamMap(context));
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : fields.entrySet()) {
                if (body.length() > 0)
                    body.append('&');
                // Both names and values are URL-encoded, and a null value is sent empty.
                body.append(java.net.URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(java.net.URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        } catch (java.io.UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
        return body.toString();
    }

    /** The app runs in its local mode (start configuration AppEntity.LocalMode): member-only checks are skipped. */
    public static boolean isLocalMode() {
        com.pelvevik.entity.AppEntity config = com.pelvevik.entity.AppEntity.GetInstance();
        return config != null && config.LocalMode;
    }

    /** The signed-in member is at the diamond VIP level (GuestInfo.MemberLevelID "003"). */
    public static boolean isVipUser() {
        GuestInfo guest = GuestInfo.GetInstance();
        return guest != null && "003".equals(guest.MemberLevelID);
    }

    /** When saveLocation last kept a located position (ms), 0 before any. */
    public static volatile long lastLocationTime;

    /** Whether the last located position is older than millis (or there is none): then locate anew. */
    public static boolean checkLocationTimeout(long millis) {
        // For example, with millis 600000 a fix older than ten minutes asks for a new one. Having
        // no fix at all always asks.
        return currentLocation == null || System.currentTimeMillis() - lastLocationTime > millis;
    }

    /** The start configuration lets the old hotel list show every quick tag (AppEntity.AllQuickTags). */
    public static boolean isAllTagsEnabled() {
        com.pelvevik.entity.AppEntity config = com.pelvevik.entity.AppEntity.GetInstance();
        return config != null && config.AllQuickTags;
    }

    /** Phones stretch the home banner to the full screen width (its height from the picture's ratio); tablets keep the layout's size. */
    public static boolean needResizeBanner(Activity activity) {
        return !isPad(activity);
    }

    /** The home page has the server's current orders: the next order request no longer asks for a forced refresh. */
    public static void onFrontPageOrderLoaded() {
        MyApplication.refreshFlag = 0;
    }

    /** The display name of a hotel style code (as the hotel list names them), "" for a code it does not know. */
    public static String getHotelStyleName(String code) {
        return "XC".equals(code) ? "星程" : "HT".equals(code) ? "全季" : "HK".equals(code) ? "汉庭" : "HZ".equals(code) ? "海友" : "YL".equals(code) ? "怡莱" : "";
    }

    /** Sends the handler a message whose obj is TRUE when the connected Wi-Fi's name starts with the start configuration's hotel Wi-Fi prefix. */
    public static void isWifiSetProtal(android.os.Handler handler) {
        com.pelvevik.entity.AppEntity config = com.pelvevik.entity.AppEntity.GetInstance(MyApplication.getInstance());
        android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) MyApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        android.net.wifi.WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // getSSID wraps the name in quotes, which are removed before the prefix test.
        String ssid = info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
        // An empty prefix is excluded, because every name would start with it.
        boolean portal = config != null && config.AlmenexWifiSSIDPrefix != null && config.AlmenexWifiSSIDPrefix.length() > 0
                && ssid.startsWith(config.AlmenexWifiSSIDPrefix);
        // what is 0, and obj is a Boolean.
        handler.obtainMessage(0, portal).sendToTarget();
    }

    /** The hotel Wi-Fi portal page named by the start configuration (AppEntity.WifiPortal). */
    public static String getWifiUrl(Activity activity) {
        com.pelvevik.entity.AppEntity config = com.pelvevik.entity.AppEntity.GetInstance(activity);
        return config == null || config.WifiPortal == null ? "" : config.WifiPortal;
    }

    /** Whether the home search's local data must be fetched again (cleared once the search page asked for it). */
    public static boolean needUpdateSearchData = true;

    /**
     * The search icon of a brand: the drawable named "brand" + the pinyin of the brand's name
     * (lower case), 0 when the app has none for it.
     */
    public static int getBrandIconId(String brandName) {
        Context app = MyApplication.getInstance();
        if (app == null || isBlank(brandName))
            return 0;
        // The resource is looked up by name at run time, and the result is 0 when no drawable has
        // that name.
        String name = "brand" + com.pelvevik.contacts.logic.Pinyin4jUtil.toPinyinString(brandName.trim()).toLowerCase(Locale.ROOT);
        return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
    }

    /**
     * Whether the check-in offer was shown today already (the main screen keeps the day it asked,
     * yyyy-MM-dd, as "IS_ALET_ASK_CHECKIN_TODAY").
     */
    public static boolean hasAskedCheckInToday() {
        String asked = PreferenceUtils.getString("IS_ALET_ASK_CHECKIN_TODAY", null);
        String today;
        synchronized (dateFormat) {
            today = dateFormat.format(new java.util.Date());
        }
        // Compares the kept day with today's text. With no kept value, the answer is false.
        return today.equals(asked);
    }

    /**
     * Keeps where the phone was located (the address is shown after the city name) and tells
     * whether the located city is another one than before (or the first one), i.e. whether the
     * pages that wait for the location are to hear of it.
     */
    public static boolean saveLocation(String cityName, String cityCode, double lon, double lat, String address) {
        // Decided before saving, because saving replaces currentLocation. A null city code counts
        // as a change.
        boolean changed = currentLocation == null || currentLocation.cityCode == null
                || !currentLocation.cityCode.equals(cityCode);
        // The address takes the district slot, so it follows the city name in showText. No area
        // code is kept.
        saveLocation(cityName, cityCode, null, lon, lat, address, null);
        return changed;
    }

    /** Asks the old AMap location manager for network locations for the listener (every 5 s or 10 m). */
    public static void startLocation(com.amap.api.location.LocationManagerProxy manager, com.amap.api.location.AMapLocationListener listener) {
        if (manager != null)
            manager.requestLocationUpdates(com.amap.api.location.LocationProviderProxy.AMapNetwork, 5000, 10, listener);
    }

    /** Stops the location updates of the listener (the manager stays usable). */
    public static void stopLocation(com.amap.api.location.LocationManagerProxy manager, com.amap.api.location.AMapLocationListener listener) {
        if (manager != null)
            manager.removeUpdates(listener);
    }

    /** Stops the location updates of the listener and lets the manager go. */
    public static void destroyLocation(com.amap.api.location.LocationManagerProxy manager, com.amap.api.location.AMapLocationListener listener) {
        if (manager != null) {
            manager.removeUpdates(listener);
            // Updates are removed before destory, and the manager must not be used afterwards.
            manager.destory();
        }
    }
}
