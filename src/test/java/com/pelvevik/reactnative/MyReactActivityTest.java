/*
 * Opens MyReactActivity through links built by ReactNativeRouter.buildIntent and checks its action
 * bar, then calls the React Native native modules as the bridge would. The modules helper builds
 * AppReactPackage's modules on the page's current React context, so every module test opens a page
 * first. Each module call is given an Answer, which keeps the second argument it was invoked with.
 * Tests that start a page read the intent from the shadow activity in start order, and, where a
 * page result is needed, feed receiveResult back so the waiting callback is answered. Shared app
 * state such as preferences, GuestInfo and the AppUtils time is set by the tests themselves.
 */
package com.pelvevik.reactnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.almenex.applanguage.LanguageManager;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.hotellistv3.list.HotelListActivity79;
import com.almenex.main.LoginActivity;
import com.almenex.new_hotel.BaseNewHotelDetailActivity;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.UI.QueryCity;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.entity.City;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.pay.commonpay.CommonPayActivityV2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A React Native page link opens its page: its title in the bar, or no bar with needHideNav=hide.
 * The page's native modules (AppReactPackage on the page's React context) are called as the bridge
 * calls them: they open the app's pages, answer from its state, and hand page results back.
 */
@RunWith(RobolectricTestRunner.class)
public class MyReactActivityTest {

    /**
     * Only the coupon-alert path gets a body: one coupon with its amount text set; every other
     * path gets null. The coupon-alert test reads this body.
     */
    @Rule
    public LocalApiServer api = new LocalApiServer(path -> path.equals("/client/hotelDetail/getCouponAlertInfo/")
            ? "{\"title\":\"领券\",\"buttonText\":\"完成\",\"ecouponList\":[{\"pkId\":7,\"amountText\":\"满200可用\",\"ecouponTypeText\":\"住房券\",\"statusCode\":1}]}"
            : null);

    /**
     * Builds the intent with the same router the app uses and runs setup, so creation and resume
     * have happened before any assertion.
     */
    private MyReactActivity open(String link) {
        Intent intent = ReactNativeRouter.buildIntent(RuntimeEnvironment.getApplication(), link);
        return Robolectric.buildActivity(MyReactActivity.class, intent).setup().get();
    }

    @Test
    public void linkTitleIsShownInTheBar() {
        // The title parameter is percent-encoded in the link; the bar must show the decoded text
        // given in the assertion.
        MyReactActivity activity = open("RNHanting://Hotel/List?title=%E9%85%92%E5%BA%97%E5%88%97%E8%A1%A8");
        View bar = activity.findViewById(R.id.actionBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // containsText searches the whole bar, so the test does not depend on which child view
        // holds the title.
        assertEquals(true, containsText(bar, "酒店列表"));
    }

    @Test
    public void needHideNavHidesTheBar() {
        MyReactActivity activity = open("RNHanting://AppComment?needHideNav=hide&orderId=1");
        assertEquals(View.GONE, activity.findViewById(R.id.actionBar).getVisibility());
    }

    @Test
    public void pageWithoutALinkCloses() {
        // An intent without a link; the page is expected to finish during setup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyReactActivity.class);
        MyReactActivity activity = Robolectric.buildActivity(MyReactActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }

    /** A callback that keeps its answer's value (the second argument). */
    static class Answer implements Callback {
        /**
         * Second argument of the latest call, or null when fewer than two were passed; the first
         * argument is never kept.
         */
        Object value;
        /**
         * Counts invocations, so a test can prove a callback has not been answered yet.
         */
        int calls;

        @Override
        public void invoke(Object... args) {
            // With one argument or none the value becomes null; a later call overwrites an earlier
            // value.
            value = args.length > 1 ? args[1] : null;
            calls++;
        }
    }

    /** The app's native modules on the current React context, by name. */
    public static Map<String, NativeModule> modules() {
        // Reads the static reactInstanceManager, so a page must have been opened before this is
        // called, as every caller does.
        ReactApplicationContext context = (ReactApplicationContext) MyReactActivity.reactInstanceManager.getCurrentReactContext();
        // Keyed by getName; a second module with the same name would replace the first.
        Map<String, NativeModule> modules = new HashMap<>();
        for (NativeModule module : new AppReactPackage().createNativeModules(context))
            modules.put(module.getName(), module);
        return modules;
    }

    @Test
    public void modulesAnswerFromTheAppsState() {
        open("RNHanting://Hotel/List");
        Map<String, NativeModule> modules = modules();
        ReactModuleCommon common = (ReactModuleCommon) modules.get("Common");
        ReactModuleState state = (ReactModuleState) modules.get("StateTree");

        // The preferences hold full timestamps, and the module must answer with the date part of
        // each only.
        PreferenceUtils.putString(PreferenceUtils.KEY_CHECK_IN, "2099-05-01 00:00:00");
        PreferenceUtils.putString(PreferenceUtils.KEY_CHECK_OUT, "2099-05-03 00:00:00");
        Answer dates = new Answer();
        common.getAppCheckInOutDate(dates);
        assertEquals("2099-05-01", ((ReadableMap) dates.value).getString("checkInDate"));
        assertEquals("2099-05-03", ((ReadableMap) dates.value).getString("checkOutDate"));

        Answer login = new Answer();
        common.getAppLoginStatus(login);
        // No member has been set in this test, so the login status answers false.
        assertEquals(false, login.value);
        Answer baseUrl = new Answer();
        common.appGetBaseUrl(baseUrl);
        // The answer must be RequestSender.baseUrl itself.
        assertEquals(RequestSender.baseUrl, baseUrl.value);

        PreferenceUtils.addVisitedHotel("1001");
        PreferenceUtils.addVisitedHotel("1002");
        Answer left = new Answer();
        // Visited hotels 1001 and 1002, with 1002 deleted, leave "1001" as the answer; null goes
        // as the middle argument.
        common.deleteScanedHotelIds("1002", null, left);
        assertEquals("1001", left.value);

        // JSON values are kept in the settings, plain ones by the module; removing clears both
        state.setStateForkey("order", "{\"id\":1}", true);
        // "tab" is passed with false, so it is kept by the module only and not in the settings.
        state.setStateForkey("tab", "2", false);
        Answer order = new Answer();
        state.getStateForkey("order", order);
        assertEquals("{\"id\":1}", order.value);
        // onReadData reads "order" back from the settings directly, which proves the JSON value
        // was stored there.
        assertEquals("{\"id\":1}", ReactModuleState.onReadData("order"));
        Answer tab = new Answer();
        state.getStateForkey("tab", tab);
        assertEquals("2", tab.value);
        state.removeStateForKey("order");
        Answer removed = new Answer();
        state.getStateForkey("order", removed);
        // After removal the getter answers an empty string, not null.
        assertEquals("", removed.value);

        ((ReactModuleTrack) modules.get("Track")).track("1003", "001");
        // The last recorded event must carry the page ID and event ID given to track.
        List<TrackUtil.Event> events = TrackUtil.getRecordedEvents();
        assertEquals("1003", events.get(events.size() - 1).pageId);
        assertEquals("001", events.get(events.size() - 1).eventId);
    }

    @Test
    public void supportedLanguagesAnswerAsABridgeArray() {
        open("RNHanting://Hotel/List");
        Answer languages = new Answer();
        ((ReactModuleLanguage) modules().get("Language")).getSupportedLanguage(languages);
        // The languages come back as a bridge array, whose list form must equal LanguageManager's
        // supported list in the same order.
        assertTrue(languages.value instanceof ReadableArray);
        assertEquals(LanguageManager.getInstance().getSupportedLanguages(), ((ReadableArray) languages.value).toArrayList());
    }

    @Test
    public void modulesOpenTheAppsPages() {
        MyReactActivity activity = open("RNHanting://Hotel/List");
        Map<String, NativeModule> modules = modules();
        ReactModuleCommon common = (ReactModuleCommon) modules.get("Common");
        ShadowActivity shadow = shadowOf(activity);

        // The hotel ID and check-in date must reach the detail page's extras unchanged; the "0"
        // argument is not checked here.
        common.openHotelDetail("1001", "2099-05-01", "2099-05-02", "0", new Answer());
        // Each getNextStartedActivity takes the oldest intent not yet read, so the checks must
        // follow the order of the calls.
        Intent detail = shadow.getNextStartedActivity();
        assertEquals(BaseNewHotelDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("hotelID"));
        assertEquals("2099-05-01", detail.getStringExtra("checkInDate"));

        common.gotoHotelListVC(new Answer());
        Intent list = shadow.getNextStartedActivity();
        assertEquals(HotelListActivity79.class.getName(), list.getComponent().getClassName());
        // The list opens for the city named by City.GenerateLastCity.
        assertEquals(City.GenerateLastCity().cityName, list.getStringExtra("cityName"));

        ((ReactModuleNavigator) modules.get("Navigator")).navigateToPay("99", false);
        // navigateToPay must open the pay page with the business ID and FROM_PAGE_RN set to true.
        Intent pay = shadow.getNextStartedActivity();
        assertEquals(CommonPayActivityV2.class.getName(), pay.getComponent().getClassName());
        assertEquals("99", pay.getStringExtra("businessId"));
        assertTrue(pay.getBooleanExtra("FROM_PAGE_RN", false));

        ((ReactModuleNavigator) modules.get("Navigator")).navigateToPage("RNHanting://AppComment?orderId=1");
        // navigateToPage must start a page carrying the link unchanged under KEY_RN_SCHEME.
        assertEquals("RNHanting://AppComment?orderId=1", shadow.getNextStartedActivity().getStringExtra("KEY_RN_SCHEME"));
    }

    @Test
    public void pageResultsAnswerTheWaitingCallback() {
        MyReactActivity activity = open("RNHanting://Hotel/List");
        ReactModuleCommon common = (ReactModuleCommon) modules().get("Common");
        ShadowActivity shadow = shadowOf(activity);

        AppUtils.setTime(0);
        Answer login = new Answer();
        common.appLogin(login);
        Intent signIn = shadow.getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        // No call yet: appLogin answers only when the login page returns a result.
        assertEquals(0, login.calls);
        // RESULT_OK with loginResult 1 goes back to the page, which must then answer the waiting
        // callback with 1.
        shadow.receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("loginResult", 1));
        assertEquals(1, login.value);
        // Set to 0 again before selectCity, so it starts from the same AppUtils time that appLogin
        // did.
        AppUtils.setTime(0);

        Answer picked = new Answer();
        common.selectCity(3101, picked);
        Intent picker = shadow.getNextStartedActivity();
        assertEquals(QueryCity.class.getName(), picker.getComponent().getClassName());
        City city = new City();
        city.cityCode = "3201";
        city.cityName = "南京";
        // The picked City returns under the "city" extra; the answer must give its name as
        // cityName and its code as cityId.
        shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("city", city));
        assertEquals("南京", ((ReadableMap) picked.value).getString("cityName"));
        assertEquals("3201", ((ReadableMap) picked.value).getString("cityId"));
    }

    @Test
    public void hotelCouponAlertListsACouponThatHasNoAmount() throws Exception {
        GuestInfo member = new GuestInfo();
        member.MemberID = "M100";
        // A member is set before the page opens; finally resets it to null so later tests run with
        // no member.
        GuestInfo.setInstance(member);
        try {
            MyReactActivity activity = open("RNHanting://Hotel/Detail?hotelId=1001");
            ((ReactModuleCommon) modules().get("Common")).appHotelAlertCoupon(null, "1001", new Answer());
            // One-slot array, so the lambda below can keep the fragment it finds.
            Fragment[] sheet = new Fragment[1];
            // Waits until the sheet is found by its tag and has a view, since it only appears
            // after the coupon request is answered.
            LocalApiServer.waitFor(() -> (sheet[0] = activity.getSupportFragmentManager()
                    .findFragmentByTag("CVHotelDetailDiscountCouponChooseListRN")) != null && sheet[0].getView() != null);

            ListView coupons = sheet[0].getView().findViewById(R.id.hotelDetailChooseEcouponLv);
            // Row 0 is the one coupon in the server body, which has amountText but no other amount
            // field; that text must show in the row.
            View row = coupons.getAdapter().getView(0, null, coupons);
            assertEquals("满200可用", ((TextView) row.findViewById(R.id.hotelDetailSelectEcouponAmountTv)).getText().toString());
        } finally {
            GuestInfo.setInstance(null);
        }
    }

    /**
     * Depth-first: a TextView matches only if its whole text equals the given text; a view that is
     * neither a TextView nor a ViewGroup gives false.
     */
    private static boolean containsText(View view, String text) {
        if (view instanceof TextView)
            return text.equals(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                if (containsText(group.getChildAt(i), text))
                    return true;
        }
        return false;
    }
}
