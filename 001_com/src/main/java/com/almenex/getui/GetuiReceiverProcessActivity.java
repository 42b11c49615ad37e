/*
 * Routes a push payload carried in the launching intent to the screen it names, then finishes
 * itself. loadReceiverData runs on creation and on onNewIntent, reads the payload stored under
 * getuiReceiverExtraKey and branches on its TYPE. With no type it opens the payload's URL in the
 * web view; ecoupon and checkin open fixed screens; uri parses an intent string. Parsed intents
 * aimed at the order-detail or check-in components first fetch the order through
 * GetuiOrderPresenter. Its callbacks, onGetOrderDetail and onGetOrderDetailCheckin, finish the
 * route, and the check-in path goes on through SelfSelectRoomHelper and its listener.
 */
package com.almenex.getui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.ListUtils;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.almenex.loading.LoadingActivity;
import com.pelvevik.biz.response.OrderDetailResponse;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.hotel.selfselectroom.SelfSelectRoomActivity;
import com.pelvevik.hotel.selfselectroom.SelfSelectRoomHelper;
import com.pelvevik.hotel.selfselectroom.mode.RecommendChamber;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.web.WebNavigator;
import com.almenex.main.MainActivity;

import java.net.URISyntaxException;
import java.util.List;

/**
 * @description 处理个推推送过来的message，根据其类型打开对应页面，例如打开一个网页。
 */
public class GetuiReceiverProcessActivity extends AbstractBaseActivity implements GetuiOrderPresenter.GetuiOrderCallback {

    /**
     * Intent extra key under which the starting code must store the GetuiReceiverData that this
     * screen reads.
     */
    public static String getuiReceiverExtraKey = "getuiReceiverData";
    public static String TAG = GetuiReceiverProcessActivity.class.getSimpleName();

    private GetuiOrderPresenter orderPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadReceiverData();
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // setIntent must come before reloading, because getIntent() would otherwise still return
        // the first intent and a second push delivered to the running instance would replay the
        // old payload.
        setIntent(intent);
        loadReceiverData();
    }

    /**
     * 根据推送的数据进行不同的页面处理
     */
    private void loadReceiverData() {
        // A fresh presenter is built on each load with this activity as its callback, so order
        // results come back to onGetOrderDetail or onGetOrderDetailCheckin.
        orderPresenter = new GetuiOrderPresenter(context, this, dialog);
        GetuiReceiverData data = (GetuiReceiverData) getIntent().getSerializableExtra(getuiReceiverExtraKey);
        // No payload means there is nothing to route, so the screen closes at once.
        if (data == null) {
            finish();
            return;
        }
        String type = data.getTYPE();
        // Without a type, the URL opens in the default web kind if one is present; either way the
        // screen closes.
        if (ListUtils.isEmpty(type)) {
            if (!ListUtils.isEmpty(data.getURL())) {
                WebNavigator.openWebPage(context, MemberCenterWebViewActivity.defaultWebKind,
                        data.getURL(), "", "");
            }
            finish();
            return;
        }
        // Types are compared lower-cased, so "ECoupon" and "ecoupon" route alike; unknown types
        // just close the screen.
        type = type.toLowerCase();
        if ("ecoupon".equals(type)) {
            openEcouponPage();
        } else if("checkin".equals(type)) {
            openCheckinPage();
        } else if("uri".equals(type)) {
            if (!ListUtils.isEmpty(data.getURI())) {
                handleUriData(data);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 打开优惠券页面
     */
    private void openEcouponPage() {
        Intent intent = new Intent(context, BaseActivity.class);
        // TYPE 11 picks the page BaseActivity shows; the login_action action is added only when
        // GuestInfo has no instance.
        intent.putExtra("TYPE", 11);
        if (GuestInfo.GetInstance() == null)
            intent.setAction("login_action");
        startActivity(intent);
        finish();
    }

    /**
     * 打开checkin
     */
    private void openCheckinPage() {
        Intent intent;
        // LoadingActivity is used while the app has not been started yet, otherwise MainActivity;
        // the isPush and type extras carry the check-in request to it.
        if (!((MyApplication) getApplication()).isAppStarted())
            intent = new Intent(context, LoadingActivity.class);
        else
            intent = new Intent(context, MainActivity.class);
        intent.putExtra("isPush", true);
        intent.putExtra("type", "checkin");
        startActivity(intent);
        finish();
    }

    /**
     * uri 类型消息的处理
     */
    private void handleUriData(GetuiReceiverData data) {
        String uri = data.getURI();
        Intent intent = null;
        try {
            // URI_INTENT_SCHEME parses an "intent:" string into a full Intent, including
            // component, flags and extras.
            intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            Log.e(TAG, ">>uriStr>>" + uri);
            finish();
        }
        if (intent != null) {
            ComponentName component = intent.getComponent();
            // Only an intent whose explicit component lies in this app's own package is launched;
            // an implicit intent or another package's component closes the screen.
            if (component == null || !getPackageName().equals(component.getPackageName())) {
                finish();
                return;
            }
            // Clearing the selector and the URI grant flags keeps the parsed intent on its named
            // component and stops it from passing read or write access to content URIs.
            intent.setSelector(null);
            intent.setFlags(intent.getFlags()
                    & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION));
            // ComponentName.toString() gives the form ComponentInfo{package/class}, which is
            // compared against the constants in CommonUtils.
            String uriPageTo = component.toString();
            if (uriPageTo.equals(CommonUtils.htripComponentName)) {
                // For this component the isOpenHtrip extra is added and the stored red-circle flag
                // is cleared before the launch.
                intent.putExtra("isOpenHtrip", true);
                PreferenceUtils.putBoolean("isShowHtripRedCircle", false);
                startActivity(intent);
                finish();
            } else if (uriPageTo.equals(CommonUtils.orderDetailComponentName)) {
                String resNo = intent.getStringExtra("orderId");
                // No finish() here: the screen stays open until the presenter reports back. The
                // order number comes from the orderId extra.
                orderPresenter.requestOrderDetail(resNo, 3);
            } else if (uriPageTo.equals(CommonUtils.checkinComponentName)) {
                String resNo = intent.getStringExtra("resno");
                // Check-in reads the order number from the resno extra instead and passes mode 4.
                orderPresenter.requestOrderDetail(resNo, 4);
            } else {
                // With GoSerivcePage set, the home screen (Loading or Main, chosen as in
                // openCheckinPage) is started with that flag before the parsed intent itself is
                // launched.
                if (intent.getBooleanExtra("GoSerivcePage", false)) {
                    Intent homeIntent;
                    if (!((MyApplication) getApplication()).isAppStarted())
                        homeIntent = new Intent(context, LoadingActivity.class);
                    else
                        homeIntent = new Intent(context, MainActivity.class);
                    homeIntent.putExtra("GoSerivcePage", true);
                    startActivity(homeIntent);
                    finish();
                }
                startActivity(intent);
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public void onGetOrderDetail(OrderDetailResponse response) {
        // Opens BaseActivity with TYPE 16 for the fetched order, passing its number, history flag
        // and status message; a null response or a null order only closes the screen.
        if (response != null) {
            OrderInfo orderInfo = response.getOrderInfo();
            if (orderInfo == null) {
                finish();
                return;
            }
            Intent intent = new Intent(this, BaseActivity.class);
            intent.putExtra("TYPE", 16);
            intent.putExtra("source", "");
            intent.putExtra("isHistory", orderInfo.isHistory);
            intent.putExtra("orderId", orderInfo.resno);
            intent.putExtra("statusMsg", orderInfo.statusMsg);
            intent.putExtra("isSelected", 1);
            startActivity(intent);
            // Custom enter and exit animations replace the default transition for this launch.
            overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
            finish();
        } else {
            finish();
        }
    }

    @Override
    public void onGetOrderDetailCheckin(OrderDetailResponse response) {
        // A null response closes the screen; otherwise the order goes to goToSelfSelectRoom, which
        // handles a null order itself.
        if (response != null) {
            goToSelfSelectRoom(response.getOrderInfo());
        } else {
            finish();
        }
    }

    /**
     * checkin
     */
    private void goToSelfSelectRoom(OrderInfo orderInfo){
        if(orderInfo != null) {
            // Paid type-6 orders are refused once the hour reaches MyApplication.maxRentMinutes.
            // For example, with a limit of 22, a current hour of 22 passes 22 >= 22, so the dialog
            // shows instead of room selection.
            if(orderInfo.type == 6 && orderInfo.isPayOk() && CommonUtils.getCurrentHour() >= MyApplication.maxRentMinutes){
                DialogUtils.show(GetuiReceiverProcessActivity.this,
                        "\u65f6\u79df\u623f\u8ba2\u5355\u8d85\u8fc7" + MyApplication.maxRentMinutes
                        + "\u70b9\u4e0d\u80fd\u518d\u9009\u623f!"
                );
                finish();

            } else {
                // The check-in route event is recorded before the room request is made.
                CommonUtils.trackEvent(this, "ui_action",
                        "check_in_route",
                        "\u8ba2\u5355\u5217\u8868-\u81ea\u4f4f\u9009\u623f", 0);
                CommonUtils.trackEventWithParams(this, "",
                        1, "");

                // The helper requests room data for the order number and reports through
                // SelfSelectRoomListener, and each of that listener's callbacks finishes this
                // activity.
                SelfSelectRoomHelper selfSelectRoomHelper = new SelfSelectRoomHelper(this, orderInfo.resno, dialog);
                selfSelectRoomHelper.setOnSelfSelectRoomResultListener(new SelfSelectRoomListener(this, orderInfo));
                selfSelectRoomHelper.request();
            }
        } else {
            finish();
        }
    }

    /**
     * The self check-in of the pushed order: with recommended rooms the room picker opens with
     * them; when the hotel checks in by itself, its check-in page opens; when the room is already
     * chosen, the screen closes.
     */
    static class SelfSelectRoomListener implements SelfSelectRoomHelper.OnSelfSelectRoomResultListener {
        /**
         * Held so that the next screen can be started and this routing screen finished once the
         * helper answers.
         */
        private final GetuiReceiverProcessActivity activity;
        private final OrderInfo orderInfo;

        SelfSelectRoomListener(GetuiReceiverProcessActivity activity, OrderInfo orderInfo) {
            this.activity = activity;
            this.orderInfo = orderInfo;
        }

        @Override
        public void onGetHaveRecommendRooms(List<RecommendChamber> recommendChambers) {
            // The order and its rooms are cached in SelfSelectRoomActivity before the launch; only
            // resno travels in the intent.
            SelfSelectRoomActivity.cacheOrderAndChambers(orderInfo, recommendChambers);
            Intent intent = new Intent(activity, SelfSelectRoomActivity.class);
            intent.putExtra("resno", orderInfo.resno);
            activity.startActivity(intent);
            activity.finish();
        }

        @Override
        public void onOpenAutoCheckIn() {
            // Opens the order's CheckInURL in the web view, with TAG as the last argument.
            WebNavigator.openWebPage(activity, MemberCenterWebViewActivity.defaultWebKind, orderInfo.CheckInURL,
                    "", TAG);
            activity.finish();
        }

        @Override
        public void onSelectRoomSuccess() {
            activity.finish();
        }
    }
}
