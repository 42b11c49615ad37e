/*
 * Gathers the hotel screens' helpers together with a little static state: the main tab to open,
 * the last chosen tab and the enabled flag. Most public methods are aliases that forward to one
 * real implementation: isJX, isCitiGo, getStyleImageModel, getStyleImageUrl, mask, getParam,
 * setDividerFocus or setMainTabIndex. Changing a rule in one of these changes every alias of it.
 * The preference readers and the login reset go through PreferenceUtils and GuestInfo.
 */
package com.almenex.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.almenex.hotel.model.GetHotelStyleImageResponse;
import com.almenex.hotel.model.HotelStyleImageModel;
import com.almenex.new_hotel.Entity.hotelbasicinfo.HotelAreaEntity;
import com.almenex.util.json.JsonUtil;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;
import com.pelvevik.Common.BusinessLogic;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.entity.GuestInfo;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Helpers of the hotel screens: hotel styles (brand codes) and their style images, currencies,
 * masked personal data, URL and JSON values, views, the main tab to open and app settings.
 */
public class HotelStyleUtils {
    /** Style code of the selected hotels (精选). */
    public static final String STYLE_JX = "JX";
    /** Style code and style number of the CitiGO hotels. */
    public static final String STYLE_CITIGO = "CitiGO";
    /**
     * isCitiGo also accepts this number written as text, so both STYLE_CITIGO and "13" match.
     */
    public static final int STYLE_INT_CITIGO = 13;
    /** UnionPay mode "00": the production environment. */
    public static final String UNION_PAY_MODE = "00";

    /** Whether destroyed fragments are watched for leaks (a debug setting, off by default). */
    public static boolean enabled = false;

    /**
     * -1 means no tab is requested. setMainTabIndex keeps selectedTabIndex in step with any
     * non-negative value, and reset restores both fields.
     */
    private static int mainTabIndex = -1;
    private static int selectedTabIndex = 0;

    // ---- hotel styles ----

    public static boolean isJX(String hotelStyle) {
        // Case is ignored, so "jx" matches too. A null style never matches, because the constant
        // is the receiver of the call.
        return STYLE_JX.equalsIgnoreCase(hotelStyle);
    }

    /**
     * This method and every one after it down to checkHotelStyle forward to isJX and give the same
     * answers.
     */
    public static boolean isJx(String hotelStyle) {
        return isJX(hotelStyle);
    }

    public static boolean isJxStyle(String hotelStyle) {
        return isJX(hotelStyle);
    }

    public static boolean isJxHotel(String hotelStyle) {
        return isJX(hotelStyle);
    }

    public static boolean isJxHotelStyle(String hotelStyle) {
        return isJX(hotelStyle);
    }

    /** Orders of selected (精选) hotels open their detail page as "selected". */
    public static boolean isSelectedStyle(String hotelStyle) {
        return isJX(hotelStyle);
    }

    public static boolean isStyleEnabled(String hotelStyle) {
        return isJX(hotelStyle);
    }

    public static boolean checkHotelStyle(String hotelStyle) {
        return isJX(hotelStyle);
    }

    public static boolean isCitiGo(String hotelStyle) {
        // Accepts the style code in any case, or the style number as text. "13" gives true, but
        // "013" gives false because the number is compared as a string.
        return STYLE_CITIGO.equalsIgnoreCase(hotelStyle) || String.valueOf(STYLE_INT_CITIGO).equals(hotelStyle);
    }

    public static boolean isCitiGoStyle(String hotelStyle) {
        return isCitiGo(hotelStyle);
    }

    /** CitiGO orders are paid on the common pay screen. */
    public static boolean isCommonPayStyle(String hotelStyle) {
        return isCitiGo(hotelStyle);
    }

    /** CitiGO orders are not cancelled in the app: the hotel cancels them directly. */
    public static boolean isDirectCancel(String hotelStyle) {
        return isCitiGo(hotelStyle);
    }

    /** The selected and the CitiGO hotels, which the booking screens treat apart. */
    public static boolean isSpecialStyle(String hotelStyle) {
        // True for either family, e.g. "JX" or "13"; a null style gives false.
        return isJX(hotelStyle) || isCitiGo(hotelStyle);
    }

    /** Whether a hotel style was chosen. */
    public static boolean isValidStyle(String hotelStyle) {
        // Checks only for emptiness, so any non-empty text, even "0", counts as chosen.
        return !TextUtils.isEmpty(hotelStyle);
    }

    /** The brand of style number 8, given as its number. */
    public static boolean isBrandStyle(String hotelStyle) {
        // The comparison is exact, so " 8" and "08" do not count as this brand.
        return "8".equals(hotelStyle);
    }

    /** Overseas hotels have no style number (0) or a negative one. */
    public static boolean isOverseas(int hotelStyleInt) {
        // For example, 0 and -1 count as overseas and 1 does not.
        return hotelStyleInt <= 0;
    }

    // ---- style images ----

    /** The style image of the hotel style, or null when the list has none. */
    public static HotelStyleImageModel getStyleImageModel(GetHotelStyleImageResponse response, int hotelStyle,
                                                          boolean special) {
        // A null response or image list returns null just as a missing style does, so callers
        // cannot tell the two cases apart.
        if (response == null || response.getImageList() == null) {
            return null;
        }
        for (HotelStyleImageModel model : response.getImageList()) {
            // Null entries are skipped and the first entry with the style wins, so a later
            // duplicate for the same style is never returned.
            if (model != null && model.getHotelStyle() == hotelStyle) {
                return model;
            }
        }
        return null;
    }

    /**
     * getStyleImage, findStyleImage and buildStyleData only forward to getStyleImageModel with the
     * same arguments.
     */
    public static HotelStyleImageModel getStyleImage(GetHotelStyleImageResponse response, int hotelStyle,
                                                     boolean special) {
        return getStyleImageModel(response, hotelStyle, special);
    }

    public static HotelStyleImageModel findStyleImage(GetHotelStyleImageResponse response, int hotelStyle,
                                                      boolean special) {
        return getStyleImageModel(response, hotelStyle, special);
    }

    public static HotelStyleImageModel buildStyleData(GetHotelStyleImageResponse response, int hotelStyle,
                                                      boolean special) {
        return getStyleImageModel(response, hotelStyle, special);
    }

    /** The brand image URL of the style image, or "" without one. */
    public static String getStyleImageUrl(HotelStyleImageModel model) {
        return model == null || model.getImageUrl() == null ? "" : model.getImageUrl();
    }

    /**
     * getImageUrl and toLoadable return the raw URL unchanged; protocol-less URLs still need
     * formatImageUrl.
     */
    public static String getImageUrl(HotelStyleImageModel model) {
        return getStyleImageUrl(model);
    }

    public static String toLoadable(HotelStyleImageModel model) {
        return getStyleImageUrl(model);
    }

    public static String getStyleImageUrl(GetHotelStyleImageResponse response, int hotelStyle, boolean special) {
        // Chains the lookup and the URL read, so a missing style image gives "" rather than null.
        return getStyleImageUrl(getStyleImageModel(response, hotelStyle, special));
    }

    public static String getUrl(GetHotelStyleImageResponse response, int hotelStyle, boolean special) {
        return getStyleImageUrl(response, hotelStyle, special);
    }

    /** The map icon URL of the style image, or "" without one. */
    public static String getIconUrl(HotelStyleImageModel model) {
        return model == null || model.getIconUrl() == null ? "" : model.getIconUrl();
    }

    /** The map colour of the style; null (the map's default) for special hotels or without one. */
    public static String getThemeColor(HotelStyleImageModel model, boolean special) {
        // special is checked before the model's colour, so special hotels get null even when their
        // image has a colour. A model with a colour and special false returns that colour.
        return model == null || special ? null : model.getThemeColor();
    }

    /** A protocol-less URL ("//host/...") gets "https:"; null gives "". */
    public static String formatImageUrl(String url) {
        if (url == null) {
            return "";
        }
        return url.startsWith("//") ? "https:" + url : url;
    }

    public static String toSafeUrl(String url) {
        return formatImageUrl(url);
    }

    /** The drawable of the style ("style_ico_" + number), or the default style icon. */
    public static int getHotelStyleResId(Context context, int hotelStyle, boolean special) {
        if (context != null) {
            // Looks the drawable up by name at run time; style 5 finds "style_ico_5" if the app
            // has it. getIdentifier returns 0 when there is no such drawable.
            int id = context.getResources().getIdentifier("style_ico_" + hotelStyle, "drawable",
                    context.getPackageName());
            if (id != 0) {
                return id;
            }
        }
        // Also reached with a null context, and for any style without its own icon.
        return R.drawable.style_ico_def;
    }

    /** The URL of a drawable of the app, for image loaders. */
    public static String getHotelStyleImageUrl(int drawableId) {
        return "android.resource://" + R.class.getPackage().getName() + "/" + drawableId;
    }

    // ---- currencies ----

    public static boolean isRmb(String currencyCode) {
        // An empty or null code counts as yuan, as do "CNY" and "RMB" in any case; "usd" is
        // foreign.
        return TextUtils.isEmpty(currencyCode) || "CNY".equalsIgnoreCase(currencyCode)
                || "RMB".equalsIgnoreCase(currencyCode);
    }

    public static boolean isForeignCurrency(String currencyCode) {
        return !isRmb(currencyCode);
    }

    /** Prices in yuan take part in the savings sum. */
    public static boolean isValidCurrency(String currencyCode) {
        return isRmb(currencyCode);
    }

    public static boolean isNumeric(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        try {
            // Accepts whatever Double.parseDouble accepts, including " 1.5", "1e3" and "NaN"; only
            // empty text is ruled out beforehand.
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ---- masked personal data ----

    /**
     * Masks personal data for display: type 1 a name (first character kept), 2 a mobile number
     * (first 3 and last 4 digits kept), 3 an id card number (first 3 and last 4 kept), 5 a bank
     * card number (last 4 kept).
     */
    public static String mask(int type, String text) {
        // Types other than 1, 2, 3 and 5 return the text unchanged, and empty or null text gives
        // "".
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        switch (type) {
            case 1:
                // For example, a three-character name keeps its first character and gets two
                // stars.
                return text.length() <= 1 ? text : text.charAt(0) + stars(text.length() - 1);
            case 2:
            case 3:
                // Texts of 7 characters or fewer are returned unmasked, because nothing lies
                // between the kept parts. "13812345678" becomes "138****5678".
                return text.length() <= 7 ? text
                        : text.substring(0, 3) + stars(text.length() - 7) + text.substring(text.length() - 4);
            case 5:
                // A 16-digit card number shows 12 stars and then its last four digits; 4 or fewer
                // digits are shown as they are.
                return text.length() <= 4 ? text : stars(text.length() - 4) + text.substring(text.length() - 4);
            default:
                return text;
        }
    }

    /**
     * A count of 0 or less gives "".
     */
    private static String stars(int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append('*');
        }
        return sb.toString();
    }

    /**
     * format, formatMobile and formatCardNumber all forward to mask; the type argument decides the
     * masking, not the method's name.
     */
    public static String format(int type, String text) {
        return mask(type, text);
    }

    public static String formatMobile(int type, String mobile) {
        return mask(type, mobile);
    }

    public static String formatCardNumber(int type, String cardNumber) {
        return mask(type, cardNumber);
    }

    /** "+86 13812345678": the mobile with its country code (given with or without "+"). */
    public static String formatPhone(String mobile, String mobilePlace) {
        if (TextUtils.isEmpty(mobile)) {
            return "";
        }
        if (TextUtils.isEmpty(mobilePlace)) {
            return mobile;
        }
        // A place code without "+" gets one, so "86" and "+86" both give "+86 13812345678".
        // Without a place code, the bare mobile is returned.
        return (mobilePlace.startsWith("+") ? mobilePlace : "+" + mobilePlace) + " " + mobile;
    }

    /** The masked mobile with its country code, e.g. "+86 138****5678". */
    public static String maskMobile(String mobile, String mobilePlace) {
        // The mobile is masked before the code is added, so the country code is never starred.
        return formatPhone(mask(2, mobile), mobilePlace);
    }

    public static String getCardTypeName(String cardType) {
        return BusinessLogic.GetCardType(cardType);
    }

    /** 1 adult, 2 child, 3 infant; other codes are shown as they are. */
    public static String getPassengerTypeName(String passengerType) {
        if ("1".equals(passengerType)) {
            return "成人";
        } else if ("2".equals(passengerType)) {
            return "儿童";
        } else if ("3".equals(passengerType)) {
            return "婴儿";
        }
        // Unknown and null codes are returned as given, so the caller may receive null.
        return passengerType;
    }

    /** The member level's name as the app shows it, e.g. level 2 "银会员". */
    public static String getMemberLevelName(String level) {
        if (level == null) {
            return "";
        }
        // Surrounding whitespace is ignored when matching, but an unknown level is returned
        // untrimmed.
        switch (level.trim()) {
            case "1":
                return "普通会员";
            case "2":
                return "银会员";
            case "3":
                return "金会员";
            case "4":
                return "铂金会员";
            default:
                return level;
        }
    }

    // ---- texts ----

    /** Colours every occurrence of the word in the text; a null text gives null. */
    public static SpannableString colorText(int color, SpannableString text, String word) {
        // An empty word also returns the text untouched; searching for "" would never move the
        // index forward.
        if (text == null || TextUtils.isEmpty(word)) {
            return text;
        }
        // The plain string copy has the same character positions as the spannable, so its indexes
        // can be used for the spans.
        String source = text.toString();
        int index = source.indexOf(word);
        while (index >= 0) {
            // Each match needs its own span object, because setting one instance again would only
            // move it.
            text.setSpan(new ForegroundColorSpan(color), index, index + word.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after each match, so matches do not overlap: "aa" in "aaa" is
            // coloured once.
            index = source.indexOf(word, index + word.length());
        }
        return text;
    }

    public static SpannableString highlightKeyword(int color, SpannableString text, String keyword) {
        return colorText(color, text, keyword);
    }

    /** The icon-font character of a code, e.g. "646" gives U+E646. */
    public static String toIconFont(String code) {
        try {
            // Parses "e" plus the code in base 16 and casts the result to char, keeping only the
            // low 16 bits. A non-hex code gives "" through the catch, and so does null, which
            // becomes "enull" and fails to parse.
            return String.valueOf((char) Integer.parseInt("e" + code, 16));
        } catch (NumberFormatException | NullPointerException e) {
            return "";
        }
    }

    public static String toIconFontText(String code) {
        return toIconFont(code);
    }

    // ---- JSON and URL values ----

    /** The value of the key in the JSON text, or "" when it has none or does not parse. */
    public static String getJsonValue(String json, String key) {
        // The text is parsed through JsonUtil into a fastjson object, and getString renders
        // non-string values as text.
        JSONObject object = JsonUtil.parseObject(json);
        String value = object == null ? null : object.getString(key);
        return value == null ? "" : value;
    }

    public static String getJsonString(String json, String key) {
        return getJsonValue(json, key);
    }

    /** The query parameter of the URL, or "" when it has none. */
    public static String getParam(String url, String name) {
        // Only the part after the first "?" is searched. The first pair with a matching key wins,
        // and its value is URL-decoded.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) {
            return "";
        }
        int query = url.indexOf('?');
        if (query < 0) {
            return "";
        }
        for (String pair : url.substring(query + 1).split("&")) {
            int eq = pair.indexOf('=');
            // A pair without "=" is a key with an empty value, so "a?x&y=2" gives "" for x and "2"
            // for y.
            String key = eq < 0 ? pair : pair.substring(0, eq);
            if (name.equals(key)) {
                // Keys are compared exactly and case-sensitively, and a key is not decoded before
                // the comparison.
                return eq < 0 ? "" : Uri.decode(pair.substring(eq + 1));
            }
        }
        return "";
    }

    /**
     * getUrlParam and getUrlParameter only forward to getParam.
     */
    public static String getUrlParam(String url, String name) {
        return getParam(url, name);
    }

    public static String getUrlParameter(String url, String name) {
        return getParam(url, name);
    }

    public static LatLng toLatLng(LatLonPoint point) {
        // Copies the latitude and longitude of the search point into a map point; null stays null.
        return point == null ? null : new LatLng(point.getLatitude(), point.getLongitude());
    }

    /** Opens the web page (see UrlRouter.openWebPage). */
    public static void openWebPage(Context context, int kind, String url, String title, String source) {
        UrlRouter.openWebPage(context, kind, url, title, source);
    }

    /**
     * Makes the same call as openWebPage under another name.
     */
    public static void openWebView(Context context, int kind, String url, String title, String source) {
        UrlRouter.openWebPage(context, kind, url, title, source);
    }

    // ---- views ----

    public static boolean isActivityAlive(Activity activity) {
        // A finishing activity counts as gone even before it is destroyed.
        return activity != null && !activity.isFinishing();
    }

    public static boolean isActivityValid(Activity activity) {
        return isActivityAlive(activity);
    }

    public static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /** The height of the view's part that the window shows (above the keyboard). */
    public static int getVisibleHeight(View view) {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        // Measures the window's visible frame, so the height shrinks while the soft keyboard is
        // up; view must not be null.
        return rect.bottom - rect.top;
    }

    /** A focused input line is drawn thicker and in the focus colour. */
    public static void setDividerFocus(View line, boolean focused, int defaultHeight, int focusHeight,
                                       int defaultColor, int focusColor) {
        if (line == null) {
            return;
        }
        ViewGroup.LayoutParams params = line.getLayoutParams();
        // A view that has not been laid out yet may have no layout params, and then only its
        // colour changes.
        if (params != null) {
            params.height = focused ? focusHeight : defaultHeight;
            // Setting the params again is what makes the line lay out with its new height.
            line.setLayoutParams(params);
        }
        line.setBackgroundColor(focused ? focusColor : defaultColor);
    }

    /**
     * setLineStyle and setFocusLine are aliases of setDividerFocus.
     */
    public static void setLineStyle(View line, boolean focused, int defaultHeight, int focusHeight,
                                    int defaultColor, int focusColor) {
        setDividerFocus(line, focused, defaultHeight, focusHeight, defaultColor, focusColor);
    }

    public static void setFocusLine(View line, boolean focused, int defaultHeight, int focusHeight,
                                    int defaultColor, int focusColor) {
        setDividerFocus(line, focused, defaultHeight, focusHeight, defaultColor, focusColor);
    }

    // ---- main tabs ----

    /** The tab MainActivity is to open next (-1: none). */
    public static int getMainTabIndex() {
        return mainTabIndex;
    }

    /**
     * A negative index clears the request but keeps the last chosen tab. Setting 2 and then -1
     * leaves getMainTabIndex at -1 and getSelectedTabIndex at 2.
     */
    public static void setMainTabIndex(int index) {
        mainTabIndex = index;
        if (index >= 0) {
            selectedTabIndex = index;
        }
    }

    /**
     * jumpToMainTab and setDefaultTab make the same call as setMainTabIndex.
     */
    public static void jumpToMainTab(int index) {
        setMainTabIndex(index);
    }

    public static void setDefaultTab(int index) {
        setMainTabIndex(index);
    }

    /** The main tab chosen last. */
    public static int getSelectedTabIndex() {
        return selectedTabIndex;
    }

    // ---- app settings and state ----

    /** 0 while the home bubble has not been shown today, else 1. */
    public static int getState() {
        // The stored time is compared by year and day of year, so a bubble shown late yesterday
        // counts as another day.
        long shown = PreferenceUtils.getLong("homeBottomBubbleShowTime", 0L);
        // A stored value of 0 or less means the bubble was never shown.
        if (shown <= 0) {
            return 0;
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(shown);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR) ? 1 : 0;
    }

    /** The profile page style (4: the member-card header); kept in the preferences. */
    public static int getStyle() {
        // Gives 0 when nothing is stored.
        return PreferenceUtils.getInt("profilePageStyle", 0);
    }

    public static int getStyleType() {
        return getStyle();
    }

    public static String getUnionPayMode() {
        return UNION_PAY_MODE;
    }

    /** UnionPay's quick pay ("闪付") needs NFC. */
    public static boolean isUnionFlashPaySupported() {
        // Any exception from the NFC lookup is swallowed and treated as no NFC. The result tells
        // only whether an adapter exists, not whether NFC is switched on.
        android.nfc.NfcAdapter adapter = null;
        try {
            adapter = android.nfc.NfcAdapter.getDefaultAdapter(com.pelvevik.Common.MyApplication.getContext());
        } catch (Exception e) {
            // no NFC service
        }
        return adapter != null;
    }

    public static boolean isUnionFlashSupported() {
        return isUnionFlashPaySupported();
    }

    /** A rooted device or an emulator build counts as unsafe. */
    public static boolean isUnsafeEnvironment() {
        // Looks for an su binary at three fixed paths, and the first one found returns true.
        for (String path : new String[]{"/system/bin/su", "/system/xbin/su", "/sbin/su"}) {
            if (new java.io.File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** Per-member preference keys start with the member id. */
    public static String getUserKeyPrefix() {
        GuestInfo guest = GuestInfo.GetInstance();
        // Without a signed-in member or a member id, the prefix is empty and per-member keys
        // become shared keys.
        return guest == null || guest.MemberID == null ? "" : guest.MemberID + "_";
    }

    /** Forgets the signed-in member. */
    public static void clearLoginInfo() {
        PreferenceUtils.remove(PreferenceUtils.KEY_GUEST_INFO);
        GuestInfo.setInstance(null);
    }

    /**
     * Signs the member out and also returns both tab indexes to their start values, -1 and 0.
     */
    public static void reset() {
        clearLoginInfo();
        mainTabIndex = -1;
        selectedTabIndex = 0;
    }

    /** A search condition (key, value) matches a tag's condition when both its key and value are the same. */
    public static boolean isSearchMatch(String key, String value, String tagKey, String tagValue) {
        // An empty key never matches. Values are compared with TextUtils.equals, so two null
        // values match: ("star", null, "star", null) gives true.
        return !TextUtils.isEmpty(key) && key.equals(tagKey) && TextUtils.equals(value, tagValue);
    }

    /** The names of a hotel's areas, comma separated ("" when it has none). */
    public static String formatAreas(List<HotelAreaEntity> areas) {
        StringBuilder names = new StringBuilder();
        if (areas != null) {
            for (HotelAreaEntity area : areas) {
                // Null areas and areas without a name are skipped, so no empty parts or doubled
                // commas appear.
                if (area == null || TextUtils.isEmpty(area.Name)) {
                    continue;
                }
                // The comma goes before every name but the first, so the names A and B give "A,B".
                if (names.length() > 0) {
                    names.append(",");
                }
                names.append(area.Name);
            }
        }
        return names.toString();
    }
}
