/*
 * Runs a QR-code scanner screen: it keeps the display on, shows the camera preview in a
 * SurfaceView and opens the camera only after the surface exists and camera permission is held.
 * Decoded text reaches handleDecode through CaptureHandler, then processResult checks it against a
 * blacklist and routes it to one of several places: a custom-scheme redirect, a keyword-matched
 * login or sign page, a WeChat code resolved by ScanResultHandler, a web view for other URLs, or a
 * dialog for plain text. The lifecycle methods share hasSurface, permissionGranted, handler and
 * cameraManager. onResume builds a new CameraManager and clears handler, and onPause quits the
 * handler before it closes the camera.
 */
package com.pelvevik.zxing;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.Result;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.UI.fragment.My.BackClickListener;
import com.pelvevik.UI.fragment.My.LoginCallback;
import com.pelvevik.UI.fragment.My.LoginFragment;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.OrderSummary;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.zxing.camera.CameraManager;
import com.pelvevik.zxing.utils.AmbientLightManager;
import com.pelvevik.zxing.utils.CameraConstant;
import com.pelvevik.zxing.utils.CaptureHandler;
import com.pelvevik.zxing.utils.InactivityTimer;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.Logger;
import com.almenex.util.UrlRouter;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.home.model.ScanRedirectTarget;
import com.almenex.htrip.continuelive.ContinueToLiveActivity;
import com.almenex.hwallet.walletActivity.MyScanCodeHistoryActivity;
import com.almenex.loading.UrlInterceptor;
import com.almenex.main.MainActivity;
import com.almenex.permission.PermissionChecker;
import com.almenex.permission.PermissionRequest;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Opens the camera to scan QR codes and routes the decoded content
 * to the matching page.
 */

public final class CaptureActivity extends AbstractBaseActivity implements
        SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = CaptureActivity.class.getSimpleName();

    /**
     * Created in initCamera only while null. onResume and onPause both clear it, so each resume
     * gets a new CaptureHandler bound to that resume's CameraManager.
     */
    private CaptureHandler handler;
    private SurfaceView preview = null;
    private RelativeLayout container;
    private RelativeLayout cropView;
    /**
     * Expressed in camera-resolution pixels, not screen pixels. Stays null until calculateCropRect
     * runs after the camera opens.
     */
    private Rect cropRect = null;
    private ImageView scanLine;
    /**
     * Set true by surfaceCreated once permission is held, or by a granted permission result.
     * surfaceDestroyed clears it. onResume reads it to choose between opening the camera at once
     * and waiting for surfaceCreated.
     */
    private boolean hasSurface = false;
    private InactivityTimer inactivityTimer;
    private CameraManager cameraManager;
    private AmbientLightManager ambientLightManager;
    private LinearLayout backLayout;
    private LinearLayout historyLayout;

    private TextView flashText;
    private TextView remindText;
    private ActionBar actionBar;
    private SurfaceHolder surfaceHolder;
    /**
     * Both patterns are '|'-separated keyword lists read from the launching intent. They are null
     * when the extras are absent, and containsAnyKeyword then never matches.
     */
    private String signPattern;
    private String loginPattern;
    private ScanResultHandler scanResultHandler;
    /**
     * Read from the "fromSoucre" extra with that exact key, defaulting to 0.
     */
    private int fromSource = 0;

    /**
     * Null before the camera has been opened and after onPause, so callers must check for null.
     */
    public Handler getHandler() {
        return handler;
    }

    /**
     * onResume swaps in a fresh instance, so a reference kept from an earlier resume points at a
     * closed driver.
     */
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        fromSource = getIntent().getIntExtra("fromSoucre", 0);
        // Keeps the screen from dimming while the user aims the camera.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_zxing_capture);
        // Must run before any decode, because processResult and handleScanUrl read signPattern and
        // loginPattern.
        readIntentExtras();
        scanResultHandler = new ScanResultHandler(this, createResultCallback());
        initViews();
    }

    /**
     * Looks up the views and wires the three clickable areas. It creates the inactivity timer and
     * ambient light helper, which the lifecycle methods later resume, pause and close.
     */
    public void initViews() {
        preview = (SurfaceView) findViewById(R.id.capture_preview);
        container = (RelativeLayout) findViewById(R.id.capture_container);
        cropView = (RelativeLayout) findViewById(R.id.capture_crop_view);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);
        backLayout = (LinearLayout) findViewById(R.id.capture_back_ll);
        historyLayout = (LinearLayout) findViewById(R.id.capture_to_history_ll);
        flashText = (TextView) findViewById(R.id.act_zxing_capture_open_flash_tv_id);
        remindText = (TextView) findViewById(R.id.act_zxing_capture_remind_tv_id);
        actionBar = (ActionBar) findViewById(R.id.act_zxing_capture_actionbar_id);
        backLayout.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
        flashText.setOnClickListener(this);

        inactivityTimer = new InactivityTimer(this);
        ambientLightManager = new AmbientLightManager(this);

        // The scan line keeps its x position and slides from its own top down by 0.9 of the
        // parent's height. Each pass takes 4500 ms, and a repeat count of -1 loops it forever.
        // RESTART makes it jump back to the top instead of reversing.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.9f);
        animation.setDuration(4500);
        animation.setRepeatCount(-1);
        animation.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(animation);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new manager is needed every time, because onPause closes the driver of the previous
        // one.
        cameraManager = new CameraManager(getApplication());
        handler = null;
        if (hasSurface) {
            // The activity was paused but not stopped, so the surface still
            // exists.
            // Therefore surfaceCreated() won't be called, so init the camera
            // here.
            if (surfaceHolder == null) {
                surfaceHolder = preview.getHolder();
            }
            // permissionGranted is set only after a granted permission request. The callback is
            // then registered here because surfaceCreated returned without adding it through the
            // normal path.
            if (permissionGranted) {
                surfaceHolder.addCallback(this);
            }
            // If the camera is already open, initCamera only logs and returns, so a late
            // surfaceCreated cannot open it twice.
            initCamera(surfaceHolder);
        } else {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder = preview.getHolder();
            surfaceHolder.addCallback(this);
        }
        inactivityTimer.onResume();
    }

    @Override
    protected void onPause() {
        // The handler is quit first so that no decode message arrives after the camera driver
        // below is closed.
        if (handler != null) {
            handler.quitSynchronously();
            handler = null;
        }
        inactivityTimer.onPause();
        ambientLightManager.close();
        // The preview is stopped before the driver is closed, matching the order in which they
        // were started.
        cameraManager.stopPreview();
        cameraManager.closeDriver();
        // Resets the flash button text and icon when the torch was recorded as on, so the next
        // resume shows it as off.
        turnOffFlash();
        // With no surface, the callback added in onResume is removed. The next onResume adds it
        // again and waits for surfaceCreated.
        if (!hasSurface) {
            SurfaceHolder surfaceHolder = preview.getHolder();
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        if (handler != null) {
            // Passing null removes every pending callback and message, so nothing is delivered to
            // a destroyed activity.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged. If permission is held, initCamera then throws
        // IllegalStateException.
        if (holder == null) {
            Logger.w(TAG, "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        PermissionChecker permissionChecker = new PermissionChecker(this);
        boolean hasCameraPermission = permissionChecker
                .hasPermission(Manifest.permission.CAMERA);
        // Without permission the camera is not opened here. The answer arrives in
        // onRequestPermissionsResult with request code cameraPermissionRequest.
        if (!hasCameraPermission) {
            PermissionRequest.with(this).requestCode(cameraPermissionRequest)
                    .permissions(new String[]{Manifest.permission.CAMERA}).request();
        } else {
            // The hasSurface guard keeps a repeated surfaceCreated from opening the camera twice.
            if (!hasSurface) {
                hasSurface = true;
                initCamera(holder);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    /**
     * A valid barcode has been found, so give an indication of success and
     * handle the decoded text.
     *
     * @param rawResult The decoded barcode.
     * @param bundle    Extra data delivered with the result.
     */
    public void handleDecode(Result rawResult, Bundle bundle) {
        // Restarts the inactivity countdown and notifies the light manager before the text is
        // routed.
        inactivityTimer.onActivity();
        ambientLightManager.onDecoded();
        Logger.d("handleDecode", "!!!!!!!!!!!!!!!!!!!!" + rawResult.getText());
        String result = rawResult.getText();
        processResult(result);
    }

    private void processResult(String rawResult) {
        // A null text shows a toast and returns, and the scanner stays open.
        if (rawResult == null) {
            ToastUtil.show(context, "扫描结果为空");
            return;
        }
        // The blacklist is split on a literal '|', escaped because split takes a regex. For
        // "abc|xyz", any result containing "xyz" shows the warning and stops all routing. An empty
        // entry, as in "abc||xyz", matches every result.
        String result = AppUtils.normalizeScanResult(rawResult);
        if (AppEntity.GetInstance(this) != null) {
            String blackListStr = AppEntity.GetInstance(this).QRC_BLACKLIST;
            if (!TextUtils.isEmpty(blackListStr)) {
                String[] blackList = blackListStr.split("\\|");
                for (String blackStr : blackList) {
                    if (result.contains(blackStr)) {
                        NetworkUtil.showBlacklistWarning(this, result);
                        return;
                    }
                }
            }
        }
        // Matched case-insensitively. "http" is prefixed to the text from index 6 on, the URL
        // authority becomes the action, and the query becomes a Bundle. A MalformedURLException is
        // only printed, and the scanner stays open.
        if (result != null && result.toLowerCase().startsWith("almenex")) {
            String url = "http" + result.substring(6);
            URL myURL;
            try {
                myURL = new URL(url);
                String authority = myURL.getAuthority();
                Bundle params = AppUtils.parseUrlParams(url);
                launchRedirect(this, authority, params);
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        } else if (containsAnyKeyword(result, loginPattern) ||
                containsAnyKeyword(result, signPattern)) {
            openResultPage(result);
        } else {
            if (result != null && result.toLowerCase().startsWith("http://weixin.qq.com")) {
                // 微信二维码
                scanResultHandler.handle(result);
            } else if (result != null && (result.toLowerCase().startsWith("http") ||
                    result.toLowerCase().startsWith("jtapp") ||
                    result.toLowerCase().startsWith("hanting://") ||
                    result.toLowerCase().startsWith("almenex://") ||
                    result.toLowerCase().startsWith("app://"))) {
                Intent intent = new Intent(this, MemberCenterWebViewActivity.class);
                Bundle bundle2 = new Bundle();
                if (result.toLowerCase().contains("breakfastbuy")) {
                    bundle2.putInt("FragmentKind", MemberCenterWebViewActivity.defaultWebKind);
                    bundle2.putSerializable("map", AppUtils.getParamMap(this));
                } else {
                    bundle2.putInt("FragmentKind", MemberCenterWebViewActivity.plainWebKind);
                }

                bundle2.putString("prePageNumStr", pageNumStr);
                bundle2.putString("URL", result);
                bundle2.putString("title", "扫描结果");
                intent.putExtras(bundle2);
                startActivity(intent);
                // Finishing means that Back from the result page returns to the caller, not to the
                // scanner.
                finish();
            }else {
                // Text that is not a recognised URL is only shown in a dialog, and the activity
                // stays open.
                DialogBuilder.create(context, null, result, "确定", null).show();
            }
        }
    }

    private boolean containsAnyKeyword(String input, String pattern) {
        boolean ret = false;
        if (!StringUtil.isEmpty(pattern)) {
            String[] patternArray;
            patternArray = pattern.split("\\|");
            for (String s : patternArray) {
                if (input.toLowerCase().indexOf(s.toLowerCase()) > -1) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * A null intent starts nothing, either because a message was shown or because login is
     * pending. After a successful login the login callback calls this method again with the same
     * arguments.
     */
    private void launchRedirect(Context context, String action, Bundle params) {
        Intent intent = buildIntentForAction(this, action, params);
        if (intent != null) {
            startActivity(intent);
            finish();
        }
    }

    /**
     * Only the "renew" action produces an intent. An empty or any other action yields null.
     */
    private Intent buildIntentForAction(Context context, final String action, final Bundle bundle) {
        if (android.text.TextUtils.isEmpty(action))
            return null;

        Intent intent = new Intent();

        if (action.equals("renew")) {
            if (AppUtils.isLogin()) {
                // The logged-in member's VNo must equal the "memberId" parameter. If the parameter
                // is missing, getString returns null, which also counts as a mismatch and shows
                // the message.
                if (GuestInfo.GetInstance() != null &&
                        GuestInfo.GetInstance().VNo != null &&
                        bundle != null &&
                        !GuestInfo.GetInstance().VNo.equals(bundle.getString("memberId"))) {
                    NetworkUtil.show(context, "登录账号与入住信息不匹配,请注销当前账户");
                    return null;
                }
                intent.setClass(context, ContinueToLiveActivity.class);
                // The hotel ID and receive-order ID from the scanned parameters go to the renewal
                // screen inside an OrderSummary.
                OrderSummary orderSummary = new OrderSummary();
                if (bundle != null) {
                    orderSummary.HotelID = bundle.getString("hotelID");
                    orderSummary.ReceiveOrderID = bundle.getString("receiveOrderId");
                }
                intent.putExtra(ContinueToLiveActivity.orderSummaryExtra, orderSummary);
            } else {
                // When logged out, a login fragment is shown instead. On success it re-enters
                // launchRedirect, which rebuilds the intent now that the user is logged in. A
                // failed login does nothing, and the scanner remains.
                NetworkUtil.show(context, "请先登录账号");
                LoginFragment.newInstance(-1, new LoginCallback() {
                    @Override
                    public void onLoginSuccess(int requestCode) {
                        launchRedirect(context, action, bundle);
                    }

                    @Override
                    public void onLoginFailed(int requestCode) {

                    }
                }, null, pageNumStr).show(fm, null);
                return null;
            }
        } else {
            return null;
        }


        return intent;
    }

    /**
     * Requires a non-null holder. openDriver may throw IOException or RuntimeException, and both
     * lead to the error dialog. The crop rect is computed only after the driver opens, because it
     * needs the camera resolution.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            Logger.e(TAG,
                    "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            if (handler == null) {
                // Created once per resume, since onResume and onPause reset handler to null.
                handler = new CaptureHandler(this, cameraManager,
                        768);
            }
            calculateCropRect();
        } catch (IOException | RuntimeException ioe) {
            showCameraError();
        }
    }

    /**
     * Both the button and cancelling the dialog finish the activity, so the scanner never stays on
     * screen without a camera.
     */
    private void showCameraError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage("相机打开出错，请确认是否为“示例应用”开启相机权限");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });
        builder.show();
    }

    /**
     * Null until the camera has opened and calculateCropRect has run.
     */
    public Rect getCropRect() {
        return cropRect;
    }

    /**
     * Maps the crop view's on-screen box into camera pixels. Width is scaled by the resolution's y
     * and height by its x, so the two axes are swapped. Example: resolution x=1920 and y=1080,
     * container 720x1280, crop at (100, 300) with size 520x520. This gives x=100*1080/720=150,
     * y=300*1920/1280=450 and size 780x780, so the Rect is (150,450,930,1230). Division truncates,
     * and a container with zero size throws ArithmeticException, which initCamera turns into the
     * error dialog.
     */
    private void calculateCropRect() {
        int cameraWidth = cameraManager.getCameraResolution().y;
        int cameraHeight = cameraManager.getCameraResolution().x;
        int[] location = new int[2];
        cropView.getLocationInWindow(location);

        int cropLeft = location[0];
        // getLocationInWindow includes the status bar, so its height is subtracted to give a top
        // offset that can be compared with the container's height.
        int cropTop = location[1] - getStatusBarHeight();

        int cropWidth = cropView.getWidth();
        int cropHeight = cropView.getHeight();

        int containerWidth = container.getWidth();
        int containerHeight = container.getHeight();

        int x = cropLeft * cameraWidth / containerWidth;
        int y = cropTop * cameraHeight / containerHeight;

        int width = cropWidth * cameraWidth / containerWidth;
        int height = cropHeight * cameraHeight / containerHeight;

        cropRect = new Rect(x, y, width + x, height + y);
    }

    /**
     * Reflects on the platform's internal dimen class to read the status_bar_height resource ID,
     * then converts that resource to pixels. On any failure it returns 0, and cropTop is then the
     * raw window y.
     */
    private int getStatusBarHeight() {
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            int statusBarHeight = getResources().getDimensionPixelSize(x);
            return statusBarHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Only delegates to the base class.
     */
    @Override
    public boolean onBeforeRequest(int callerId) {
        return super.onBeforeRequest(callerId);
    }

    /**
     * Missing extras leave both patterns null, which disables keyword routing.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        signPattern = intent.getStringExtra("needsign");
        loginPattern = intent.getStringExtra("needlogin");
    }

    /**
     * Opens the web view with the default kind and the app parameter map. Unlike openResultPage it
     * does not finish the scanner.
     */
    private void openWebPage(String url) {
        Intent intent = new Intent(this, MemberCenterWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("FragmentKind", MemberCenterWebViewActivity.defaultWebKind);
        bundle.putString("URL", url);
        bundle.putString("title", "扫描结果");
        bundle.putSerializable("map", AppUtils.getParamMap(this));
        bundle.putString("prePageNumStr", pageNumStr);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The default kind with the parameter map is used only when the URL matches the login list and
     * the user is logged in. Sign-only matches, or a logged-out user, get the plain kind. The
     * scanner then finishes.
     */
    private void openResultPage(final String url) {
        Intent intent = new Intent(this, MemberCenterWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("URL", url);
        bundle.putString("title", "扫描结果");
        if (containsAnyKeyword(url, loginPattern) &&
                AppUtils.isLogin()) {
            bundle.putInt("FragmentKind", MemberCenterWebViewActivity.defaultWebKind);
            bundle.putSerializable("map", AppUtils.getParamMap(this));

        } else {
            bundle.putInt("FragmentKind", MemberCenterWebViewActivity.plainWebKind);
        }
        bundle.putString("prePageNumStr", pageNumStr);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_zxing_capture_open_flash_tv_id:
                // Devices without a flash get a toast, and the flash state is not changed.
                if (!getPackageManager().hasSystemFeature(
                        PackageManager.FEATURE_CAMERA_FLASH)) {
                    ToastUtil.show(getApplicationContext(), getResources().getString(R.string.msg_172));
                    return;
                }
                // Only OFF switches to TORCH. Every other mode goes to turnOffFlash, which acts
                // only when the mode is TORCH.
                if (cameraManager != null && cameraManager.getFlashMode() == CameraConstant.FlashMode.OFF) {
                    cameraManager.setFlashMode(CameraConstant.FlashMode.TORCH);
                    flashText.setText(R.string.str_319);
                    flashText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_flash_opened, 0, 0);
                } else {
                    turnOffFlash();
                }
                break;
            case R.id.capture_back_ll:
                finish();
                break;
            case R.id.capture_to_history_ll:
                startActivity(new Intent(this, MyScanCodeHistoryActivity.class));
                break;
        }
    }

    public void turnOffFlash() {
        // The mode check makes this a no-op unless the torch is on, so onPause can always call it.
        if (cameraManager != null && cameraManager.getFlashMode() == CameraConstant.FlashMode.TORCH &&
                getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            cameraManager.setFlashMode(CameraConstant.FlashMode.OFF);
            flashText.setText(R.string.str_310);
            flashText.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_flash_closed, 0, 0);
        }
    }

    @NonNull
    public ScanResultHandler.ScanResultCallback createResultCallback() {
        return new ScanResultHandler.ScanResultCallback() {
            @Override
            public void onUrl(String url) {
                handleScanUrl(url);
            }

            @Override
            public void onRedirectTarget(final ScanRedirectTarget target) {
                // A missing target, or one with an empty redirect, shows a failure toast and
                // leaves the scanner open.
                if (target == null || TextUtils.isEmpty(target.redirectTarget)) {
                    ToastUtil.show(context, "扫描结果解析失败，请重试！");
                    return;
                }

                // Login kind defaults to -1 and becomes 107 when the businessId is "smtp". The
                // channelCode is passed to the login fragment when scan info exists.
                if (target.needLogin && !AppUtils.isLogin()) {
                    int loginKind = -1;
                    if(target.scanQrCodeInfo != null && TextUtils.equals(target.scanQrCodeInfo.businessId, "smtp")){
                        loginKind = 107;
                    }
                    Bundle loginArgs = new Bundle();
                    if (target.scanQrCodeInfo != null) {
                        loginArgs.putString("channelCode", target.scanQrCodeInfo.channelCode);
                    }
                    LoginFragment loginFragment = LoginFragment.newInstanceWithCallback(loginKind,
                            new LoginCallback() {
                                @Override
                                public void onLoginSuccess(int requestCode) {
                                    // Targets with scan info go through UrlRouter, and the others
                                    // go through openHydScanPage. The scanner finishes afterwards
                                    // in every case.
                                    if (target.scanQrCodeInfo != null) {
                                        UrlRouter.open(context, target.redirectTarget);
                                    } else {
                                        openHydScanPage(target.redirectTarget);
                                    }
                                    finish();
                                }

                                @Override
                                public void onLoginFailed(int requestCode) {
                                    finish();
                                }
                            },
                            new BackClickListener() {
                                @Override
                                public void onBackClick() {
                                    finish();
                                }
                            }, loginArgs, false, pageNumStr);
                    // Added over android.R.id.content, so the login form covers the scanner
                    // preview. Failure or Back also finishes the activity.
                    AppUtils.addFragment(getSupportFragmentManager(), loginFragment, android.R.id.content);
                } else {
                    // Uses the same routing as after a login, when no login is needed or the user
                    // is already logged in.
                    if (target.scanQrCodeInfo != null) {
                        UrlRouter.open(context, target.redirectTarget);
                    } else {
                        openHydScanPage(target.redirectTarget);
                    }
                    finish();
                }
            }

            @Override
            public void onError(String message) {
                ToastUtil.show(context, message);
            }
        };
    }

    // 扫描二维码进到哪个首页
    private void openHydScanPage(String hydScanUrl) {
        // Returns without navigating when the AppEntity singleton is absent.
        if (AppEntity.GetInstance() == null) {
            return;
        }
        if (!StringUtil.isEmpty(hydScanUrl)) {
            // UrlInterceptor decides whether the URL maps to an intent. A null intent means
            // nothing is started and the scanner remains.
            UrlInterceptor urlInterceptor = new UrlInterceptor(this, pageNumStr);
            Intent intent = urlInterceptor.buildIntent(hydScanUrl);
            if (intent != null) {
                // The default tab is first reset to 0, then set from the intent's "defaultTab"
                // extra, which is 0 when that extra is absent.
                HotelStyleUtils.setDefaultTab(0);
                int defaultTab = intent.getIntExtra("defaultTab", 0);
                HotelStyleUtils.setDefaultTab(defaultTab);
                AppEntity.GetInstance().HydScanUrl = AppEntity.GetInstance().helloAlmenexUrl;
                if (defaultTab == 2 && AppEntity.GetInstance() != null && AppEntity.GetInstance().HydScanUrl != null) {
                    if (!AppEntity.GetInstance().HydScanUrl.contains("?")) {
                        AppEntity.GetInstance().HydScanUrl += "?";
                    } else {
                        AppEntity.GetInstance().HydScanUrl += "&";
                    }
                    String temp = new UrlInterceptor(this, pageNumStr).buildQuery(hydScanUrl);
                    AppEntity.GetInstance().HydScanUrl += temp;
                }
                // The target class is replaced with MainActivity whatever UrlInterceptor chose,
                // and isFromScanHyd records that the launch came from a scan.
                intent.setClass(this, MainActivity.class);
                PreferenceUtils.putBoolean("isFromScanHyd", true);
                startActivity(intent);
            }
        }
    }

    /**
     * Set only when the camera permission is granted while hasSurface is still false. onResume
     * reads it to decide whether to re-register the surface callback.
     */
    private boolean permissionGranted = false;

    /**
     * Ties a camera permission request to the result check in onRequestPermissionsResult.
     */
    private final int cameraPermissionRequest = 1;

    /**
     * URLs on the login list require login and then open through openWebPage. All other URLs open
     * in the plain web view. Neither branch finishes the scanner.
     */
    public void handleScanUrl(final String url) {

        if (containsAnyKeyword(url, loginPattern)) {
            if (!AppUtils.isLogin()) {
                Bundle temp = new Bundle();
                LoginFragment loginFragment = LoginFragment.newInstance(-1,
                        new LoginCallback() {
                            @Override
                            public void onLoginSuccess(int requestCode) {
                                openWebPage(url);
                            }

                            @Override
                            public void onLoginFailed(int requestCode) {

                            }
                        }, temp, pageNumStr);
                AppUtils.addFragment(getSupportFragmentManager(), loginFragment, android.R.id.content);
            } else {
                openWebPage(url);
            }
        } else {
            Intent intent = new Intent(context, MemberCenterWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("URL", url);
            bundle.putString("title", "扫描结果");
            bundle.putInt("FragmentKind", MemberCenterWebViewActivity.plainWebKind);
            bundle.putString("prePageNumStr", pageNumStr);
            intent.putExtras(bundle);
            startActivity(intent);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == cameraPermissionRequest) {
            // The camera is not opened here. When the permission dialog closes, the activity
            // resumes, and onResume sees hasSurface as true and calls initCamera.
            if (PermissionChecker.isGranted(grantResults)) {
                if (!hasSurface) {
                    hasSurface = true;
                    permissionGranted = true;
                }

            } else {
                // The camera permission was denied permanently: explain it and
                // close the scanner.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.CAMERA)) {
                    // Dismissing this dialog finishes the activity. If a rationale can still be
                    // shown, nothing happens and the preview stays without a camera.
                    DialogBuilder.create(this, null,
                            getResources().getString(R.string.msg_194),
                            "知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    finish();
                                }
                            }).show();

                }
            }
        }
    }
}
