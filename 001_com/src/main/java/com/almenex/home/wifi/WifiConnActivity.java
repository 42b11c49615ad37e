/*
 * Activity that runs a hotel Wi-Fi connection flow. It reads ids and an SSID from the intent,
 * checks the location setting and runs a network check. If the phone is already online it shows
 * success; otherwise it asks for coarse location permission and starts a connection through
 * RedPackageManager. Callbacks from the manager, the NetworkChecker and WifiConnPresenter swap one
 * of three views (connecting, success, failure) into one FrameLayout, and connectState guards
 * against repeating a transition. Each swap tracks a page string made of the new page number
 * followed by the previous one.
 */
package com.almenex.home.wifi;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.UI.fragment.My.LoginCallback;
import com.pelvevik.UI.fragment.My.LoginFragment;
import com.almenex.common.EventTracker;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.home.redpackage.RedPackageManager;
import com.almenex.home.redpackage.WifiController;
import com.almenex.home.wifi.listener.FailureListener;
import com.almenex.home.wifi.listener.WifiConnCallback;
import com.almenex.home.wifi.model.WifiSuccessMessage;
import com.almenex.home.wifi.persenter.WifiConnPresenter;
import com.almenex.home.wifi.persenter.WifiTeamInfo;
import com.almenex.home.wifi.view.WifiConnFailureView;
import com.almenex.home.wifi.view.WifiConnSuccessView;
import com.almenex.home.wifi.view.WifiConnectingView;
import com.almenex.permission.PermissionChecker;
import com.almenex.permission.PermissionRequest;
import com.almenex.util.Logger;
import com.almenex.util.NetworkChecker;
import com.almenex.widget.iconfont.ICFontTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class WifiConnActivity extends AbstractBaseActivity
implements RedPackageManager.RedPackageListener, WifiConnCallback, WifiConnPresenter.PresenterCallback{
    /**
     * Millisecond timestamp taken at setup and again at each connect attempt; reportConnectTime
     * uses it as the start of the interval it uploads.
     */
    long startTime;
    private FrameLayout containerLayout;
    private ICFontTextView leftButton;
    private WifiConnectingView connectingView;
    private WifiConnSuccessView successView;
    private WifiConnFailureView failureView;

    private RedPackageManager redPackageManager;

    public String dateFormat;
    // 0 = connecting, 1 = failed, 2 = connected
    public int connectState;
    /**
     * Starts true. While it is true, a failure delivered to the listener from createCheckListener
     * only clears the flag and is not shown. Setup, connect attempts and every state change set it
     * false, so later failures do show.
     */
    private boolean checkPending;
    public boolean wifiOpening;
    private WifiController wifiController;

    private WifiConnPresenter presenter;
    private String orderId;
    private String hotelId;
    private String roomId;
    private String ssid;

    /**
     * Page number of the view shown before the current one. initViews overwrites the initial "000"
     * with the connecting view's number before any page is tracked.
     */
    private String lastPageNum;
    /**
     * Static, so it is shared by all instances. It is reset to null on each load and keeps the
     * intent SSID only when that SSID is non-empty.
     */
    public static String connectedSsid;

    private PermissionChecker permissionChecker;
    private NetworkChecker networkChecker;
    private String receiveOrderId;
    private WifiTeamInfo teamInfo;

    public WifiConnActivity()
    {
        startTime = 0;
        dateFormat = "yyyy/MM/dd HH:mm:ss";
        connectState = 0;
        checkPending = true;
        wifiOpening = false;
        lastPageNum = "000";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate so the field is already set while the base class's
        // onCreate runs.
        pageNum = "1044";
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_conn);
        // Order matters: extras are needed for the presenter's team-info request, and the views
        // must exist before checkLocationSetup wires leftButton and may reach connectingView.
        loadIntentExtras();
        initViews();
        checkLocationSetup();

    }

    public void loadIntentExtras()
    {
        hotelId = getIntent().getStringExtra("hotelId");
        orderId = getIntent().getStringExtra("orderId");
        roomId = getIntent().getStringExtra("roomId");
        receiveOrderId = getIntent().getStringExtra("receiveOrderId");
        ssid = getIntent().getStringExtra("Ssid");
        connectedSsid = null;
        if(!TextUtils.isEmpty(ssid))
            connectedSsid = ssid;
    }

    private void initViews()
    {
        containerLayout = (FrameLayout)findViewById(R.id.layout_wificonncontainer);
        leftButton = (ICFontTextView)findViewById(R.id.layout_wificonnleft);
        connectingView = new WifiConnectingView(context);
        connectingView.setListener(this);
        // pageNumStr and lastPageNum both take the connecting view's number, so the first later
        // swap tracks "<new><connecting>".
        pageNumStr = connectingView.pageNum;
        lastPageNum = pageNumStr;
        setTDPageInfo();
        containerLayout.addView(connectingView);
    }

    private void checkLocationSetup() {
        // Only API 28+ checks the location mode. A missing setting defaults to 0, which equals
        // LOCATION_MODE_OFF, so it counts as off.
        if (Build.VERSION.SDK_INT >= 28) {
            int locationMode = Settings.Secure.getInt(
                    context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE,
                    0
            );
            boolean isLocationEnable = locationMode != Settings.Secure.LOCATION_MODE_OFF;
            if (!isLocationEnable) {
                ToastUtil.show(context,getString(R.string.str_please_open_gps));
                try {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    context.startActivity(intent);
                }catch (Exception ignored){

                }
                // finish() does not return from this method, so the presenter, checker and
                // listeners below are still created.
                finish();
            }
        }

        presenter = new WifiConnPresenter(this,this);
        startTime = System.currentTimeMillis();
        // The constructor gets the listener from createCheckListener. This first check passes its
        // own listener instead: its failure path goes straight to the permission check, not to the
        // failure view.
        networkChecker = new NetworkChecker(context, createCheckListener(), "2");
        // Created once per activity; onDestroy relies on it being non-null.
        if (redPackageManager == null)
            redPackageManager = new RedPackageManager(context, this, pageNum);
        networkChecker.check(new NetworkChecker.CheckListener() {
            @Override
            public void onCheckWifiFailure() {
                checkPending = false;
                checkLocationPermission();
            }

            @Override
            public void onCheckWifiSuccess(String ssid) {
                onConnectSuccess(ssid);
            }


        });
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The exit event is tracked only when leaving from the connected state, the same
                // rule as the back key.
                if (connectState == 2)
                    TrackUtil.trackEvent(context, "820001");
                exitPage();
            }
        });

    }

    @Override
    public void checkLocationPermission() {
        if (permissionChecker == null)
          permissionChecker = new PermissionChecker(this);
        if(permissionChecker.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            startWifiConnect();
        } else {
            // Request code 1 is the one onRequestPermissionsResult matches before acting on the
            // grant.
            PermissionRequest.with(this)
                    .requestCode(1)
                    .permissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION})
                    .request();
        }
    }

    void startWifiConnect() {
        // Only on API 29+ does disabled Wi-Fi block the attempt, with just a toast and no state
        // change. Below 29 the manager is asked to connect anyway.
        if(!((WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled() && Build.VERSION.SDK_INT >= 29) {

            ToastUtil.show(context,getString(R.string.str_please_open_wifi));
        } else {
            // The timer restarts so the uploaded interval covers only this attempt.
            startTime = System.currentTimeMillis();
            redPackageManager.connect(context);
            connectingView.startTxtAnim();
            // Back to connecting, so a later success or failure is not ignored by the state
            // guards.
            connectState = 0;
            checkPending = false;
        }

    }

    @Override
    public void onConnectSuccess(String ssid) {
        Logger.d(TAG, "ACT:开网成功:"+ssid);
        // Success can arrive from either check listener or from the manager; once connected,
        // repeats are dropped.
        if(connectState == 2) return;
        if (connectingView != null)
            connectingView.connectsuccess();
        // This runs before the SSID test, so a connect time is uploaded even when an empty SSID
        // turns into a failure.
        reportConnectTime();
        if (successView == null)
            successView = new WifiConnSuccessView(context);
        // A view that already has a parent cannot be added again, so it is detached first.
        containerLayout.removeView(successView);
        // An empty or null SSID is treated as a failed connection rather than success.
        if(!TextUtils.isEmpty(ssid)) {
            connectState = 2;
            checkPending = false;
            successView.setSSIDName(ssid);
            pageNumStr = successView.pageNumStr;
            TrackUtil.trackPage(this, pageNumStr + lastPageNum);
            lastPageNum = pageNumStr;
            containerLayout.addView(successView);
            successView.resetSuccess();
            // Both the success and failure paths deactivate the manager once a final view is
            // shown.
            redPackageManager.setActive(false);
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("os", String.valueOf(Build.VERSION.RELEASE));
            map.put("model", Build.MODEL);
            // Success reports event "998" and failures report "999", both with the OS release and
            // device model.
            EventTracker.report(pageNum, "998", map);
        } else {
            Logger.d(TAG, "ACT:成功序列化 开网失败");
            showFailureView();
            failureView.setState(false);
        }
    }

    @Override
    public void onConnectFailed() {
        Logger.d(TAG, "ACT:开网失败");
        showFailureView();
        failureView.setState(false);
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("os", String.valueOf(Build.VERSION.RELEASE));
        map.put("model", Build.MODEL);
        EventTracker.report(pageNum, "999", map);
    }

    @Override
    public void onStartConnect() {
        Logger.d(TAG, "ACT:开始联网");
        if (connectingView != null)
            connectingView.startConnect();
    }

    @Override
    public void onStartGateway() {
        Logger.d(TAG, "ACT:开始网关");
        if (connectingView != null)
            connectingView.connectPortal();
    }

    @Override
    public void onOpenWifiFailed(boolean isRequested) {
        Logger.d(TAG, "ACT:开网失败 openwifi");
        showFailureView();
        // true selects the failure state for Wi-Fi that could not be opened; the other failure
        // paths pass false.
        failureView.setState(true);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23+, when isRequested is false, the user is also told to check the location
            // permission.
            if(!isRequested) {
                ToastUtil.showLong(context, "请检查是否开启位置权限");
            }
        }
    }

    private void showFailureView()
    {
        // Entering the failed state only once stops repeated failures from restarting the fade or
        // re-tracking the page.
        if (connectState == 1) return;
        connectState = 1;
        checkPending = false;
        // Team info is requested on every failure until setTeamInfo caches a non-null result.
        if (teamInfo == null)
            presenter.loadTeamInfo(hotelId, orderId, receiveOrderId, roomId);
        if (failureView == null)
        {
            failureView = new WifiConnFailureView(context);
            failureView.setListener(createFailureListener());
        }
        containerLayout.removeView(failureView);
        // The view starts fully transparent and fades to opaque over 400 ms.
        failureView.setAlpha(0.0F);
        ObjectAnimator animator = ObjectAnimator.ofFloat(failureView, "alpha", new float[]{0.0F, 1.0F});
        animator.setDuration(400L);
        animator.start();
        redPackageManager.setActive(false);
        pageNumStr = failureView.pageNum;
        TrackUtil.trackPage(this, pageNumStr + lastPageNum);
        lastPageNum = pageNumStr;
        containerLayout.addView(failureView);
        failureView.initAnim();
    }

    @Override
    public void onLoginRequired()
    {
        (LoginFragment.newInstance(-1,new LoginCallback() {
            public void onLoginSuccess(int loginFrom) {
                networkChecker.check();
            }

            public void onLoginFailed(int loginFrom) {
                networkChecker.check();
            }
        }, null, "")).show(getSupportFragmentManager(), null);
    }

    @Override
    public void onCheckFailed(boolean isFromWifiConn) {
        onConnectFailed();
    }

    @Override
    public void showSuccessMessage(WifiSuccessMessage successMsg) {
        // A success view may be created here before any connection succeeds, so the message is in
        // place when it is shown.
        if(successMsg != null) {
            if (successView == null)
                successView = new WifiConnSuccessView(context);
            successView.setSuccessMsg(successMsg.Message);
        }
    }

    @Override
    public void setTeamInfo(WifiTeamInfo teamInfo) {
        if(teamInfo != null) {
            this.teamInfo = teamInfo;
            if (failureView == null)
                failureView = new WifiConnFailureView(context);
            // The ids passed are those read from the intent in loadIntentExtras.
            failureView.setTeamInfo(teamInfo, hotelId, roomId);
        }
    }

    public FailureListener createFailureListener()
    {
        return new FailureListener()
        {
            public void onRetry()
            {
                if (connectingView == null)
                {
                    connectingView = new WifiConnectingView(context);
                    connectingView.setListener(WifiConnActivity.this);
                }
                // Removing every child clears whichever of the three views is currently attached
                // before the connecting view returns.
                containerLayout.removeAllViews();
                connectingView.resetConnect();
                connectState = 0;
                pageNumStr = connectingView.pageNum;
                TrackUtil.trackPage(WifiConnActivity.this, pageNumStr + lastPageNum);
                lastPageNum = pageNumStr;
                containerLayout.addView(connectingView);
                // After 400 ms on the current thread's looper, the flow re-enters at the
                // permission check, not the network check.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        checkLocationPermission();
                    }
                }, 400L);
            }

            @Override
            public void onExit() {

                exitPage();
            }

            // The button shows progress, Wi-Fi is switched on and the manager is reset. After 1200
            // ms, enabled Wi-Fi triggers a full retry; otherwise the button text is restored.
            public void onOpenWifi()
            {
                if (failureView != null)
                    failureView.btn.setText("正在开启...");
                // Set true here and never cleared in this listener; only setWifiOpening changes it
                // back.
                wifiOpening = true;
                wifiController = new WifiController(context);
                wifiController.openWifi();
                redPackageManager.reset();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (wifiController.getWifiManager().isWifiEnabled()) {
                            Logger.log(TAG, "开启wifi:打开wifi成功：");
                            onRetry();
                        } else {
                            Logger.log(TAG, "开启wifi:打开wifi失败:");
                            if (failureView != null)
                                failureView.btn.setText("立即开启");
                        }
                    }
                }, 1200L);
            }
        };
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    public void setWifiOpening(boolean opening) {
        this.wifiOpening = opening;
    }

    /**
     * Both ends use the "yyyy/MM/dd HH:mm:ss" pattern in the default time zone. For example, a
     * start 4500 ms before a noon end is sent as "…11:59:55" and "…12:00:00", with the whole
     * seconds cut off.
     */
    private void reportConnectTime()
    {
        long endTime = System.currentTimeMillis();
        SimpleDateFormat dateFormat = new SimpleDateFormat(this.dateFormat);
        String startStr = dateFormat.format(new Date(startTime));
        String endStr = dateFormat.format(new Date(endTime));
        presenter.uploadConnectTime(startStr, endStr);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // A return from any started activity, whatever its request code or result, triggers a new
        // network check.
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("[HZWifi]", "wif刷新：从portal连接界面回来");
        networkChecker.check();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always leaves through exitPage and returns true, so the default back handling never
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (connectState == 2) {
                TrackUtil.trackEvent(context, "820001");
            }
            exitPage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // checkLocationSetup always runs from onCreate, so the manager exists by the time this is
        // reached.
        redPackageManager.destroy();
    }

    public NetworkChecker.CheckListener createCheckListener()
    {
        return new NetworkChecker.CheckListener()
        {
            public void onCheckWifiFailure()
            {
                // Only after checkPending has been cleared does a ping failure count; the first
                // failure while it is still set is swallowed.
                if (!checkPending)
                {
                    checkPending = false;
                    Logger.d(TAG, "ACT:ping 失败");
                    // Already showing the failure view, so nothing more is done.
                    if (connectState == 1) return;
                    onConnectFailed();
                }
                else
                    checkPending = false;
            }

            public void onCheckWifiSuccess(String ssid)
            {
                onConnectSuccess(ssid);
            }

        };
    }

    public void exitPage()
    {
        // The static flag is set before finishing so it is already true as the page closes.
        ToastUtil.wifiPageClosed = true;
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(requestCode == 1){
            if (PermissionChecker.isGranted(grantResults)) {
                startWifiConnect();
            } else {
                // A denial with no rationale to show, as after the user chose not to be asked
                // again, gets an explanatory dialog; other denials do nothing.
                if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)){
                    DialogBuilder.create(this, (String) null, getResources().getString(R.string.msg_201),
                            "知道了", (DialogInterface.OnClickListener) null).show();
                }
            }
        }
    }

}
