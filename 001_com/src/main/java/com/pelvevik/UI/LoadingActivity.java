/*
 * Runs the splash screen. It plays a bundled video and checks the app signature, while it sends a
 * start-config call, a search-data call and, when auto login is on, an auto-login call. After the
 * video ends, LoadingHandler polls every 200 ms until the start call has succeeded and any
 * auto-login call has finished, or until START_TIMEOUT_MILLIS has passed. It then shows a retry
 * box, starts an update through DownloadService, or opens the guide or main page, the main page
 * possibly after a cached advertising picture with a countdown. Package-private fields carry state
 * between the activity and its nested listener and handler classes.
 */
package com.pelvevik.UI;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.DeviceUtils;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.Common.DownloadService;
import com.pelvevik.Common.ImageFileUtils;
import com.pelvevik.Common.ListUtils;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.SignatureChecker;
import com.pelvevik.R;
import com.pelvevik.biz.HttpUtils;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.response.AutoLoginResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.StartResponse;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.GuestInfo;
import com.almenex.home.response.GeneralSearchResponse;
import com.almenex.main.AdvertisingManager;
import com.almenex.main.MainActivity;
import com.almenex.widget.vedioview.ResizedVedioView;

import java.util.Calendar;

import org.json.JSONObject;

public class LoadingActivity extends AbstractBaseActivity {

    /**
     * Request codes sent with each call; the response callbacks use them to tell the start call
     * from the auto-login call.
     */
    private final int requestQuery = 1;
    private final int requestStart = 2;

    /**
     * Message codes for LoadingHandler, matching its cases 3 and 4; cases 1 and 2 are sent as bare
     * numbers.
     */
    private final int messageSkip = 3;
    private final int messageOpen = 4;

    /**
     * Set in onCreate from the SDK level; it is static, so all instances share it.
     */
    static boolean hasHoneycombApi;

    AppEntity appEntity;
    private Bitmap loadingBitmap;
    private ImageView whiteBgImage;
    private ImageView advertisingImage;

    /**
     * Seconds left on the advertising countdown; each case-1 message shows the value and
     * decrements it.
     */
    int countdownSeconds = 3;
    Handler handler;
    /**
     * Set when the auto-login call finishes, whether or not it succeeded.
     */
    boolean isQueryDone;
    /**
     * Taken from the saved preference, and cleared if sending the auto-login call throws.
     */
    boolean isAutoLogin;
    /**
     * Becomes true only on a successful start response.
     */
    boolean isStartSuccess;
    /**
     * Set when a forced update binds the service, so the connection callback shows a downloading
     * toast.
     */
    boolean isForcedUpdate = false;
    /**
     * Time the start call was sent; the handler's timeout counts from it, and a retry resets it.
     */
    long startTime;

    /**
     * Written by LoadingServiceConnection; startUpdate reuses the binder while isServiceBound is
     * true.
     */
    DownloadService.DownloadBinder downloadBinder;
    private ServiceConnection downloadConnection = new LoadingServiceConnection(this);
    boolean isServiceBound;

    ImageView loadingBgImage;
    ResizedVedioView videoView;

    /** 倒计时 */
    TextView countdownText;

    public LoadingActivity() {
        // The activity is constructed on the main thread, so the handler runs its messages there.
        handler = new LoadingHandler(this);
        isStartSuccess = false;
        loadingBitmap = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading);

        getWindow().setFormat(PixelFormat.TRANSLUCENT);

        int i = android.os.Build.VERSION.SDK_INT;
        if (i >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            hasHoneycombApi = true;
        } else {
            hasHoneycombApi = false;
        }

        advertisingImage = (ImageView) findViewById(R.id.advertisingImg);
        loadingBgImage = (ImageView) findViewById(R.id.loading_act_loaging_bg_iv_id);
        videoView = (ResizedVedioView) findViewById(R.id.loaging_act_vidio_view_id);
        whiteBgImage = (ImageView) findViewById(R.id.loading_act_white_bg_iv_id);
        countdownText = (TextView) findViewById(R.id.time_nextTV);
        // Builds a resource URI from the package name and a numeric resource id.
        Uri videoUri = Uri.parse("android.resource://" + getPackageName() + "/2131034114");

        // Uri.parse of a non-null string gives a non-null Uri, so the listeners are always set.
        if (videoUri != null) {
            videoView.setVideoURI(videoUri);

            MediaPlayer mp = new MediaPlayer();

            videoView.setOnPreparedListener(new VideoPreparedListener(this));

            // Completion of the video is what starts the handler's polling on the normal path;
            // until then responses are only recorded.
            videoView.setOnCompletionListener(createCompletionListener());
        }

        /*
         * 提示用户完善个人信息
         */
        PreferenceUtils.putBoolean("should_alert_editperson", true);

        // The push library is initialised with the application context rather than this activity.
        JPushInterface.init(getApplicationContext());

        Intent intent = getIntent();
        String HostName = intent.getStringExtra("hostName");
        String HostAddr = intent.getStringExtra("hostAddr");
        // A host address in the launch intent replaces the saved server environment; the flag
        // records whether this launch changed it, and it is cleared otherwise.
        if (!TextUtils.isEmpty(HostAddr)) {
            PreferenceUtils.putString("RunEnvironmentName", HostName);
            PreferenceUtils.putString("RunEnvironmentUrl", HostAddr);
            // 记录是否改变服务器地址
            PreferenceUtils.putBoolean("isEnvironmentUrlChanged", true);
        } else {
            PreferenceUtils.putBoolean("isEnvironmentUrlChanged", false);
        }
        // 判断是否为盗版（为0时为盗版）
        if (SignatureChecker.check(0, this) == 0) {
            // A zero from the signature check shows the warning, and message 3 closes the activity
            // one second later without sending any request.
            ToastUtil.show(context, "您正在使用盗版app");
            handler.sendEmptyMessageDelayed(messageSkip, 1000);
        } else {
            startAutoLoginFlow();
        }
    }

    private MediaPlayer.OnCompletionListener createCompletionListener() {
        return new VideoCompletionListener(this);
    }

    private void startAutoLoginFlow() {
        // startTime is taken just before the start call, so the timeout measures that call.
        requestGeneralSearch();
        startTime = System.currentTimeMillis();
        requestStartApp();

        isAutoLogin = PreferenceUtils.getBoolean("AUTO_LOGIN", false);
        if (!isAutoLogin) {
            // Without auto login, the cached guest is saved as null.
            GuestInfo.SaveCache(null);
        } else {
            // 获取Session
            try {
                // Uses requestQuery, so onFinishRequest marks it done whatever the outcome.
                RequestInfo request = new RequestInfo(requestQuery, "/local/guest/AutoLogin/", null, new AutoLoginResponse(), this);
                HttpUtils.send(context, request);
            } catch (Exception ex) {
                // If sending throws, the handler no longer waits for this call.
                isAutoLogin = false;
            }
        }
    }

    /**
     * 请求启动配置并上报启动事件
     */
    final void requestStartApp() {
        // 获取手机分辨率
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        try {
            // Resolution is sent as a pixel count; for example, 1080 by 1920 gives 2073600.
            HttpUtils.send(context, new RequestInfo(requestStart, "/local/app/start/", new JSONObject().put("resolution", dm.widthPixels * dm.heightPixels), new StartResponse(), this));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The tracking event writes the resolution as width x height, for example "1080x1920".
        String mobilePixels = String.valueOf(dm.widthPixels) + "x" + String.valueOf(dm.heightPixels);
        String deviceType = "android" + android.os.Build.VERSION.RELEASE;
        // Each value follows its numeric index in the argument list.
        CommonUtils.trackEventWithParams(this, "启动", 12, CommonUtils.getAppVersion(this), 13, CommonUtils.getChannelName(this), 14, DeviceUtils.getNetworkType(this), 15,
                CommonUtils.getDeviceId(this), 16, android.os.Build.MANUFACTURER, 17, deviceType, 18, mobilePixels);
    }

    /**
     * Reads RENTROOM_PROMTIONTIME as "start|end" and stores the part after the bar in
     * MyApplication.maxRentMinutes; for example, "30|120" sets 120.
     */
    private void parseRentPromotionTime() {
        // 当前的系统时间
        Calendar begin = Calendar.getInstance();
        // 活动开始结束时间(由AppEntity决定)
        String start, end;
        String promtion;
        if (AppEntity.GetInstance(context) != null) {
            promtion = AppEntity.GetInstance(context).RENTROOM_PROMTIONTIME;
            if (!TextUtils.isEmpty(promtion)) {
                start = promtion.substring(0, promtion.indexOf("|"));
                end = promtion.substring(promtion.indexOf("|") + 1, promtion.length());
                // Only a plain digit string is parsed, so "12a" leaves maxRentMinutes as it was.
                if (!TextUtils.isEmpty(end) && end.matches("[0-9]+")) {
                    MyApplication.maxRentMinutes = Integer.parseInt(end);
                }
            }
        }
    }

    @Override
    public boolean onResponseSuccess(ResponseResult baseResponse, int requestCode) {
        // The start response stores the AppEntity and marks success for the handler. It then
        // applies the rent time, passes the pre-picture URL to AdvertisingManager (an empty string
        // when there is no entity), and checks for a new advertising image.
        if (requestCode == requestStart) {
            if (baseResponse.isSuccess()) {
                appEntity = ((StartResponse) baseResponse).getAppEntity();
                isStartSuccess = true;
                parseRentPromotionTime();
                System.gc();
                String url = "";
                if (appEntity != null ) {
                    url = appEntity.prePicture;
                }
                AdvertisingManager.getInstance().setPrePicture(url);
                downloadAdvertisingImage();
            } else {
                // A failed start result keeps the handler polling until the timeout, after which
                // it shows the error box.
                isStartSuccess = false;
            }
        } else if (requestCode == requestQuery) {
            // For the auto-login answer, the member id is tracked only when the user is now logged
            // in and has one.
            if (CommonUtils.isLogin() && !TextUtils.isEmpty(GuestInfo.GetInstance().MemberID)) {
                CommonUtils.trackEventWithParams(this, "启动", 11, GuestInfo.GetInstance().MemberID);
            }
        }
        return true;
    }

    private void requestGeneralSearch() {
        // The saved data version goes with the request; "0" is sent when none is stored.
        String dataVersion = PreferenceUtils.getString("homeSeachRecommendVersion", null);
        if (StringUtils.isEmpty(dataVersion))
            dataVersion = "0";

        try {
            // Request code 11 matches neither requestStart nor requestQuery, so its answer changes
            // none of this activity's state.
            RequestInfo request = new RequestInfo(11, "/local/Hotel/QueryGeneralSearch/", new JSONObject().put("apiVersion", "").put("dataVersion", dataVersion), true, new GeneralSearchResponse(), this, false);
            HttpUtils.send(context, request);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    final void scheduleNextStep() {
        // Sends message 2 after 200 ms; the handler calls back here while it still waits, which
        // forms the polling loop.
        handler.sendEmptyMessageDelayed(2, 200);
    }

    final void startDownloadThread() {
        // The runnable only posts navigateNext to the main thread, so the page moves on while the
        // service downloads.
        Thread thread = new Thread(new DownloadRunnable(this));
        thread.start();
    }

    /**
     * 进入引导页或主页
     */
    final void navigateNext() {
        // Extras and data of the launch intent are copied so that push payloads reach the next
        // page.
        Intent intent = new Intent();
        /*--------------------------------  接收推送 建议跳转页面 推送数据--------------------------------*/
        if (getIntent() != null) {
            if (getIntent().getExtras() != null) {
                intent.putExtras(getIntent().getExtras());
            }
            if (getIntent().getData() != null)
                intent.setData(getIntent().getData());
        }
        intent.putExtra("isStart", true);
        // The guide page opens while the "6.2.2" flag is true, which is also its default;
        // otherwise the main page opens.
        if (PreferenceUtils.getBoolean("6.2.2", true)) {
            intent.setClass(context, GuideActivity.class);
        } else {
            intent.setClass(context, MainActivity.class);
            CommonUtils.trackPage(LoadingActivity.this, "首页", 1, "Loading页面");
            // The default here is true, so a cached advertising picture shows first only when the
            // flag has been stored as false.
            if (!PreferenceUtils.getBoolean("IsNeedUpdateAdvertisingsPicture", true)) {
                showAdvertisingThen(intent);
                return;
            }
        }
        startActivityAndFinish(intent);
    }

    /**
     * 启动loading后检测sd卡是否有广告图片如果有就显示如果没有直接进入主页面
     */
    private void showAdvertisingThen(final Intent intent) {
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.alpha_show);
        // 从缓存当中查找广告图片，没有则直接进入下一页
        loadingBitmap = ImageFileUtils.loadBitmap("loadingimgdir");
        // Without a cached picture the next page opens at once.
        if (loadingBitmap != null) {
            advertisingImage.setImageBitmap(loadingBitmap);
        } else {
            startActivityAndFinish(intent);
            return;
        }
        // 先隐藏video 再显示广告
        if (videoView != null)
            videoView.setVisibility(View.GONE);
        // 再显示广告页面
        advertisingImage.setVisibility(View.VISIBLE);
        advertisingImage.startAnimation(animation);
        // 发送消息跳转到主界面
        Message msg = new Message();
        msg.what = messageOpen;
        msg.obj = intent;
        // Message 4 is sent at once, while the fade-in runs; it reveals the countdown and starts
        // the one-second ticks.
        handler.sendMessage(msg);

    }

    /**
     * 以渐变方式进入下一页
     *
     */
    final void startActivityAndFinish(Intent intent) {
        overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
        startActivity(intent);
        finish();
    }

    /**
     * When the service is already bound, startUpdate gives the URL to the binder and starts the
     * download. Otherwise it binds DownloadService. A non-forced update also opens the next page
     * right away, while a forced one stays on this screen and shows a toast once the service
     * connects.
     */
    final void startUpdate() {
        if (isServiceBound) {
            downloadBinder.downloadUrl = this.appEntity.appUpdateUrl;
            downloadBinder.startDownload();
        } else {
            if (!appEntity.ForcedUpdates) {
                this.startDownloadThread();
            } else {
                this.isForcedUpdate = true;
            }

            Intent intent = new Intent(context, DownloadService.class);
            // Binding goes through the application context, not this activity.
            getApplication().bindService(intent, this.downloadConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public boolean onResponseError(Throwable throwable, String retMsg, int requestCode) {
        // Only a failed start call shows the retry box; errors from the other calls are ignored
        // here.
        if (requestCode == requestStart) {
            showErrorDialog();
        }
        return true;
    }

    final void showErrorDialog() {
        // No box is shown once the activity is finishing, which covers an error that arrives after
        // the next page has opened.
        if (!isFinishing()) {
            DialogUtils.showConfirmDialog(
                    this,
                    getString(R.string.MSG_ERRORMESSAGE_003333),
                    getString(R.string.Ensure),
                    new RetryStartClickListener(this),
                    getString(R.string.cancel),
                    new CloseClickListener(this), true,
                    null).setOnKeyListener(new ErrorDialogBackKeyListener(this));
        }
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        if (requestCode == requestQuery) {
            // Marks the auto-login call finished whatever its result, which lets the handler stop
            // waiting for it.
            isQueryDone = true;
        }
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(context);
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
        super.onDestroy();

        // 释放图像资源
        if (loadingBitmap != null) {
            // Recycles the advertising bitmap loaded in showAdvertisingThen and drops the
            // reference.
            loadingBitmap.recycle();
            System.gc();
            loadingBitmap = null;
        }

        if (videoView != null) {
            // Releases the video's playback resources.
            videoView.suspend();
        }
        // Only countdown ticks are removed here; other pending messages do nothing, because the
        // handler returns once the activity is finishing.
        handler.removeMessages(1);
    }

    /**
     * 下载启动图片
     */
    private void downloadAdvertisingImage() {
        // The download runs only when the update flag is set and a current picture URL is stored.
        if (PreferenceUtils.getBoolean("IsNeedUpdateAdvertisingsPicture", false)) {
            if (!ListUtils.isEmpty(PreferenceUtils.getString("Current_AdvertisingsPicture_Url", "")))
                AdvertisingManager.getInstance().downloadAdvertisingsImage(PreferenceUtils.getString("Current_AdvertisingsPicture_Url", ""));
        }
    }

    /** Longest wait for the start call's answer (from startTime) before the error box shows. */
    static final long START_TIMEOUT_MILLIS = 10000;

    /**
     * 1: a second of the advertising countdown (obj: the next page's intent); 2: the splash video
     * is over, go on when the start call and the automatic login have answered; 3: the piracy
     * check failed, close; 4: the advertising picture shows, start the countdown (obj: intent).
     */
    static class LoadingHandler extends Handler {
        private final LoadingActivity activity;

        LoadingHandler(LoadingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages still queued after finish() are dropped here.
            if (activity.isFinishing())
                return;
            switch (msg.what) {
                case 1:
                    // With countdownSeconds at 3, the ticks show 3s, 2s and 1s one second apart,
                    // and the fourth message opens the next page.
                    if (activity.countdownSeconds > 0) {
                        activity.countdownText.setText(activity.countdownSeconds + "s");
                        activity.countdownSeconds--;
                        // Each tick carries the same intent along in obj.
                        sendMessageDelayed(obtainMessage(1, msg.obj), 1000);
                    } else {
                        activity.startActivityAndFinish((Intent) msg.obj);
                    }
                    break;
                case 2:
                    // The handler keeps waiting while the start call has not succeeded, or while
                    // auto login is on and its call has not finished. For example, with the start
                    // call done and the login still pending at 4 s, polling continues; if the
                    // login is still pending at 10 s, the handler moves on without it.
                    boolean waiting = !activity.isStartSuccess || (activity.isAutoLogin && !activity.isQueryDone);
                    if (waiting && System.currentTimeMillis() - activity.startTime < START_TIMEOUT_MILLIS) {
                        activity.scheduleNextStep();
                    } else if (!activity.isStartSuccess) {
                        activity.showErrorDialog();
                    } else if (activity.appEntity != null && !TextUtils.isEmpty(activity.appEntity.appUpdateUrl)
                            && !com.pelvevik.Common.AppUtils.isUpdateDisabled(activity)
                            && (activity.appEntity.ForcedUpdates || com.pelvevik.Common.AppUtils.needAskUpdate(activity.appEntity.CODE))) {
                        activity.startUpdate();
                    } else {
                        activity.navigateNext();
                    }
                    break;
                case 3:
                    activity.finish();
                    break;
                case 4:
                    // The countdown text becomes visible before the first tick runs.
                    activity.countdownText.setVisibility(View.VISIBLE);
                    sendMessage(obtainMessage(1, msg.obj));
                    break;
            }
        }
    }

    /** The update service is bound: it fetches the new version. */
    static class LoadingServiceConnection implements ServiceConnection {
        private final LoadingActivity activity;

        LoadingServiceConnection(LoadingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onServiceConnected(android.content.ComponentName name, android.os.IBinder service) {
            // appEntity is set at this point, because startUpdate is reached only after a
            // successful start response with a non-null entity.
            activity.downloadBinder = (DownloadService.DownloadBinder) service;
            activity.isServiceBound = true;
            activity.downloadBinder.downloadUrl = activity.appEntity.appUpdateUrl;
            activity.downloadBinder.startDownload();
            if (activity.isForcedUpdate) {
                ToastUtil.show(activity, "正在下载新版本");
            }
        }

        @Override
        public void onServiceDisconnected(android.content.ComponentName name) {
            // The next startUpdate then binds again instead of using the old binder.
            activity.isServiceBound = false;
            activity.downloadBinder = null;
        }
    }

    /** A new version that is not forced: it downloads in the service while the app goes on. */
    static class DownloadRunnable implements Runnable {
        private final LoadingActivity activity;

        DownloadRunnable(LoadingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // This runs on the new thread but only posts navigateNext to the main thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // If the user has already left, nothing opens.
                    if (!activity.isFinishing())
                        activity.navigateNext();
                }
            });
        }
    }

    /** The splash video is ready: it plays over the still picture. */
    static class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
        private final LoadingActivity activity;

        VideoPreparedListener(LoadingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            // The still background stays up until the video is ready to play.
            activity.loadingBgImage.setVisibility(View.GONE);
            activity.videoView.start();
        }
    }

    /** The splash video is over. */
    static class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
        private final LoadingActivity activity;

        VideoCompletionListener(LoadingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Starts the handler's polling for the start and login results.
            activity.scheduleNextStep();
        }
    }

    /** The error box's confirm button: the start call is sent again. */
    static class RetryStartClickListener implements View.OnClickListener {
        private final LoadingActivity activity;

        RetryStartClickListener(LoadingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The timeout restarts from the retry, so the new call gets the full
            // START_TIMEOUT_MILLIS.
            activity.startTime = System.currentTimeMillis();
            activity.requestStartApp();
            // Polling starts again, because the previous loop ended at the error box.
            activity.scheduleNextStep();
        }
    }

    /** The error box's cancel button closes the app. */
    static class CloseClickListener implements View.OnClickListener {
        private final LoadingActivity activity;

        CloseClickListener(LoadingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** Back on the error box closes the app as well. */
    static class ErrorDialogBackKeyListener implements android.content.DialogInterface.OnKeyListener {
        private final LoadingActivity activity;

        ErrorDialogBackKeyListener(LoadingActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onKey(android.content.DialogInterface dialog, int keyCode, android.view.KeyEvent event) {
            // Only the key-up of Back acts, so one press does not close the app twice; returning
            // true marks the key handled.
            if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getAction() == android.view.KeyEvent.ACTION_UP) {
                dialog.dismiss();
                activity.finish();
                return true;
            }
            return false;
        }
    }
}
