/*
 * Implements the native side of the Common, Navigator, StateTree and Track calls that React pages
 * make. Each method either answers its Callback at once as (null, value) from app state such as
 * sign-in, token, saved dates, configuration or settings, or it opens a native page, dialog or
 * permission prompt and answers later. Pages opened for a result and permission requests share one
 * request-code counter and one map of waiting callbacks. onActivityResult and
 * onRequestPermissionsResult take a callback out by its code, so each is answered at most once.
 * The sourceType field is set by setSourceType and read by every later date default and list or
 * map opening. Values cross the bridge by serializing app objects to JSON and reading that JSON
 * back as bridge maps.
 */
package com.pelvevik.reactnative;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSONObject;
import com.almenex.common.TrackUtil;
import com.almenex.home.model.SearchItem;
import com.almenex.home.search.FMHomeSearchV2;
import com.almenex.hotel.detail.FMHotelDetailRoomTypeInfoBottomDialog;
import com.almenex.hotel.detail.MemberPriceRightsDialog;
import com.almenex.hotel.fillorder.ActHzFillOrder;
import com.almenex.hotel.fillorder.ActOverseaFillOrder;
import com.almenex.hotel.fillorder.model.BookingFormLightResp;
import com.almenex.hotel.fillorder.model.HzFillOrderNeedHotelInfo;
import com.almenex.hotel.fillorder.model.OverseaNeedHotelInfo;
import com.almenex.hotel.map.MapHotelActV2;
import com.almenex.hotel.model.CurrencySelectionObj;
import com.almenex.hotel.model.HotelDetailMemberRightsData;
import com.almenex.hotel.model.RoomInfo;
import com.almenex.hotel.order.createorder.model.BookingFormDto;
import com.almenex.location.LocationHelper;
import com.almenex.main.LoginActivity;
import com.almenex.model.city.CityInfo;
import com.almenex.new_hotel.Entity.HotelAdvanceOrderInfomationData;
import com.almenex.new_hotel.Entity.hoteldetailcouponinfo.HotelDetailCouponAlertInfo;
import com.almenex.new_hotel.HotelDetailFooterViewPhotosActivity;
import com.almenex.new_hotel.detail.HotelDetailNavigator;
import com.almenex.new_hotel.navigation.HotelNavigator;
import com.almenex.new_hotel.view.CVHotelDetailDiscountCouponChooseListRN;
import com.almenex.new_hotel.view.CVHoteldetailRoomFilterView;
import com.almenex.new_hotel.view.commonselect.CVHotelDetailListSelectDialog;
import com.almenex.new_hotel.view.commonselect.CommonSelectItem;
import com.almenex.util.UrlRouter;
import com.almenex.util.json.JsonUtil;
import com.almenex.widget.LikeLiveGetAnim;
import com.amap.api.location.AMapLocation;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.CityDataManager;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.UI.QueryCity;
import com.pelvevik.auth.ShareApiUtils;
import com.pelvevik.auth.ShareResultListener;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.AppHttpHeaderInfo;
import com.pelvevik.entity.City;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.hotel.fragment.SelectRoomDateFragment;
import com.pelvevik.pay.commonpay.CommonPayActivityV2;
import com.pelvevik.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the React pages' Common, Navigator, StateTree and Track calls do, with the app's own pages
 * and settings. A call answers its callback as (null, value). A page opened for a callback answers
 * it when the page comes back (the React host hands its activity results to this listener);
 * a picker answers it with the chosen value. StateTree values are kept in the shared settings.
 */
public class ReactModuleImp implements ReactModuleDelegate {
    /**
     * Request codes start at this value and go up by one for each page or permission request: the
     * first request uses 0x5200 and the second 0x5201.
     */
    private static final int REQUEST_BASE = 0x5200;

    /** Callbacks waiting for a page or a permission answer, by request code. */
    private final Map<Integer, Callback> waiting = Collections.synchronizedMap(new HashMap<Integer, Callback>());
    /**
     * startForResult, goToLocation and openHotelDetail all use this counter. Each takes the
     * current value and then increments it, so every waiting callback has its own key in the
     * waiting map.
     */
    private int nextRequest = REQUEST_BASE;
    /** The search type of the lists and searches opened from React (1 hotels, 3 hour rooms ...). */
    private int sourceType = 1;

    /** Opens the page for a result; the callback is answered in onActivityResult. */
    private void startForResult(Activity activity, Intent intent, Callback callback) {
        // The increment comes after the read: with nextRequest at 0x5200, this request uses 0x5200
        // and leaves 0x5201 for the next one.
        int requestCode = nextRequest++;
        // The callback is stored before the page starts, so a result that arrives later always
        // finds its callback under this code.
        waiting.put(requestCode, callback);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The callback is removed, not just read, so it leaves the map as it is answered. A later
        // result with the same code then finds nothing, and a React callback, which may be invoked
        // only once, is never invoked twice.
        Callback callback = waiting.remove(requestCode);
        // Codes this module did not issue, or has already answered, are ignored here.
        if (callback == null)
            return;
        // The answer depends on what the returning page put in its data. A "loginResult" extra, as
        // the sign-in page sets it, passes through as an int; 3 is used only when that extra is
        // not an int.
        if (data != null && data.hasExtra("loginResult")) {
            callback.invoke(null, data.getIntExtra("loginResult", 3));
        } else if (data != null && data.getSerializableExtra("city") instanceof City) {
            callback.invoke(null, toMap(((City) data.getSerializableExtra("city")).tranNewCityLocation()));
        } else {
            callback.invoke(null, resultCode == Activity.RESULT_OK);
        }
    }

    /**
     * None of these calls needs anything from a new intent.
     */
    @Override
    public void onNewIntent(Intent intent) {
    }

    /** The object as a map for JavaScript (its JSON fields). */
    private static WritableMap toMap(Object value) {
        // The round trip through JSON text gives a plain JSONObject of the object's serialized
        // fields, which is then copied into a bridge map. When the JSON step yields null, the
        // result is null and React receives null.
        JSONObject json = JsonUtil.toJsonObject(JsonUtil.toJson(value));
        return json == null ? null : Arguments.makeNativeMap(json);
    }

    /** The value of the map's key as text (null when missing). */
    private static String text(Map<String, Object> map, String key) {
        // Bridge numbers come out of toHashMap as Double, so a 2 from JavaScript reads as "2.0"
        // here. Callers that need an int parse this text with Double.parseDouble and cast it.
        Object value = map == null ? null : map.get(key);
        return value == null ? null : String.valueOf(value);
    }

    /** The map's key read as the class (through its JSON); null when missing or unreadable. */
    private static <T> T read(Map<String, Object> map, String key, Class<T> type) {
        Object value = map == null ? null : map.get(key);
        // A nested bridge map is written to JSON and parsed as the class. The React object's keys
        // must therefore match the JSON field names of that class.
        return value == null ? null : JsonUtil.fromJson(JsonUtil.toJson(value), type);
    }

    /**
     * Builds the { checkInDate, checkOutDate } map that React reads, with both dates formatted by
     * AppUtils.dateFormat. A null checkOut leaves its key out, which is how the single-day pickers
     * answer.
     */
    private static WritableMap stay(Date checkIn, Date checkOut) {
        WritableMap map = Arguments.createMap();
        map.putString("checkInDate", AppUtils.dateFormat.format(checkIn));
        if (checkOut != null)
            map.putString("checkOutDate", AppUtils.dateFormat.format(checkOut));
        return map;
    }

    /** The city dictionary's city of the id, else the city last searched. */
    private static City cityOf(int cityId) {
        // A linear scan that compares the id as text with cityCode: cityId 53 matches the city
        // whose cityCode is "53". Null entries in the dictionary are skipped.
        for (City city : CityDataManager.getCities()) {
            if (city != null && String.valueOf(cityId).equals(city.cityCode))
                return city;
        }
        // When no city has the id, the last searched city is returned instead of nothing.
        // gotoCommonSearch, getCity and gotoMapList read fields of the result directly.
        return City.GenerateLastCity();
    }

    @Override
    public void share(final Activity activity, ReadableMap params, final Callback callback) {
        // Without an activity there is no window to anchor the popup, so the call returns and the
        // callback is not answered.
        if (activity == null)
            return;
        // The params are copied into a plain map on the calling thread, before the runnable later
        // reads it on the UI thread.
        final Map<String, Object> map = params == null ? null : params.toHashMap();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A missing key gives a null field in the share content; the four texts are title,
                // body, picture and link, in that order.
                ShareApiUtils share = new ShareApiUtils().init(activity, new ShareApiUtils.ShareContent(text(map, "shareTitle"),
                        text(map, "shareText"), text(map, "picUrl"), text(map, "shareUrl")), "", null);
                // The share result code goes to React unchanged, whatever the share outcome is.
                share.resetShareResultListener(new ShareResultListener() {
                    @Override
                    public void OnShareResult(int result) {
                        callback.invoke(null, result);
                    }
                });
                // The popup is anchored on the window's decor view, so it covers the whole React
                // page.
                share.showSharePopup(activity.getWindow().getDecorView());
            }
        });
    }

    @Override
    public void showAnimLike(final Activity activity) {
        // With no activity there is nothing to draw on, and nothing happens.
        if (activity == null)
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The animation view is added centered over the content root of the page, above
                // the React view.
                final ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                final LikeLiveGetAnim anim = new LikeLiveGetAnim(activity);
                content.addView(anim, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                // The view removes itself when its animation ends, so repeated likes do not leave
                // finished views stacked in the content.
                anim.setLikeLiveAnimListener(new LikeLiveGetAnim.LikeLiveAnimListener() {
                    @Override
                    public void onLikeLiveAnimEnd() {
                        content.removeView(anim);
                    }
                });
                // The animation starts only after the listener is set, so the end event always
                // reaches the removal above.
                anim.startAnim();
            }
        });
    }

    /** The app has no collect animation. */
    @Override
    public void showAnimCollect(Activity activity) {
    }

    /** The sign-in page; its result (1 signed in, 3 back) goes to the callback. */
    @Override
    public void login(Activity activity, Callback callback) {
        // With a null activity nothing opens and the callback is never answered; otherwise
        // onActivityResult answers it from the "loginResult" extra.
        if (activity != null)
            startForResult(activity, new Intent(activity, LoginActivity.class), callback);
    }

    @Override
    public void getLoginStatus(Callback callback) {
        // Answers a boolean read at call time.
        callback.invoke(null, AppUtils.isLogin());
    }

    @Override
    public void getCheckInOutDate(Activity activity, Callback callback) {
        // The current sourceType is used, so the default stay follows the last setSourceType call;
        // check-out is derived from that check-in for the same type.
        Date checkIn = PreferenceUtils.getDefaultCheckInDate(sourceType, null);
        callback.invoke(null, stay(checkIn, PreferenceUtils.getDefaultCheckOutDate(checkIn, sourceType)));
    }

    /** The stay in the hotel's time zone (key), with dawn rooms when value is true. */
    @Override
    public void getCheckInOutDateByZone(String key, boolean value, Callback callback) {
        // The zone key and the dawn flag are passed straight to the default check-in rule;
        // check-out then follows from that check-in as in getCheckInOutDate.
        Date checkIn = PreferenceUtils.getDefaultCheckInDate(sourceType, key, value);
        callback.invoke(null, stay(checkIn, PreferenceUtils.getDefaultCheckOutDate(checkIn, sourceType)));
    }

    /** The stay picker from the stay given ("checkInDate", "checkOutDate", "timeZone"); the picked stay goes to the callback. */
    @Override
    public void selectDate(Activity activity, String jsonDate, final Callback callback) {
        // The picker is a dialog fragment and needs the support fragment manager. For any other
        // activity the call returns without answering.
        if (!(activity instanceof FragmentActivity))
            return;
        final FragmentActivity host = (FragmentActivity) activity;
        // The JSON is parsed on the calling thread. Null or unreadable text gives null here, and
        // every date below then falls back to its default.
        final JSONObject given = JsonUtil.parseObject(jsonDate);
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null time zone is still passed on to the default check-in and to the picker.
                String timeZone = given == null ? null : given.getString("timeZone");
                Date checkIn = given == null ? null : AppUtils.parseDate(given.getString("checkInDate"));
                Date checkOut = given == null ? null : AppUtils.parseDate(given.getString("checkOutDate"));
                // Each missing or unparseable date falls back on its own: a given check-in with no
                // check-out gets the default check-out computed from that given check-in.
                if (checkIn == null)
                    checkIn = PreferenceUtils.getDefaultCheckInDate(sourceType, timeZone);
                if (checkOut == null)
                    checkOut = PreferenceUtils.getDefaultCheckOutDate(checkIn, sourceType);
                // Only a confirmed range answers React. Choosing an hour rent or closing the
                // picker leaves the callback unanswered.
                SelectRoomDateFragment.newInstanceRent(new SelectRoomDateFragment.DateSelectionListener() {
                    @Override
                    public void onRangeConfirmed(Date start, Date end) {
                        callback.invoke(null, stay(start, end));
                    }

                    @Override
                    public void onHourRentSelected(int hourRentCount, Date start) {
                    }

                    @Override
                    public void onClose() {
                    }
                }, checkIn, checkOut, null, timeZone, null, null, true, String.valueOf(sourceType))
                        .show(host.getSupportFragmentManager(), null);
            }
        });
    }

    /** One day for an hour room ("checkInDate" given); the picked day goes to the callback. */
    @Override
    public void selectHourDate(Activity activity, String jsonDate, final Callback callback) {
        // Like selectDate, this needs a FragmentActivity to show the picker and otherwise returns
        // without answering.
        if (!(activity instanceof FragmentActivity))
            return;
        final FragmentActivity host = (FragmentActivity) activity;
        final JSONObject given = JsonUtil.parseObject(jsonDate);
        host.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only checkInDate is read from the JSON. A missing or unreadable day falls back
                // to the same default as getHourDate, type 3 with the dawn flag set.
                Date day = given == null ? null : AppUtils.parseDate(given.getString("checkInDate"));
                SelectRoomDateFragment.newInstance(new SelectRoomDateFragment.DateSelectCallback() {
                    @Override
                    public void onDateSelected(Date date) {
                        // Answers with only checkInDate, since stay leaves the check-out key out
                        // when it is null.
                        callback.invoke(null, stay(date, null));
                    }

                    @Override
                    public void onDateRangeSelected(Date startDate, Date endDate) {
                    }

                    @Override
                    public void onCancel() {
                    }
                }, day != null ? day : PreferenceUtils.getDefaultCheckInDate(3, null, true), null, true, true, null, false)
                        .show(host.getSupportFragmentManager(), null);
            }
        });
    }

    @Override
    public void selectEcouponDate(Activity activity, ReadableMap params, Callback callback) {
        // The bridge map is written back to JSON text, so the stay picker reads the same keys
        // (checkInDate, checkOutDate, timeZone) as selectDate. A null params object gives
        // all-default dates.
        selectDate(activity, params == null ? null : JsonUtil.toJson(params.toHashMap()), callback);
    }

    /** The hour-room day (dawn rooms count as the day before). */
    @Override
    public void getHourDate(Activity activity, Callback call) {
        // Type 3 is fixed here and sourceType is not read, so the answer does not follow
        // setSourceType.
        call.invoke(null, stay(PreferenceUtils.getDefaultCheckInDate(3, null, true), null));
    }

    /** The app's configuration as the start request gave it. */
    @Override
    public void requestCommonDic(Activity activity, Callback callback) {
        // When no configuration instance exists, React receives null instead of a map.
        AppEntity config = AppEntity.GetInstance();
        callback.invoke(null, config == null ? null : toMap(config));
    }

    /** The signed header values of the app's requests, with the data given. */
    @Override
    public void getSignData(Activity activity, String jsonData, Callback call) {
        // A new header object is made on each call, so the token, timestamp and signature are read
        // at call time.
        AppHttpHeaderInfo header = new AppHttpHeaderInfo();
        ReactModel model = new ReactModel();
        model.token = header.getToken();
        model.time = header.getTimeStamp();
        model.signData = header.getSignData();
        // The data given is echoed back unchanged inside the same model, next to the signature
        // values.
        model.data = jsonData;
        call.invoke(null, toMap(model));
    }

    /** The pictures ("imglist": their addresses) full screen, from "imgNumber". */
    @Override
    public void previewImage(Activity activity, ReadableMap params) {
        // Without an activity, params, or an "imglist" that arrived as a list, nothing opens.
        Map<String, Object> map = params == null ? null : params.toHashMap();
        if (activity == null || map == null || !(map.get("imglist") instanceof List))
            return;
        Intent intent = new Intent(activity, HotelDetailFooterViewPhotosActivity.class);
        // The list is copied into an ArrayList so the extra is stored as a Serializable list.
        intent.putExtra("imglist", new ArrayList<Object>((List<?>) map.get("imglist")));
        String number = text(map, "imgNumber");
        // The number arrives as Double text, so "2.0" is parsed and truncated to 2. A missing
        // "imgNumber" gives 0, the first picture.
        intent.putExtra("imgNumber", number == null ? 0 : (int) Double.parseDouble(number));
        activity.startActivity(intent);
    }

    /** The company account's card level ("" without one). */
    @Override
    public void getCompanyCardId(Activity activity, Callback callback) {
        GuestInfo guest = GuestInfo.GetInstance();
        // Answers an empty string rather than null when there is no guest or no level.
        callback.invoke(null, guest != null && guest.companyMemberLevel != null ? guest.companyMemberLevel : "");
    }

    /** The hotel's coupon picker (message: its coupons when React has them); a bound coupon's code goes to the callback. */
    @Override
    public void showHotelCouponAlert(final Activity activity, final String message, final String hotelId, final Callback callback) {
        // The picker needs the support fragment manager, so other activities get no answer.
        if (!(activity instanceof FragmentActivity))
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new picker is built for each call, so no selection listener carries over from
                // an earlier call.
                final CVHotelDetailDiscountCouponChooseListRN picker = new CVHotelDetailDiscountCouponChooseListRN(activity, "");
                // The message is parsed as the coupon alert info; null or unreadable text passes
                // null to the picker.
                picker.setAlertInfo(JsonUtil.fromJson(message, HotelDetailCouponAlertInfo.class));
                picker.setCouponListener(new CVHotelDetailDiscountCouponChooseListRN.CouponSelectListener() {
                    @Override
                    public void onCouponSelected(String eCouponCode, int sceneId) {
                        // The listener is cleared on the first selection, so a later selection
                        // cannot invoke the callback that has already been used.
                        picker.setCouponListener(null);
                        callback.invoke(null, eCouponCode);
                    }
                });
                picker.showCouponDialog(((FragmentActivity) activity).getSupportFragmentManager(), hotelId, null, null);
            }
        });
    }

    /** Guests per room, 1 to max (the first of selectTag marked); the chosen count goes to the callback. */
    @Override
    public void selectPeople(Activity activity, ReadableArray selectTag, int max, Callback callback) {
        List<CommonSelectItem> items = new ArrayList<CommonSelectItem>();
        // The options are 1 to max inclusive: a max of 4 gives 1, 2, 3 and 4. A max below 1 gives
        // an empty list.
        for (int count = 1; count <= max; count++)
            items.add(new CVHoteldetailRoomFilterView.PeopleCountOption(count));
        List<Object> selected = selectTag == null ? null : selectTag.toArrayList();
        // Only the first entry of selectTag is used. A bridge number 2 arrives as 2.0 and becomes
        // option 2; a null or empty array marks nothing.
        CommonSelectItem marked = selected == null || selected.isEmpty() ? null
                : new CVHoteldetailRoomFilterView.PeopleCountOption((int) Double.parseDouble(String.valueOf(selected.get(0))));
        // showSelect returns the chosen option's value, so the answer is the count the option
        // carries.
        showSelect(activity, items, marked, "每间入住人数", callback);
    }

    /** The currencies given (CurrencyCode, CurrencyName), selectId marked; the chosen code goes to the callback. */
    @Override
    public void selectCurrency(Activity activity, ReadableArray jsonArray, String selectId, Callback callback) {
        List<CommonSelectItem> items = new ArrayList<CommonSelectItem>();
        CommonSelectItem marked = null;
        // A null array is treated as empty, which shows a dialog with no items.
        for (Object value : jsonArray == null ? new ArrayList<Object>() : jsonArray.toArrayList()) {
            // Each entry is converted to a currency through JSON, and entries that cannot be read
            // are skipped.
            CurrencySelectionObj currency = JsonUtil.fromJson(JsonUtil.toJson(value), CurrencySelectionObj.class);
            if (currency == null)
                continue;
            CommonSelectItem item = new CVHoteldetailRoomFilterView.CurrencyOption(currency);
            items.add(item);
            // The last entry whose CurrencyCode equals selectId is marked; with no match, nothing
            // is marked.
            if (currency.CurrencyCode != null && currency.CurrencyCode.equals(selectId))
                marked = item;
        }
        showSelect(activity, items, marked, "币种", callback);
    }

    private void showSelect(final Activity activity, final List<CommonSelectItem> items, final CommonSelectItem marked,
                            final String title, final Callback callback) {
        // All select dialogs share this check, so a non-FragmentActivity host leaves the callback
        // unanswered.
        if (!(activity instanceof FragmentActivity))
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new CVHotelDetailListSelectDialog(items, marked, title, new CVHotelDetailListSelectDialog.OnItemChosenListener() {
                    @Override
                    public void onItemChosen(CommonSelectItem item) {
                        // A null choice answers nothing; otherwise React receives the item's
                        // getValue, such as the count or the currency code.
                        if (item != null)
                            callback.invoke(null, item.getValue());
                    }
                }).show(((FragmentActivity) activity).getSupportFragmentManager().beginTransaction(), null);
            }
        });
    }

    /** The China fill-order page with its extras as params ("BookingFormLightResp", "HzFillOrderNeedHotelInfo", "hotelAdvanceOrderInfomationData"). */
    @Override
    public void gotoFillOrder(Activity activity, ReadableMap params) {
        // With no activity or params the page is not opened.
        if (activity == null || params == null)
            return;
        Map<String, Object> map = params.toHashMap();
        Intent intent = new Intent(activity, ActHzFillOrder.class);
        // Each extra is read through JSON under its own key. A missing key puts a null extra, and
        // the page has to cope with that.
        intent.putExtra("BookingFormLightResp", read(map, "BookingFormLightResp", BookingFormLightResp.class));
        intent.putExtra("HzFillOrderNeedHotelInfo", read(map, "HzFillOrderNeedHotelInfo", HzFillOrderNeedHotelInfo.class));
        intent.putExtra("hotelAdvanceOrderInfomationData", read(map, "hotelAdvanceOrderInfomationData", HotelAdvanceOrderInfomationData.class));
        activity.startActivity(intent);
    }

    /** The fill-order page of the booking-form flow the high-star hotels use ("BookingFormDto", "OverseaNeedHotelInfo"). */
    @Override
    public void gotoGaoxingFillOrder(Activity activity, ReadableMap params) {
        // Same checks as gotoFillOrder, for the other fill-order page.
        if (activity == null || params == null)
            return;
        Map<String, Object> map = params.toHashMap();
        Intent intent = new Intent(activity, ActOverseaFillOrder.class);
        // The two extras are read through JSON in the same way; a missing key gives a null extra.
        intent.putExtra("BookingFormDto", read(map, "BookingFormDto", BookingFormDto.class));
        intent.putExtra("OverseaNeedHotelInfo", read(map, "OverseaNeedHotelInfo", OverseaNeedHotelInfo.class));
        activity.startActivity(intent);
    }

    /** The app keeps no hour-room data of a hotel. */
    @Override
    public void getHourRoomData(Activity activity, String hotelID, Callback callback) {
        // Answers null at once so the React request still completes.
        callback.invoke(null, null);
    }

    @Override
    public void getToken(Activity activity, Callback callback) {
        GuestInfo guest = GuestInfo.GetInstance();
        // Answers an empty string rather than null when there is no guest or no token.
        callback.invoke(null, guest != null && guest.TOKEN != null ? guest.TOKEN : "");
    }

    @Override
    public void callHotelPhone(Activity activity, String phone) {
        // The number is passed as given, and dialing is left to AppUtils.
        AppUtils.callPhone(activity, phone);
    }

    /** The room's details (params: the room) as the hotel page shows them. */
    @Override
    public void showRoomTypeDialog(final Activity activity, ReadableMap params) {
        // The room is converted to RoomInfo on the calling thread, before the dialog is shown on
        // the UI thread.
        if (!(activity instanceof FragmentActivity) || params == null)
            return;
        final RoomInfo room = JsonUtil.fromJson(JsonUtil.toJson(params.toHashMap()), RoomInfo.class);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FMHotelDetailRoomTypeInfoBottomDialog dialog = new FMHotelDetailRoomTypeInfoBottomDialog();
                dialog.setRoomInfo(room, false);
                dialog.show(((FragmentActivity) activity).getSupportFragmentManager().beginTransaction(), null);
            }
        });
    }

    /** The member price rights (params: title, visitingText, list) as the hotel page shows them. */
    @Override
    public void showMemberRights(final Activity activity, ReadableMap params, String type) {
        if (!(activity instanceof FragmentActivity) || params == null)
            return;
        // The params are converted on the calling thread, so the dialog gets a ready rights
        // object.
        final HotelDetailMemberRightsData rights = JsonUtil.fromJson(JsonUtil.toJson(params.toHashMap()), HotelDetailMemberRightsData.class);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MemberPriceRightsDialog.newInstance(rights).show(((FragmentActivity) activity).getSupportFragmentManager(), null);
            }
        });
    }

    /** The app has no member-rights mark. */
    @Override
    public void showMemberRightsMark(Activity activity, ReadableMap params) {
    }

    /** Answers the location a goToLocation call asked for. */
    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // This uses the same map as page results; the code came from goToLocation.
        Callback callback = waiting.remove(requestCode);
        if (callback == null)
            return;
        // Only the first result is checked, since only fine location is requested. A denial, or a
        // cancelled prompt with empty arrays, answers null.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            locate(activity, callback);
        else
            callback.invoke(null, null);
    }

    @Override
    public void getBaseUrl(Callback call) {
        // Answers the current base URL of the request sender.
        call.invoke(null, RequestSender.baseUrl);
    }

    /** The React host's pull-down pictures (a comma list) or scroll rate, on hotel detail pages. */
    @Override
    public void setEventBgImage(Activity activity, String jsonData) {
        // Only MyReactActivity hosts take this data; in any other activity, or with null data, the
        // call does nothing.
        if (activity instanceof MyReactActivity && jsonData != null)
            ((MyReactActivity) activity).updateProgress(jsonData);
    }

    /** Closes the page's loading box, as the end of a request does. */
    @Override
    public void dismissLoading(final Activity activity) {
        // Only base activities have the loading box, so other hosts are ignored.
        if (!(activity instanceof AbstractBaseActivity))
            return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((AbstractBaseActivity) activity).onFinishRequest(0);
            }
        });
    }

    /** The keyword search of the city (placeholder: the text it starts with); the chosen item goes to the callback. */
    @Override
    public void gotoCommonSearch(final FragmentActivity activity, final String placeholder, String hotelId, int cityId, final int source, final Callback callback) {
        // The city is found on the calling thread, and its name is given to the search dialog.
        final City city = cityOf(cityId);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FMHomeSearchV2 search = FMHomeSearchV2.newInstance(city.cityName, 2, placeholder, source);
                search.setSearchSelectionListener(new FMHomeSearchV2.SearchSelectionListener() {
                    @Override
                    public void onSearchItemSelected(SearchItem searchItem, String cityName, String sourcePageNum) {
                        // A null item gives a map with only cityName. Otherwise the item's JSON
                        // fields go out, with the dialog's cityName added.
                        WritableMap map = searchItem == null ? Arguments.createMap() : toMap(searchItem);
                        map.putString("cityName", cityName);
                        callback.invoke(null, map);
                    }
                });
                search.show(activity.getSupportFragmentManager(), null);
            }
        });
    }

    /** The city of the id, else the city last searched. */
    @Override
    public void getCity(Activity activity, Callback callback, int cityId) {
        // Uses the same conversion as the city picker's result in onActivityResult, so React gets
        // one shape from both calls.
        callback.invoke(null, toMap(cityOf(cityId).tranNewCityLocation()));
    }

    /** The city picker; the picked city goes to the callback. */
    @Override
    public void selectCity(Activity activity, Callback callback, int cityId) {
        // The picker returns a City extra, which onActivityResult turns into a city map.
        startForResult(activity, new Intent(activity, QueryCity.class), callback);
    }

    @Override
    public void getCanLocation(Activity activity, Callback call) {
        // Only fine location is checked, and the answer is a boolean.
        call.invoke(null, ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED);
    }

    /** Locates the phone (asking for the permission first); the located city goes to the callback. */
    @Override
    public void goToLocation(Activity activity, int index, Callback call) {
        // With the permission already granted, locating starts at once. Otherwise the callback
        // waits under a new code until onRequestPermissionsResult calls locate or answers null.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            locate(activity, call);
            return;
        }
        int requestCode = nextRequest++;
        waiting.put(requestCode, call);
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
    }

    private void locate(final Activity activity, final Callback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new helper is made for each call, so one call's listener never answers another
                // call's callback.
                final LocationHelper helper = new LocationHelper(activity);
                helper.setListener(new LocationHelper.LocationListener() {
                    @Override
                    public void onLocationChanged(AMapLocation location, boolean success) {
                    }

                    @Override
                    public void OnNewLocationCityInfo(CityInfo cityInfo, boolean success) {
                        // The helper is destroyed on the first city result, so locating stops
                        // after one answer. Raw location changes are ignored, and only the city
                        // info answers React.
                        helper.destroy();
                        // A null city info answers null.
                        callback.invoke(null, cityInfo == null ? null : toMap(cityInfo));
                    }
                });
                helper.start();
            }
        });
    }

    /** The hotels last looked at, comma separated, newest first. */
    @Override
    public void getScannedHotelIds(Activity activity, Callback callback) {
        // Answers an empty string when nothing has been saved.
        callback.invoke(null, PreferenceUtils.getString(PreferenceUtils.KEY_LAST_SCAN_HOTEL_IDS, ""));
    }

    @Override
    public void getIsShowCompanyTab(Activity activity, Callback callback) {
        callback.invoke(null, AppUtils.isCompanyMember());
    }

    @Override
    public void openHotelDetail(Activity activity, String hotelId, String checkInDate, String checkOutDate, String isIntl, Callback back) {
        if (activity == null)
            return;
        // The dates are put on the intent as the text React gave, with no parsing.
        Intent intent = HotelDetailNavigator.buildIntent(activity, hotelId, null, null);
        intent.putExtra("checkInDate", checkInDate);
        intent.putExtra("checkOutDate", checkOutDate);
        // The code comes from the shared counter, because HotelDetailNavigator starts the page
        // itself with that code; onActivityResult answers the callback with a boolean.
        int requestCode = nextRequest++;
        waiting.put(requestCode, back);
        HotelDetailNavigator.startHotelDetail(activity, intent, true, requestCode);
    }

    /** Takes the hotel out of the hotels last looked at; the ones left go to the callback. */
    @Override
    public void deleteScannedHotelIds(Activity activity, String deleteId, String couponId, Callback callback) {
        // The list is read after the removal, so the callback gets the remaining ids in the same
        // form as getScannedHotelIds.
        PreferenceUtils.removeLastScanHotelId(deleteId);
        getScannedHotelIds(activity, callback);
    }

    /** The hotels of the city on the map, for the stay kept. */
    @Override
    public void gotoMapList(Activity activity, int cityId, String couponId, Callback callback) {
        if (activity == null)
            return;
        City city = cityOf(cityId);
        // The query is filled from the city found by id, or from the last searched city when the
        // id is unknown.
        HotelQueryEntity query = new HotelQueryEntity();
        query.cityCode = city.cityCode;
        query.cityName = city.cityName;
        query.cityType = city.cityType;
        query.timeZone = city.Timezone;
        // The default stay uses the current sourceType and the city's time zone, and check-out
        // follows from that check-in.
        Date checkIn = PreferenceUtils.getDefaultCheckInDate(sourceType, city.Timezone);
        query.checkInDate = AppUtils.dateFormat.format(checkIn);
        query.checkOutDate = AppUtils.dateFormat.format(PreferenceUtils.getDefaultCheckOutDate(checkIn, sourceType));
        Bundle bundle = new Bundle();
        // The query goes in a bundle under "DATA", and the bundle goes on the intent under
        // "bundle", next to sourceType.
        bundle.putParcelable("DATA", query);
        Intent intent = new Intent(activity, MapHotelActV2.class);
        intent.putExtra("sourceType", sourceType);
        intent.putExtra("bundle", bundle);
        // onActivityResult answers the callback with a boolean when the map page closes.
        startForResult(activity, intent, callback);
    }

    /** The hotel list of the city last searched. */
    @Override
    public void gotoHotelList(Activity activity, Callback callback) {
        if (activity == null)
            return;
        // Opens the list for the last searched city with the current sourceType. onActivityResult
        // answers the callback with a boolean when the list closes.
        City city = City.GenerateLastCity();
        startForResult(activity, HotelNavigator.createHotelListIntent(activity, null, null, null, city.cityCode, city.cityName,
                city.cityType, city.SortBy, null, null, sourceType, city.Timezone, null, null, null, false, null), callback);
    }

    @Override
    public void onNoticeBarClick(Activity activity, String urlString, String title, Callback callback) {
        // React receives the value UrlRouter.navigate returns.
        callback.invoke(null, UrlRouter.navigate(activity, urlString, title));
    }

    /** The hotel list's last-room rule: a signed-in member, once per opening day, while the last rooms are open. */
    @Override
    public void checkLastRoomRights(Activity activity, String big, Callback callback) {
        // With no opening time (signed out, no configuration, or unreadable text), the answer is
        // false.
        Date open = lastRoomOpenTime();
        boolean need = false;
        if (open != null) {
            Calendar end = Calendar.getInstance();
            end.setTime(open);
            // The day key is taken before the duration is added, so a window from 23:00 to 01:00
            // still uses the opening day's key.
            String day = AppUtils.formatDate(end);
            // Example: opening at 20:00 with a duration of 2 gives a window from 20:00 to 22:00. A
            // call at 21:00 by a member with no saved flag for that day answers true; a call at
            // 22:01 answers false.
            end.add(Calendar.HOUR_OF_DAY, AppEntity.GetInstance().lastRoomTimeOfDuration);
            long now = System.currentTimeMillis();
            // A tip saved by saveShowAlertRoom for this member and day makes the answer false for
            // the rest of that window.
            need = !PreferenceUtils.hasShownLastRoomTip(AppUtils.getMemberId(), day)
                    && now >= open.getTime() && now <= end.getTimeInMillis();
        }
        callback.invoke(null, need);
    }

    /** Keeps that the member saw the last-room tip of this opening day. */
    @Override
    public void saveShowAlertRoom(Activity activity, Callback callback) {
        // The day is computed the same way as in checkLastRoomRights, so the saved key matches the
        // one that check reads.
        Date open = lastRoomOpenTime();
        if (open != null) {
            Calendar day = Calendar.getInstance();
            day.setTime(open);
            PreferenceUtils.saveLastRoomTip(AppUtils.getMemberId(), AppUtils.formatDate(day));
        }
        // Answers whether anything was saved, which is false when no opening time is set.
        callback.invoke(null, open != null);
    }

    /** When the last rooms open (AppEntity.lastRoomOpeningTime), for a signed-in member; else null. */
    private static Date lastRoomOpenTime() {
        // Returns null when the user is signed out, there is no configuration, or the opening time
        // is empty.
        AppEntity config = AppEntity.GetInstance();
        if (!AppUtils.isLogin() || config == null || AppUtils.isEmpty(config.lastRoomOpeningTime))
            return null;
        // parseDate may give null for unreadable text, and callers treat that like no opening
        // time.
        return AppUtils.parseDate(config.lastRoomOpeningTime);
    }

    /** The scanner; the callback is answered when it closes. */
    @Override
    public void openScanCheckIn(Activity activity, String strcode, String hasOrderId, String orderId, Callback callback) {
        // With a null activity nothing opens. Otherwise onActivityResult answers the callback with
        // a boolean when the scanner closes.
        if (activity != null)
            startForResult(activity, new Intent(activity, CaptureActivity.class), callback);
    }

    /** The app has no prepaid-coupon alert. */
    @Override
    public void showPrepayEcouponAlert(Activity activity, String ecouponBalance, String ecouponMaxAmounts, Callback callback) {
        // Answers null at once so the React call still completes.
        callback.invoke(null, null);
    }

    /** The search type of the pages opened next. */
    @Override
    public void setSourceType(int sourceType, Callback callback) {
        // Later defaults for dates, lists and maps read this value. The callback echoes back the
        // value just set.
        this.sourceType = sourceType;
        callback.invoke(null, sourceType);
    }

    @Override
    public void back(Activity activity) {
        // Closes the host page; with a null activity nothing happens.
        if (activity != null)
            activity.finish();
    }

    /** The React page of the link or module name. */
    @Override
    public void navigateToPage(Activity activity, String componentName) {
        // ReactNativeRouter builds the intent from the link or module name.
        if (activity != null)
            activity.startActivity(ReactNativeRouter.buildIntent(activity, componentName));
    }

    /** The pay page for the business (channelCode), opened from React; it reads its order from the extras it gets. */
    @Override
    public void navigateToPay(Activity activity, String channelCode, boolean animationEnable) {
        if (activity == null)
            return;
        // The page gets only the business id and a flag that it was opened from React.
        Intent intent = new Intent(activity, CommonPayActivityV2.class);
        intent.putExtra("businessId", channelCode);
        intent.putExtra("FROM_PAGE_RN", true);
        activity.startActivity(intent);
        // The custom transition is applied only when React asks for it, right after the page
        // starts.
        if (animationEnable)
            activity.overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
    }

    /** Values written as plain text are kept by the StateTree module itself. */
    @Override
    public boolean handleGetState(String key, Callback call) {
        // The StateTree module's own store is checked first. A missing or empty value returns
        // false, which leaves the value to the caller.
        Object value = ReactModuleState.getStateTree().get(key);
        if (value == null || "".equals(value))
            return false;
        call.invoke(null, value);
        return true;
    }

    @Override
    public String readState(String key) {
        // Answers an empty string for a key that has never been written.
        return PreferenceUtils.getString(key, "");
    }

    @Override
    public void writeState(String key, String value) {
        // Values are kept in the shared settings, so they are still there for later readState
        // calls after the page closes.
        PreferenceUtils.putString(key, value);
    }

    @Override
    public void track(String category, String action, ReadableMap params) {
        // The params are copied into a plain map; null params pass null.
        TrackUtil.trackEvent(category, action, params == null ? null : params.toHashMap());
    }

    @Override
    public void trackPage(Activity activity, String category) {
        // Page-start tracking is keyed by the activity and the category.
        TrackUtil.onPageStart(activity, category);
    }

    @Override
    public void trackEvent(Activity activity, String category, ReadableMap params) {
        // The same event tracking as track, with the activity and a null action.
        TrackUtil.trackEvent(activity, category, null, params == null ? null : params.toHashMap());
    }
}
