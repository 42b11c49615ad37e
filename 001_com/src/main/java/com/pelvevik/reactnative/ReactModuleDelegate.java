/*
 * The single native implementation behind the Common, Navigator, StateTree and Track JavaScript
 * modules. Each module passes its JavaScript arguments through unchanged, together with the
 * current Activity where one is needed. Results go back through the React Callback supplied with
 * the call rather than through return values, except for the StateTree pair handleGetState and
 * readState. Because the interface extends ActivityEventListener, one object also receives the
 * onActivityResult and onNewIntent events of screens the calls open.
 */
package com.pelvevik.reactnative;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

/**
 * What the native side does for the JavaScript modules "Common", "Navigator", "StateTree" and
 * "Track": each module forwards its calls here. ReactModuleEvent registers the delegate for
 * activity results, so it is also an ActivityEventListener.
 */
public interface ReactModuleDelegate extends ActivityEventListener {
    void share(Activity activity, ReadableMap params, Callback callback);
    void showAnimLike(Activity activity);
    void showAnimCollect(Activity activity);
    void login(Activity activity, Callback callback);
    void getLoginStatus(Callback callback);
    void getCheckInOutDate(Activity activity, Callback callback);
    /**
     * Like getLoginStatus, getBaseUrl and setSourceType, this takes no Activity, so an
     * implementation has no screen passed in to work with.
     */
    void getCheckInOutDateByZone(String key, boolean value, Callback callback);
    void selectDate(Activity activity, String jsonDate, Callback callback);
    void selectHourDate(Activity activity, String jsonDate, Callback callback);
    void selectEcouponDate(Activity activity, ReadableMap params, Callback callback);
    /**
     * Answers through its Callback parameter named call, not callback.
     */
    void getHourDate(Activity activity, Callback call);
    void requestCommonDic(Activity activity, Callback callback);
    void getSignData(Activity activity, String jsonData, Callback call);
    void previewImage(Activity activity, ReadableMap params);
    void getCompanyCardId(Activity activity, Callback callback);
    void showHotelCouponAlert(Activity activity, String message, String hotelId, Callback callback);
    void selectPeople(Activity activity, ReadableArray selectTag, int max, Callback callback);
    void selectCurrency(Activity activity, ReadableArray jsonArray, String selectId, Callback callback);
    void gotoFillOrder(Activity activity, ReadableMap params);
    void gotoGaoxingFillOrder(Activity activity, ReadableMap params);
    void getHourRoomData(Activity activity, String hotelID, Callback callback);
    void getToken(Activity activity, Callback callback);
    void callHotelPhone(Activity activity, String phone);
    void showRoomTypeDialog(Activity activity, ReadableMap params);
    void showMemberRights(Activity activity, ReadableMap params, String type);
    void showMemberRightsMark(Activity activity, ReadableMap params);
    /**
     * Not part of ActivityEventListener, so permission answers are declared here separately; they
     * carry the Activity, request code, permissions and grant results.
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
    void getBaseUrl(Callback call);
    void setEventBgImage(Activity activity, String jsonData);
    void dismissLoading(Activity activity);
    /**
     * The only member that needs a FragmentActivity, so callers must hold one rather than a plain
     * Activity.
     */
    void gotoCommonSearch(FragmentActivity activity, String placeholder, String hotelId, int cityId, int source, Callback callback);
    /**
     * The city id comes after the Callback here and in selectCity, unlike gotoMapList.
     */
    void getCity(Activity activity, Callback callback, int cityId);
    void selectCity(Activity activity, Callback callback, int cityId);
    void getCanLocation(Activity activity, Callback call);
    void goToLocation(Activity activity, int index, Callback call);
    void getScannedHotelIds(Activity activity, Callback callback);
    void getIsShowCompanyTab(Activity activity, Callback callback);
    void openHotelDetail(Activity activity, String hotelId, String checkInDate, String checkOutDate, String isIntl, Callback back);
    void deleteScannedHotelIds(Activity activity, String deleteId, String couponId, Callback callback);
    void gotoMapList(Activity activity, int cityId, String couponId, Callback callback);
    void gotoHotelList(Activity activity, Callback callback);
    void onNoticeBarClick(Activity activity, String urlString, String title, Callback callback);
    void checkLastRoomRights(Activity activity, String big, Callback callback);
    void saveShowAlertRoom(Activity activity, Callback callback);
    void openScanCheckIn(Activity activity, String strcode, String hasOrderId, String orderId, Callback callback);
    void showPrepayEcouponAlert(Activity activity, String ecouponBalance, String ecouponMaxAmounts, Callback callback);
    void setSourceType(int sourceType, Callback callback);

    // Navigator
    void back(Activity activity);
    void navigateToPage(Activity activity, String componentName);
    /**
     * Takes a channel code and whether the screen change should be animated.
     */
    void navigateToPay(Activity activity, String channelCode, boolean animationEnable);

    // StateTree: handleGetState answers the call itself and returns true, else readState is used
    boolean handleGetState(String key, Callback call);
    String readState(String key);
    /**
     * Pairs with readState; keys and values are plain strings.
     */
    void writeState(String key, String value);

    // Track
    void track(String category, String action, ReadableMap params);
    void trackPage(Activity activity, String category);
    void trackEvent(Activity activity, String category, ReadableMap params);
}
