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

    private static long lastClickTime = 0L;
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
        DisplayMetrics dm = metrics();
        float widthDp = dm.widthPixels / dm.density;
        return sp * widthDp / DESIGN_WIDTH_DP;
    }

    /**
     * Copies the text and says so in a short message at the given height of the screen.
     */
    public static void copyText(Context context, String text, String tip, int y) {
        android.content.ClipboardManager cm = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null)
            cm.setPrimaryClip(android.content.ClipData.newPlainText("text", text));
        android.widget.Toast toast = android.widget.Toast.makeText(context, tip, android.widget.Toast.LENGTH_SHORT);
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
        return phone != null && Pattern.matches("^1\\d{10}$", phone);
    }

    public static boolean EmailFormat(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    /**
     * A resident ID number: 15 digits, or 17 digits and a check character that matches the
     * GB 11643 weighted sum.
     */
    public static boolean CheckIDNumber(String id) {
        if (id == null)
            return false;
        id = id.trim().toUpperCase();
        if (Pattern.matches("^\\d{15}$", id))
            return true;
        if (!Pattern.matches("^\\d{17}[\\dX]$", id))
            return false;
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        char[] checks = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};
        int sum = 0;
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
        MyApplication.refreshFlag = 1;
    }

    /** A background with a picture for each state: normal, pressed, focused, selected. */
    public static android.graphics.drawable.StateListDrawable createPressDrawable(Context context, int normal, int pressed, int focused, int selected) {
        android.graphics.drawable.StateListDrawable drawable = new android.graphics.drawable.StateListDrawable();
        Resources res = context.getResources();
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
        params.height = total + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        listView.setLayoutParams(params);
    }

    /** Seconds as "mm:ss", or "HH:mm:ss" from an hour on. */
    public static String formatCountDown(int seconds) {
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
            if (name.equals(city.cityName))
                return city;
        }
        return null;
    }

    /** The browser identity the app's web pages see: the system's, then the app and its version. */
    public static String getUserAgent(Context context) {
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
        String id = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** A page of the app's own web site (where the member's signed headers go). */
    public static boolean isAlmenexUrl(String url) {
        if (isBlank(url))
            return false;
        String host = android.net.Uri.parse(url.trim()).getHost();
        return host != null && (host.endsWith("hotelgroup.example") || host.contains("almenex"));
    }

    /** Opens the page; the app's own pages get the signed-in member's headers. */
    public static void loadUrl(Activity activity, android.webkit.WebView webView, String url) {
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
        if (intervalMillis > 0)
            option.setInterval(intervalMillis);
        else
            option.setOnceLocation(true);
        return option;
    }

    /** A tablet: its smallest side is 600dp or more. */
    public static boolean isPad(Context context) {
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
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    private static DisplayMetrics metrics() {
        Context app = MyApplication.getInstance();
        return app != null ? app.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    /**
     * True once the app's main screen has started in this process (the start screen then passes
     * an incoming link straight on); nothing sets it before that.
     */
    public static volatile boolean appInitialized;


    /** Whether the start screen must ask for consent to the privacy terms (not agreed yet). */
    public static boolean needShowPrivacyDialog(Context context) {
        return !PreferenceUtils.getBoolean("KEY_NewPrivacyDialog_SURE", false);
    }

    /** Whether this build updates through its store only (meta-data UPDATE_DISABLED = true). */
    public static boolean isUpdateDisabled(Context context) {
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
        synchronized (dateFormat) {
            today = dateFormat.format(new java.util.Date());
        }
        return !(code.equals(declined) && today.equals(day));
    }

    /**
     * Signed in when a login answer is kept (PreferenceUtils.KEY_GUEST_INFO) and reads as a member.
     */
    public static boolean isLogin() {
        return GuestInfo.GetInstance() != null;
    }

    /** A member of a company account (its company level is set). */
    public static boolean isCompanyMember() {
        GuestInfo guest = GuestInfo.GetInstance();
        return guest != null && !isEmpty(guest.companyMemberLevel);
    }

    /** The signed-in member's id, "" when no one is signed in. */
    public static String getMemberId() {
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

    public static int getCurrentHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /** The day as the server takes it (dateFormat). */
    public static String formatDate(Calendar calendar) {
        return dateFormat.format(calendar.getTime());
    }

    /** The start (00:00) of the calendar's day, in milliseconds. */
    public static long getZeroTime(Calendar calendar) {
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
        return time < today || time >= today + 24L * 60 * 60 * 1000;
    }

    /** A date text re-written from one format into another ("2026-12-20" -> "12月20日"); text that does not parse stays. */
    public static String convertDateFormat(String text, SimpleDateFormat from, SimpleDateFormat to) {
        if (text == null)
            return null;
        try {
            java.util.Date date;
            synchronized (from) {
                date = from.parse(text);
            }
            synchronized (to) {
                return to.format(date);
            }
        } catch (java.text.ParseException e) {
            return text;
        }
    }

    /** The time text read with the pattern ("HH:mm" gives the ms of that time of day), 0 when it does not parse. */
    public static long parseTime(String text, String pattern) {
        if (text == null)
            return 0L;
        try {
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
        int end = text.indexOf('}', start + 1);
        return start >= 0 && end > start ? text.substring(start + 1, end) : text;
    }

    /** Whether the query's city is the located city (same city code). */
    public static boolean isLocationCity(com.pelvevik.entity.HotelQueryEntity entity) {
        return entity != null && currentLocation != null && entity.cityCode != null
                && entity.cityCode.equals(currentLocation.cityCode);
    }

    /** Whether the text is a colour Color.parseColor takes ("#RRGGBB", "#AARRGGBB" ...). */
    public static boolean isValidColor(String color) {
        if (isBlank(color))
            return false;
        try {
            Color.parseColor(color.trim());
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** Adds the fragment over the container, to be taken away with Back. */
    public static void addFragment(FragmentManager fm, Fragment fragment, int containerId) {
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
        ft.add(containerId, to, tag);
        if (addToBackStack)
            ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
    }

    /** Puts the fragment in the container's place, to be taken back with Back. */
    public static void replaceFragment(FragmentManager fm, Fragment fragment, int containerId) {
        fm.beginTransaction().replace(containerId, fragment).addToBackStack(null).commitAllowingStateLoss();
    }

    public static void hideSoftInput(Context context) {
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

    public static void showSoftInput(EditText editText, Activity activity) {
        if (editText == null)
            return;
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The parameters the app's web pages get (as headers and as the "map" of a page): the signed
     * header values of the app (Token, TimeStamp, Source, PhoneModel, SignData) and the member id.
     */
    public static HashMap<String, String> getParamMap(Context context) {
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
        if (s.startsWith("\uFEFF"))
            s = s.substring(1).trim();
        return s;
    }

    /** The query parameters of an address, decoded, as a Bundle of strings. */
    public static android.os.Bundle parseUrlParams(String url) {
        android.os.Bundle bundle = new android.os.Bundle();
        if (url == null)
            return bundle;
        android.net.Uri uri = android.net.Uri.parse(url);
        for (String name : uri.getQueryParameterNames())
            bundle.putString(name, uri.getQueryParameter(name));
        return bundle;
    }

    /** Records an event (category, action, label, value) for the analytics. */
    public static void trackEvent(Context context, String category, String action, String label, long value) {
        Map<String, Object> params = new HashMap<String, Object>();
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
        city.geoinfo = lon + "|" + lat;
        city.showText = (cityName == null ? "" : cityName) + (district == null ? "" : district) + (street == null ? "" : street);
        currentLocation = city;
        com.almenex.model.city.CityInfo info = new com.almenex.model.city.CityInfo();
        info.cityName = cityName;
        info.cityId = cityCode;
        info.lat = String.valueOf(lat);
        info.lon = String.valueOf(lon);
        info.domestic = true;
        info.showText = city.showText;
        locationCityInfo = info;
        com.pelvevik.biz.RequestSender.latitude = lat;
        com.pelvevik.biz.RequestSender.longitude = lon;
    }

    /** A location client that reports to the listener once located (not started yet). */
    public static AMapLocationClient createLocationClient(Context context, AMapLocationListener listener) {
        AMapLocationClient client = new AMapLocationClient(context.getApplicationContext());
        client.setLocationOption(new AMapLocationClientOption().setOnceLocation(true));
        client.setLocationListener(listener);
        return client;
    }

    /** Stops the client and lets it go. */
    public static void destroyMyLocation(AMapLocationClient client) {
        if (client != null) {
            client.stopLocation();
            client.onDestroy();
        }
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

    /** Size of one service icon, dp. */
    static final float SERVICE_ICON_DP = 16f;

    /**
     * Fills the layout with the icons of the hotel's services (ServiceEntity.ImgUrl), 16dp each;
     * with isGoldWifi the free-wifi icon comes first. An empty list leaves the layout empty.
     */
    public static void showServiceIcons(Context context, java.util.List<com.pelvevik.entity.ServiceEntity> services,
                                        android.view.ViewGroup layout, boolean isGoldWifi) {
        if (context == null || layout == null)
            return;
        layout.removeAllViews();
        int size = dip2px(context, SERVICE_ICON_DP);
        int gap = dip2px(context, 4f);
        if (isGoldWifi)
            layout.addView(serviceIcon(context, size, gap, com.pelvevik.R.drawable.wifi, null));
        if (services == null)
            return;
        for (com.pelvevik.entity.ServiceEntity service : services) {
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
        return c.startsWith("#") ? c : "#" + c;
    }

    /** A China UnionPay card: the number starts with 62. */
    public static boolean isUnionPayCard(String cardNumber) {
        return cardNumber != null && cardNumber.replace(" ", "").startsWith("62");
    }
}
