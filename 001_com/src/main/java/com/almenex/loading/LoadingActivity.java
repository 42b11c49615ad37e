/*
 * Runs the app's launch screen. It gates startup behind privacy consent, a signature check and a
 * device-risk warning, walks the user through the phone-state, storage and location permission
 * prompts, then fires a batch of startup requests while a frame animation plays. Shared boolean
 * flags (phoneStatePermitted, forceExitRequired, animating, permissionRequesting, pendingLaunch,
 * adJumped) are read by every entry point (onCreate, onResume, permission and activity results)
 * before it schedules more work. One Handler sets the pace: the animation-end message triggers the
 * update check, which leads to a jump message, which may show a cached splash ad with a countdown
 * before MainActivity starts and this activity finishes. Extras from IM, push or URL-scheme
 * intents are copied into the MainActivity intent.
 */
package com.almenex.loading;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.FileUtil;
import com.pelvevik.Common.ImageCache;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.SignatureChecker;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.reactnative.MyReactActivity;
import com.almenex.location.LocationHelper;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.Logger;
import com.almenex.util.json.JsonUtil;
import com.almenex.common.DateUtil;
import com.almenex.common.EventTracker;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.CommonDialog;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.common.membergroup.MemberGroupManager;
import com.almenex.common.membergroup.MemberGroupResp;
import com.almenex.customview.NewPrivacyDialog;
import com.almenex.home.model.AppH5IndexData;
import com.almenex.huazhudownload.ApkDownloadManager;
import com.almenex.loading.model.LoadingAdEntity;
import com.almenex.loading.model.LoadingAdEntity.AppStartPageItem;
import com.almenex.main.MainActivity;
import com.almenex.applanguage.LanguageManager;
import com.almenex.main.StartImageManager;
import com.almenex.permission.PermissionChecker;
import com.almenex.permission.PermissionRequest;
import com.almenex.profile.securitycenter.SecurityCenterHelper;
import com.pritedor.appapi.protobuf.bean.ApiResult;
import com.welmevia.ImManager;
import com.welmevia.session.ImSession;
import com.net.http.HttpClient;
import com.net.http.callback.ApiCallback;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.Serializable;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import okhttp3.Call;

/**
 * Acts as the click listener for the ad image, so a tap on a shown ad can open that ad's redirect
 * URL.
 */
public class LoadingActivity extends AbstractBaseActivity implements View.OnClickListener {
    CommonDialog tipDialog;
    /**
     * Message codes handled by the handler field below; each what value selects one step of the
     * launch sequence.
     */
    final private int msgStartAnim = 1;
    final private int msgAnimEnd = 2;
    final private int msgFinish = 3;
    private final int msgCountdown = 4;
    private final int msgJump = 5;
    /**
     * Passed to SignatureChecker.check and compared with its result; a result equal to this value
     * stops the launch. It also serves as the default when appOpenCount is missing.
     */
    private final int noneFlag = 0;
    private final int flagOne = 1;
    private LocationHelper locationHelper;

    /**
     * Set once the user has opened the ad's web page. After that launchNext skips the ad, and the
     * countdown ends without starting MainActivity itself.
     */
    private boolean adJumped = false;

    ApkDownloadManager appUpdateDownloader;

    /**
     * Null until the start-URL request answers. While null, scheduleNextScreen holds the splash
     * for up to 3 seconds; a failed request sets it to an empty string, so the jump is no longer
     * held back.
     */
    private String startRedirectUrl = null;
    private PermissionChecker permissionHelper;
    /**
     * permissionRequesting blocks launchNext while the code-2 system prompt is open, and
     * pendingLaunch records that a launch was asked for in the meantime so the permission result
     * can resume it. phoneStatePermitted, forceExitRequired and animating together decide in
     * maybeStartSplash whether the animation may start.
     */
    private boolean permissionRequesting = false, pendingLaunch = false, phoneStatePermitted = true, forceExitRequired = false, animating = false, forceSkip = false;
    /**
     * Seconds shown on the skip label; each msgCountdown tick lowers it by one until it reaches
     * zero.
     */
    private int countdownSeconds = 3;
    Dialog permissionGuideDialog, permissionRefuseDialog;
    private NewPrivacyDialog privacyDialog;
    private AppEntity appEntity;
    /**
     * Built in startLoadingFlow and used by initPushAndTasks, so the member-group query that leads
     * there must come after it.
     */
    private StartupRequester startupTasks;
    private long startTime;
    private ImageView adImageView, loadingBgView;
    private TextView skipTextView;
    private String schemeUrl;

    /**
     * Filled from the startup ad response, or rebuilt from the newStartLoading preference in
     * showAdIfAvailable; currentAdItem below is the item actually on screen, read by onClick.
     */
    private LoadingAdEntity loadingAdEntity;
    private boolean imageCached;
    private LoadingAdEntity.AppStartPageItem currentAdItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isReLoadingEnable = false;
        // pageNum is also the page id sent with the tracking events in playLaunchAnimation and
        // onClick.
        pageNum = "1040";
        super.onCreate(savedInstanceState);
        if (super.getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
        }
        MyApplication.mainActivityStarted = false;
        // When the launch only brought an existing task to the front, this instance finishes at
        // once and none of the setup below runs.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        permissionHelper = new PermissionChecker(this);
        setContentView(R.layout.loading);
        showChannelIcon();
        bindViews();

        // A failure to pre-warm the React page is only printed; it does not stop the launch.
        try {
            MyReactActivity.warmUpReact(this,
                    "RNExample://Hotel/MainPage?needHideNav=hide");
        } catch (Exception e) {
            e.printStackTrace();
        }

        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        PreferenceUtils.putString("imhz_relogin", "0");
        // Clears the stored H5 index data, so only what onH5IndexData writes during this launch is
        // left for later screens.
        PreferenceUtils.putString("AppH5IndexData", null);
        Intent intent = getIntent();
        if (intent.getData() != null)
            schemeUrl = intent.getDataString();//接受scheme数据
        // 盗版签名验证
        if (SignatureChecker.check(noneFlag, this) == noneFlag) {
            ToastUtil.show(context, "您正在使用盗版app");
            forceExitRequired = true;
            handler.sendEmptyMessageDelayed(msgFinish, 1000);
            return;
        }

        // The dialog appears only if AppUtils asks for it and the user has not confirmed before.
        // onResume skips starting the animation while privacyDialog is set, so onAgree runs
        // initStartup and then tries to start the animation itself.
        boolean serva = PreferenceUtils.getBoolean("KEY_NewPrivacyDialog_SURE", false);
        if (AppUtils.needShowPrivacyDialog(this) && !serva) {
            privacyDialog = NewPrivacyDialog.newInstance();
            privacyDialog.show(getSupportFragmentManager(), "");
            privacyDialog.setListener(new NewPrivacyDialog.NewPrivacyDialogListener() {
                @Override
                public void onAgree() {
                    initStartup();
                    maybeStartSplash();
                    // 若已有此权限，则标记
                    if (permissionHelper.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                        phoneStatePermitted = true;
                    }
                }

                @Override
                public void onCancel() {
                    // Declining the privacy terms closes the launch screen without running any
                    // startup work.
                    finish();
                }
            });
        } else {
            // Without the dialog, startup runs here, and the onResume call that follows onCreate
            // starts the animation.
            initStartup();
        }
    }

    /**
     * Runs the work that needs consent: crash-report setup and the open counters, then the
     * device-risk check that guards startLoadingFlow.
     */
    void initStartup() {
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // The crash-report user id is MemberID and Mobile joined by '#', so member 123 with mobile
        // 555 gives 123#555.
        if (GuestInfo.GetInstance() != null) {
            CrashReport.setUserId(Objects.requireNonNull(GuestInfo.GetInstance()).MemberID
                    + "#" + Objects.requireNonNull(GuestInfo.GetInstance()).Mobile);
        }
        // appOpenCount grows by one on every launch that gets past consent, counting from 0 when
        // the key is missing.
        PreferenceUtils.putInt("appOpenCount", 1 + PreferenceUtils.getInt("appOpenCount", noneFlag));
        long firstOpenTime = PreferenceUtils.getLong("appFirstOpenTime", 0l);
        // appFirstOpenTime is written only once; a stored 0 counts as missing.
        if (firstOpenTime == 0) {
            PreferenceUtils.putLong("appFirstOpenTime", System.currentTimeMillis());
        }

        // While the warning is open, forceExitRequired stays true so the onResume call to
        // maybeStartSplash does not start the animation. Choosing to continue sets
        // RequestSender.ignoreDeviceRisk, clears the flag, and resumes both the flow and the
        // animation.
        if (HotelStyleUtils.isUnsafeEnvironment()) {
            forceExitRequired = true;
            DialogBuilder.getInstance().createConfirmDialog(context, null, null, getResources().getString(R.string.msg_211),
                    "立即退出", (dialog, which) -> finish(), "继续使用",
                    (dialog, which) -> {
                        RequestSender.ignoreDeviceRisk = true;
                        forceExitRequired = false;

                        startLoadingFlow(true);
                        maybeStartSplash();
                    }).show();
        } else {
            startLoadingFlow(true);
        }
    }

    void bindViews() {
        adImageView = findViewById(R.id.advertisingImg);
        loadingBgView = findViewById(R.id.loading_act_loaging_bg_iv_id);
        skipTextView = findViewById(R.id.time_nextTV);
        adImageView.setOnClickListener(this);
    }

    /**
     * With checkPerm true, the phone-state permission acts as a gate: without it the method only
     * shows a guide dialog and returns. The flow restarts later with checkPerm false, from
     * onPhonePermissionGranted or from the settings result.
     */
    void startLoadingFlow(boolean checkPerm) {
        boolean hasPermPrompt = false;
        // 检查是否已有电话状态权限
        if (checkPerm && !permissionHelper.hasPermission(Manifest.permission.READ_PHONE_STATE) && PreferenceUtils.getBoolean("homeDialogForeverResuse", false)) {
            // Clearing phoneStatePermitted keeps maybeStartSplash from starting the animation
            // until the permission is granted.
            phoneStatePermitted = false;
            showPermissionRefuseGuide();
            return;
        } else if (checkPerm && !permissionHelper.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
            phoneStatePermitted = false;
            showPhonePermissionGuide();
            return;
        }
        // 检查是否已有存储与位置权限
        if (!permissionRequesting) {
            if (!permissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) || !permissionHelper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                permissionRequesting = true;
                PermissionRequest.with(this)
                        .requestCode(2)
                        .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        .request();
                hasPermPrompt = true;
            }
        }

        startupTasks = new StartupRequester(this, dialog);
        startupTasks.setListener(createStartListener());
        // Normal launches, and IM intents once the app is initialized, run the full setup. An IM
        // intent on an uninitialized app goes straight to MainActivity through handleIntent.
        if (AppUtils.appInitialized || !ImManager.isImIntent(getIntent())) {// 非聊聊数据
            // 正在请求权限时，定位留到之后处理
            if (!hasPermPrompt) {
                // initLocationHelper checks the coarse-location permission itself, so location is
                // started here only when no prompt was just opened.
                initLocationHelper();
            }

            // 初始化首次访问AppTime
            String first = PreferenceUtils.getString("FirstOpenAppTimeStr", null);
            // FirstOpenAppTimeStr is set only once, from the current time formatted with
            // AppUtils.dateTimeFormat.
            if (StringUtil.isEmpty(first)) {
                Calendar c = Calendar.getInstance();
                String currentTime = AppUtils.dateTimeFormat.format(c.getTime());
                Logger.info(logTag, "currentTime = " + currentTime);
                PreferenceUtils.putString("FirstOpenAppTimeStr", currentTime);
            }

            // 设置提示修改个人信息为true
            PreferenceUtils.putBoolean("should_alert_editperson", true);
            applyEnvironmentIntent(getIntent());

            initSecurityCenter();
            // Must run last, because both of its callbacks call initPushAndTasks, which needs
            // startupTasks.
            queryMemberGroup();

        } else {
            handleIntent();
        }
    }

    /**
     * Only a debuggable build reads hostName and hostAddr from the intent, and a non-blank
     * hostAddr becomes the base URL for both RequestSender and HttpClient.
     */
    void applyEnvironmentIntent(Intent intent) {
        String hostName = null, hostAddr = null;
        // 运行环境
        if (intent != null && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            hostName = intent.getStringExtra("hostName");
            hostAddr = intent.getStringExtra("hostAddr");
            if (!StringUtil.isBlank(hostAddr)) {
                RequestSender.baseUrl = hostAddr;
                HttpClient.getInstance().setBaseUrl(RequestSender.baseUrl);
            }
        }
        // On a release build hostAddr stays null, so isEnvironmentUrlChanged is reset to false on
        // every launch. hostName is stored as given, even when null.
        if (!TextUtils.isEmpty(hostAddr)) {
            PreferenceUtils.putString("RunEnvironmentName", hostName);
            PreferenceUtils.putString("RunEnvironmentUrl", hostAddr);
            PreferenceUtils.putBoolean("isEnvironmentUrlChanged", true);
        } else {
            PreferenceUtils.putBoolean("isEnvironmentUrlChanged", false);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Audio-service lookups are sent to the application context, so the audio manager obtained
        // through this activity is tied to the application rather than the activity.
        super.attachBaseContext(new ContextWrapper(base) {
            @Override
            public Object getSystemService(String name) {
                if (Context.AUDIO_SERVICE.equals(name)) {
                    return getApplicationContext().getSystemService(name);
                }
                return super.getSystemService(name);
            }
        });
    }


    /**
     * initSecurityCenter(初始化风控)
     */
    public void initSecurityCenter() {
        SecurityCenterHelper securityCenterHelper = new SecurityCenterHelper(null, this);
        securityCenterHelper.init(false);
    }

    /**
     * queryMemberGroup(查询会员群)
     */
    private void queryMemberGroup() {
        // Repeats the signature check before any network request. On failure the activity finishes
        // after one second, and initPushAndTasks never runs.
        if (SignatureChecker.check(noneFlag, this) == noneFlag) {
            ToastUtil.show(context, "您正在使用盗版app");
            handler.sendEmptyMessageDelayed(msgFinish, 1000);
            return;
        }


        // The request is capped at 2500 ms, and both the success and the error callback call
        // initPushAndTasks, so a slow or failed query only delays startup. Its tag lets onDestroy
        // cancel it.
        HttpClient.post().tag("URL_QueryMemberGroup").url("/client/guest/queryMemberGroup/")
                .addParam("", "").build()
                .timeout(2500L)  // 最长耗时, 超时也继续后续流程
                .execute(new ApiCallback<MemberGroupResp, ApiResult>(MemberGroupResp.class) {
                    @Override
                    public void onError(Call call, Exception e, int id, Object o, int flag) {
                        initPushAndTasks();
                    }

                    @Override
                    public void onResponse(MemberGroupResp result, int id, Object o) {
                        // Groups are saved only when the response carries them and the network is
                        // reported as available.
                        if (result != null && result.obj != null && result.obj.groups != null) {
                            if (NetworkUtil.isNetworkAvailable(LoadingActivity.this.context)) {
                                MemberGroupManager.saveGroups(result.obj.groups);
                            }
                        }
                        initPushAndTasks();
                    }
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request codes: 2 is location plus storage, from startLoadingFlow or
        // onPhonePermissionGranted; 3 is storage, asked for by the update downloader; 4 is phone
        // state, asked for from the guide dialogs.
        switch (requestCode) {
            case 2: {//电话状态&定位权限
                phoneStatePermitted = false;
                // Any answer, granted or not, ends the wait. If launchNext already ran during the
                // prompt, it runs again now.
                permissionRequesting = false;
                if (pendingLaunch) {
                    launchNext();
                }
                break;
            }
            case 3: { //更新
                phoneStatePermitted = false;
                // On a denial with "don't ask again", a tip is shown. Closing it reopens the
                // update dialog only for a forced update, so refusing storage does not get past a
                // forced update.
                if (!PermissionChecker.isGranted(grantResults)) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(
                            this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        DialogBuilder.createTipDialog(context, null, getResources().getString(R.string.msg_202),
                                "知道了", (dialog, which) -> {
                                    if (appEntity != null && appEntity.ForcedUpdates) {
                                        showUpdateDialog();
                                    }
                                }).show();
                    }
                } else {
                    // With storage granted, the download starts from the update URL of the stored
                    // entity.
                    if (appUpdateDownloader != null && appEntity != null) {
                        appUpdateDownloader.startDownload(appEntity.appUpdateUrl);
                    }
                }
                break;
            }
            case 4: {// 电话状态权限
                // A "don't ask again" denial is recorded in homeDialogForeverResuse and switches
                // to the settings guide. A plain denial shows the request guide again, so the flow
                // stays blocked until the permission is granted.
                if (!PermissionChecker.isGranted(grantResults)) {
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)) {
                        PreferenceUtils.putBoolean("homeDialogForeverResuse", true);
                        showPermissionRefuseGuide();
                    } else {
                        PreferenceUtils.putBoolean("homeDialogForeverResuse", false);
                        showPhonePermissionGuide();
                    }
                } else {
                    onPhonePermissionGranted();
                }
                break;
            }
        }
    }

    /**
     * Reached once phone state is granted. It clears the refusal flag, reads the device id now
     * that this is allowed, asks for storage and location if missing, then restarts the flow
     * without the phone-state gate.
     */
    private void onPhonePermissionGranted() {
        PreferenceUtils.putBoolean("homeDialogForeverResuse", false);
        // 用户同意授权，则标记用户授权
        phoneStatePermitted = true;
        RequestSender.deviceId = AppUtils.getDeviceId(context);
        // 检查是否已有外部存储写入与定位权限
        if (!permissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || !permissionHelper.hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionRequesting = true;
            scheduleAnimStart();
            PermissionRequest.with(this)
                    .requestCode(2)
                    .permissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .request();
        }

        maybeStartSplash();
        startLoadingFlow(false);

    }

    /**
     * Reports the time since MyApplication's launch time as mb_launchDuration, then plays the
     * frame animation once.
     */
    void playLaunchAnimation() {
        if (MyApplication.getInstance() != null) {
            EventTracker.track(pageNum, "mb_launchDuration", EventTracker.params("duration", System.currentTimeMillis() - MyApplication.getInstance().getLaunchTime()));
        }
        // Clearing the image first makes the ImageView load the animation resource again, because
        // setting the same resource id a second time is skipped.
        loadingBgView.setImageResource(0);
        loadingBgView.setImageResource(R.drawable.loading_page_anim);
        final AnimationDrawable ad = (AnimationDrawable) loadingBgView.getDrawable();
        ad.setOneShot(true);
        // The end message is timed to the sum of all frame durations plus 800 ms; for example, 20
        // frames of 50 ms give 1000 + 800 = 1800 ms before msgAnimEnd fires.
        int timer = 0;
        for (int i = 0; i < ad.getNumberOfFrames(); i++) {
            timer = timer + ad.getDuration(i);
        }
        timer += 800;//动画结束后再延时0.8s
        handler.sendEmptyMessageDelayed(msgAnimEnd, timer);
        ad.start();
    }

    void showUpdateOrProceed() {
        // Falls back to the cached AppEntity when the start request has not delivered one.
        if (appEntity == null)
            appEntity = AppEntity.GetInstance();
        // An update is offered only when updates are not disabled, an update URL exists, and the
        // update is either forced or accepted by needAskUpdate for its version code. Otherwise a
        // known entity proceeds to MainActivity, and a missing one counts as a fatal start
        // failure, which still schedules the jump.
        if (appEntity != null && !AppUtils.isUpdateDisabled(this)
                && !TextUtils.isEmpty(appEntity.appUpdateUrl)
                && (appEntity.ForcedUpdates || AppUtils.needAskUpdate(appEntity.CODE))) {

            // The downloader is created once and kept, so the storage result (code 3) and the
            // install-settings result (code 100) can resume its download.
            if (appUpdateDownloader == null)
                appUpdateDownloader = new ApkDownloadManager(
                        context, new ApkDownloadManager.DownloadListener2() {
                    @Override
                    public void onIgnore() {
                        // Ignoring stores today's date and, when present, the offered version
                        // code, then continues the launch as if no update existed.
                        PreferenceUtils.putString("lastAskUpdateVersionDate", AppUtils.dateFormat.format(Calendar.getInstance().getTime()));
                        if (!StringUtil.isEmpty(appEntity.CODE))
                            PreferenceUtils.putString("lastAskUpdateVersion", appEntity.CODE);
                        proceedToMain();

                    }

                    @Override
                    public void onNeedStoragePermission() {
                        PermissionRequest.with(LoadingActivity.this).requestCode(3).permissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}).request();
                    }

                    @Override
                    public void onNeedInstallPermission() {
                        // Opens the install-unknown-apps settings; the result for code 100
                        // restarts the download.
                        openUnknownSourceSettings();
                    }
                });

            showUpdateDialog();
        } else if (appEntity != null) {
            proceedToMain();
        } else {
            onStartFailed(true);
        }
    }

    private void showUpdateDialog() {
        // Does nothing until the downloader exists. It passes the entity's version, text, URL,
        // forced flag and apkSha256 to the dialog.
        if (appUpdateDownloader != null)
            appUpdateDownloader.showUpdate(appEntity.CODE, appEntity.updateInfo, appEntity.appUpdateUrl,
                    appEntity.ForcedUpdates, appEntity.apkSha256);

    }

    /**
     * Runs once the member-group query ends. It initializes JPush, records startTime as the base
     * for the 3-second minimum splash, and starts the startup requests, whose results come back
     * through createStartListener.
     */
    private void initPushAndTasks() {
        JPushInterface.init(MyApplication.getInstance());
        startTime = System.currentTimeMillis();
        startupTasks.loadImService();
        startupTasks.loadStartUrl();
        startupTasks.loadLoadingAd();
        startupTasks.loadH5IndexData();
        startupTasks.loadAppConfig();
        LanguageManager.getInstance().loadLanguageFiles(context);
    }

    /**
     * 提取促销时间
     */
    private void parsePromotionTime() {
        Calendar currentDate = Calendar.getInstance();

        if (AppEntity.GetInstance(context) == null)
            return;
        String ptime = AppEntity.GetInstance(context).RENTROOM_PROMTIONTIME;
        if (TextUtils.isEmpty(ptime))
            return;
        // The promotion value is split at its first '|', and only the part after it is used, and
        // only if it is all digits. For example, "10:00|240" sets maxRentMinutes to 240.
        String stime = ptime.substring(0, ptime.indexOf("|"));
        String etime = ptime.substring(ptime.indexOf("|") + 1, ptime.length());
        if (TextUtils.isEmpty(etime))
            return;
        if (etime.matches("[0-9]+")) {
            MyApplication.maxRentMinutes = Integer.parseInt(etime);
        }
    }


    @NonNull
    StartupRequester.StartupListener createStartListener() {
        return new StartupRequester.StartupListener() {
            @Override
            public void onImSync() {
                // The unread IM count is synced only for a logged-in member with an id while
                // ImSession has no token.
                if (AppUtils.isLogin()
                        && GuestInfo.GetInstance() != null
                        && !TextUtils.isEmpty(GuestInfo.GetInstance().MemberID)
                        && TextUtils.isEmpty(ImSession.getToken())
                        ) {
                    ImManager.getInstance().syncUnreadCount();
                }
            }

            @Override
            public void onAppEntity(AppEntity app) {
                LoadingActivity.this.appEntity = app;
                parsePromotionTime();
                System.gc();
            }

            @Override
            public void onAppEntityFailed() {
                // A failed start request is passed on as non-fatal: if a cached AppEntity exists,
                // the launch simply waits for the animation path.
                onStartFailed(false);
            }

            @Override
            public void onStartUrl(GetStartUrlRespone respone) {
                if (respone != null) {
                    startRedirectUrl = respone.getRedirectUrl();
                }
            }

            @Override
            public void onStartUrlFailed() {
                // An empty string, unlike null, tells scheduleNextScreen the request is over, so
                // the jump is not held to the 3-second minimum.
                startRedirectUrl = "";
            }

            @Override
            public void onLoadingAd(LoadingAdEntity loadingAdEntity) {
                // Ads are kept only with storage permission, because showAdIfAvailable reads their
                // images from cache file paths. URLs not yet cached are gathered in a set, so each
                // one is downloaded only once.
                if (loadingAdEntity != null && permissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    LoadingActivity.this.loadingAdEntity = loadingAdEntity;
                    if (!StringUtil.isEmpty(LoadingActivity.this.loadingAdEntity.userInfo))
                        PreferenceUtils.putString("newStartLoadingUserInfo", LoadingActivity.this.loadingAdEntity.userInfo);
                    if (LoadingActivity.this.loadingAdEntity.startPageList != null) {
                        Set<String> notCachedStartImageSet = new HashSet<>();
                        for (int i = 0; i < LoadingActivity.this.loadingAdEntity.startPageList.size(); i++) {
                            AppStartPageItem appStartPageItem = LoadingActivity.this.loadingAdEntity.startPageList.get(i);
                            if (appStartPageItem != null)
                                if (!StringUtil.isEmpty(appStartPageItem.imgUrl)) {
                                    imageCached = StartImageManager.getInstance().isCached(appStartPageItem.imgUrl);
                                    if (!imageCached) {
                                        notCachedStartImageSet.add(appStartPageItem.imgUrl);
                                    }
                                }
                        }
                        StartImageManager.getInstance().downloadImages(notCachedStartImageSet);
                    }
                }

            }

            @Override
            public void onH5IndexData(AppH5IndexData appH5IndexData) {
                if (appH5IndexData != null) {
                    // The data is stored as JSON only when its list is non-empty; otherwise the
                    // key stays cleared from onCreate.
                    if (appH5IndexData != null && appH5IndexData.dataList != null && appH5IndexData.dataList.size() > 0) {
                        PreferenceUtils.putString("AppH5IndexData", JsonUtil.toJson(appH5IndexData));
                    }
                }
            }
        };
    }

    private void scheduleAnimStart() {
        // Posting through the handler, even with a 1 ms delay, means the animation starts on a
        // later message, after the current callback has returned.
        handler.sendEmptyMessageDelayed(msgStartAnim, 1);
    }

    private void proceedToMain() {

        scheduleNextScreen();
    }

    // 未拿到跳转地址时，启动页至少停留3秒
    private void scheduleNextScreen() {
        // For example, if the start URL is still null and 1200 ms have passed since startTime, the
        // jump waits 1800 ms. Once 3000 ms have passed, or the URL request has answered in any
        // way, it waits 0.
        long delay = startRedirectUrl == null ? Math.max(0, 3000 - (System.currentTimeMillis() - startTime)) : 0;
        handler.sendEmptyMessageDelayed(msgJump, delay);
    }

    private void launchNext() {
        // pendingLaunch is set first, so that if the code-2 permission prompt is open, the
        // permission result can call this method again.
        pendingLaunch = true;
        if (permissionRequesting) {
            return;
        }
        Intent mainIntent = buildMainIntent(getIntent());
        // The ad is tried only while adJumped is false and storage is granted. After returning
        // from the ad page, or without storage, MainActivity opens directly.
        if (!adJumped && permissionHelper.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showAdIfAvailable(mainIntent);
        } else {
            startTarget(mainIntent);
        }
    }

    private void showAdIfAvailable(Intent nextIntent) {
        // Without a server response, the ad list is rebuilt from the newStartLoading preference. A
        // parse failure leaves it null, and the loop is skipped.
        if (loadingAdEntity == null) {
            try {
                String pop = PreferenceUtils.getString("newStartLoading", null);
                if (!TextUtils.isEmpty(pop)) {
                    loadingAdEntity = new LoadingAdEntity();
                    loadingAdEntity.startPageList = JsonUtil.toList(pop, AppStartPageItem.class);
                }
            } catch (Exception e) {
            }
        }
        if (loadingAdEntity != null && loadingAdEntity.startPageList != null) {
            for (int i = 0; i < loadingAdEntity.startPageList.size(); i++) {
                AppStartPageItem appStartPageItem = loadingAdEntity.startPageList.get(i);
                if (appStartPageItem != null) {
                    // Times are compared in seconds, with server time preferred whenever DateUtil
                    // has it.
                    long nowTime = System.currentTimeMillis() / 1000;
                    if (DateUtil.getServerDate() != null) {//优先使用服务器时间
                        nowTime = DateUtil.getServerDate().getTime() / 1000;
                    }
                    // The show-counter key is the member id plus the image URL, so each member has
                    // separate counts; without a guest the key is the URL alone, matching the key
                    // used by addShowCount below.
                    String memberId = "";
                    if (GuestInfo.GetInstance() != null) {
                        memberId = Objects.requireNonNull(GuestInfo.GetInstance()).MemberID;
                    }

                    //判断时间 && showcount
                    if (nowTime >= appStartPageItem.beginTime
                            && nowTime <= appStartPageItem.endTime
                            && StartAdShowCounter.getInstance().getShowCount(memberId + appStartPageItem.imgUrl) < appStartPageItem.showCount
                            ) {
                        adBitmap = ImageCache.getBitmap(FileUtil.getCacheFilePath(appStartPageItem.imgUrl));
                        if (adBitmap != null) {
                            Animation alphaAnimation = AnimationUtils.loadAnimation(context, R.anim.alpha_show);
                            adImageView.setImageBitmap(adBitmap);
                            adImageView.setVisibility(View.VISIBLE);
                            adImageView.startAnimation(alphaAnimation);

                            // The countdown message carries the MainActivity intent in obj, so
                            // both the skip label and the end of the countdown can start it.
                            Message msg = new Message();
                            msg.what = msgCountdown;
                            msg.obj = nextIntent;
                            handler.sendMessage(msg);
                            currentAdItem = appStartPageItem;

                            if (GuestInfo.GetInstance() != null) {
                                StartAdShowCounter.getInstance().addShowCount(Objects.requireNonNull(GuestInfo.GetInstance()).MemberID + appStartPageItem.imgUrl);
                            } else {
                                StartAdShowCounter.getInstance().addShowCount(appStartPageItem.imgUrl);
                            }
                            // Returns so the activity stays on the ad; only when no item qualifies
                            // does the target start at once.
                            return;
                        }
                    }
                }
            }
        }
        startTarget(nextIntent);
    }

    /**
     * The ad, countdown and skip paths all end here, and finishing the activity keeps the splash
     * off the back stack.
     */
    private void startTarget(Intent intent) {
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        startActivity(intent);
        finish();
    }

    /**
     * fatalFailure is true when the update step finds no AppEntity. A non-fatal failure with a
     * cached entity returns and leaves the launch to the animation path; every other case
     * schedules the jump.
     */
    private void onStartFailed(boolean fatalFailure) {
        if (isFinishing()) {
            return;
        }

        Logger.debug(logTag, "start请求失败");

        // 优先使用缓存
        if (AppEntity.GetInstance() != null && !fatalFailure) {
            return;
        }
        scheduleNextScreen();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(context);
        // While the privacy dialog exists, starting the animation is left to its onAgree callback.
        // Returning from settings re-checks phone state here, because onActivityResult runs before
        // onResume.
        if (privacyDialog == null) {
            maybeStartSplash();
            // 检查是否已有电话状态权限
            if (permissionHelper.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                phoneStatePermitted = true;
            }
        }
    }

    private void maybeStartSplash() {
        // The animation starts only when none is running, phone state is granted and no forced
        // exit is pending.
        if (!animating && phoneStatePermitted && !forceExitRequired) {
            scheduleAnimStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(context);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // All pending handler messages are dropped, so no delayed jump or countdown runs after
        // destruction; the member-group request is cancelled by its tag.
        handler.removeMessages(msgCountdown);
        handler.removeCallbacksAndMessages(null);
        if (locationHelper != null) {
            locationHelper.destroy();
            locationHelper = null;
        }
        HttpClient.getInstance().cancelTag("URL_QueryMemberGroup");

        super.onDestroy();

        // The bitmap is detached from the view before recycle, so the view never holds a recycled
        // bitmap.
        if (adBitmap != null && !adBitmap.isRecycled()) {
            //回收并且置为null
            adImageView.setImageBitmap(null);
            adBitmap.recycle();
            adBitmap = null;
            System.gc();
        }
    }

    /**
     * Created on the main thread with its looper. The messages sequence the launch: msgStartAnim,
     * then msgAnimEnd and the update check, then msgJump and launchNext. msgCountdown ticks while
     * an ad shows, and msgFinish closes the activity.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case msgStartAnim:
                    // animating becomes true only when this message is handled, not when it is
                    // posted.
                    animating = true;
                    playLaunchAnimation();
                    break;
                case msgAnimEnd:
                    // Stops the frame animation, then moves on to the update check, which leads
                    // either to the update dialog or to the jump.
                    AnimationDrawable ad = (AnimationDrawable) loadingBgView.getDrawable();
                    ad.stop();
                    animating = false;
                    showUpdateOrProceed();

                    break;
                case msgFinish:
                    finish();
                    break;
                case msgCountdown:
                    if (forceSkip) {
                        countdownSeconds = 0;
                    }
                    // The label shows the count before it is lowered. Starting from 3 the user
                    // sees 3, 2, 1, 0, and the tick that shows 0 opens the target, about three
                    // seconds after the ad appears.
                    skipTextView.setText(Html.fromHtml("<font color='#ffffff'>" + countdownSeconds + "</font> 跳过"));
                    if (countdownSeconds > 0) {
                        countdownSeconds--;
                        Message countdownMsg = new Message();
                        countdownMsg.what = msgCountdown;
                        countdownMsg.obj = msg.obj;
                        if (countdownSeconds < 0) {
                            this.sendMessage(countdownMsg);
                        } else {
                            this.sendMessageDelayed(countdownMsg, 1000);
                        }
                        // The skip label and its click handler are set up only on the first tick,
                        // while the label is still hidden. A click removes the queued tick, so the
                        // countdown cannot start the target a second time.
                        if (skipTextView.getVisibility() == View.GONE) {
                            skipTextView.setVisibility(View.VISIBLE);
                            Intent intent = (Intent) msg.obj;
                            skipTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    handler.removeMessages(msgCountdown);
                                    startTarget(intent);
                                }
                            });
                        }
                    } else if (!adJumped || forceSkip) {
                        Intent intent = (Intent) msg.obj;
                        startTarget(intent);
                    }
                    break;
                case msgJump:
                    // Any other queued jump messages are removed, so launchNext runs once for
                    // them.
                    removeMessages(msgJump);
                    launchNext();
                    break;
            }
        }
    };

    private Bitmap adBitmap = null;
    private String logTag = LoadingActivity.class.getSimpleName();

    @Override
    public void onClick(View view) {
        // A tap works only when the shown item has both an image and a redirect URL. Setting
        // adJumped makes the countdown end quietly while the web page is open.
        if (view.getId() == R.id.advertisingImg) {
            if (currentAdItem != null) {
                if (!StringUtils.isEmpty(currentAdItem.imgUrl) && !StringUtils.isEmpty(currentAdItem.redirectUrl)) {
                    EventTracker.track(pageNum, "001", null);
                    TrackUtil.onEvent(context, "点击广告页跳转链接");
                    adJumped = true;

                    openWebView(context, MemberCenterWebViewActivity.defaultWebKind, currentAdItem.redirectUrl, "示例住宿", "splashWebView");
                }
            }
        }

    }

    public void openWebView(Context mContext, int kind, String url, String title,
                            String flag) {
        // Does nothing for an empty URL, and a null title gets a default. The page opens with
        // request code 1, whose result resumes the launch.
        if (StringUtil.isEmpty(url))
            return;
        Intent intent = new Intent();
        intent.setClass(mContext, MemberCenterWebViewActivity.class);
        Bundle bd = new Bundle();
        // 打开H5页面的 FragmentKind
        bd.putInt("FragmentKind", kind);
        bd.putString("URL", url);
        if (title == null) {
            title = "示例公司";
        }
        bd.putString("title", title);
        bd.putString("source", flag);
        bd.putString("prePageNumStr", pageNumStr);
        Map UIparam = AppUtils.getParamMap(mContext);
        bd.putSerializable("map", (Serializable) UIparam);
        intent.putExtras(bd);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Back from the ad page, the launch goes on, and adJumped makes launchNext skip the ad
            // and open MainActivity directly.
            case 1: {//从广告网页返回
                adJumped = true;
                scheduleNextScreen();
                break;
            }
            case 100: {
                // Code 100 is the install-unknown-apps settings screen; with RESULT_OK the
                // download restarts from the stored URL.
                if (resultCode == RESULT_OK && appUpdateDownloader != null) {
                    appUpdateDownloader.startDownload(appUpdateDownloader.getDownloadUrl());
                }
                break;
            }

            case 5:
                // Code 5 is the app settings screen. Only if phone state is now granted are the
                // guide dialogs closed and the flow restarted without the gate; the animation then
                // starts from onResume.
                if (permissionHelper.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                    PreferenceUtils.putBoolean("homeDialogForeverResuse", false);
                    phoneStatePermitted = true;
                    if (permissionRefuseDialog != null && permissionRefuseDialog.isShowing()) {
                        permissionRefuseDialog.dismiss();
                    }
                    if (tipDialog != null && tipDialog.isShowing()) {
                        tipDialog.dismiss();
                    }
                    startLoadingFlow(false);
                }
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getData() != null)
            schemeUrl = intent.getDataString();//接受启动时scheme数据
        // 保存新的intent
        setIntent(intent);
        // a refused (re-signed) build or an unanswered risk warning goes no further
        if (forceExitRequired)
            return;
        // Any other new intent goes straight to MainActivity through handleIntent, which ends this
        // splash.
        handleIntent();
    }


    /**
     * 聊聊唤起处理
     */
    private void handleIntent() {
        Logger.info(logTag, "onIntent...处理过来的请求");
        Intent intent = this.getIntent();
        // The activity finishes without a target only when the app is uninitialized and there is
        // no intent; otherwise the current intent is forwarded to MainActivity.
        if (!AppUtils.appInitialized && intent == null) {
            finish();
        } else {
            launchMainWith(intent);

        }
    }


    private void launchMainWith(Intent intent) {
        Intent mainIntent = buildMainIntent(intent);
        // Unlike startTarget, this path uses no transition animation and shows no ad.
        context.startActivity(mainIntent);
        finish();
    }

    private Intent buildMainIntent(Intent src) {
        Intent intent = new Intent(context, MainActivity.class);
        if (src != null) {
            // IM intents are reduced to an isFromPush marker. Other intents pass on their extras,
            // data URI and isPushClick, which defaults to false when absent.
            if (ImManager.isImIntent(src)) {
                intent.putExtra("isFromPush", "true");
            } else {
                if (src.getExtras() != null) {
                    intent.putExtras(src.getExtras());
                }
                if (src.getData() != null) {
                    intent.setData(src.getData());
                }
                intent.putExtra("isPushClick", src.getBooleanExtra("isPushClick", false));
            }
        }
        //处理scheme
        intent.putExtra("schemeUrl", schemeUrl);
        intent.putExtra("redirectUrl", startRedirectUrl);
        // schemeUrl and redirectUrl are always added, even when null. CLEAR_TOP with SINGLE_TOP
        // reuses a running MainActivity instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return intent;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void openUnknownSourceSettings() {
        // Targets this package's install-unknown-apps settings page; the annotation limits this to
        // API 26 and later, and the result arrives under code 100.
        Uri packageUrl = Uri.parse("package:" + getPackageName());
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUrl);
        startActivityForResult(intent, 100);
    }

    private void showChannelIcon() {
        String channel = AppUtils.getChannelName(this);
        // 仅列表中的渠道显示首发图标
        boolean listed = false;
        // The channel must match an entry of the split list before the switch picks a badge.
        // listed can only become true for a non-null channel, so the switch below never sees null.
        if (channel != null) {
            String[] channels = "".split(",");
            if (channels != null && channels.length > 0) {
                for (String item : channels) {
                    if (channel.equals(item)) {
                        listed = true;
                        break;
                    }
                }
            }
        }
        if (!listed) return;

        switch (channel) {
            case "_360":
                showFirstChannelIcon(R.drawable.icon_loading_firstchannel_360, getResources().getDimensionPixelSize(R.dimen.dp61));
                break;
            case "xiaomi":
                showFirstChannelIcon(R.drawable.icon_loading_firstchannel_xiaomi, getResources().getDimensionPixelSize(R.dimen.dp65));
                break;
            case "huawei":
                showFirstChannelIcon(R.drawable.icon_loading_firstchannel_huawei, 0);
                break;
            case "QQ":
                showFirstChannelIcon(R.drawable.icon_loading_firstchannel_qq, getResources().getDimensionPixelSize(R.dimen.dp51));
                break;
            default:
                break;
        }
    }

    private void showFirstChannelIcon(int resId, int height) {
        ImageView firstChannel = findViewById(R.id.loading_act_first_channel);
        // A height of 0 or less keeps the height set in the layout.
        if (height > 0) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) firstChannel.getLayoutParams();
            layoutParams.height = height;
            firstChannel.setLayoutParams(layoutParams);
        }
        firstChannel.setImageResource(resId);
        firstChannel.setVisibility(View.VISIBLE);
    }


    private void showPhonePermissionGuide() {
        // The dialog is built once and reused. Its key listener consumes the back key and touches
        // outside do not close it, so only its two buttons dismiss it.
        if (permissionGuideDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.home_dialog_permission_guide, null);
            permissionGuideDialog = DialogBuilder.getInstance().createViewDialog(this, view, null, null,
                    (dialog, keyCode, event) -> event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getKeyCode() == KeyEvent.KEYCODE_BACK);
            ((TextView) view.findViewById(R.id.homeDialogPermissionGuideOk)).setOnClickListener(v -> {
                // 关闭提示视图
                if (permissionGuideDialog != null && permissionGuideDialog.isShowing()) {
                    permissionGuideDialog.dismiss();
                }
                // 获取是否拥有电话状态的权限
                if (!permissionHelper.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                    PermissionRequest.with(LoadingActivity.this).requestCode(4)
                            .permissions(new String[]{Manifest.permission.READ_PHONE_STATE})
                            .request();
                } else {
                    LoadingActivity.this.onPhonePermissionGranted();
                }
            });
            ((TextView) view.findViewById(R.id.homeDialogPermissionGuideClose)).setOnClickListener(v -> {
                if (permissionGuideDialog != null && permissionGuideDialog.isShowing()) {
                    permissionGuideDialog.dismiss();
                }
                // Closing opens the second-level confirm dialog in mode 0, which can lead back to
                // this guide or straight to the request.
                showPermissionDialog(0);
            });
            if (permissionGuideDialog != null) {
                permissionGuideDialog.setCanceledOnTouchOutside(false);
            }
        }
        if (permissionGuideDialog != null && !permissionGuideDialog.isShowing()) {
            permissionGuideDialog.show();
        }
    }

    private void showPermissionRefuseGuide() {
        // Follows the same pattern for a permanent denial: OK opens app settings (result code 5),
        // and close opens the confirm dialog in mode 1.
        if (permissionRefuseDialog == null) {
            View view = LayoutInflater.from(this).inflate(R.layout.home_dialog_permission_guide_refuse, null);
            permissionRefuseDialog = DialogBuilder.getInstance().createViewDialog(this, view, null, null,
                    (dialog, keyCode, event) -> event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getKeyCode() == KeyEvent.KEYCODE_BACK);
            ((TextView) view.findViewById(R.id.homeDialogPermissionRefuseGuideOk)).setOnClickListener(v -> {
                openAppSettings();
            });
            ((TextView) view.findViewById(R.id.homeDialogPermissionRefuseGuideClose)).setOnClickListener(v -> {
                if (permissionRefuseDialog != null && permissionRefuseDialog.isShowing()) {
                    permissionRefuseDialog.dismiss();
                }
                showPermissionDialog(1);
            });
            if (permissionRefuseDialog != null) {
                permissionRefuseDialog.setCanceledOnTouchOutside(false);
            }
        }
        if (permissionRefuseDialog != null && !permissionRefuseDialog.isShowing()) {
            permissionRefuseDialog.show();
        }
    }

    //二级弹框
    void showPermissionDialog(int type) {
        // type 0 belongs to the request guide and 1 to the settings guide. The first button
        // returns to that guide; the second asks again or opens settings. setCloseable(false) is
        // applied only in mode 1.
        tipDialog = DialogBuilder.getInstance().createConfirmDialog(context, null, null, getString(R.string.msg_227),
                getString(R.string.str_804), (dialog, which) -> {
                    switch (type) {
                        case 0:
                            showPhonePermissionGuide();
                            break;
                        case 1:
                            showPermissionRefuseGuide();
                            break;
                    }
                }, getString(R.string.str_805), (dialog, which) -> {
                    switch (type) {
                        case 0:
                            PermissionRequest.with(LoadingActivity.this).requestCode(4)
                                    .permissions(new String[]{Manifest.permission.READ_PHONE_STATE}).request();
                            break;
                        case 1:
                            openAppSettings();
                            break;
                    }
                });
        if (type == 1) {
            tipDialog.setCloseable(false);
        }
        if (tipDialog != null && !tipDialog.isShowing()) {
            tipDialog.show();
        }
    }

    /**
     * 前往赋予应用权限的设置界面
     */
    public void openAppSettings() {
        // The result, code 5, is handled in onActivityResult, which checks whether phone state is
        // now granted.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 5);
    }

    private void initLocationHelper(){
        // Location starts only with the coarse-location permission. The helper is created once,
        // reused on later calls, and released in onDestroy.
        if (permissionHelper == null || !permissionHelper.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) return;
        if (locationHelper == null) {
            locationHelper = new LocationHelper(this);
        }
        locationHelper.start(AppUtils.createLocationOption(0L));
    }
}
