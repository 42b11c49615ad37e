/*
 * Builds the app's settings screen and turns each row into an action: about and tips pages, store
 * rating, feedback, social binding, cache clearing, update check, notification settings, logout
 * and account deletion. onCreateView inflates the layout and calls initView, which decides row
 * visibility from AppEntity, GuestInfo, language and update flags, then routes every click to
 * onClick. The update check goes through RequestSender and returns through the request callbacks,
 * which create an ApkDownloadManager; its storage and install permission requests come back
 * through onRequestPermissionsResult and onActivityResult. Two counters shared by one long-press
 * listener track a hidden gesture that reveals the debug entry.
 */
package com.pelvevik.UI.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.FileUtil;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.almenex.profile.setting.NotificationSettingActivity;
import com.pelvevik.UI.fragment.My.LoginCallback;
import com.pelvevik.UI.fragment.My.LoginFragment;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.CheckVersionResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.AppUpdate;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.memberCenter.HotelMemberCommentActivity;
import com.pelvevik.memberCenter.LogoutListener;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.reactnative.ReactModuleState;
import com.pelvevik.reactnative.ReactNativeRouter;
import com.pelvevik.widget.SwitchButton;
import com.almenex.common.DateUtil;
import com.almenex.common.EventTracker;
import com.almenex.common.LanguageUtils;
import com.almenex.common.TrackUtil;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.hotel.loader.HotelStyleImageLoader;
import com.almenex.hotel.order.createorder.model.UsualHotelHelper;
import com.almenex.huazhudownload.ApkDownloadManager;
import com.almenex.hzdebug.ActHzDebug;
import com.almenex.permission.PermissionChecker;
import com.almenex.permission.PermissionRequest;
import com.almenex.profile.accountlogout.AccountLogoutActivity;
import com.welmevia.ImManager;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Acts as the click, switch and logout listener for its own views, so onClick tells rows apart
 * only by view id.
 */
public class SetFragment_New extends BaseFragment implements android.view.View.OnClickListener, CompoundButton.OnCheckedChangeListener, LogoutListener {

    /**
     * Permission request code; it is separate from the network request id below, so both can equal
     * 1 without clashing.
     */
    public static final int REQUEST_CODE_PERMISSION_UPDATE_APK_STORAGE = 1;
    /**
     * Request code for the install-unknown-apps settings screen; onActivityResult matches on it
     * before restarting a download.
     */
    private static final int REQUEST_CODE_MANAGE_UNKNOWN_APP_SOURCES = 0x64;


    /**
     * Receives logout notices; the confirm dialog and OnLogOutSuccess both call it with kind 1.
     */
    private LogoutListener Onlogoutlistener;
    /**
     * Created on the first successful update check and reused by later checks and by the
     * permission and settings callbacks.
     */
    ApkDownloadManager hzAlmenexDownLoadManager;
    protected ActionBar actionBar;
    private RelativeLayout btnAboutAlmenex;
    /**
     * Last update returned by the server; the storage permission callback downloads from its url.
     */
    AppUpdate update;
    private RelativeLayout btnHuazhuwifi, btnAskGood, btnBackUp, btnUpdate, btnClearCache, btnPush, compensate_text_btn;
    private RelativeLayout btnBindThirdPart;
    private RelativeLayout btnLogoutForever;
    private LinearLayout llDestroyAccount;
    private Button btnLoginOut;
    private RelativeLayout btnsaveData;
    private SwitchButton sw_SaveData;
    private TextView almenex_versiondisplaytxt;
    private TextView compensate_text;
    private View debugView;

    private ImageView hzLogoIv;

    private final int REFRESH = 23;

    /**
     * Passed to LoginFragment.newInstance when social binding needs a login first.
     */
    private int type = 1;

    private ReentrantLock lock = new ReentrantLock();

    /**
     * Progress of the hidden debug gesture on the logo; advanced only in the order checked by
     * getOnLongClickListener.
     */
    private int debugLogoStep = 0;
    /**
     * Progress of the same gesture on the about row; 2 and 3 are the counts that let the logo
     * counter move on.
     */
    private int debugAboutStep = 0;


    /**
     * Request id passed to RequestSender and compared in every request callback, so only the
     * version check shows the loading dialog.
     */
    public static final int REQUEST_ID_CheckVersiontart = 1;


    /**
     * Sets the listener on a new instance; initView later assigns the host activity to the same
     * field.
     */
    public static SetFragment_New GetInstance(LogoutListener logoutlistener) {
        SetFragment_New setFragment = new SetFragment_New();
        setFragment.Onlogoutlistener = logoutlistener;
        return setFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate, so they already hold these values when the base class's
        // onCreate runs; pageNumStr is also the prefix of every click tracking id here.
        pageNumStr = "506";
        pageNum = "1036";
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Sets the global version name before initView, because initView writes it into the
        // version label.
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.almenex_settings, container, false);
        AppUtils.versionName = AppUtils.formatVersion("7.91.1");

        initView(v);

        return v;
    }

    private void initView(View v) {
        actionBar = v.findViewById(R.id.actionBar);
        // The home button ends the host activity with RESULT_OK and plays the back animation
        // instead of only leaving the fragment.
        actionBar.setOnClickHomeListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                activity.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            }
        });
        // The host activity must implement LogoutListener, or this cast throws ClassCastException.
        Onlogoutlistener = (LogoutListener) activity;
        btnAboutAlmenex = (RelativeLayout) v.findViewById(R.id.btnAboutAlmenex);
        btnHuazhuwifi = (RelativeLayout) v.findViewById(R.id.btnHuazhuwifi);
        btnAskGood = (RelativeLayout) v.findViewById(R.id.btnAskGood);
        btnBackUp = (RelativeLayout) v.findViewById(R.id.btnBackUp);
        btnUpdate = (RelativeLayout) v.findViewById(R.id.btnUpdate);
        btnClearCache = (RelativeLayout) v.findViewById(R.id.btnClearCache);
        btnPush = (RelativeLayout) v.findViewById(R.id.btnPush);
        compensate_text = (TextView) v.findViewById(R.id.compensate_text);
        compensate_text_btn = (RelativeLayout) v.findViewById(R.id.compensate_text_btn);
        btnBindThirdPart = (RelativeLayout) v.findViewById(R.id.btnBindThirdPart);
        btnsaveData = (RelativeLayout) v.findViewById(R.id.btnsaveData);
        btnLoginOut = (Button) v.findViewById(R.id.btnLoginOut);
        sw_SaveData = (SwitchButton) v.findViewById(R.id.sw_SaveData);
        almenex_versiondisplaytxt = ((TextView) v.findViewById(R.id.almenex_version));

        // Swaps the {edition} placeholder in the localized text for the version name set in
        // onCreateView.
        almenex_versiondisplaytxt.setText(LanguageUtils.getStringWithReplace("key.37.2", "{edition}", AppUtils.versionName, "星途会{edition}"));

        hzLogoIv = v.findViewById(R.id.hzSettingIconIv);
        debugView = v.findViewById(R.id.cvHZSettingDebugView);


        btnLogoutForever = (RelativeLayout) v.findViewById(R.id.btnRlLogoutForever);
        llDestroyAccount = (LinearLayout) v.findViewById(R.id.ll_destroy_account);

        // The listener is attached before setChecked, so if the switch reports the change the
        // listener writes back the value it came from: with SHOW_IMAGE true the switch is set
        // unchecked and !false stores true again.
        sw_SaveData.setOnCheckedChangeListener(this);
        lock.lock();
        sw_SaveData.setChecked(!PreferenceUtils.getBoolean("SHOW_IMAGE", true));
        lock.unlock();
        // The WiFi tips row and its divider show only when the app config exists and has a tips
        // URL.
        if (AppEntity.GetInstance(activity) == null || TextUtils.isEmpty(AppEntity.GetInstance(activity).WIFITipsURL)) {
            v.findViewById(R.id.up_onlinewifi).setVisibility(View.GONE);
            btnHuazhuwifi.setVisibility(View.GONE);
        }


        AppEntity appEntity = AppEntity.GetInstance(activity);
        // Without a compensation URL the row and its divider are hidden; with a URL but no text
        // the row keeps the text from the layout.
        if (appEntity == null || TextUtils.isEmpty(appEntity.CompensateUrl)) {
            v.findViewById(R.id.up_onlinecompensate_line).setVisibility(View.GONE);
            compensate_text_btn.setVisibility(View.GONE);
        } else if (appEntity != null && !TextUtils.isEmpty(appEntity.CompensateText)) {
            compensate_text.setText(AppEntity.GetInstance(activity).CompensateText);
        }
        btnAboutAlmenex.setOnClickListener(this);
        btnHuazhuwifi.setOnClickListener(this);
        btnAskGood.setOnClickListener(this);
        btnBackUp.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
        btnClearCache.setOnClickListener(this);
        btnPush.setOnClickListener(this);
        btnBindThirdPart.setOnClickListener(this);
        btnsaveData.setOnClickListener(this);
        btnLoginOut.setOnClickListener(this);
        compensate_text_btn.setOnClickListener(this);
        btnLogoutForever.setOnClickListener(this);

        // A non-null GuestInfo means someone is logged in; otherwise the logout button and the
        // account deletion block are hidden.
        if (GuestInfo.GetInstance() != null) {
            btnLoginOut.setOnClickListener(this);

            if (!AppUtils.shouldHideAccountLogout()) {
                llDestroyAccount.setVisibility(View.VISIBLE);
            } else {
                llDestroyAccount.setVisibility(View.GONE);
            }
        } else {
            btnLoginOut.setVisibility(View.GONE);
            llDestroyAccount.setVisibility(View.GONE);
        }
        // The logo and the about row use two listener objects, but both read and write the same
        // step fields of this fragment.
        hzLogoIv.setOnLongClickListener(getOnLongClickListener());
        btnAboutAlmenex.setOnLongClickListener(getOnLongClickListener());
        // In debug mode the debug entry shows from the start; otherwise only the long-press
        // gesture can reveal it.
        if (DateUtil.isDebugMode()) {
            debugView.setVisibility(View.VISIBLE);
        } else {
            debugView.setVisibility(View.GONE);
        }
        debugView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity, ActHzDebug.class));
            }
        });
        // Returns false, so the long press is not consumed after the toast.
        almenex_versiondisplaytxt.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ToastUtil.show(activity, "7.91.1   829");
                return false;
            }
        });

        // When updates are disabled, the rating and update rows and their dividers are hidden
        // together.
        if (AppUtils.isUpdateDisabled(activity)) {
            btnAskGood.setVisibility(View.GONE);
            v.findViewById(R.id.up_onlineBackup).setVisibility(View.GONE);
            btnUpdate.setVisibility(View.GONE);
            v.findViewById(R.id.up_onlineUser).setVisibility(View.GONE);
        }
        initLanguage(v);
    }

    private void initLanguage(View v) {
        // Each label is read from the language table by key; the string literal is the text used
        // when the key has no entry.
        actionBar.setTitle(LanguageUtils.getString("key.37.1", "设置"));
        ((TextView) v.findViewById(R.id.txtSelfService)).setText(LanguageUtils.getString("key.37.3", "关于星途集团"));
        ((TextView) v.findViewById(R.id.tv_wifi)).setText(LanguageUtils.getString("key.37.5", "星途酒店wifi使用小贴士"));
        ((TextView) v.findViewById(R.id.txt_good_comment)).setText(LanguageUtils.getString("key.37.6", "求好评"));
        ((TextView) v.findViewById(R.id.tv_update)).setText(LanguageUtils.getString("key.37.7", "检查更新"));
        ((TextView) v.findViewById(R.id.tv_clear_cache)).setText(LanguageUtils.getString("key.37.11", "清除缓存"));
        ((TextView) v.findViewById(R.id.txtLogoutForever)).setText(LanguageUtils.getString("key.37.13", "永久注销账号"));
        ((TextView) v.findViewById(R.id.tv_logout_desc)).setText(LanguageUtils.getString("key.37.14", "注销后无法恢复，请谨慎操作"));
        ((TextView) v.findViewById(R.id.tv_bind_third)).setText(LanguageUtils.getString("key.37.15", "绑定社交账号"));
        btnLoginOut.setText(LanguageUtils.getString("key.37.16", "退出登录"));

        // The feedback row is shown only for Chinese; any other language hides it.
        if (!LanguageUtils.isChineseLanguage()) {
            btnBackUp.setVisibility(View.GONE);
        }

    }

    /**
     * 依次长按图标与“关于”入口以打开调试入口
     */
    @NonNull
    private View.OnLongClickListener getOnLongClickListener() {
        // Required order: logo three times, about twice, logo twice, about once, logo once. Trace:
        // logo 0→3, about 0→2, logo 3→5, about 2→3, logo 5→6, and 6 with 3 shows the debug view.
        // An about press out of order resets both counters, while a logo press out of order is
        // ignored without a reset.
        return new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                switch (v.getId()) {
                    case R.id.btnAboutAlmenex:
                        // About presses count only while the logo counter waits at 3 (up to two
                        // presses) or at 5 (one press).
                        if (debugLogoStep == 3 && debugAboutStep < 2) {
                            debugAboutStep++;
                        } else if (debugLogoStep == 5 && (debugAboutStep >= 2 && debugAboutStep < 3)) {
                            debugAboutStep++;
                        } else {
                            debugLogoStep = 0;
                            debugAboutStep = 0;
                        }
                        break;

                    case R.id.hzSettingIconIv:
                        // Below 3 the logo always advances; from 3 it advances only after two
                        // about presses, and from 5 only after the third about press, so the
                        // counter stops at 6.
                        if ((debugLogoStep < 3)
                                || (debugLogoStep >= 3 && debugLogoStep < 5 && debugAboutStep == 2)
                                || (debugLogoStep >= 5 && debugLogoStep < 6 && debugAboutStep == 3)) {
                            debugLogoStep++;
                        }
                        // Reaching logo 6 needs about to be 3, so this check only passes at the
                        // end of the full sequence.
                        if (debugLogoStep == 6 && debugAboutStep == 3) {
                            debugView.setVisibility(View.VISIBLE);
                        }
                        break;

                    default:
                        return false;
                }
                // Returning true consumes the long press on both views; other views fall through
                // to default and return false.
                return true;
            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //关于集团
            case R.id.btnAboutAlmenex:
                // Tracking ids are the page prefix plus a three-digit suffix; with pageNumStr
                // "506" this becomes "506001".
                TrackUtil.trackClick(activity, pageNumStr + "001");
                aboutAlmeNex();
                break;

            //酒店wifi使用小贴士
            case R.id.btnHuazhuwifi:
                TrackUtil.trackClick(activity, pageNumStr + "002");
                // Checks the tips URL again at click time, since the config may have changed after
                // the row was set visible.
                if (AppEntity.GetInstance(activity) != null && !TextUtils.isEmpty(AppEntity.GetInstance(activity).WIFITipsURL)) {
                    gotoWebView(AppEntity.GetInstance(activity).WIFITipsURL, getString(R.string.almenex_online_wifi));
                }
                break;

            //去评分
            case R.id.btnAskGood:
                TrackUtil.trackClick(activity, pageNumStr + "003");
                // Uses the market: scheme with this app's package name, so any installed store can
                // open the app's listing.
                String marketUrl = "market://details?id=" + activity.getPackageName();
                Intent marketIntent = new Intent("android.intent.action.VIEW");
                marketIntent.setData(Uri.parse(marketUrl));
                // resolveActivity returns null when no installed app handles the URI; the else
                // branch shows a message instead of starting an activity nobody can take.
                if (marketIntent.resolveActivity(activity.getPackageManager()) != null) {
                    startActivity(marketIntent);
                    activity.overridePendingTransition(R.anim.activity_in,
                            R.anim.activity_out);
                } else {
                    NetworkUtil.show(activity, LanguageUtils.getString("key.37.25", "当前手机没有安装应用市场"));
                }
                break;

            //意见反馈
            case R.id.btnBackUp:
                TrackUtil.trackClick(activity, pageNumStr + "004");
                gotoFeedBack();
                break;

            //绑定社交账号
            case R.id.btnBindThirdPart:
                TrackUtil.trackClick(activity, pageNumStr + "006");
                // Guests are sent to login first, and login's success callback opens the same
                // social binding screen.
                if (GuestInfo.GetInstance() == null) {
                    login();
                    return;
                }
                Intent intent = new Intent(activity, HotelMemberCommentActivity.class);
                intent.putExtra("FragmentKind", HotelMemberCommentActivity.socialKind);
                intent.putExtra("prePageNumStr", pageNumStr);
                startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                break;

            //清除缓存
            case R.id.btnClearCache:
                TrackUtil.trackClick(activity, pageNumStr + "005");
                // Memory caches are cleared on the calling thread, while Glide's disk cache is
                // cleared on a new thread, as Glide requires a background thread for disk
                // clearing.
                HotelStyleImageLoader.clearCache();
                Glide.get(activity).clearMemory();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(MyApplication.getContext()).clearDiskCache();
                    }
                }).start();

                // Saved pictures and the cache folder are deleted only when write storage
                // permission is held; without it only the image caches above are cleared.
                if (new PermissionChecker(activity).hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                    PreferenceUtils.putString("invoiceTitleOrdinary", null);
                    try {
                        // Exceptions from deleting the pictures folder are caught and dropped, so
                        // the click still reaches the success toast.
                        FileUtil.deleteFile(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES));
                    } catch (Exception e) {
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            File file = new File(FileUtil.getCacheDirPath());
                            FileUtil.deleteFile(file);
                        }
                    }).start();
                }

                // Shown right away, so it can appear before the background deletions have
                // finished.
                ToastUtil.show(activity, LanguageUtils.getString("key.37.12", "清除缓存成功"));
                break;


            //检查更新
            case R.id.btnUpdate:
                CheckVersion();
                break;

            //图片保存
            case R.id.btnsaveData:
                break;

            //退出登录
            case R.id.btnLoginOut:
            	
            	String exitTips = LanguageUtils.getString("key.37.17", "确定退出当前账号");
            	
            	// No listener is passed for the cancel button; every logout step runs in the
            	// confirm listener.
            	DialogBuilder.getInstance().createDialog(activity, null, 
            			LanguageUtils.getString("key.37.8", "温馨提示"), 
						exitTips,
						LanguageUtils.getString("key.37.18", "取消"), null,
						LanguageUtils.getString("key.37.10", "确定"), 
						new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
		                        /** 通知刷新登录状态信息*/
		    		    		ReactModuleState.onWriteData("pubSubKeyRefreshLogin", "onRefresh", true);
		                        // Tracking and the refresh flag come before the listener call, and
		                        // the stored guest data and IM session are cleared after it.
		                        TrackUtil.trackClick(activity, pageNumStr + "007");
		                        MyApplication.refreshFlag = 1;
		                        if (Onlogoutlistener != null) {
		                            Onlogoutlistener.OnLogOutSuccess(1);
		                        }
		                        UsualHotelHelper.clear();
		                        PreferenceUtils.putString("invoiceTitleOrdinary", null);
		                        PreferenceUtils.putString("roomHobbys", null);
		                        // The stored guest info is set to an empty string rather than
		                        // removed.
		                        PreferenceUtils.putString(PreferenceUtils.KEY_GUEST_INFO, "");
		                        ImManager.getInstance().logout();
							}
						})
            	.show();
                break;

            //消息推送
            case R.id.btnPush:
                // Guests get no reaction at all, not even the login prompt used by social binding.
                if (GuestInfo.GetInstance() == null) {
                    return;
                }
                startActivity(new Intent(activity, NotificationSettingActivity.class));
                activity.overridePendingTransition(R.anim.activity_in,
                        R.anim.activity_out);
                break;
            //赔付、退款说明
            case R.id.compensate_text_btn:
                // Reads the config again without a null check; the row is only visible when
                // initView found a config with a compensation URL.
                gotoWebView(AppEntity.GetInstance(activity).CompensateUrl, AppEntity.GetInstance(activity).CompensateText);
                break;

            case R.id.btnRlLogoutForever:  //点击永久注销账号按钮
                // Account deletion is tracked with pageNum through EventTracker, unlike the other
                // rows, which use pageNumStr through TrackUtil.
                EventTracker.trackEvent(pageNum, "001", null);
                startActivity(new Intent(activity, AccountLogoutActivity.class));
                break;
        }
    }

    @Override
    public void OnLogOutSuccess(int fragmentkind) {
        // Closes the loading dialog from the base class if one is open, then forwards with kind 1
        // whatever kind arrives.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (Onlogoutlistener != null) {
            Onlogoutlistener.OnLogOutSuccess(1);
        }
    }

    private void login() {
        // Shows the login dialog; on success it opens social binding, and a failed login does
        // nothing.
        LoginFragment.newInstance(type, new LoginCallback() {
            @Override
            public void onLoginSuccess(int from) {
                Intent intent = new Intent(activity, HotelMemberCommentActivity.class);
                intent.putExtra("FragmentKind", HotelMemberCommentActivity.socialKind);
                startActivity(intent);
            }

            @Override
            public void onLoginFailed(int from) {

            }
        }, null, pageNumStr).show(getFragmentManager(), null);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        // The switch is inverted against the stored flag: checked stores SHOW_IMAGE false,
        // unchecked stores true.
        PreferenceUtils.putBoolean("SHOW_IMAGE", !b);
    }

    /**
     * 品牌介绍
     */
    private void aboutAlmeNex() {
        // Does nothing without a config or a brand URL, so a click on the about row can open no
        // page.
        if (AppEntity.GetInstance(activity) != null && AppEntity.GetInstance(activity).HomeBrandImgMore != null && !TextUtils.isEmpty(AppEntity.GetInstance(activity).HomeBrandImgMore)) {
            // "1".equals gives false for a null flag; the one flag drives both the title bar and
            // the bottom bar.
            boolean showBottomBar = "1".equals(AppEntity.GetInstance(activity).IsShowTitle_HomeBrandImgMore);
            Intent intent = new Intent(activity, MemberCenterWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("FragmentKind", MemberCenterWebViewActivity.hotelSearchKind);
            bundle.putString("URL", AppEntity.GetInstance(activity).HomeBrandImgMore);
            bundle.putString("title", "品牌介绍");
            bundle.putBoolean(MemberCenterWebViewActivity.titleBarKey, showBottomBar);
            bundle.putBoolean(MemberCenterWebViewActivity.bottomBarKey, showBottomBar);
            bundle.putString("prePageNumStr", pageNumStr);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * 默认使用内置WebView
     */
    private void gotoWebView(String url, String title) {
        Intent intent = new Intent(activity, MemberCenterWebViewActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("FragmentKind", MemberCenterWebViewActivity.defaultWebKind);
        bundle.putString("URL", url);
        bundle.putString("title", title);
        // Unlike the brand page, these pages also get the app's parameter map under "map".
        bundle.putSerializable("map", AppUtils.getParamMap(activity));
        bundle.putString("prePageNumStr", pageNumStr);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /***
     * 优先开启react本地模块
     */
    private void gotoFeedBack() {
        // Without a config no feedback page opens; with one, a URL the React Native router
        // recognizes opens the native module and any other URL opens in the web view.
        if (AppEntity.GetInstance(activity) == null) return;

        if (ReactNativeRouter.isReactNativeUrl(AppEntity.GetInstance(activity).feedbackOnline)) {
            activity.startActivity(ReactNativeRouter.buildIntent(activity, AppEntity.GetInstance(activity).feedbackOnline));
        } else {
            Intent intent = new Intent(activity, MemberCenterWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("FragmentKind", MemberCenterWebViewActivity.defaultWebKind);
            bundle.putString("URL", AppEntity.GetInstance(activity).feedbackOnline);
            bundle.putString("title", "在线反馈");
            bundle.putSerializable("map", AppUtils.getParamMap(activity));
            bundle.putString("prePageNumStr", pageNumStr);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    /**
     * 检查版本更新
     */
    private void CheckVersion() {
        try {
            // Passes this fragment as the handler, so onBeforeRequest, onResponseSuccess and
            // onFinishRequest receive the result.
            RequestSender.send(activity, new RequestInfo(REQUEST_ID_CheckVersiontart, "/local/app/CheckVersion/", null, new CheckVersionResponse(), this));
        } catch (Exception e) {
            // A send failure is only printed; no dialog or message appears, since onBeforeRequest
            // may not have run.
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBeforeRequest(int requestId) {
        // Only the version check shows a loading dialog, stored in the base class's dialog field
        // so the later callbacks can close it.
        if (requestId == REQUEST_ID_CheckVersiontart) {
            dialog = NetworkUtil.createLoadingDialog(activity);
            if (dialog != null) {
                dialog.show();
            }
        }
        return super.onBeforeRequest(requestId);
    }

    @Override
    public boolean onResponseSuccess(ResponseResult response, int requestId) {
        // The dialog is closed both here and in onFinishRequest; the isShowing check makes the
        // second close a no-op.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (response.isSuccess()) {

            if (requestId == REQUEST_ID_CheckVersiontart) {
                // Code 1 means an update is available; any other successful code shows the
                // no-update message.
                if (response.getCode() == 1) {
                    CheckVersionResponse versionResponse = (CheckVersionResponse) response;
                    update = versionResponse.getAppUpdate();
                    if (hzAlmenexDownLoadManager == null) {
                        // Built only once; later checks reuse the manager and its listener instead
                        // of making a new one.
                        hzAlmenexDownLoadManager = new ApkDownloadManager(activity, new ApkDownloadManager.DownloadListener2() {
                            @Override
                            public void onRequestStoragePermission() {
                                // Permission results arrive in onRequestPermissionsResult under
                                // this request code.
                                PermissionRequest.with(SetFragment_New.this).requestCode(REQUEST_CODE_PERMISSION_UPDATE_APK_STORAGE).
                                        permissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}).request();
                            }

                            @Override
                            public void onRequestInstallPermission() {
                                startInstallPermissionSettingActivity();
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                    // A code-1 response with no update data shows no dialog and no message.
                    if (update != null) {
                        hzAlmenexDownLoadManager.showUpdateDialog(update.ver, update.desc, update.url, false, update.apkSha256);
                    }
                } else {
                    NetworkUtil.show(activity, getString(R.string.no_need_update));
                }
            }
        } else {
            // A failed response shows the server's message.
            NetworkUtil.show(activity, response.getMessage());
        }

        return super.onResponseSuccess(response, requestId);
    }

    @Override
    public boolean onFinishRequest(int requestId) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return super.onFinishRequest(requestId);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // On grant the download restarts from the stored update URL; if the manager or update is
        // missing nothing happens.
        if (requestCode == REQUEST_CODE_PERMISSION_UPDATE_APK_STORAGE) {
            if (PermissionChecker.isAllGranted(grantResults)) {
                if (hzAlmenexDownLoadManager != null && update != null) {
                    hzAlmenexDownLoadManager.startDownload(update.url);
                }
            } else {
                // shouldShowRequestPermissionRationale is false after the user chose not to be
                // asked again, so only then a dialog explains the permission.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    DialogBuilder.createSimpleDialog(activity, null, getResources().getString(R.string.msg_202), "知道了", null).show();
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void startInstallPermissionSettingActivity() {
        // The package: URI opens the install-unknown-apps setting for this app only, not the
        // global list.
        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
//注意这个是8.0新API
        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
        // Started for a result, so returning from settings reaches onActivityResult with the
        // request code above.
        startActivityForResult(intent, REQUEST_CODE_MANAGE_UNKNOWN_APP_SOURCES);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first, for any request code.
        super.onActivityResult(requestCode, resultCode, data);

        // On return from the settings screen the download restarts with the manager's stored URL;
        // nothing happens if the manager has not been created by an update check.
        if (requestCode == REQUEST_CODE_MANAGE_UNKNOWN_APP_SOURCES && resultCode == Activity.RESULT_OK
                && hzAlmenexDownLoadManager != null) {
            hzAlmenexDownLoadManager.startDownload(hzAlmenexDownLoadManager.getDownloadUrl());
        }
    }

    public void setValue(LogoutListener logouts) {

    }
}
