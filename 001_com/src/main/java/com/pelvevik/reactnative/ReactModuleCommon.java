/*
 * Bridges calls from the React Native module "Common" to a native ReactModuleDelegate. Most
 * @ReactMethods forward their arguments to the delegate, usually preceded by the currently
 * attached Activity, and the delegate answers through the JS Callback. The delegate sits in a
 * static field shared by all instances, so the most recently constructed module decides where
 * calls go. The static onRequestPermissionsResult reaches the delegate through that same field. A
 * few methods check the Activity first and do nothing when the check fails; the rest hand the
 * delegate whatever getCurrentActivity returns.
 */
package com.pelvevik.reactnative;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.pelvevik.Common.AppUtils;

public class ReactModuleCommon extends ReactContextBaseJavaModule {
    /**
     * Returned by getName; this is the name JavaScript uses to look the module up among native
     * modules.
     */
    public static final String REACTCLASSNAME = "Common";

    /**
     * Static, so every instance shares it and the static onRequestPermissionsResult can reach it;
     * each constructor call overwrites it with its own delegate.
     */
    private static ReactModuleDelegate reactModuleImp;

    /**
     * Must run before any call below, including the static onRequestPermissionsResult, because
     * every forward dereferences reactModuleImp without a null check.
     */
    public ReactModuleCommon(ReactApplicationContext reactContext, ReactModuleDelegate delegate) {
        super(reactContext);
        reactModuleImp = delegate;
    }

    @ReactMethod
    public void appShare(ReadableMap params, Callback callback) {
        // getCurrentActivity may be null when no Activity is attached; this method, like most
        // here, passes it on unchecked, so the delegate has to cope with null.
        reactModuleImp.share(getCurrentActivity(), params, callback);
    }

    @ReactMethod
    public void showAnimLike() {
        reactModuleImp.showAnimLike(getCurrentActivity());
    }

    @ReactMethod
    public void showAnimCollect() {
        reactModuleImp.showAnimCollect(getCurrentActivity());
    }

    @ReactMethod
    public void readableArray() {
    }

    @ReactMethod
    public void appLogin(Callback callback) {
        // A tap that AppUtils.isFastDoubleClick reports as too quick returns silently, so that
        // call's callback is never invoked and JavaScript must not wait on it.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        reactModuleImp.login(getCurrentActivity(), callback);
    }

    @ReactMethod
    public void getAppLoginStatus(Callback callback) {
        // Needs no Activity, so the delegate can answer even when none is attached.
        reactModuleImp.getLoginStatus(callback);
    }

    @ReactMethod
    public void getAppCheckInOutDate(Callback callback) {
        reactModuleImp.getCheckInOutDate(getCurrentActivity(), callback);
    }

    @ReactMethod
    public void getAppCheckInOutDateByZone(String key, boolean value, Callback callback) {
        // key and value go to the delegate unchanged; unlike getAppCheckInOutDate, no Activity is
        // passed for this zone variant.
        reactModuleImp.getCheckInOutDateByZone(key, value, callback);
    }

    @ReactMethod
    public void appSelectDate(String jsonDate, Callback callback) {
        reactModuleImp.selectDate(getCurrentActivity(), jsonDate, callback);
    }

    @ReactMethod
    public void appSelectHourseDate(String jsonDate, Callback callback) {
        reactModuleImp.selectHourDate(getCurrentActivity(), jsonDate, callback);
    }

    @ReactMethod
    public void selectEcouponDate(ReadableMap params, Callback callback) {
        reactModuleImp.selectEcouponDate(getCurrentActivity(), params, callback);
    }

    @ReactMethod
    public void getAppHourseDate(Callback call) {
        reactModuleImp.getHourDate(getCurrentActivity(), call);
    }

    @ReactMethod
    public void appNetworkReqCommonDic(Callback callback) {
        reactModuleImp.requestCommonDic(getCurrentActivity(), callback);
    }

    @ReactMethod
    public void appGetAppSignData(String jsonData, Callback call) {
        reactModuleImp.getSignData(getCurrentActivity(), jsonData, call);
    }

    @ReactMethod
    public void appImagePreview(ReadableMap params) {
        // appImagePreview and the other methods without a Callback give JavaScript no result; any
        // outcome is left to the delegate.
        reactModuleImp.previewImage(getCurrentActivity(), params);
    }

    @ReactMethod
    public void appGetCompanyCardId(Callback callback) {
        reactModuleImp.getCompanyCardId(getCurrentActivity(), callback);
    }

    @ReactMethod
    public void appHotelAlertCoupon(String message, String hotelId, Callback callback) {
        reactModuleImp.showHotelCouponAlert(getCurrentActivity(), message, hotelId, callback);
    }


    @ReactMethod
    public void appHotelSelectPeople(ReadableArray selectTag, int max, Callback callback) {
        reactModuleImp.selectPeople(getCurrentActivity(), selectTag, max, callback);
    }


    @ReactMethod
    public void appHotelSelectCurrency(ReadableArray jsonArray, String selectId, Callback callback) {
        reactModuleImp.selectCurrency(getCurrentActivity(), jsonArray, selectId, callback);
    }


    @ReactMethod
    public void appGotoFillorder(ReadableMap params) {
        reactModuleImp.gotoFillOrder(getCurrentActivity(), params);
    }

    @ReactMethod
    public void appGotoGaoxingFillorder(ReadableMap params) {
        reactModuleImp.gotoGaoxingFillOrder(getCurrentActivity(), params);
    }

    @ReactMethod
    public void appGetHotelHpmsHourRoomData(String hotelID, Callback callback) {
        reactModuleImp.getHourRoomData(getCurrentActivity(), hotelID, callback);
    }

    @ReactMethod
    public void appGetToken(Callback callback) {
        reactModuleImp.getToken(getCurrentActivity(), callback);
    }

    @ReactMethod
    public void appCallHotelPhone(String phone) {
        reactModuleImp.callHotelPhone(getCurrentActivity(), phone);
    }

    @ReactMethod
    public void appShowRoomTypeDialog(ReadableMap params) {
        reactModuleImp.showRoomTypeDialog(getCurrentActivity(), params);
    }

    @ReactMethod
    public void appMemberRightsPoper(String type, ReadableMap params) {
        // JavaScript passes type first, while the delegate takes params before type, so the two
        // arguments are reordered here.
        reactModuleImp.showMemberRights(getCurrentActivity(), params, type);
    }

    @ReactMethod
    public void appMemberRightsPoperMark(ReadableMap params) {
        reactModuleImp.showMemberRightsMark(getCurrentActivity(), params);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String permissions[], int[] grantResults) {
        reactModuleImp.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    @ReactMethod
    public void appGetBaseUrl(Callback call) {
        // Like getAppLoginStatus, this is answered without an Activity.
        reactModuleImp.getBaseUrl(call);
    }

    @ReactMethod
    public void appEventBgImage(String jsonData) {
        reactModuleImp.setEventBgImage(getCurrentActivity(), jsonData);
    }

    @ReactMethod
    public void appDismissLoading() {
        reactModuleImp.dismissLoading(getCurrentActivity());
    }

    @ReactMethod
    public void gotoCommonSearchVC(String placeholder, String hotelId, boolean isEmpty, int cityId, int source, Callback callback) {
        // Only a FragmentActivity is accepted because gotoCommonSearch takes one; with no Activity
        // or another Activity type the call is dropped and callback is never invoked.
        if (getCurrentActivity() != null && getCurrentActivity() instanceof FragmentActivity) {
            reactModuleImp.gotoCommonSearch((FragmentActivity) getCurrentActivity(), placeholder, hotelId, cityId, source, callback);
        }
    }

    @ReactMethod
    public void getCity(int cityId, Callback callback) {
        // Skipped when no Activity is attached, leaving the callback uncalled; selectCity,
        // getCanLocation and goToLocation below use the same guard, and the delegate takes
        // callback before cityId.
        if (getCurrentActivity() != null) {
            reactModuleImp.getCity(getCurrentActivity(), callback, cityId);
        }
    }

    @ReactMethod
    public void selectCity(int cityId, Callback callback) {
        if (getCurrentActivity() != null) {
            reactModuleImp.selectCity(getCurrentActivity(), callback, cityId);
        }
    }

    @ReactMethod
    public void getCanLocation(Callback call) {
        if (getCurrentActivity() != null) {
            reactModuleImp.getCanLocation(getCurrentActivity(), call);
        }
    }

    @ReactMethod
    public void goToLocation(int i, Callback call) {
        if (getCurrentActivity() != null) {
            reactModuleImp.goToLocation(getCurrentActivity(), i, call);
        }
    }

    /**
     * From here on the Activity is again passed unchecked.
     */
    @ReactMethod
    public void getScannedHotelIds(Callback callback) {
        reactModuleImp.getScannedHotelIds(getCurrentActivity(), callback);
    }

    @ReactMethod
    public void getIsShowCompanyTab(Callback callback) {
        reactModuleImp.getIsShowCompanyTab(getCurrentActivity(), callback);
    }

    @ReactMethod
    public void openHotelDetail(String hotelId, String checkInDate, String checkOutDate, String isIntl, Callback back) {
        reactModuleImp.openHotelDetail(getCurrentActivity(), hotelId, checkInDate, checkOutDate, isIntl, back);
    }

    @ReactMethod
    public void deleteScanedHotelIds(String deleteId, String couponId, Callback callback) {
        reactModuleImp.deleteScannedHotelIds(getCurrentActivity(), deleteId, couponId, callback);

    }

    @ReactMethod
    public void gotoMapListVC(int cityId, String couponId, Callback callback) {
        reactModuleImp.gotoMapList(getCurrentActivity(), cityId, couponId, callback);
    }

    @ReactMethod
    public void gotoHotelListVC(Callback callback) {
        reactModuleImp.gotoHotelList(getCurrentActivity(), callback);
    }

    @ReactMethod
    public void hotelListTopNoticeBarClick(String urlString, String title, Callback callback) {
        reactModuleImp.onNoticeBarClick(getCurrentActivity(), urlString, title, callback);
    }

    @ReactMethod
    public void needRequestLastRoomInviolableRightsChecking(String big, Callback callback) {
        reactModuleImp.checkLastRoomRights(getCurrentActivity(), big, callback);
    }

    @ReactMethod
    public void saveShowAlertRoom(Callback callback) {
        reactModuleImp.saveShowAlertRoom(getCurrentActivity(), callback);
    }

    @ReactMethod
    public void openScanCheckIn(String strcode, String hasOrderId, String orderId, Callback callback) {
        reactModuleImp.openScanCheckIn(getCurrentActivity(), strcode, hasOrderId, orderId, callback);
    }

    @ReactMethod
    public void onGetPrepayEcouponALert(String ecouponBalance, String ecouponMaxAmounts, Callback callback) {
        reactModuleImp.showPrepayEcouponAlert(getCurrentActivity(), ecouponBalance, ecouponMaxAmounts, callback);
    }

    @ReactMethod
    public void sourceTypeInt(int sourceType, Callback callback) {
        // No Activity and no guard: sourceType and callback go straight to the delegate.
        reactModuleImp.setSourceType(sourceType, callback);
    }
    /**
     * JavaScript finds this module under the returned name, so it has to stay in step with the
     * name the JS side requests.
     */
    @Override
    public String getName() {
        return REACTCLASSNAME;
    }
}
