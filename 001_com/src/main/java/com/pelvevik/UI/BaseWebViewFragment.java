/*
 * Hosts an H5 page in a WebView and bridges it to native screens, payment, login, sharing and
 * device services. onCreateView finds the views, adds source=app to pageUrl, and sets up the
 * chrome client, cookies, user agent and cache. It then installs the "almenex" and "handler"
 * bridge objects and a HybridWebViewClient that reports back through the callback methods, and
 * only after that loads the page. Bridge methods arrive off the UI thread, post their work to it,
 * keep the page's callback name in a field and answer later with a javascript: URL. Results of
 * started screens return through onActivityResult by request code.
 */
package com.pelvevik.UI;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.pelvevik.R;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.CacheUtils;
import com.pelvevik.Common.MapNavigator;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.NetworkUtils;
import com.pelvevik.Common.PageTrackHelper;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.RoutePlanner;
import com.pelvevik.Common.ScanHistoryDb;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.UI.fragment.My.AddPeopleActivity;
import com.pelvevik.UI.fragment.My.LoginCallback;
import com.pelvevik.UI.fragment.My.LoginFragment;
import com.pelvevik.UI.fragment.My.MailAddressCache;
import com.pelvevik.UI.model.CookieItem;
import com.pelvevik.UI.model.WebFoundEntity;
import com.pelvevik.UI.sso.SsoUrlLoader;
import com.pelvevik.auth.ShareApiUtils;
import com.pelvevik.auth.ShareResultListener;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ConvertRouteResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.ResponsePaser.UserResponseParser;
import com.pelvevik.entity.AppHttpHeaderInfo;
import com.pelvevik.entity.HotelImage;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.MailAddress;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.PermanentPerson;
import com.pelvevik.entity.Promotions;
import com.pelvevik.hotel.HotelRouteActivity;
import com.pelvevik.hotel.model.HotelRouteNeedInfo;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.pay.commonpay.CommonPayActivityV2;
import com.pelvevik.pay.commonpay.model.CommonOrderInfo;
import com.pelvevik.pay.hotelpay.HotelPayActivity;
import com.pelvevik.pay.hotelpay.OrderInfoLoader;
import com.pelvevik.reactnative.ReactModuleState;
import com.pelvevik.widget.TelPop;
import com.almenex.alicredit.AliCreditHandler;
import com.almenex.applanguage.LanguageManager;
import com.almenex.common.EventTracker;
import com.almenex.common.TrackUtil;
import com.almenex.home.redpackage.RedPackageManager;
import com.almenex.home.wifi.tp.TpWifiConnector;
import com.almenex.hotel.model.HotelCommentDetail;
import com.almenex.hotel.model.HotelMapPage;
import com.almenex.hotel.onlinecheckin.ActOnlineCheckinGuide;
import com.almenex.hotel.order.bookingsuccess.CreateOrderSuccessActivity;
import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteLocalDataInfo;
import com.almenex.hotel.order.bookingsuccess.model.H5SelectedRoomResult;
import com.almenex.hotel.order.createorder.popupwindow.SelectPersonPopupwindow;
import com.almenex.htrip.HtripSettings;
import com.almenex.hwallet.AddMailingAddrActivity;
import com.almenex.hwallet.model.MailAddresses;
import com.almenex.hwallet.view.CheckAddressPoupWindow;
import com.almenex.main.LoginActivity;
import com.almenex.main.MainActivity;
import com.almenex.model.ShareWXMiniProgramInfo;
import com.almenex.new_hotel.HotelCommentActivity;
import com.almenex.new_hotel.HotelDetailGalleryActivity;
import com.almenex.new_hotel.detail.HotelDetailNavigator;
import com.almenex.permission.PermissionChecker;
import com.almenex.selfselectroom.H5SelectedRoomPayResult;
import com.almenex.share.HMallShareCallbackData;
import com.almenex.util.DeviceInfo;
import com.almenex.util.Logger;
import com.almenex.util.NetworkChecker;
import com.almenex.util.TicketType;
import com.almenex.util.json.JsonUtil;
import com.almenex.webview.HybridWebViewClient;
import com.almenex.webview.WebPageRouter;
import com.welmevia.ImManager;
import com.welmevia.session.ImSession;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.rong.imkit.RongIM;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebViewFragment extends BaseFragment implements View.OnClickListener, LoginCallback, HybridWebViewClient.WebViewCallback {

    /**
     * Hooks a host can install with setWebViewListener. When one is present, openNewH5,
     * gotoNativePage and the retry click hand their work to it instead of using their built-in
     * behaviour. The chat, device and room-popup bridge calls reach native code only through it
     * and do nothing without a listener.
     */
    public static interface WebViewFragmentListener {
        public void openNewH5Page(String newUrl, String newTitle);

        public void gotoNativePage(String pageType);

        public void onReloadClick();

        public void onGetChartHotelId(String hotelId, String resno, String rsvnorderid);

        public void toOpenDeviceCtrl(String deviceTypeCode);

        public void toGetListRoomDev(String resvorderid, String rsvnorderid, String roomid, String callbackName);

        public void onAlertSelectRoomRemindLayer(String callBack);
    }

    public static interface CallBackURLMatcherRule {
        boolean onMatcher(String url, String rule);
    }

    /**
     * onCallBack receives the data passed to notifyCallBack: the GoTopay order id and whatever the
     * web client reports. onPrePageCallBack receives the current pageUrl and the url that
     * openNewH5 just opened in a new activity. Both are skipped while no listener is set.
     */
    public static interface OnCallBackListener {
        void onCallBack(String data);

        void onPrePageCallBack(String prePageUrl, String newUrl);
    }

    private final String logTag = BaseWebViewFragment.class.getSimpleName();
    private final int defaultPageType = 1;

    protected WebView webView;
    protected RelativeLayout errorLayout;
    protected ProgressBar progressBar;
    /**
     * Booking data taken from the host activity's intent by onlineCheckinFinish; toBookResult
     * passes whatever is here, possibly null, to CreateOrderSuccessActivity.
     */
    public BookingCompleteLocalDataInfo completeBookingInfo;
    /**
     * Read once in configWebSettings to switch the built-in zoom, its on-screen controls and pinch
     * support together, so it must be set before onCreateView runs.
     */
    protected boolean zoomEnabled = false;
    protected boolean disableHardwareLayer;
    /**
     * Set by the host before onCreateView, which may rewrite it to carry source=app. It is later
     * replaced by loginForResult, by pay results and by the found-module login path, and every
     * reload after login reuses it.
     */
    public String pageUrl = null;
    /**
     * Shown as the action-bar title at start, and again whenever the page's own title looks like a
     * URL; when it is empty the app name string is shown instead.
     */
    public String pageTitle = null;
    protected boolean actionBarVisible = true;
    /** The page's optional bottom bar (layout webview); pages that have no use for it hide it. */
    protected View optionalView;
    /** The loading dialog of a page closes at the first progress instead of when the page is loaded. */
    protected boolean dismissDialogEagerly;
    /**
     * Lets onProgressChanged show and animate the bar; when false the bar stays gone and
     * onPageStarted skips resetting it.
     */
    protected boolean progressBarVisible = true;
    /**
     * errorLayout and webViewErrorText are looked up only when this is true, so every use of
     * errorLayout sits behind this flag.
     */
    public boolean hasErrorPage = false;
    protected boolean loginWebView = false;
    protected String extraParams = "";
    /**
     * Compared with "source=app" when a load finishes, with str_448 to save browsing history and
     * with "HelloAlmenexSecondPage" to restore a saved cookie; it is also handed to
     * HybridWebViewClient.
     */
    protected String sourceTag;
    /**
     * Extra request headers for loads. Null and non-null choose different branches in
     * loadUrlWithParams, and the map is rebuilt from AppUtils.getParamMap after login and payment
     * results. loadUrlWithParams writes Token and SignData into whatever map it is given.
     */
    protected Map<String, String> headerMap;
    protected HotelQueryEntity hotelQueryEntity;
    /**
     * Callback name kept by userToken_call while a login dialog is open, so that onLoginSuccess
     * with status 4 can still answer the page.
     */
    private String userTokenCallback = "";
    private boolean firstTitleCheck = true;//标记首次收到标题时保存浏览记录
    public Promotions promotion = null;
    /**
     * True from onPageLoadStart until onPageLoadFinish. The retry click stops a load that is still
     * running before reloading, then marks a load as running again.
     */
    private boolean loadingInProgress=false;
    /**
     * When true, a successful login first waits for SsoUrlLoader data. That data may supply
     * memberCode, and Success=true is added to pageUrl before the login result is handled.
     */
    public boolean isFoundModule=false;
    /**
     * Changes back handling: onKeyDown skips WebView history and back interception for root pages,
     * and goBackOrExit starts MainActivity before finishing the activity.
     */
    public boolean isRootPage;
    /**
     * Set in onCreateView when the URL contains unneed_cache=true. configWebSettings then turns
     * the app cache off and leaves the cache mode at its default.
     */
    protected boolean cacheDisabled = false;


    /**
     * Keeps the activity as a Context for CacheUtils, PageTrackHelper.clearCookies and starting
     * CreateOrderSuccessActivity; onAttach runs before onCreateView, so it is ready when the view
     * is built.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activityContext = activity;
    }

    public void setWebViewListener(WebViewFragmentListener webViewListener) {
        this.webViewListener = webViewListener;
    }

    /**
     * Null unless setWebViewListener was called; every use checks for null and either falls back
     * or does nothing.
     */
    private WebViewFragmentListener webViewListener;

    /**
     * Routes a load failure reported by the web client to showLoadError.
     */
    @Override
    public void onPageError() {
        showLoadError();
    }

    /**
     * Marks the current load as failed. It clears the CacheUtils entry for pageUrl and sets
     * pageFinished, so onPageLoadFinish keeps the error layout up and skips success tracking. It
     * then shows the layout if this fragment has one and tracks the load as failed.
     */
    protected void showLoadError() {

        CacheUtils.clearCache(pageUrl, activityContext);
        pageFinished = true;
        if (hasErrorPage)
            errorLayout.setVisibility(View.VISIBLE);
        trackPageLoad(false);
    }

    @Override
    public void onCallBack(String data) {
        notifyCallBack(data);
    }


    protected void notifyCallBack(String data) {
        if (onCallBackListener != null)
            onCallBackListener.onCallBack(data);
    }

    @Override
    public void onPageFinished() {
        onPageLoadFinish();
    }

    /**
     * Records one page-load event with the page url, the start time from onPageLoadStart, the
     * current time as end, and a 1 or 0 success mark. For a start of 1000 and an end of 1850 the
     * page took 850 ms. Nothing is sent unless trackLoadEnabled or trackStartEnabled is set.
     */
    private void trackPageLoad(boolean success) {
        if (!trackLoadEnabled && !trackStartEnabled)
            return;
        Map<String, String> trackItem = new HashMap<>();
        trackItem.put("url", pageUrl);
        trackItem.put("start", String.valueOf(loadStartTime));
        trackItem.put("end", String.valueOf(System.currentTimeMillis()));
        trackItem.put("success ", success ? "1" : "0");
        EventTracker.track(pageNum, "001", trackItem);
    }

    /**
     * pageFinished is true here only when showLoadError ran since the last onPageLoadStart. It
     * therefore decides both that the error layout stays visible and that no success event is
     * tracked.
     */
    protected void onPageLoadFinish() {
        // Pages opened with the source tag "source=app" also report a load-success message to
        // TrackUtil.
        if ("source=app".equalsIgnoreCase(sourceTag)) {
            TrackUtil.trackMessage(activity, "广告页链接加载成功");
        }
        loadingInProgress=false;
        if (hasErrorPage) {
            if (pageFinished) {
                errorLayout.setVisibility(View.VISIBLE);
            } else {
                errorLayout.setVisibility(View.GONE);
            }

        }
        // Skipped after an error, because showLoadError has already tracked a failed load.
        if (!pageFinished) {
            trackPageLoad(true);
        }
    }

    /**
     * Resets the bar so the animation starts from zero. It also drops any back interception set by
     * the previous page, since that callback name belongs to the old page's script.
     */
    @Override
    public void onPageStarted() {
        if (progressBarVisible)
            progressBar.setProgress(0);

        nativeBackCallbackName = null;//新页面开始加载时清除原生返回拦截
        onPageLoadStart();
    }

    /**
     * Starts a new load cycle: clears the error mark and stores the start time that trackPageLoad
     * reports.
     */
    protected void onPageLoadStart() {
        loadingInProgress = true;
        pageFinished = false;
        loadStartTime = System.currentTimeMillis();
    }

    /**
     * Routes the back action through onKeyDown with a synthetic ACTION_DOWN event, so page back
     * interception, WebView history and goBackOrExit are tried in the same order as for the back
     * key.
     */
    @Override
    public void onBackPressed() {
        onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, -1));
    }

    /**
     * Opens LoginActivity for url with request code 13. onActivityResult then hands the result to
     * handleLoginResult, or to the found-module path first, and a successful login reloads pageUrl
     * with login headers.
     */
    @Override
    public void onLoginRequired(String url) {
        loginForResult(url, 13);
    }

    @Override
    public void onNeedHardwareReload() {
        reloadWithHardwareLayer();
    }

    /**
     * Switches the WebView to a hardware layer and reloads once. hasVideo doubles as the guard, so
     * later requests, or pages whose URL already had has_video=true, do nothing.
     */
    protected void reloadWithHardwareLayer() {
        if (!hasVideo) {
            hasVideo = true;
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webView.reload();
        }
    }

    @Override
    public void onGotoNativePage(String url) {
        gotoNativePage(url);
    }

    /**
     * With a listener, the host opens the native page on the UI thread. Otherwise WebPageRouter
     * maps the url to an intent, and a url it cannot route opens nothing.
     */
    protected void gotoNativePage(final String url) {
        if (webViewListener != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webViewListener.gotoNativePage(url);
                }
            });
        } else {
            openUrlByRouter(url);
        }
    }

    @Override
    public void onStartActivity(Intent intent, int requestCode) {
        startIntent(intent, requestCode);
    }

    /**
     * A positive request code starts the intent for a result, so the answer arrives in
     * onActivityResult. Zero or negative starts it plainly, skips a null intent and ignores any
     * exception, such as no activity taking it.
     */
    protected void startIntent(Intent intent, int requestCode) {
        if (requestCode > 0) {
            startActivityForResult(intent, requestCode);
        } else if (intent != null) {
            try {
                startActivity(intent);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts at most one SSO login. A repeat of the pending url, compared ignoring case, is
     * ignored, and while loginInProgress is set only the stored url changes. The result arrives as
     * request 17, which loads pendingSsoUrl through loadSsoUrl if the user is now logged in;
     * onResume also clears loginInProgress.
     */
    @Override
    public void onSsoLoginRequired(String ssoUrl) {
        if (pendingSsoUrl != null && pendingSsoUrl.equalsIgnoreCase(ssoUrl))
            return;
        pendingSsoUrl = ssoUrl;
        if (loginInProgress)
            return;
        loginInProgress = true;
        startActivityForResult(new Intent(activity, LoginActivity.class), 17);
    }

    /**
     * Asks SsoUrlLoader to turn ssoUrl into the final address and loads it when the network is up
     * and the WebView exists. pendingSsoUrl is cleared only after such a load, so a skipped load
     * leaves it set.
     */
    @Override
    public void loadSsoUrl(String ssoUrl) {
        if (StringUtil.isEmpty(ssoUrl))
            return;
        ssoUrlLoader.requestSsoUrl(ssoUrl, new SsoUrlLoader.SsoUrlListener() {
            @Override
            public void onGetSsoUrl(String url) {
                if (NetworkUtil.isNetworkAvailable(activity) && webView != null) {
                    webView.loadUrl(url);
                    pendingSsoUrl = null;
                }
            }
        });
    }


    /**
     * Builds the page in a fixed order. The URL rewrite comes before configWebSettings and
     * loadInitialUrl, because both read pageUrl and cacheDisabled. initActionBar runs before
     * bindJsInterfaces, because the web client and several bridge calls use actionBar. The SMS
     * receiver is registered last.
     */
    @SuppressLint("JavascriptInterface")
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Process-wide flags in AppUtils, set again every time a WebView page view is created.
        AppUtils.webViewActive = true;
        AppUtils.skipLoginCheck = false;
        webView = (WebView) this.view.findViewById(R.id.webview);
        webViewRootLayout = (RelativeLayout) this.view.findViewById(R.id.webviewRootView);
        optionalView = this.view.findViewById(R.id.lay_bottombar_for_xiecheng);
        ssoUrlLoader = new SsoUrlLoader(activity);
        if (!TextUtils.isEmpty(pageUrl)) {
            // has_video=true in the URL, in any letter case, starts the page with hasVideo set,
            // which also keeps reloadWithHardwareLayer from reloading.
            hasVideo = pageUrl.toLowerCase().contains("has_video=true");
            // Unless the needSignUrls check or the fixed search-engine address matches, source=app
            // is inserted as the first query parameter: p?x=1 becomes p?source=app&x=1, and p
            // becomes p?source=app.
            if (containsAnyKeyword(pageUrl, needSignUrls) || pageUrl.contains("http://www.baidu.com/"))
                ;
            else {
                if (pageUrl.contains("?")) {
                    int flagIndex = pageUrl.indexOf("?");
                    pageUrl = pageUrl.substring(0, flagIndex + 1) + "source=app&" + pageUrl.substring(flagIndex + 1, pageUrl.length());
                } else
                    pageUrl += "?source=app";
            }

            // Checked on the rewritten URL in any letter case; configWebSettings reads the flag.
            cacheDisabled = pageUrl.toLowerCase().contains("unneed_cache=true");
        }
        if (hasErrorPage) {
            errorLayout = (RelativeLayout) this.view.findViewById(R.id.webviewError);
            webViewErrorText = (TextView) this.view.findViewById(R.id.webViewTV);
            errorLayout.setOnClickListener(this);
        }
        progressBar = (ProgressBar) this.view.findViewById(R.id.horizontal_progress_native);
        // One animator drives the bar's progress property; it is retargeted on every
        // onProgressChanged call rather than recreated.
        progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", 0);
        progressBar.setMax(100);

        webView.setVisibility(View.VISIBLE);
        if (progressBarVisible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
        // Both preferences hold keyword lists separated by |, which containsAnyKeyword reads when
        // loadUrlWithParams decides how to send a URL. An unset preference gives "", which matches
        // nothing.
        needLoginUrls = PreferenceUtils.getString("needlogin", "");
        needSignUrls = PreferenceUtils.getString("needsign", "");
        // Must run before bindJsInterfaces: HybridWebViewClient receives actionBar, and the bridge
        // calls made there touch it on this thread.
        initActionBar();

        if (disableHardwareLayer
                && (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB))
            webView.setLayerType(View.LAYER_TYPE_NONE, null);

        webView.getSettings().setLoadWithOverviewMode(true);
        if (hasVideo) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // The WebView does not save downloads itself. The download URL is handed to whatever app
        // handles ACTION_VIEW for it, unless the activity is already finishing.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                if (activity.isFinishing())
                    return;
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);

            }
        });


        // Chrome client for full-screen video, progress, titles, geolocation prompts and file
        // inputs. What it starts or stores is picked up later by onConfigurationChanged and
        // onActivityResult.
        webView.setWebChromeClient(new WebChromeClient() {

            // Leaves full-screen video. The WebView is shown again first, so the page is visible
            // even when no custom view is on screen. Otherwise the video view is removed, the
            // stored callback reports it hidden, and portrait is forced back.
            @Override
            public void onHideCustomView() {

                webView.setVisibility(View.VISIBLE);
                if (customView == null) {
                    return;
                }
                customView.setVisibility(View.GONE);
                webViewRootLayout.removeView(customView);
                customViewCallback.onCustomViewHidden();
                customView = null;
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                super.onHideCustomView();
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);

                // Only one custom view at a time: a second request is refused at once by reporting
                // its view as hidden.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // The video view is added to the root layout while the WebView is hidden and
                // landscape is forced; onConfigurationChanged then adds the full-screen window
                // flag.
                customView = view;

                webViewRootLayout.addView(customView);
                customViewCallback = callback;
                webView.setVisibility(View.GONE);
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBarVisible) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressAnimator.setDuration(newProgress * 10);
                    progressAnimator.setIntValues(newProgress);
                    progressAnimator.start();
                    if (newProgress == 100)
                        progressAnimator.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                progressBar.setProgress(0);
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, final String title) {
                super.onReceivedTitle(view, title);
                // An empty title clears the CacheUtils entry and the PageTrackHelper cookies for
                // pageUrl.
                if (TextUtils.isEmpty(title)) {
                    CacheUtils.clearCache(pageUrl, activityContext);

                    PageTrackHelper.clearCookies(pageUrl, activityContext);
                }
                // isAdded is checked because getResources inside the runnable needs the fragment
                // to be attached.
                if (!TextUtils.isEmpty(title) && isAdded()) {

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A title that is itself a URL also clears the cache and cookies, and
                            // the bar then shows pageTitle, or the app name when pageTitle is
                            // empty; any other title is shown as given.
                            if (title.toLowerCase().trim().startsWith("http") || title.toLowerCase().trim().startsWith("https")) {
                                CacheUtils.clearCache(pageUrl, activityContext);
                                PageTrackHelper.clearCookies(pageUrl, activityContext);

                                actionBar.setTitle(StringUtil.isEmpty(pageTitle) ? getResources().getString(R.string.almenex) : pageTitle);
                            } else {
                                actionBar.setTitle(title);
                            }

                            // A page whose title equals str_447, ignoring case, hides the action
                            // button.
                            if (getResources().getString(R.string.str_447).equalsIgnoreCase(title)) {
                                actionBar.setShowAction(false);
                            }

                            // For the str_448 source tag only the first title received is saved to
                            // browsing history; firstTitleCheck stops later titles and later pages
                            // from adding more rows.
                            if (getResources().getString(R.string.str_448).equalsIgnoreCase(sourceTag)) {
                                if (firstTitleCheck) {
                                    saveScanHistory(title, pageUrl);
                                    firstTitleCheck = false;
                                }
                            }
                        }
                    });

                }
            }

            // Every origin is granted location access. The false third argument means the grant is
            // not remembered, so each later request comes back to this method.
            @Override
            public void onGeolocationPermissionsShowPrompt(String origin,
                                                           GeolocationPermissions.Callback callback) {
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            ///////////////////////////////////////
            // Android 文件上传部分 begin（Html Input type="file"）
            ///////////////////////////////////////
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                // Legacy chooser entry points, not overrides, used by older WebViews. Each stores
                // a single-Uri callback and opens a chooser for any file type. The reply comes
                // back in onActivityResult under FILE_CHOOSER_RESULT_CODE, which passes one Uri or
                // null and clears the callback.
                Logger.debug(logTag,
                        "openFileChoose(ValueCallback<Uri> uploadMsg)");
                // 取得了等待被选择文件的值
                fileUploadCallback = uploadMsg;
                // 启动选取文件窗口
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILE_CHOOSER_RESULT_CODE);
            }

            public void openFileChooser(ValueCallback uploadMsg,
                                        String acceptType) {
                // Opens the same any-type chooser as the one-argument form.
                Logger.debug(logTag,
                        "openFileChoose( ValueCallback uploadMsg, String acceptType )");
                // 取得了等待被选择文件的值
                fileUploadCallback = uploadMsg;
                // 启动选取文件窗口
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        FILE_CHOOSER_RESULT_CODE);
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                // Same any-type chooser again, stored in the same single-Uri callback.
                Logger.debug(logTag,
                        "openFileChoose(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
                // 取得了等待被选择文件的值
                fileUploadCallback = uploadMsg;
                // 启动选取文件窗口
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        FILE_CHOOSER_RESULT_CODE);
            }

            /**
             * 文件上传
             */
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true takes over the request, so fileUploadCallbacks must later receive
                // a value, null when cancelled, or the page cannot open another chooser.
                // handleFileChooserResult delivers that value.
                Logger.debug(logTag,
                        "onShowFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture)");
                fileUploadCallbacks = filePathCallback;

                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                startActivityForResult(
                        Intent.createChooser(i, "File Browser"),
                        FILE_CHOOSER_RESULT_CODE);
                return true;
            }
            ///////////////////////////////////////
            // Android 文件上传部分 end
            ///////////////////////////////////////
        });

        // Settings, cookies and bridges are applied before loadInitialUrl, so the first request
        // already carries them.
        configWebSettings(webView);
        bindJsInterfaces(webView);
        loadInitialUrl();
        // Registered on the activity and removed in onDestroyView.
        registerSmsReceiver();
        return this.view;
    }

    /**
     * Builds headers only for pages that AppUtils.isFlagged marks with APP_NeedLoginInfo=True
     * while memberCode is set. Logged-in users on app-domain pages get AppUtils.getParamMap;
     * anyone else gets only source=app. MemberCode is then added to whatever map exists, and
     * loadUrlWithParams picks the loading path. A null or empty pageUrl loads nothing and the
     * action bar keeps its default style.
     */
    protected void loadInitialUrl() {
        boolean isFlag = AppUtils.isFlagged(activity, pageUrl,
                "APP_NeedLoginInfo=True");
        if (isFlag && !StringUtils.isEmpty(memberCode)) {

            if (AppUtils.isAlmenexUrl(pageUrl) && AppUtils.isLogin())
                headerMap = AppUtils.getParamMap(activity);
            else {
                headerMap = new HashMap<>();
                headerMap.put("source", "app");
            }
        }
        if (pageUrl != null && !pageUrl.equals("")) {
            if (headerMap != null && !StringUtils.isEmpty(memberCode)) {
                headerMap.put("MemberCode",
                        memberCode);
            }
            loadUrlWithParams(pageUrl, headerMap);
            AppUtils.applyActionBarStyle(actionBar, pageUrl);
        }
    }

    /***
     * 注册发送短信的两类广播监听器
     * <p>
     * 此广播只用于监听短信发送的结果，并给出不同的提示。
     */
    String sentSmsAction = "SENT_SMS_ACTION";
    String deliveredSmsAction =
            "DELIVERED_SMS_ACTION";

    /**
     * Listens for the two SMS result actions on the activity context. onDestroyView unregisters it
     * and nulls the field, so it is removed only once.
     */
    private void registerSmsReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(sentSmsAction);
        filter.addAction(deliveredSmsAction);
        activity.registerReceiver(smsReceiver, filter);
    }

    /**
     * Registered in onCreate and removed in onDestroy, so a mini-program reply is still delivered
     * if the view is rebuilt in between.
     */
    private void registerMiniProgramReceiver() {
        if (localBroadcastManager == null)
            localBroadcastManager = LocalBroadcastManager.getInstance(activity);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.pelvevik.wxapi.COMMAND_LAUNCH_WX_MINIPROGRAM");
        localBroadcastManager.registerReceiver(miniProgramReceiver, filter);
    }

    private void unregisterMiniProgramReceiver() {
        if (localBroadcastManager != null && miniProgramReceiver != null) {
            localBroadcastManager.unregisterReceiver(miniProgramReceiver);
        }
    }

    /**
     * Loads with the stored headerMap when there is one. Otherwise a logged-in user on an
     * app-domain URL gets a fresh AppUtils.getParamMap for this load only, and the field stays
     * null. Anything else loads without extra headers.
     */
    public void loadUrlWithHeaders(String newUrl) {
        if (headerMap != null) {
            Logger.info("wx",
                    ">>(hearderMap != null)>>,>>MemberID>>"
                            + headerMap.get("MemberID"));
            AppUtils.loadWithHeaders(activity, webView, newUrl, headerMap);
        } else if (AppUtils.isLogin() && AppUtils.isAlmenexUrl(newUrl)) {
            AppUtils.loadWithHeaders(activity, webView, newUrl, AppUtils.getParamMap(activity));
        } else {
            AppUtils.loadUrl(activity, webView, newUrl);
        }
    }

    /***
     * 根据判断条件加载URL
     *
     * @param pageUrl
     */
    public void loadUrlWithParams(String pageUrl, Map<String, String> headerMap) {
        // The parameters shadow the fields of the same names, so branches change the map passed
        // in, and only the APP_MustLoginInfo check reads this.pageUrl. Checks run in this order:
        // headers with a non-app URL; no headers with a needLogin keyword on a non-app URL; logged
        // in on an app URL; logged out with the must-login flag; otherwise a plain load.
        if (headerMap != null && !AppUtils.isAlmenexUrl(pageUrl)) {

            if(!AppUtils.isAlmenexUrl(pageUrl)) {
                if (headerMap != null) {
                    // Non-app pages get the map with Token and SignData set to empty strings.
                    // Because the map belongs to the caller, the blanks stay in it afterwards.
                    headerMap.put("Token", "");
                    headerMap.put("SignData", "");
                }
            }

            // needSign URLs are first sent to the server by convertHttpRoute; the page loads
            // later, in onResponseSuccess case 1, with the returned route.
            if (containsAnyKeyword(pageUrl, needSignUrls)) {
                convertHttpRoute(pageUrl);
            } else {
                AppUtils.loadWithHeaders(activity, webView, pageUrl,
                        headerMap);
            }
        } else if (headerMap == null
                && containsAnyKeyword(pageUrl, needLoginUrls) && !AppUtils.isAlmenexUrl(pageUrl)) {
            AppUtils.loadUrl(activity, webView, pageUrl);
        } else if (AppUtils.isLogin() && AppUtils.isAlmenexUrl(pageUrl)) {
            // Rebuilds the map for this call only: the local parameter is reassigned and the
            // headerMap field keeps its old value.
            if (AppUtils.isAlmenexUrl(pageUrl))
                headerMap = AppUtils.getParamMap(activity);
            else
                headerMap = new HashMap<>();
            if (!StringUtils.isEmpty(memberCode)) {
                headerMap.put("MemberCode",
                        memberCode);
            }

            AppUtils.loadWithHeaders(activity, webView, pageUrl, headerMap);
        } else if (!AppUtils.isLogin()
                && AppUtils.isFlagged(activity, this.pageUrl,
                "APP_MustLoginInfo=True")) {
            // Logged-out users on a must-login page go to LoginActivity with code 18, and nothing
            // loads now. handleLoginResult reloads pageUrl after a successful login, or leaves the
            // page when login returns 3.
            loginForResult(this.pageUrl, FILE_CHOOSER_RESULT_LOGIN_CODE);
        } else {
            AppUtils.loadUrl(activity, webView, pageUrl);
        }
    }

    /***
     * JS注入类
     */
    public class JavaScriptInterface {
        /**
         * bindJsInterfaces exposes this class to the page as the "almenex" object. The WebView
         * calls its methods on its own background thread, so anything touching views or the
         * WebView is posted with activity.runOnUiThread. Answers go back by loading a javascript:
         * URL that calls the function name the page passed.
         */
        JavaScriptInterface() {
        }

        @JavascriptInterface
        public void onNativeBack() {
            // Runs goBackOrExit, which pops the fragment back stack or finishes the activity;
            // unlike the back key, it does not use WebView history.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    nativeBackCallbackName = null;
                    goBackOrExit();
                }
            });
        }

        /**
         * 拦截原生返回按钮事件
         *
         * @param callBack
         */
        @JavascriptInterface
        public void onInterceptNativeBack(String callBack) {
            // While a name is stored, onKeyDown calls that page function instead of navigating
            // back. The name is cleared when the next page starts or when onNativeBack runs.
            nativeBackCallbackName = callBack;
        }

        /**
         * 业务定制购买会员卡
         */
        @JavascriptInterface
        public void onBuyCardClick() {
            // onBuyCard does nothing here; subclasses supply the behaviour, and it runs on the UI
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onBuyCard();
                }
            });
        }

        /**
         * 获取当前用户的token信息<br/>
         * 如果已登录，直接返回<br/>
         * 如果未登录，弹出登录界面，登录成功后返回
         *
         * @param callBack
         */
        @JavascriptInterface
        public void userToken_call(final String callBack) {
            // An empty callback name is ignored before anything is posted. The check of the
            // WebView's current URL happens inside the runnable, because WebView methods must be
            // called on the UI thread.
            if (StringUtil.isEmpty(callBack))
                return;
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (webView == null || !AppUtils.isAlmenexUrl(webView.getUrl()))
                        return;
                    // Stored before the login check, so a login started here can still answer this
                    // callback.
                    userTokenCallback = callBack;
                    // Logged out and online, LoginFragment with type 4 is shown, and
                    // onLoginSuccess(4) answers later. Offline, nothing is shown and the page gets
                    // no answer. Logged in, the header JSON is sent at once.
                    if (!AppUtils.isLogin() && getFragmentManager() != null) {

                        if (!NetworkUtil.isNetworkAvailable(activity))
                            return;
                        LoginFragment loginFragment = LoginFragment.newInstance(4, BaseWebViewFragment.this, null, pageNumStr);
                        loginFragment.show(getFragmentManager().beginTransaction(), null);
                    } else
                        callJsWithHeader(callBack);
                }
            });

        }

        /**
         * Only logs the JSON string; nothing is sent back.
         */
        @JavascriptInterface
        public void chambersSelected(String JSONObject) {
            if (JSONObject == null) {
                return;
            }
            Logger.debug("tag", JSONObject);

        }

        /**
         * 获取默认邮寄地址
         *
         * @param callBack
         */
        @JavascriptInterface
        public void GetDefaultPostAddressByMemberId(String callBack) {
            // Stores the callback and requests the address list with thread type 2.
            // onResponseSuccess sends the first entry marked default, and sends nothing when the
            // list is empty or no entry is default.
            if (StringUtil.isEmpty(callBack))
                return;
            defaultAddressCallbackName = callBack;
            requestPostAddressList();
        }

        /**
         * 从本地选择邮寄地址
         *
         * @param adressIndext
         * @param callBack
         */
        @JavascriptInterface
        public void GetPostAddress(String adressIndext, final String callBack) {
            // "undefined", null and empty all select index 0, "2" selects 2, and a negative index
            // returns before anything is stored. A string that is not a number makes
            // Integer.valueOf throw.
            int addressIndex = 0;
            if (adressIndext != null && adressIndext.equals("undefined"))
                ;
            else if (!StringUtil.isEmpty(adressIndext))
                addressIndex = Integer.valueOf(adressIndext);
            if (addressIndex < 0)
                return;

            // Read by onActivityResult case 12 when a new address comes back from
            // AddMailingAddrActivity.
            addressCallbackName = callBack;
            final int selectedIndex = addressIndex;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The popup and its listener are created on the first call and reused by later
                    // calls; setData below refreshes the title and selected index each time.
                    if (checkAddressPopup == null) {
                        checkAddressPopup = new CheckAddressPoupWindow(getActivity(), dialog);
                        checkAddressPopup.SetCheckAddressPoupWindowListener(
                                new CheckAddressPoupWindow.AddressPopupListener() {
                                    @Override
                                    public void onSelectAddress(MailAddress selectedPerson) {
                                        // Selecting an address answers the page's callback with
                                        // that address as JSON.
                                        webView.loadUrl("javascript:" + callBack + "(" + JsonUtil.toJson(selectedPerson) + ");");
                                    }

                                    @Override
                                    public void onEditAddress(MailAddress selectedPerson) {
                                        // Editing passes the address through MailAddressCache to
                                        // AddMailingAddrActivity with code 6; on RESULT_OK,
                                        // onActivityResult asks the popup to reload its addresses.
                                        Intent intent = new Intent(activity, AddMailingAddrActivity.class);
                                        intent.putExtra("isUpdate", true);
                                        MailAddressCache.setMailAddress(selectedPerson);
                                        startActivityForResult(intent, 6);
                                    }

                                    @Override
                                    public void onClickSystemContant() {

                                        // Adding a new address uses code 12; on RESULT_OK, the
                                        // address left in MailAddressCache is sent to
                                        // addressCallbackName.
                                        Intent intent = new Intent(activity, AddMailingAddrActivity.class);
                                        intent.putExtra("source", "rechargeInvoiceFragment");
                                        startActivityForResult(intent, 12);
                                    }
                                }
                        );
                    }
                    checkAddressPopup.setData("选择邮寄地址", null, selectedIndex);
                    checkAddressPopup.show(activity.getWindow().getDecorView());
                }
            });

        }

        /**
         * 选择本地出行人信息
         *
         * @param callBack
         * @param passengerType
         */
        @JavascriptInterface
        public void GetPassenger(final String[] passengerType, final String[] cardType, final int maxNum, final String callBack) {
            // Returns only when StringUtil reports both arrays empty and maxNum is 0; any one of
            // them being set opens the picker. The popup is shared with the five-argument overload
            // and created by whichever runs first, which fixes its TicketType.
            if (StringUtil.isEmpty(cardType) && StringUtil.isEmpty(passengerType) && maxNum == 0)
                return;


            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (selectPersonPopup == null) {
                        selectPersonPopup = new SelectPersonPopupwindow(activity, true, dialog, TicketType.H5_PASSENGER);
                        selectPersonPopup.SetSelectPersonPopupwindowListener(
                                new SelectPersonPopupwindow.SelectPersonPopupwindowListener() {
                                    @Override
                                    public void onSelectPerson(final List<PermanentPerson> selectPermanentPersons, List<PermanentPerson> subPermantPersons) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                webView.loadUrl("javascript:" + callBack + "(" + JsonUtil.toJson(selectPermanentPersons) + ");");
                                            }
                                        });

                                    }

                                    @Override
                                    public void onEditPeople(final PermanentPerson permanentPerson) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                MailAddressCache.setPerson(permanentPerson);
                                                Intent intent = new Intent(activity, AddPeopleActivity.class);
                                                intent.putExtra("prePageNumStr", pageNumStr);
                                                intent.putExtra("fromType", TicketType.H5_PASSENGER);
                                                startActivityForResult(intent, 10);
                                                activity.overridePendingTransition(R.anim.slide_in_from_bottom_300, 0);
                                            }
                                        });

                                    }

                                    @Override
                                    public void onAddPeople() {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                MailAddressCache.setPerson((PermanentPerson) null);
                                                Intent intent = new Intent(activity, AddPeopleActivity.class);
                                                intent.putExtra("prePageNumStr", pageNumStr);
                                                intent.putExtra("fromType", TicketType.H5_PASSENGER);
                                                startActivityForResult(intent, 11);
                                                activity.overridePendingTransition(R.anim.slide_in_from_bottom_300, 0);
                                            }
                                        });
                                    }
                                }
                        );
                    }
                    selectPersonPopup.setDataInfo(passengerType, cardType, null, maxNum);
                    selectPersonPopup.show(activity.getWindow().getDecorView());
                }
            });
        }


        /**
         * Same picker as the four-argument form, but idList is passed to setDataInfo, and a popup
         * first created here uses TicketType.H5_PASSENGER_BY_ID.
         */
        @JavascriptInterface
        public void GetPassenger(final String[] passengerType, final String[] cardType, final int maxNum, final String[] idList, final String callBack) {
            if (StringUtil.isEmpty(cardType) && StringUtil.isEmpty(passengerType) && maxNum == 0)
                return;


            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (selectPersonPopup == null) {
                        selectPersonPopup = new SelectPersonPopupwindow(activity, true, dialog, TicketType.H5_PASSENGER_BY_ID);
                        selectPersonPopup.SetSelectPersonPopupwindowListener(
                                new SelectPersonPopupwindow.SelectPersonPopupwindowListener() {
                                    @Override
                                    public void onSelectPerson(final List<PermanentPerson> selectPermanentPersons, List<PermanentPerson> subPermantPersons) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                webView.loadUrl("javascript:" + callBack + "(" + JsonUtil.toJson(selectPermanentPersons) + ");");
                                            }
                                        });

                                    }

                                    @Override
                                    public void onEditPeople(final PermanentPerson permanentPerson) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                MailAddressCache.setPerson(permanentPerson);
                                                Intent intent = new Intent(activity, AddPeopleActivity.class);
                                                intent.putExtra("prePageNumStr", pageNumStr);
                                                intent.putExtra("fromType", TicketType.H5_PASSENGER_BY_ID);
                                                startActivityForResult(intent, 10);
                                                activity.overridePendingTransition(R.anim.slide_in_from_bottom_300, 0);
                                            }
                                        });

                                    }

                                    @Override
                                    public void onAddPeople() {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                MailAddressCache.setPerson((PermanentPerson) null);
                                                Intent intent = new Intent(activity, AddPeopleActivity.class);
                                                intent.putExtra("prePageNumStr", pageNumStr);
                                                intent.putExtra("fromType", TicketType.H5_PASSENGER_BY_ID);
                                                startActivityForResult(intent, 11);
                                                activity.overridePendingTransition(R.anim.slide_in_from_bottom_300, 0);
                                            }
                                        });
                                    }
                                }
                        );
                    }
                    selectPersonPopup.setDataInfo(passengerType, cardType, idList, maxNum);
                    selectPersonPopup.show(activity.getWindow().getDecorView());
                }
            });
        }

        /**
         * 发送邮件
         *
         * @param mailStr
         */
        @JavascriptInterface
        public void SendMail(final String mailStr) {
            // Opens a mail app with an ACTION_SENDTO mailto URI built from mailStr. When no app
            // can take it, the exception is caught and a toast is shown.
            if (StringUtil.isEmpty(mailStr))
                return;
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Intent data = new Intent(Intent.ACTION_SENDTO);
                        data.setData(Uri.parse("mailto:" + mailStr));
                        activity.startActivity(data);
                    } catch (Exception e) {
                        ToastUtil.show(getContext(), "打开邮箱失败！");
                    }

                }
            });
        }

        /**
         * 显示拨打电话按钮
         *
         * @param telNumber
         */
        @JavascriptInterface
        public void showTelButton(final String telNumber) {
            // Replaces the action button's icon and click handler; a tap opens a TelPop for
            // telNumber anchored on the fragment's view.
            if (StringUtils.isEmpty(telNumber))
                return;
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    actionBar.setShowAction(true);
                    actionBar.setActionDrawable(R.drawable.almenex_196);
                    actionBar.setOnClickActionListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            new TelPop().init(activity, telNumber, pageNumStr).showPop(BaseWebViewFragment.this.view, false);
                        }
                    });
                }
            });

        }

        /**
         * Needs at least one of the two numbers. The service number is offered unless
         * isShowServerPhone is "0", ignoring case, so null also offers it.
         */
        @JavascriptInterface
        public void showTelPop(final String hotelPhone, final String serverNum, final String isShowServerPhone) {
            if (StringUtil.isEmpty(hotelPhone) && StringUtil.isEmpty(serverNum))
                return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean isShowServer = !"0".equalsIgnoreCase(isShowServerPhone);
                    new TelPop().init(activity, hotelPhone, isShowServer, serverNum, pageNumStr).showPop(BaseWebViewFragment.this.view, isShowServer);
                }
            });
        }

        /**
         * 显示搜索按钮
         *
         * @param searchUrl
         */
        @JavascriptInterface
        public void showSearchButton(final String searchUrl) {
            // The button is shown only when the action bar is visible at the moment of the call. A
            // tap loads searchUrl into this same WebView rather than a new page.
            if (StringUtils.isEmpty(searchUrl))
                return;
            if (actionBar != null && actionBar.getVisibility() == View.VISIBLE) {
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        actionBar.setShowAction(true);
                        actionBar.setActionDrawable(R.drawable.icon_keyword_search);
                        actionBar.setOnClickActionListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                webView.loadUrl(searchUrl);
                            }
                        });
                    }
                });

            }
        }

        @JavascriptInterface
        public void openNewH5(final String newUrl, final String newTitle) {
            // With a listener, the host opens the page. Otherwise a MemberCenterWebViewActivity
            // starts with URL, title, source and prePageNumStr, and the OnCallBackListener learns
            // the old and new URLs. A null newTitle is passed on as is.
            if (newUrl == null)
                return;

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (webViewListener != null)
                        webViewListener.openNewH5Page(newUrl, newTitle);
                    else {
                        Intent intent = new Intent(activity, MemberCenterWebViewActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("URL", newUrl);
                        bundle.putString("title", newTitle);
                        bundle.putString("source", "webview");
                        bundle.putString("prePageNumStr", pageNumStr);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        if (onCallBackListener != null)
                            onCallBackListener.onPrePageCallBack(pageUrl, newUrl);
                    }
                }
            });
        }

        /**
         * 设置actionBar文本消息
         *
         * @param btnText
         * @param method
         */
        @JavascriptInterface
        public void GetMapCheckIn(final String btnText, final String method) {
            // Both values empty hides the action button. Otherwise the button shows btnText, and a
            // tap calls the page function named by method with no arguments;
            // setActionBarRightAction and SetAppRightBarItem work the same way.
            if (actionBar == null)
                return;
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (TextUtils.isEmpty(btnText) && TextUtils.isEmpty(method)) {
                        actionBar.setShowAction(false);
                        return;
                    }
                    actionBar.setShowAction(true);
                    actionBar.setActionTitle(btnText);
                    actionBar.setOnClickActionListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            webView.loadUrl("javascript:" + method + "();");
                        }
                    });
                }
            });

        }

        /**
         * 从RN跳转H5获取RN传过来的数据
         */
        @JavascriptInterface
        public void H5GetValueFromRN(final String key, final String callBack) {
            // Both key and callback must be non-blank. The value from ReactModuleState.onReadData
            // is written between the parentheses as is, so it reaches the page as script text, not
            // as a quoted string.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (StringUtil.isBlank(key) || StringUtil.isBlank(callBack))
                        return;
                    webView.loadUrl("javascript:" + callBack + "(" + ReactModuleState.onReadData(key) + ");");
                }
            });
        }

        @JavascriptInterface
        public void jumpRnChoseRoomBack() {
            // Same as H5CheckIn with fromPage 6: the activity finishes with RESULT_OK and a marker
            // extra.
            H5CheckIn(6, "");
        }

        /**
         * 从H5返回原生页面并带回结果
         *
         * @param fromPage 来源页面类型
         * @param result
         */
        @JavascriptInterface
        public void H5CheckIn(final int fromPage, final String result) {
            // fromPage picks the result: 1 adds the parsed room result and h5CheckInCompleteInfo,
            // which handleCommonPayResult stores after a kH5CheckInPay payment; 2 adds the room
            // numbers joined by |; 3 only sets the Htrip refresh flag; 4 adds the parsed result; 6
            // adds a marker. Any other value of 0 or more, such as 5, finishes with an empty
            // intent. Negative values do nothing.
            if (fromPage < 0)
                return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    if (fromPage == 1) {
                        // The string "undefined" is treated like a blank result and adds no extra.
                        if (!StringUtil.isBlank(result) && !"undefined".equals(result)) {
                            intent.putExtra("H5CheckInResult", JsonUtil.fromJson(result, H5SelectedRoomResult.class));
                            intent.putExtra("completeBookingDataInfo", h5CheckInCompleteInfo);
                        }
                    } else if (fromPage == 2) {
                        if (!StringUtil.isBlank(result) && !"undefined".equals(result)) {
                            H5SelectedRoomResult selectedRoomResult = JsonUtil.fromJson(result, H5SelectedRoomResult.class);
                            intent.putExtra("selectRoomNum", createSelectedRoomStr(selectedRoomResult));
                        }
                    } else if (fromPage == 3) {
                        HtripSettings.setNeedRefresh(true);
                    } else if (fromPage == 4) {
                        if (!StringUtil.isBlank(result) && !"undefined".equals(result))
                            intent.putExtra("H5CheckInResult", JsonUtil.fromJson(result, H5SelectedRoomResult.class));
                        if (activity != null)
                            activity.setResult(Activity.RESULT_OK, intent);
                    } else if (fromPage == 6) {
                        intent.putExtra("H5CheckInResult", "H5CheckInResult");
                    }

                    // Every accepted fromPage ends here, finishing the activity with RESULT_OK and
                    // whatever extras were added.
                    if (activity != null) {
                        activity.setResult(Activity.RESULT_OK, intent);
                        activity.finish();
                    }
                }
            });
        }

        /**
         * 酒店地图
         *
         * @param s
         */
        @JavascriptInterface
        public void gotoHotelMapPage(final String s) {
            // Ignored when the argument is blank or the device is offline; JSON that fails to
            // parse is swallowed and also ignored. The intent is built on the bridge thread, and
            // only the start is posted to the UI thread.
            if (StringUtil.isBlank(s) || !NetworkUtil.isNetworkAvailable(activity)) {
                return;
            }
            HotelMapPage hotelMapPage = null;
            try {
                hotelMapPage = JsonUtil.fromJson(s, HotelMapPage.class);
            } catch (Exception exception) {
            }
            if (hotelMapPage == null)
                return;
            final Intent intent = new Intent(activity, HotelRouteActivity.class);

            HotelRouteNeedInfo info = new HotelRouteNeedInfo(hotelMapPage.getHotelId(), hotelMapPage.getHotelAddress(), hotelMapPage.getHotelGeo(), hotelMapPage.getHotelShortName(),
                    null, hotelMapPage.getHotelStyleInt(), hotelMapPage.getTransportationInfo());

            intent.putExtra("prePageNumStr", pageNumStr);
            intent.putExtra("hotelRouteNeedInfo", info);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

                }
            });
        }

        /**
         * 酒店评论
         *
         * @param s
         */
        @JavascriptInterface
        public void gotoHotelCommentPage(final String s) {
            // Same pattern as gotoHotelMapPage: parse a HotelCommentDetail, ignore bad JSON, then
            // start HotelCommentActivity on the UI thread.
            if (StringUtil.isBlank(s) || !NetworkUtil.isNetworkAvailable(activity)) {
                return;
            }

            HotelCommentDetail hotelComment = null;
            try {
                hotelComment = JsonUtil.fromJson(s, HotelCommentDetail.class);
            } catch (Exception exception) {
            }
            if (hotelComment == null)
                return;
            final Intent intent = new Intent(activity, HotelCommentActivity.class);
            intent.putExtra("hotelgallerypagenumstr", pageNumStr);
            Bundle bundle = new Bundle();
            bundle.putSerializable("HOTELDETAILINFO", hotelComment);
            intent.putExtras(bundle);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
            });
        }

        /**
         * 酒店相册
         *
         * @param s
         */
        @JavascriptInterface
        public void gotoHotelGallery(final String s) {
            // Parses a JSON list of HotelImage; an unparsable or empty list opens nothing. The
            // list goes into the bundle through a Serializable cast, so its runtime type must
            // implement Serializable.
            if (StringUtil.isBlank(s) || !NetworkUtil.isNetworkAvailable(activity)) {
                return;
            }
            List<HotelImage> hotelImageList = null;
            try {
                hotelImageList = JsonUtil.fromJsonList(s, HotelImage.class);
            } catch (Exception exception) {
            }
            if (StringUtil.isEmpty(hotelImageList))
                return;
            final Intent intent = new Intent(activity, HotelDetailGalleryActivity.class);
            intent.putExtra("hotelgallerypagenumstr", pageNumStr);
            Bundle bundle = new Bundle();
            bundle.putSerializable("hotelgalleryimagelist", (Serializable) hotelImageList);
            intent.putExtras(bundle);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                }
            });

        }

        /***
         * 打开在线入住指导页
         * @param orderId
         */
        @JavascriptInterface
        public void openOnlineCheckinGuidePage(final String orderId) {
            // Opens ActOnlineCheckinGuide for orderId with a fade-in; empty ids are ignored.
            if (StringUtil.isEmpty(orderId))
                return;
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Intent intent = new Intent(activity, ActOnlineCheckinGuide.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                    activity.overridePendingTransition(R.anim.alpha_show, 0);
                }
            });
        }

        /***
         * 退出在线入住流程
         */
        @JavascriptInterface
        public void onlineCheckinFinish(int fromType) {
            // fromType 1 leaves the check-in flow. If the host activity's intent carries booking
            // data whose order type is 6, the booking-success page opens instead and the method
            // returns. Otherwise MainActivity comes up with the changeHomePageHello action and
            // CLEAR_TOP. For every other path the activity then finishes with a slide-out.
            if (fromType == 1) {
                if (activity != null && activity.getIntent() != null) {
                    Intent intent = activity.getIntent();
                    completeBookingInfo = (BookingCompleteLocalDataInfo) intent.getSerializableExtra("completeBookingDataInfo");
                    if (completeBookingInfo != null && completeBookingInfo.getOrderInfo() != null && completeBookingInfo.getOrderInfo().type == 6) {
                        // 直接去预订成功页
                        Intent successIntent = new Intent(activityContext, CreateOrderSuccessActivity.class);
                        successIntent.putExtra("completeBookingDataInfo", completeBookingInfo);
                        activityContext.startActivity(successIntent);
                        activity.finish();
                        activity.overridePendingTransition(0, R.anim.slide_out_from_bottom_300);
                        return;
                    }
                }

                Intent intent = new Intent();
                intent.setAction("changeHomePageHello");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(activity, MainActivity.class);
                startActivity(intent);

            }

            activity.finish();
            activity.overridePendingTransition(0, R.anim.slide_out_from_bottom_300);

        }

        /**
         * Joins room numbers with |: rooms 101, 102 and 203 give "101|102|203", and a null result
         * or empty list gives "".
         */
        private String createSelectedRoomStr(H5SelectedRoomResult roomResult) {
            StringBuilder stringBuilder = new StringBuilder();
            if (roomResult == null || StringUtil.isEmpty(roomResult.roominfo))
                return stringBuilder.toString();
            for (int i = 0; i < roomResult.roominfo.size(); i++) {
                stringBuilder.append(roomResult.roominfo.get(i).roomNo);
                if (i != roomResult.roominfo.size() - 1) {
                    stringBuilder.append("|");
                }
            }
            return stringBuilder.toString();
        }

        /**
         * 设置actionBar文本消息
         *
         * @param btnText
         * @param method
         */
        @JavascriptInterface
        public void setActionBarRightAction(final String btnText, final String method) {
            if (actionBar == null)
                return;
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (TextUtils.isEmpty(btnText) && TextUtils.isEmpty(method)) {
                        actionBar.setShowAction(false);
                        return;
                    }
                    actionBar.setShowAction(true);
                    actionBar.setActionTitle(btnText);
                    actionBar.setOnClickActionListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            webView.loadUrl("javascript:" + method + "();");
                        }
                    });
                }
            });

        }

        /**
         * 设置actionBar文本消息
         *
         * @param title
         * @param callback
         */
        @JavascriptInterface
        public void SetAppRightBarItem(final String title, final String callback) {
            if (actionBar == null)
                return;
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (TextUtils.isEmpty(title) && TextUtils.isEmpty(callback)) {
                        actionBar.setShowAction(false);
                        return;
                    }
                    actionBar.setShowAction(true);
                    actionBar.setActionTitle(title);
                    actionBar.setOnClickActionListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            webView.loadUrl("javascript:" + callback + "();");
                        }
                    });
                }
            });

        }


        /**
         * 刷新当前WIFI名称
         */
        @JavascriptInterface
        public void curWifiName(String method) {
            // checkWifi reports through the listener from createWifiListener, which calls the
            // page's updateWifiName.
            if (wifiHelper != null)
                wifiHelper.checkWifi();
        }

        /**
         * 显示导航
         *
         * @param geostr
         * @param destination
         */
        @JavascriptInterface
        public void GoToNavi(String geostr, final String destination) {
            // geostr must split on | into exactly two parts, which are then swapped: "121.4|31.2"
            // gives a destination of "31.2|121.4". A current location "x|y" becomes the start
            // "y,x". Without a known location, MapNavigator gets only the destination and the
            // name.
            if (TextUtils.isEmpty(geostr))
                return;
            final String toGeo = geostr;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String[] geoArr = toGeo.split("\\|");
                    if ((StringUtil.isEmpty(geoArr)) || (geoArr.length != 2)) {
                        ToastUtil.show(activity, "经纬度无效！");
                        return;
                    }
                    String strGeo = null;
                    if (AppUtils.currentLocation != null) {
                        strGeo = AppUtils.currentLocation.geoinfo;
                    }
                    String hotelGeo = geoArr[1] + "|" + geoArr[0];
                    if (strGeo != null) {
                        strGeo = strGeo.substring(strGeo.indexOf("|") + 1, strGeo.length()) + "," + strGeo.substring(0, strGeo.indexOf("|"));
                        MapNavigator navigator = new MapNavigator(activity, strGeo, hotelGeo, destination);
                        navigator.start();
                    } else {
                        MapNavigator navigator = new MapNavigator(activity, hotelGeo, destination);
                        navigator.start();
                    }
                }
            });
        }

        /**
         * 支付
         *
         * @param orderId
         */
        @JavascriptInterface
        public void GoTopay(String orderId) {
            // Hands the order id to OnCallBackListener.onCallBack, so the host decides how to pay;
            // nothing happens without a listener.
            if (TextUtils.isEmpty(orderId))
                return;
            notifyCallBack(orderId);

        }

        /**
         * 设置actionBar左侧按钮点击回调JS
         *
         * @param btnText
         */
        @JavascriptInterface
        public void LeftBtnClick(final String btnText) {
            // Replaces the home button's click handler. An empty name sends a back press through
            // onBackPressed; otherwise the named page function is called. bindJsInterfaces calls
            // this with null, so from the start the home button uses onBackPressed.
            if (actionBar == null)
                return;
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    actionBar.setOnClickHomeListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (TextUtils.isEmpty(btnText))
                                onBackPressed();
                            else
                                webView.loadUrl("javascript:" + btnText + "();");
                        }
                    });
                }
            });

        }

        /**
         * 关闭当前页面
         *
         * @param btnText
         */
        @JavascriptInterface
        public void FinishClick(final String btnText) {
            // Any non-empty argument closes the page through goBackOrExit.
            if (TextUtils.isEmpty(btnText))
                return;
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    goBackOrExit();
                }
            });

        }

        /**
         * 登录
         *
         * @param redirectType
         * @param redirectUrl
         */
        @JavascriptInterface
        public void LoginClick(final String redirectType, final String redirectUrl) {
            // Both arguments are required and kept for loginAndRedirect. A logged-in user is
            // redirected at once; otherwise LoginFragment opens with loginRequestCode, and
            // onLoginSuccess with that code performs the redirect.
            if (TextUtils.isEmpty(redirectType) || TextUtils.isEmpty(redirectUrl))
                return;
            loginRedirectType = redirectType;
            loginRedirectUrl = redirectUrl;
            if (AppUtils.isLogin()) {
                loginAndRedirect();
                return;
            }
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (getFragmentManager() == null)
                        return;
                    LoginFragment loginFragment = LoginFragment.newInstance(loginRequestCode, BaseWebViewFragment.this, null, pageNumStr);
                    loginFragment.show(getFragmentManager(), null);

                }
            });
        }



        @JavascriptInterface
        public void showSource(String html) {
            Logger.debug("wx", html);

        }

        /**
         * payTargetLevel is stored before validation, so even a rejected call replaces the suffix
         * that handlePayResult appends later. totalAmount is parsed as a float and must be above
         * zero, and text that is not a number makes Float.valueOf throw. The four limits are
         * optional and count as 0 when empty.
         */
        @JavascriptInterface
        public void goToCommonPay(String orderId, String businessId, String totalAmount, String orderTitle, String targeLevel, String maxCrmvalue, String minCrmValue, String maxGradePoint, String minGradePoint) {
            Logger.debug("goToCommonPay", "orderId:" + orderId + " :businessId: " + businessId + ":totalAmount" + totalAmount + ":orderTitle" + orderTitle);
            payTargetLevel = targeLevel;
            if (StringUtils.isEmpty(businessId) || totalAmount == null || Float.valueOf(totalAmount) <= 0)
                return;
            final String finalOrderId = orderId;
            final String finalBusinessId = businessId;
            final String finalTotalAmount = totalAmount;
            final String finalOrderTitle = orderTitle;
            final String finalMaxCrmvalue = maxCrmvalue;
            final String finalMinCrmValue = minCrmValue;
            final String finalMaxGradePoint = maxGradePoint;
            final String finalMinGradePoint = minGradePoint;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonOrderInfo commonOrderInfo = new CommonOrderInfo(finalBusinessId, finalOrderId, finalOrderTitle, Float.valueOf(finalTotalAmount),
                            optionalAmount(finalMaxCrmvalue), optionalAmount(finalMinCrmValue), optionalAmount(finalMaxGradePoint), optionalAmount(finalMinGradePoint));
                    startCommonPay(commonOrderInfo);
                }
            });
        }

        /** An amount the page leaves out (null or empty) counts as 0. */
        private float optionalAmount(String amount) {
            return TextUtils.isEmpty(amount) ? 0 : Float.valueOf(amount);
        }


        /**
         * Same as the nine-argument form for callers that pass the amount as a number, with no
         * point or CRM limits; payment opens with request code 1 through startCommonPay.
         */
        @JavascriptInterface
        public void goToCommonPay(String orderId, String businessId, String orderTitle, float totalAmount, String targetLevel) {
            payTargetLevel = targetLevel;
            Logger.info(logTag, "businessId = " + businessId + ",totalAmount =" + totalAmount + ", targetLevel = " + targetLevel);
            if (StringUtil.isEmpty(businessId) || totalAmount <= 0)
                return;
            final String finalOrderId = orderId;
            final String finalBusinessId = businessId;
            final float finalTotalAmount = totalAmount;
            final String finalOrderTitle = orderTitle;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonOrderInfo commonOrderInfo = new CommonOrderInfo(finalBusinessId, finalOrderId, finalOrderTitle, finalTotalAmount);
                    startCommonPay(commonOrderInfo);
                }
            });
        }

        /**
         * Shows a toast, then calls the page function named by targetLevel with the argument
         * 'success'.
         */
        @JavascriptInterface
        public void checkPassword(final String targetLevel) {
            Logger.info("zhs", "checkPasswordcheckPassword == " + targetLevel);
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), "checkPassword from JS", Toast.LENGTH_LONG).show();
                    webView.loadUrl("javascript:" + targetLevel + "('success');");
                }
            });
        }

        /**
         * Shows the reason text that AliCreditHandler gives for status, then finishes the activity
         * with the back animation.
         */
        @JavascriptInterface
        public void alipayGoBack(String status) {
            String tip = AliCreditHandler.getReasonMessage(status);
            Toast.makeText(getActivity(), tip, Toast.LENGTH_LONG).show();
            activity.finish();
            activity.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);

        }

        /**
         * The only bridge method that returns a value; the page receives DeviceInfo.userDevice
         * directly instead of through a callback.
         */
        @JavascriptInterface
        public String userDevice_call() {
            return DeviceInfo.userDevice;
        }

        /**
         * Needs both token and sign, which are posted as ServiceTicket and HmacSign to the ST
         * login endpoint with thread type 14. A successful response calls userToken_synRes(1); an
         * unsuccessful response or a request error calls userToken_synRes(0). A JSONException
         * while building the body is swallowed, and the page gets no answer.
         */
        @JavascriptInterface
        public void userToken_syn(final String token, final String sign) {
            if (TextUtils.isEmpty(token) || TextUtils.isEmpty(sign)) {
                return;
            }

            try {
                RequestSender.send(getContext(), new RequestInfo(14, "/local/LoginAPI/STLogin/", new JSONObject().put("ServiceTicket", token).put("HmacSign", sign), new UserResponseParser(), new RequestCallback() {
                    @Override
                    public boolean onBeforeRequest(int threadType) {
                        return false;
                    }

                    @Override
                    public boolean onFinishRequest(int threadType) {
                        return true;
                    }

                    @Override
                    public boolean onResponseSuccess(final ResponseResult parser, int threadType) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // On success the isLogin preference becomes "1", push and IM are
                                // connected, and two local login broadcasts are sent.
                                if (parser.isSuccess()) {
                                    webView.loadUrl("javascript:userToken_synRes(1)");
                                    Logger.debug(logTag, "ST登录成功");
                                    LoginFragment.bindPushService(activity);
                                    PreferenceUtils.putString("isLogin", "1");
                                    ImManager.getInstance().connect();
                                    LocalBroadcastManager.getInstance(activity)
                                            .sendBroadcast(new Intent("broadCastIMlogin"));
                                    LocalBroadcastManager.getInstance(activity)
                                            .sendBroadcast(new Intent("broadCastHzlogin"));
                                } else {
                                    webView.loadUrl("javascript:userToken_synRes(0)");
                                    Logger.debug(logTag, "ST登录失败");
                                }
                            }
                        });

                        return true;
                    }

                    @Override
                    public boolean onResponseError(Throwable error, String strMsg, int threadType) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (webView != null)
                                    webView.loadUrl("javascript:userToken_synRes(0)");
                                Logger.debug(logTag, "ST登录失败");
                            }
                        });
                        return true;
                    }

                    @Override
                    public boolean onResponseAuthChange(ResponseResult parser, int threadType) {
                        return true;
                    }
                }));
            } catch (Exception e) {

            }

        }

        /**
         * 支付接口
         *
         * @param orderId
         * @param payCancelUrl 支付结果回调名称
         */
        @JavascriptInterface
        public void goToHotelPay(String orderId, String payCancelUrl) {

            // The only variant that sets payResultCallbackName. Once set, handleH5PayResult sends
            // the pay result to that function instead of navigating. The value stays for later pay
            // calls until another two-argument call replaces it.
            payResultCallbackName = payCancelUrl;

            goToHotelPay(orderId, null, null);
        }

        /**
         * 支付接口。
         *
         * @param orderId         订单id
         * @param payCancelUrl    支付取消回调
         * @param paySuccessUrl   支付成功回调
         * @param hotelPayType    kH5CheckInPay
         * @param h5PayCallbackMe
         */
        @JavascriptInterface
        public void goToHotelPay(String orderId, String payCancelUrl, String paySuccessUrl, String hotelPayType, String h5PayCallbackMe) {
            // A hotelPayType of "kH5CheckInPay" makes handleCommonPayResult send a pay result
            // object to h5PayCallbackName after a successful payment, instead of navigating.
            BaseWebViewFragment.this.hotelPayType = hotelPayType;
            h5PayCallbackName = h5PayCallbackMe;
            goToHotelPay(orderId, payCancelUrl, paySuccessUrl);
        }

        /**
         * @param orderId
         * @param payCancelUrl
         * @param paySuccessUrl
         */
        @JavascriptInterface
        public void goToHotelPay(final String orderId, final String payCancelUrl, final String paySuccessUrl) {
            // Loads the order first and ignores a null order. Style 13 pays as a CommonOrderInfo
            // with business id "CitiGO"; an order whose CommonPayData has an order id pays with
            // that. Both open CommonPayActivityV2 with code 1, handled by handlePayResult. Other
            // orders open HotelPayActivity with code 15, handled by handleCommonPayResult, with
            // fromtype 6 only when payResultCallbackName is blank.
            if (StringUtil.isEmpty(orderId))
                return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new OrderInfoLoader(activity, new OrderInfoLoader.OrderInfoListener() {
                        @Override
                        public void onGetOrderInfo(OrderInfo orderInfo) {
                            if (orderInfo == null)
                                return;

                            if (orderInfo.hotelStyleInt == 13) {
                                CommonOrderInfo commonOrderInfo = new CommonOrderInfo("CitiGO", orderInfo.resno, orderInfo.orderTitle, orderInfo.totalPrice);
                                startHotelPay(orderInfo,commonOrderInfo, paySuccessUrl,payCancelUrl);
                            }else if (orderInfo.CommonPayData != null && !StringUtil.isEmpty(orderInfo.CommonPayData.getOrderId())) {
                                startHotelPay(orderInfo, orderInfo.CommonPayData, paySuccessUrl, payCancelUrl);
                            } else {
                                Intent intent = new Intent(activity, HotelPayActivity.class);
                                intent.putExtra("OrderId", orderId);
                                intent.putExtra("payTotalPrice", orderInfo.totalPrice);
                                intent.putExtra("paySuccessUrl", paySuccessUrl);
                                intent.putExtra("payCancelUrl", payCancelUrl);
                                intent.putExtra("OrderInfo", orderInfo);
                                if (StringUtil.isBlank(payResultCallbackName))
                                    intent.putExtra("fromtype", 6);
                                intent.putExtra("businessId", "99");
                                startActivityForResult(intent, 15);
                            }

                        }
                    }, dialog).load(orderId);
                }
            });
        }

        /**
         * 在独立的浏览器中打开 url
         *
         * @param url
         */
        @JavascriptInterface
        public void openInSysbrowser(String url) {
            // Hands url to whatever app handles ACTION_VIEW for it, outside this WebView.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            startActivity(intent);
        }

        /**
         * Each call creates a new RedPackageManager whose listener answers method(0,'success') or
         * method(-1,'failure'). The last argument to connect is 1 without a BSSID and 3 with one.
         * onDestroy releases the most recent manager.
         */
        @JavascriptInterface
        public void connectWifi(final String ssid, String bssid, final String method) {
            Logger.debug("测试","进入wifi");
            if (ssid == null)
                return;
            redPackageManager = new RedPackageManager(activity);
            redPackageManager.setConnectionListener(new RedPackageManager.ConnectionListener() {
                @Override
                public void onConnectionSuccess() {
                    webView.loadUrl("javascript:" + method + "(0,'success')");
                }

                @Override
                public void onConnectionFailure() {
                    webView.loadUrl("javascript:" + method + "(-1,'failure')");
                }
            });
            if (TextUtils.isEmpty(bssid)) {
                redPackageManager.connect(ssid, bssid, 1);
            } else {
                redPackageManager.connect(ssid, bssid, 3);
            }
        }

        /**
         * Sets the updateUserInfo and updateHomeUserInfo preferences to true; nothing here clears
         * them. bindJsInterfaces also calls this, so the flags are set every time the view is
         * built.
         */
        @JavascriptInterface
        public void refreshUserInfo() {
            PreferenceUtils.putBoolean("updateUserInfo", true);
            PreferenceUtils.putBoolean("updateHomeUserInfo", true);
        }

        /**
         * 获取当前经纬度
         *
         * @param callBack
         */
        @JavascriptInterface
        public void updateLocation(final String callBack) {
            // Builds longitude, latitude, citycode and cityname from AppUtils.currentLocation:
            // geoinfo "121.47|31.23" gives longitude 121.47 and latitude 31.23, and a geoinfo
            // without exactly two parts leaves both out. citycode falls back from cityCode to
            // getCityId to "". With no current location the page receives {}.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    JSONObject locationJson = new JSONObject();
                    String[] geoArr;

                    try {
                        if (AppUtils.currentLocation != null) {
                            String locationStr;
                            locationStr = AppUtils.currentLocation.geoinfo;
                            if (!StringUtil.isEmpty(locationStr)) {
                                geoArr = locationStr.split("\\|");
                                if (StringUtil.isEmpty(geoArr) || (geoArr.length != 2)) {
                                } else {
                                    locationJson.put("longitude", geoArr[0]);
                                    locationJson.put("latitude", geoArr[1]);
                                }
                            }
                            if (!StringUtil.isEmpty(AppUtils.currentLocation.cityCode))
                                locationJson.put("citycode", AppUtils.currentLocation.cityCode);
                            else if (AppUtils.currentLocation != null && !StringUtil.isEmpty(AppUtils.currentLocation.getCityId())) {
                                locationJson.put("citycode", AppUtils.currentLocation.getCityId());
                            } else
                                locationJson.put("citycode", "");
                            if (!StringUtil.isEmpty(AppUtils.currentLocation.cityName))
                                locationJson.put("cityname", AppUtils.currentLocation.cityName);
                            else
                                locationJson.put("cityname", "");
                        }
                        if (webView != null)
                            webView.loadUrl("javascript:" + callBack + "(" + locationJson.toString() + ");");
                    } catch (JSONException e) {

                    }

                }
            });
        }

        /**
         * 通知聊天所需的酒店及订单信息
         *
         * @param hotelId
         * @param rsvnOrderId
         * @param receiveOrderID
         */
        @JavascriptInterface
        public void updateChatMessage(final String hotelId, final String rsvnOrderId, final String receiveOrderID) {
            if (StringUtil.isEmpty(hotelId))
                return;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webViewListener != null)
                        webViewListener.onGetChartHotelId(hotelId, rsvnOrderId, receiveOrderID);
                }
            });
        }

        /**
         * 打开聊天
         *
         * @param docCopyId        会话目标id
         * @param conversationType 0单聊，1群聊
         */
        @JavascriptInterface
        public void openChat(String docCopyId, String conversationType) {

            // Needs a target id and a non-blank own IM user id. conversationType "0" opens a
            // private chat. Empty or unparsable text keeps the default 1, a group chat titled with
            // the cached group name when known. Other numbers open nothing.
            if (StringUtil.isEmpty(docCopyId) || StringUtil.isBlank(ImSession.getUserId())/*本人的DocCopyid为空*/)
                return;

            int type = 1;
            if (!StringUtil.isEmpty(conversationType)) {

                try {
                    type = Integer.parseInt(conversationType);
                } catch (Exception exception) {
                }
            }
            String conversationTitle = null;
            switch (type) {
                case 0:
                    RongIM.getInstance().startConversation(activity, Conversation.ConversationType.PRIVATE, docCopyId, null);
                    break;
                case 1:
                    Group group = RongUserInfoManager.getInstance().getGroupInfo(docCopyId);
                    if (group != null)
                        conversationTitle = group.getName();
                    RongIM.getInstance().startConversation(activity, Conversation.ConversationType.GROUP, docCopyId, conversationTitle);
                    break;

            }

        }
        /**
         * 跳转到App打开定位页面
         *
         */
        @JavascriptInterface
        public void gotoAppOpenLocation(boolean fromLocation) {
            // Acts only when fromLocation is true. Without coarse location permission, the app's
            // settings page opens; with permission but location services off, the location-source
            // settings open; otherwise nothing starts. A failure to start is ignored.
            if(fromLocation) {
                activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                PermissionChecker checker = new PermissionChecker(activity);
                                Intent intent = null;
                                if (!checker.hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                                    intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    Uri uri = Uri.fromParts("package", MyApplication.getInstance().getPackageName(),null);
                                    intent.setData(uri);
                                } else {
                                    if (!NetworkUtils.isLocationEnabled(activity))
                                        intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                }
                                try {
                                    if (intent != null)
                                        startActivity(intent);
                                } catch (Exception e) {

                                }
                            }
                        }
                );
            }
        }
        /**
         * H5华住通，查看攻略后点击弹屏
         *
         * @param isClick
         */
        @JavascriptInterface
        public void isHellohuazhuGuideClick(boolean isClick) {
            //点击就保存这个值为true
            if (isClick)
                PreferenceUtils.putBoolean("isClickHelloAlmenexGuide", isClick);
        }

        /**
         * Answers 1 once isHellohuazhuGuideClick(true) has stored the flag, and 0 before that.
         */
        @JavascriptInterface
        public void getHelloAlmenexGuideClickState(final String callBack) {
            if (StringUtil.isEmpty(callBack))
                return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String isClickGuide = PreferenceUtils.getBoolean("isClickHelloAlmenexGuide", false) ? "1" : "0";
                    webView.loadUrl(new StringBuilder().append("javascript:").append(callBack).append("(").append(isClickGuide).append(");").toString());
                }
            });

        }

        /**
         * 获取当前用户的token信息，不触发登录
         *
         * @param callBack
         */
        @JavascriptInterface
        public void getUserTokenOnly(final String callBack) {
            // Same URL check and answer as userToken_call, but it never opens a login dialog; a
            // logged-out user gets whatever a fresh AppHttpHeaderInfo holds.
            if (StringUtil.isEmpty(callBack))
                return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webView == null || !AppUtils.isAlmenexUrl(webView.getUrl()))
                        return;
                    callJsWithHeader(callBack);
                }
            });

        }

        @JavascriptInterface
        public void addTravel_call(String arg0) {
        }

        @JavascriptInterface
        public void H5PillowGoPlaceOrder(String arg0, String arg1) {
        }

        /**
         * Opens the booking-success page with completeBookingInfo, which only onlineCheckinFinish
         * fills and may still be null, then leaves this page through goBackOrExit.
         */
        @JavascriptInterface
        public void toBookResult() {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent successIntent = new Intent(activityContext, CreateOrderSuccessActivity.class);
                    successIntent.putExtra("completeBookingDataInfo", completeBookingInfo);
                    activityContext.startActivity(successIntent);
                    goBackOrExit();
                }
            });

        }

        /**
         * Passes the start and target names and coordinates, plus tideType, to RoutePlanner
         * unchanged on the UI thread.
         */
        @JavascriptInterface
        public void RoutePlan(final String sName, final String slat, final String slon, final String tName
                , final String tlat, final String tlon, final String tideType) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new RoutePlanner(activity, sName, slat, slon, tName, tlat, tlon, tideType, pageNumStr).start();
                }
            });
        }

        /**
         * Host-only hooks: without a WebViewFragmentListener, this call and the two below do
         * nothing.
         */
        @JavascriptInterface
        public void getListRoomDev(final String resvorderid, final String rsvnorderid, final String roomid, final String callbackName) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webViewListener != null)
                        webViewListener.toGetListRoomDev(resvorderid, rsvnorderid, roomid, callbackName);
                }
            });
        }

        @JavascriptInterface
        public void openDeviceCtrl(final String deviceTypeCode) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webViewListener != null)
                        webViewListener.toOpenDeviceCtrl(deviceTypeCode);
                }
            });
        }

        /**
         * bindJsInterfaces calls this with null, so a listener that is already set receives
         * onAlertSelectRoomRemindLayer(null) once when the view is built.
         */
        @JavascriptInterface
        public void showSelRoomPopup(final String resno) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (webViewListener != null)
                        webViewListener.onAlertSelectRoomRemindLayer(resno);
                }
            });
        }


        /**
         * 预授权api发起支付宝支付接口。
         * 在子线程发起支付请求，结果通过Handler切换回主线程。
         */
        @JavascriptInterface
        public void aliPayPreAuthorization(final String orderId, final String callBackName){

            // orderId is the string passed to PayTask.payV2. The Message carries FLAG_PAY_ALI, the
            // result map as obj and callBackName in its data bundle, which aliPayHandler requires.
            // A null orderId is ignored, but a null callBackName is passed through.
            if(orderId == null){
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //设置子线程，避免耗时操作阻塞主线程。
                    final Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            PayTask alipay = new PayTask(activity);
                            Map<String,String> result = alipay.payV2(orderId,true);
                            Message msg = new Message();
                            msg.what = FLAG_PAY_ALI;
                            msg.obj = result;
                            Bundle bundle = new Bundle();
                            bundle.putString("callBackName", callBackName);
                            msg.setData(bundle);
                            aliPayHandler.sendMessage(msg);
                        }
                    };

                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }
            });

        }

        /**
         * 跳转到微信小程序
         *
         * @param oriID     小程序原始ID
         * @param path      拉起小程序页面的可带参路径，不填默认拉起小程序首页
         * @param miniCallbackName
         */

        @JavascriptInterface
        public void gotoWXMiniProgram(String oriID, String path, String miniCallbackName) {
            // Launches the release build of the mini program named by oriID at path, then stores
            // miniCallbackName. miniProgramReceiver answers that name when a local
            // COMMAND_LAUNCH_WX_MINIPROGRAM broadcast arrives.
            IWXAPI wxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WX_APP_ID");

            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
            req.userName = oriID; // 填小程序原始id
            req.path = path;  //拉起小程序页面的可带参路径，不填默认拉起小程序首页
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
            wxapi.sendReq(req);

            miniProgramCallbackName = miniCallbackName;
        }

        /**
         * Only one TP connector lives at a time: the previous one is released first. Success calls
         * method(200) and failure calls method(errorCode), both on the UI thread; onDestroy
         * releases the last connector.
         */
        @JavascriptInterface
        public void connectTPWifi(final String ssid, String bssid, final String method) {
            if (TextUtils.isEmpty(ssid))
                return;
            if (tpWifiConnector != null) {
                tpWifiConnector.release();
                tpWifiConnector = null;
            }
            tpWifiConnector = new TpWifiConnector(activity, new TpWifiConnector.ConnectListener() {

                @Override
                public void onConnectSuccess(String ssid) {
                    Logger.debug(logTag, ssid + "连接成功");

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:" + method + "(" + 200 + ")");
                        }
                    });

                }

                @Override
                public void onConnectFailed(String ssid, final int errorCode, String reason) {

                    Logger.debug(logTag, ssid + "连接失败");
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            webView.loadUrl("javascript:" + method + "(" + errorCode + ")");
                        }
                    });

                }
            });
            tpWifiConnector.connect(ssid, bssid);
        }
    }

    /**
     * Share bridge exposed to the page as "handler". The overloads differ in how sharing starts:
     * show waits for a tap on the action button, the five-argument appShare opens the share popup
     * at once, and the others share straight to one channel chosen by sharetype. Results reach
     * shareCallbackName through notifyShareResult.
     */
    public class WebViewJavaScriptInterfaceHandler {
        @JavascriptInterface
        public void show(final String title, final String imgUrl, final String ShareMsg, final String ShareUrl) {
            // Returns only when both title and imgUrl are null. The action button becomes a share
            // button at once, but a tap opens the popup only when all four values are non-empty;
            // no result callback is kept.
            if (title == null && imgUrl == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    actionBar.setShowAction(true);
                    actionBar.setActionTitle("分享");
                    shareContent = new ShareApiUtils.ShareContent(title, ShareMsg, imgUrl, ShareUrl);
                    actionBar.setOnClickActionListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(ShareMsg) && !TextUtils.isEmpty(ShareUrl))
                                new ShareApiUtils().init(activity, shareContent, "活动详情页面", pageNumStr).showSharePopup(webView);
                        }
                    });
                }
            });

        }

        /**
         * H5传值method为：show,五个参数
         *
         */
        @JavascriptInterface
        public void show(final String title, final String imgUrl, final String ShareMsg, final String ShareUrl, final String callback) {
            // Same button, but the tap goes through showSharePop, so the share result can reach
            // callback.
            if (title == null && imgUrl == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    actionBar.setShowAction(true);
                    actionBar.setActionTitle("分享");
                    actionBar.setOnClickActionListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showSharePop(title,  imgUrl,  ShareMsg,  ShareUrl, callback);
                        }
                    });
                }
            });

        }


        /**
         * H5传值method为：appShare,五个参数
         *
         */
        @JavascriptInterface
        public void appShare(final String title, final String imgUrl, final String ShareMsg, final String ShareUrl, final String callback){
            // Opens the share popup immediately, with no action-bar button.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showSharePop(title,  imgUrl,  ShareMsg,  ShareUrl, callback);
                }
            });
        }

        /**
         * Needs all four values; otherwise nothing is shown and shareCallbackName keeps its old
         * value. The stored shareContent also supplies shareUrl to the SMS receiver. The result
         * listener removes itself after the first result, and result 1 also shows a success toast.
         */
        private void showSharePop(String title,String imgUrl,String shareMsg,String shareUrl,String callback){

            if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(imgUrl) && !TextUtils.isEmpty(shareMsg) && !TextUtils.isEmpty(shareUrl)) {
                shareContent = new ShareApiUtils.ShareContent(title, shareMsg, imgUrl, shareUrl);
                final ShareApiUtils shareApiUtils = new ShareApiUtils().init(activity, shareContent, "活动详情页面", pageNumStr);
                shareApiUtils.showSharePopup(webView);
                shareCallbackName = callback;
                if (!StringUtil.isEmpty(callback)) {
                    shareApiUtils.resetShareResultListener(new ShareResultListener() {
                        @Override
                        public void OnShareResult(int shareResult) {
                            if (shareResult == 1)
                                ToastUtil.show(MyApplication.getInstance().getApplicationContext(), "分享成功");


                            notifyShareResult(shareResult);
                            if (shareApiUtils != null)
                                shareApiUtils.resetShareResultListener(null);
                        }
                    });
                }
            }
        }

        /**
         * Shares directly on the channel chosen by sharetype. Only imgUrl and a sharetype of 0 or
         * more are required, which lets the three-argument appShare share an image alone.
         * Mini-program details are attached only when both minID and minPath are given.
         */
        private void showShareByType(String title,String imgUrl,String shareMsg,String shareUrl,String callback, String minID, String minPath, int sharetype){

            if (!TextUtils.isEmpty(imgUrl) && sharetype >= 0) {
                shareContent = new ShareApiUtils.ShareContent(title, shareMsg, imgUrl, shareUrl);
                if(!TextUtils.isEmpty(minID) && !TextUtils.isEmpty(minPath)) {
                    ShareWXMiniProgramInfo shareWXMiniProgramInfo = new ShareWXMiniProgramInfo();
                    shareWXMiniProgramInfo.setOpenID(minID);
                    shareWXMiniProgramInfo.setPath(minPath);
                    shareWXMiniProgramInfo.setTitle(title);
                    shareWXMiniProgramInfo.setPicUrl(imgUrl);
                    shareWXMiniProgramInfo.setDes(shareMsg);
                    shareWXMiniProgramInfo.setWebpageUrl(shareUrl);
                    shareContent.setWxMiniProgramInfo(shareWXMiniProgramInfo);
                }

                final ShareApiUtils shareApiUtils = new ShareApiUtils().init(activity, shareContent, "活动详情页面", pageNumStr);
                shareApiUtils.share(sharetype);
                shareCallbackName = callback;
                if (!StringUtil.isEmpty(callback)) {
                    shareApiUtils.resetShareResultListener(new ShareResultListener() {
                        @Override
                        public void OnShareResult(int shareResult) {
                            if (shareResult == 1)
                                ToastUtil.show(MyApplication.getInstance().getApplicationContext(), "分享成功");


                            notifyShareResult(shareResult);
                            if (shareApiUtils != null)
                                shareApiUtils.resetShareResultListener(null);
                        }
                    });
                }
            }
        }
        /**
         * H5传值method为：appShare,六个参数
         *
         */
        @JavascriptInterface
        public void appShare(final String title, final String imgUrl, final String ShareMsg, final String ShareUrl, final String callback, final int sharetype) {

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showShareByType(title, imgUrl, ShareMsg, ShareUrl, callback, null, null, sharetype);
                }
            });

        }

        @JavascriptInterface
        public void appShare(final String imgUrl,final String callback, final int sharetype) {

            // Image-only share: title, message and URL are passed as null.
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showShareByType(null, imgUrl, null, null, callback, null, null, sharetype);
                }
            });

        }

        /**
         * 分享小程序
         */
        @JavascriptInterface
        public void appShare(final String title, final String imgUrl, final String ShareMsg, final String ShareUrl, final String minID,
                             final String minPath, final String callback, final int sharetype) {

            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showShareByType(title, imgUrl, ShareMsg, ShareUrl, callback, minID, minPath, sharetype);
                }
            });

        }

    }

    /**
     * Request codes used with startActivityForResult here: 1 common pay, 2 file chooser, 6 edited
     * address, 10 edited person, 11 added person, 12 added address, 13 and 18 login, 15 hotel pay,
     * 17 SSO login, 233 member-score login. onActivityResult dispatches on them, so a new screen
     * needs a code not in this list.
     */
    private static final int FILE_CHOOSER_RESULT_CODE = 2;//H5文件上传
    private static final int FILE_CHOOSER_RESULT_LOGIN_MEMBER_SCORE_CODE = 233;//积分查询活动登录
    private static final int FILE_CHOOSER_RESULT_LOGIN_CODE = 18;
    private BookingCompleteLocalDataInfo h5CheckInCompleteInfo;// H5选房支付完成后的订单信息
    /**
     * Non-null exactly while a full-screen video view is attached to webViewRootLayout.
     */
    private View customView;
    private Context activityContext;
    private String hotelPayType;
    /**
     * Page function that receives the kH5CheckInPay success object.
     */
    private String h5PayCallbackName;
    /**
     * Page function that receives 1 or 0 after payment; see handleH5PayResult.
     */
    private String payResultCallbackName;
    /**
     * Suffix appended to the success or cancel URL in handlePayResult; every goToCommonPay call
     * replaces it.
     */
    private String payTargetLevel;
    //FOR WEBPAGE FILE UPLOADING
    private ValueCallback<Uri> fileUploadCallback;
    // >=5.0+
    private ValueCallback<Uri[]> fileUploadCallbacks;
    /**
     * Message id that aliPayHandler accepts; messages with other ids are ignored.
     */
    private static final int FLAG_PAY_ALI = 999;

    /**
     * Keyword lists separated by |, loaded from preferences in onCreateView and matched by
     * containsAnyKeyword against a lowercased URL.
     */
    private String needLoginUrls;
    private String needSignUrls;
    /**
     * URL from loadWorkThreadUrl, reloaded by onLoginSuccess(3).
     */
    private String pendingWorkThreadUrl;
    protected OnCallBackListener onCallBackListener;
    private String shareCallbackName;
    private ShareApiUtils.ShareContent shareContent;
    private WebChromeClient.CustomViewCallback customViewCallback;
    private SsoUrlLoader ssoUrlLoader;
    /**
     * SSO URL waiting for login; null when none is pending.
     */
    private String pendingSsoUrl;
    /**
     * Set while LoginActivity is open for SSO; cleared by request 17's result and by onResume.
     */
    private boolean loginInProgress;
    private String loginRedirectUrl;
    private String loginRedirectType;
    /**
     * Code given to LoginFragment by LoginClick. onLoginSuccess checks it first, and nothing here
     * changes it, so status 1 always means redirect.
     */
    private int loginRequestCode = 1;
    /***
     * 选择出行人弹窗
     *
     */
    private SelectPersonPopupwindow selectPersonPopup;
    /**
     * Created by the first GetPostAddress call; onActivityResult case 6 relies on that having
     * happened.
     */
    private CheckAddressPoupWindow checkAddressPopup;
    private String addressCallbackName;
    private String defaultAddressCallbackName; //获取默认地址的回调名称
    private String nativeBackCallbackName;  //拦截原生返回按钮事件时，通知H5的回调名称
    /**
     * Set by gotoWXMiniProgram and read by miniProgramReceiver.
     */
    private String miniProgramCallbackName;

    private LocalBroadcastManager localBroadcastManager;
    RedPackageManager redPackageManager;
    private TpWifiConnector tpWifiConnector;
    /**
     * Created in initActionBar; curWifiName asks it to check the Wi-Fi.
     */
    public NetworkChecker wifiHelper;
    private RelativeLayout webViewRootLayout;
    private TextView webViewErrorText;
    private ObjectAnimator progressAnimator;
    /**
     * Created lazily by openUrlByRouter and kept for later routes.
     */
    WebPageRouter urlRouter;
    /**
     * extraData is written into the call as is, and a missing extra gives an empty argument list,
     * as in cb(). Nothing happens without a stored callback name or a WebView.
     */
    private BroadcastReceiver miniProgramReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String miniProgramData = intent.getStringExtra("extraData");
            if (StringUtil.isEmpty(miniProgramCallbackName) || webView == null)
                return;
            webView.loadUrl("javascript:" + miniProgramCallbackName + "(" + (miniProgramData == null ? "" : miniProgramData) + ");");
        }
    };


    /**
     * 发起预授权后回调结果处理。
     * 支付回调的处理需要在主线程操作。
     */
    private Handler aliPayHandler = new Handler(){
        // A Handler built with no arguments uses the looper of the thread that constructs the
        // fragment, and handleMessage runs there. The result map becomes JSON and is parsed back
        // by JsonUtil, and the parsed object's string form is placed inside the call. An empty
        // JSON string or a missing callBackName entry sends nothing.
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == FLAG_PAY_ALI) {
                //发起预授权
                if (webView != null) {
                    Bundle bundle = msg.getData();
                    if (bundle == null || !bundle.containsKey("callBackName"))
                        return;
                    String callBackName = bundle.getString("callBackName");
                    String authResult = JsonUtil.toJson((Map)msg.obj);
                    if (StringUtil.isEmpty(authResult))
                        return;
                    Object object = JsonUtil.fromJson(authResult);
                    webView.loadUrl(new StringBuilder().append("javascript:").append(callBackName).append("(").append(object==null ? "" : object).append(");").toString());
                }
            }
        }
    };

    /**
     * A sent action reports 1 only with RESULT_OK; delivery reports and failed sends report 0.
     * When a share callback is stored, it receives the result together with shareContent.shareUrl.
     */
    private BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info("TAG", "send。。" + intent.getAction() + "---" + getResultCode() + "---" + getResultData());
            int sendResult;
            if (sentSmsAction.equals(intent.getAction())) {
                if (getResultCode() == Activity.RESULT_OK) {
                    ToastUtil.show(context, "短信发送成功");
                    sendResult = 1;
                } else {
                    ToastUtil.show(context, "发送失败");
                    sendResult = 0;
                }
            } else {
                deliveredSmsAction.equals(intent.getAction());
                sendResult = 0;
            }
            if (!StringUtil.isEmpty(shareCallbackName)) {
                HMallShareCallbackData info = new HMallShareCallbackData("" + sendResult, shareContent.shareUrl);
                webView.loadUrl("javascript:" + shareCallbackName + "(" + JsonUtil.toJson(info) + ");");
            }
        }
    };

    /**
     * True only after showLoadError since the last onPageLoadStart, so it marks a failed load
     * rather than a finished one.
     */
    protected boolean pageFinished;

    /**
     * Handed to HybridWebViewClient in bindJsInterfaces, so it must be set before onCreateView.
     */
    protected String callBackUrl;
    /**
     * Set from has_video=true in the URL or by reloadWithHardwareLayer; once true, the hardware
     * reload never repeats.
     */
    boolean hasVideo;
    public String roomNumber;
    /**
     * Sent as the MemberCode header by loadInitialUrl and loadUrlWithParams; the found-module
     * login path may replace it.
     */
    public String memberCode  ;
    protected long loadStartTime;
    protected boolean trackStartEnabled;
    protected boolean trackLoadEnabled;

    /**
     * Configures the action bar before any load: visibility from actionBarVisible, the initial
     * title, a share button for a promotion, title text fixed at 17dp, and the Wi-Fi checker that
     * curWifiName uses.
     */
    private void initActionBar() {
        actionBar = (ActionBar) this.view.findViewById(R.id.actionBar);
        actionBar.setFragment(this);
        actionBar.setVisibility(actionBarVisible ? View.VISIBLE : View.GONE);
        if (!TextUtils.isEmpty(pageTitle))
            actionBar.setTitle(pageTitle);
        if (promotion != null) {
            actionBar.setShowAction(true);
            actionBar.setActionTitle("分享");
            // The promotion share text is its description followed by its link, and the image
            // comes from AppUtils.getShareImagePath for this WebView.
            shareContent = new ShareApiUtils.ShareContent(promotion.descript + promotion.link, AppUtils.getShareImagePath(webView), promotion.link);
            actionBar.setOnClickActionListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShareApiUtils().init(activity, shareContent, "活动详情页面", pageNumStr).showSharePopup(webView);
                }
            });
        }
        actionBar.txtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        actionBar.txtAction.setTextColor(activityContext.getResources().getColor(R.color.color_333));
        wifiHelper = new NetworkChecker(getContext(), createWifiListener(), "2");
    }

    /**
     * Registers the mini-program receiver here rather than with the view, so it lives until
     * onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        pageNumStr = "800";
        pageNum = "-3";
        super.onCreate(savedInstanceState);
        registerMiniProgramReceiver();
    }

    /**
     * Resumes the WebView and clears loginInProgress, so an SSO login that ended without RESULT_OK
     * does not block the next one.
     */
    @Override
    public void onResume() {
        webView.onResume();

        super.onResume();
        loginInProgress = false;

    }

    /**
     * Adds the full-screen flag in landscape and removes it in portrait, matching the orientation
     * forced by onShowCustomView and onHideCustomView. A fragment gets this call only when its
     * activity handles the change itself instead of being recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        switch (newConfig.orientation) {

            case Configuration.ORIENTATION_PORTRAIT:
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    /**
     * Order matters here: cookies are reset and written before the first load, the user agent is
     * prefixed once, and the cache mode depends on cacheDisabled from onCreateView.
     */
    @SuppressWarnings("deprecation")
    protected void configWebSettings(WebView webView) {
        WebSettings webSettings = webView.getSettings();
        CookieManager cookieManager = CookieManager.getInstance();
        CookieItem cookieItem = null;
        String cookieJsonStr = PreferenceUtils.getString("helloAlmenexCookie", null);
        // Only the HelloAlmenexSecondPage source restores the cookie saved as JSON under
        // helloAlmenexCookie.
        if ("HelloAlmenexSecondPage".equalsIgnoreCase(sourceTag)) {
            if (!StringUtil.isEmpty(cookieJsonStr)) {
                cookieItem = JsonUtil.fromJson(cookieJsonStr, CookieItem.class);

            }
        }

        // When PageTrackHelper holds no cookie for pageUrl, every WebView cookie is removed,
        // through removeAllCookies on API 21 and later and removeAllCookie before that.
        if (!PageTrackHelper.hasCookie(pageUrl)) {
            if (cookieManager != null && Build.VERSION.SDK_INT >= 21) {
                cookieManager.removeAllCookies(null);
            } else if (cookieManager != null) {
                cookieManager.removeAllCookie();
            }
        }

        // A restored cookie string takes the place of the defaults; either way the language cookie
        // is added afterwards.
        if (cookieManager != null && cookieItem != null && !StringUtil.isEmpty(cookieItem.getCookieStr())) {
            PageTrackHelper.setCookie(pageUrl, cookieItem.getCookieStr());
        } else {
            PageTrackHelper.setDefaultCookies(pageUrl, activity);
        }

        PageTrackHelper.setCookie(pageUrl, "hzlanguage=" + LanguageManager.getLanguage());
        if (cookieManager != null) {
            if (Build.VERSION.SDK_INT >= 21) {

                cookieManager.setAcceptThirdPartyCookies(webView, true);

            } else {
                cookieManager.setAcceptCookie(true);
            }
        }
        webSettings.setSavePassword(false);
        // The user agent becomes the app tag, a slash, then the WebView's default: tag T and
        // default D give T/D.
        StringBuilder sb = new StringBuilder();
        sb.append(AppUtils.getUserAgentTag(activity));
        if (webSettings.getUserAgentString() != null)
            sb.append("/").append(webSettings.getUserAgentString());
        webSettings.setUserAgentString(sb.toString());
        webSettings.setJavaScriptEnabled(true);

        // 这个属性设置支持弹窗的
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setBuiltInZoomControls(zoomEnabled);
        webSettings.setDisplayZoomControls(zoomEnabled);
        webSettings.setSupportZoom(zoomEnabled);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setTextZoom(100);

        if(Build.VERSION.SDK_INT >= 21) {
            try {
                // Mixed content is allowed in compatibility mode on API 21 and later; any
                // exception from the setting is ignored.
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            } catch (Exception e) {
            }
        }

        Logger.info("simon", "TITLE:" + pageTitle + ",URL:" + pageUrl);

        webSettings.setDomStorageEnabled(true);
        // The private "cache" directory holds both the app cache and the geolocation database.
        String cackeDir = activity.getApplicationContext()
                .getDir("cache", 0).getPath();
        if (cacheDisabled) {
            webSettings.setAppCacheEnabled(false);
        }else {
            webSettings.setAppCacheEnabled(true);
            webSettings.setAppCachePath(cackeDir);

            // When CacheUtils.isCacheEnabled returns true the mode is LOAD_NO_CACHE; otherwise it
            // is LOAD_DEFAULT.
            if (CacheUtils.isCacheEnabled(pageUrl, activityContext))
                webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            else
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

            // 8 × 1024 × 1024 = 8,388,608 bytes for the app cache.
            webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        }

        webSettings.setAllowFileAccess(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setGeolocationDatabasePath(cackeDir);

        // Removes any interface objects registered under these three names before the page loads.
        this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
        this.webView.removeJavascriptInterface("accessibility");
        this.webView.removeJavascriptInterface("accessibilityTraversal");

    }

    /**
     * Runs on the UI thread, so every runOnUiThread inside these calls executes at once. With null
     * arguments most calls return at their guards, but some still act. The three action-bar
     * setters hide the action button, and LeftBtnClick makes the home button trigger
     * onBackPressed. refreshUserInfo sets its two preferences, and the pay overloads reset
     * payTargetLevel and the stored pay callback names to null. showSelRoomPopup reaches any
     * listener already set.
     */
    protected void bindJsInterfaces(WebView webView) {
        JavaScriptInterface javaScriptInterface = new JavaScriptInterface();
        // 注入前以空参数依次调用各接口方法
        javaScriptInterface.openNewH5(null, null);
        javaScriptInterface.H5PillowGoPlaceOrder(null, null);
        javaScriptInterface.GetMapCheckIn(null, null);
        javaScriptInterface.setActionBarRightAction(null, null);
        javaScriptInterface.SetAppRightBarItem(null, null);
        javaScriptInterface.GoToNavi(null, null);
        javaScriptInterface.GoTopay(null);
        javaScriptInterface.LeftBtnClick(null);
        javaScriptInterface.FinishClick(null);
        javaScriptInterface.LoginClick(null, null);
        javaScriptInterface.goToCommonPay(null, null, null, 0.00f, null);
        javaScriptInterface.showSearchButton(null);
        javaScriptInterface.showTelButton(null);
        javaScriptInterface.SendMail(null);
        javaScriptInterface.GetPassenger(null, null, 0, null);
        javaScriptInterface.GetPassenger(null, null, 0, null, null);
        javaScriptInterface.GetPostAddress("-1", null);
        javaScriptInterface.GetDefaultPostAddressByMemberId(null);
        javaScriptInterface.userToken_call(null);
        javaScriptInterface.chambersSelected(null);
        javaScriptInterface.goToCommonPay(null, null, null, null, null, null, null, null, null);
        javaScriptInterface.addTravel_call(null);
        javaScriptInterface.userDevice_call();
        javaScriptInterface.goToHotelPay(null, null, null, null, null);
        javaScriptInterface.goToHotelPay(null, null, null);
        javaScriptInterface.goToHotelPay(null, null);
        javaScriptInterface.connectWifi(null, null, null);
        javaScriptInterface.refreshUserInfo();
        javaScriptInterface.updateLocation(null);
        javaScriptInterface.updateChatMessage(null, null, null);
        javaScriptInterface.openChat(null, null);
        javaScriptInterface.gotoAppOpenLocation(false);
        javaScriptInterface.isHellohuazhuGuideClick(false);
        javaScriptInterface.getHelloAlmenexGuideClickState(null);
        javaScriptInterface.getUserTokenOnly(null);
        javaScriptInterface.H5GetValueFromRN(null,null);
        javaScriptInterface.H5CheckIn(-1, null);
        javaScriptInterface.gotoHotelGallery(null);
        javaScriptInterface.gotoHotelCommentPage(null);
        javaScriptInterface.gotoHotelMapPage(null);
        javaScriptInterface.showSelRoomPopup(null);
        javaScriptInterface.aliPayPreAuthorization(null,null);
        // The page sees this object as "almenex" and the share handler below as "handler".
        this.webView.addJavascriptInterface(javaScriptInterface, "almenex");
        WebViewJavaScriptInterfaceHandler javaHandler = new WebViewJavaScriptInterfaceHandler();
        javaHandler.show(null, null, null, null);
        javaHandler.show(null, null, null, null, null);
        javaHandler.appShare(null, null, null, null, null);
        javaHandler.appShare(null, null, null, null, null, -1);
        javaHandler.appShare(null, null, null, null, null, null, null, -1);


        this.webView.addJavascriptInterface(javaHandler, "handler");
        // The web client gets this fragment as its callback, plus actionBar, sourceTag and the
        // fields the host set. It is installed here, before loadInitialUrl starts the first
        // request.
        HybridWebViewClient webViewClient = new HybridWebViewClient(activity, webView, actionBar, sourceTag, this);
        webViewClient.setPromotion(promotion);
        webViewClient.setCallBackUrl(callBackUrl);
        webViewClient.setHotelQueryEntity(hotelQueryEntity);
        webViewClient.setRoomNumberStr(roomNumber);
        webView.setWebViewClient(webViewClient);
        EventTracker.attach(this.webView);
    }

    /**
     * Runs on the UI thread and sends the page a HMallShareCallbackData holding the result as
     * text, such as "1", and shareContent.shareUrl; nothing is sent without a stored callback
     * name.
     */
    private void notifyShareResult(final int shareResult) {
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (shareCallbackName != null) {
                    HMallShareCallbackData info = new HMallShareCallbackData("" + shareResult, shareContent.shareUrl);
                    webView.loadUrl("javascript:" + shareCallbackName + "(" + JsonUtil.toJson(info) + ");");
                }
            }
        });

    }

    /**
     * Opens CommonPayActivityV2 with fromtype 6 and request code 1, so handlePayResult receives
     * the outcome.
     */
    private void startCommonPay(CommonOrderInfo commonOrderInfo) {
        Intent intent = new Intent(activity, CommonPayActivityV2.class);
        intent.putExtra("commonOrderInfo", commonOrderInfo);
        intent.putExtra("fromtype", 6);
        startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
    }

    /**
     * Also uses request code 1, with the hotel order, business id "99", both URLs and the previous
     * page number. cancelPayJmp 1 is added when the page asked for a pay-result callback.
     */
    private void startHotelPay(OrderInfo orderInfo, CommonOrderInfo commonOrderInfo, String paySuccessUrl, String payCancelUrl) {

        Intent intent = new Intent(activity, CommonPayActivityV2.class);
        intent.putExtra("commonOrderInfo", commonOrderInfo);
        intent.putExtra("hotelOrderInfo", orderInfo);
        intent.putExtra("businessId", "99");
        intent.putExtra("fromtype", 6);
        intent.putExtra("paySuccessUrl", paySuccessUrl);
        intent.putExtra("payCancelUrl", payCancelUrl);
        intent.putExtra("prePageNumStr",pageNumStr);
        if (!StringUtil.isBlank(payResultCallbackName))
            intent.putExtra("cancelPayJmp", 1);
        startActivityForResult(intent, 1);
        activity.overridePendingTransition(R.anim.dialog_enter_anim, R.anim.activity_out);
    }

    /**
     * Pops the fragment back stack when it has entries. Otherwise it finishes the activity with
     * RESULT_OK, starting MainActivity first for root pages. WebView history is not consulted.
     */
    private void goBackOrExit() {
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0)
            getFragmentManager().popBackStack();
        else {
            if (isRootPage) {
                Intent intent = new Intent(activity, MainActivity.class);
                activity.startActivity(intent);
            }
            if( activity != null) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
                activity.overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
            }
        }
    }

    /**
     * Remembers the URL so onLoginSuccess(3) can reload it after login; logged-in loads get a
     * fresh AppUtils.getParamMap.
     */
    public void loadWorkThreadUrl(String workThreadNew) {
        Logger.debug("zhs", "workThreadNew:" + workThreadNew);
        pendingWorkThreadUrl = workThreadNew;
        if (AppUtils.isLogin()) {
            AppUtils.loadWithHeaders(activity, webView, workThreadNew, AppUtils.getParamMap(activity));
        } else {
            AppUtils.loadUrl(activity, webView, workThreadNew);
        }
    }

    /***
     * 登录完成后的回调函数
     *
     * @param loginStatus
     */
    @Override
    public void onLoginSuccess(int loginStatus) {
        // Dispatches by login status. loginRequestCode (1) redirects to the LoginClick URL. -1
        // reloads pageUrl with fresh headers through loadUrlWithHeaders, and 2 does the same
        // through loadUrlWithParams. 3 reloads the work-thread URL, and 4 answers the pending
        // token callback. Other statuses do nothing.
        if (loginStatus == loginRequestCode) {
            loginAndRedirect();
        } else if (loginStatus == -1) {
            headerMap = AppUtils.getParamMap(activity);
            loadUrlWithHeaders(pageUrl);
        } else if (loginStatus == 2) {
            headerMap = AppUtils.getParamMap(activity);
            loadUrlWithParams(pageUrl, headerMap);
        } else if (loginStatus == 3) {
            loadWorkThreadUrl(pendingWorkThreadUrl);

        } else if (loginStatus == 4) {
            if (!TextUtils.isEmpty(userTokenCallback)) {
                callJsWithHeader(userTokenCallback);
            }
        }
    }

    /**
     * Reloads pageUrl anyway: through loadUrlWithParams with the stored headers, or through
     * loadUrlWithHeaders when there are none.
     */
    @Override
    public void onLoginFailed(int requestType) {
        if (headerMap != null) {
            loadUrlWithParams(pageUrl, headerMap);
        } else {
            loadUrlWithHeaders(pageUrl);
        }
    }

    /**
     * Replaces the pageUrl field before starting LoginActivity, so the reload after a successful
     * login in handleLoginResult uses this URL.
     */
    protected void loginForResult(String pageUrl, int requestCode) {
        this.pageUrl = pageUrl;
        Intent intent = new Intent(activity, LoginActivity.class);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Needs loginRedirectUrl from LoginClick. The type is added as a query parameter: p?x=1 with
     * type 2 becomes p?x=1&type=2, and p becomes p?type=2. Headers are rebuilt because the user
     * has just logged in.
     */
    private void loginAndRedirect() {
        String checkLoginUrl = loginRedirectUrl;
        if (checkLoginUrl.contains("?"))
            checkLoginUrl += ("&type=" + loginRedirectType);
        else
            checkLoginUrl += ("?type=" + loginRedirectType);
        headerMap = AppUtils.getParamMap(activity);
        loadUrlWithParams(checkLoginUrl, headerMap);
    }

    /**
     * Checks the keywords again, then posts the URL as HttpRoute with thread type 1 and this
     * fragment as callback. onResponseSuccess loads the returned route with the headerMap field. A
     * JSONException only prints a stack trace, and nothing loads.
     */
    private void convertHttpRoute(String httpRoute) {
        try {
            if (!containsAnyKeyword(httpRoute, needSignUrls))
                return;
            JSONObject jsonObject = new JSONObject().put("HttpRoute", httpRoute);
            RequestSender.send(activity,
                    new RequestInfo(1, "/local/guest/ConvertHttpRoute/", jsonObject, new ConvertRouteResponse(), this, false));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * keywordString is split on |, and only the target is lowercased, so a keyword containing
     * capitals never matches. Keywords "pay|sign" against A/Sign/x give true through a/sign/x. A
     * null or empty keywordString gives false, an empty segment as in "a||b" matches any target,
     * and a null target throws.
     */
    private boolean containsAnyKeyword(String target, String keywordString) {
        if (keywordString == null || keywordString.equals(""))
            return false;
        boolean result = false;
        String needSignUrlArray[] = keywordString.split("\\|");

        for (String keyword : needSignUrlArray) {
            if (target.toLowerCase().indexOf(keyword) > -1) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Reached for requests sent with this fragment as callback; threadType is the first
     * RequestInfo argument. Type 1 loads the converted route, and type 2 sends the first address
     * with IsDefault true or isDefault "1". Unsuccessful responses skip both, and super always
     * receives the response.
     */
    @Override
    public boolean onResponseSuccess(ResponseResult parser, int threadType) {
        if (parser.isSuccess())
            switch (threadType) {
                case 1:
                    ConvertRouteResponse routeResponse = (ConvertRouteResponse) parser;
                    String route = routeResponse.getRoute();
                    AppUtils.loadWithHeaders(activity, webView, route, headerMap);
                    break;
                case 2:
                    if (defaultAddressCallbackName != null && parser.getData() != null && parser.getData() instanceof MailAddresses) {
                        MailAddresses temp = (MailAddresses) parser.getData();
                        if (temp != null && !StringUtil.isEmpty(temp.getList())) {
                            for (MailAddress selectedPerson : temp.getList()) {
                                if (!selectedPerson.IsDefault && !"1".equals(selectedPerson.isDefault))
                                    continue;
                                webView.loadUrl("javascript:" + defaultAddressCallbackName + "(" + JsonUtil.toJson(selectedPerson) + ");");
                                break;
                            }
                        }
                    }
                    break;
            }
        return super.onResponseSuccess(parser, threadType);
    }

    /**
     * The member-score login and the file chooser are handled for every result code; all other
     * codes act only on RESULT_OK, so a cancelled screen is ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads pageUrl with fresh headers, whatever the login outcome.
        if (requestCode == FILE_CHOOSER_RESULT_LOGIN_MEMBER_SCORE_CODE) {
            headerMap = AppUtils.getParamMap(activity);
            loadUrlWithParams(pageUrl, headerMap);
        }
        ///////////////////////////////////////
        // Android 文件上传路由
        ///////////////////////////////////////
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // 没有找到H5中请求文件的标志
            if (null == fileUploadCallback && null == fileUploadCallbacks)
                return;
            // A cancelled chooser gives null, which must still be delivered so the page can choose
            // again.
            Uri result = (data == null || resultCode != Activity.RESULT_OK) ? null : data
                    .getData();
            // The Uri[] callback wins when both are set; the single-Uri callback receives only
            // data.getData().
            if (fileUploadCallbacks != null) {
                handleFileChooserResult(requestCode, resultCode, data);
            } else if (null != fileUploadCallback) {
                fileUploadCallback.onReceiveValue(result);
                fileUploadCallback = null;
            }
        }

        if (resultCode == Activity.RESULT_OK) {

            switch (requestCode) {
                case 1:
                    //去原生公共支付
                    handlePayResult(data);
                    break;
                case 6:
                    // Reloads the popup's addresses after an edit. The popup exists, because only
                    // its listener starts code 6.
                    checkAddressPopup.getMailAddress();
                    break;
                case 15:
                    handleCommonPayResult(data);
                    break;
                case 10:
                    selectPersonPopup.updatePersonItem(false);
                    break;
                case 11:
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            selectPersonPopup.updatePersonItem(true);
                        }
                    });
                    break;
                case 12:
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Returns when the page never asked for an address; otherwise sends
                            // the address that AddMailingAddrActivity left in MailAddressCache.
                            if (StringUtil.isEmpty(addressCallbackName))
                                return;
                            MailAddress mailAddress = MailAddressCache.getMailAddress();
                            webView.loadUrl("javascript:" + addressCallbackName + "(" + JsonUtil.toJson(mailAddress) + ");");
                        }
                    });

                    break;
                case 13:
                case FILE_CHOOSER_RESULT_LOGIN_CODE:
                    // Code 18 comes from the must-login path of loadUrlWithParams; only that path
                    // leaves the page when login returns 3.
                    final boolean requestIsSignIn = requestCode == FILE_CHOOSER_RESULT_LOGIN_CODE;

                    if (!isFoundModule)
                        handleLoginResult(data, requestIsSignIn);
                    else {
                        // Found-module pages wait for SsoUrlLoader: it is reset first, then the
                        // listener takes memberCode when one is given, turns pageUrl p?source=app
                        // into p?source=app&Success=true, and handles the login result.
                        ssoUrlLoader.reset();
                        ssoUrlLoader.setDataListener(new SsoUrlLoader.DataListener() {
                            @Override
                            public void onDataListener(WebFoundEntity data1) {
                                if (data1 != null && data1.memberCode != null)
                                    memberCode = data1.memberCode;
                                pageUrl = pageUrl + "&Success=true";
                                handleLoginResult(data, requestIsSignIn);
                            }
                        });
                    }

                    break;
                // SSO login finished: the pending SSO URL loads if the user is now logged in, and
                // is forgotten otherwise.
                case 17:
                    loginInProgress = false;
                    if (AppUtils.isLogin()) {
                        loadSsoUrl(pendingSsoUrl);
                    } else {
                        pendingSsoUrl = null;
                    }
                    break;
            }
        }
    }

    /**
     * Reads the loginResult extra, which is -1 when missing. 1 reloads pageUrl with fresh headers.
     * 3 after a code-18 login leaves the page: WebView history first, then the fragment back
     * stack, then finishing the activity. Any other value, or no data, does nothing.
     */
    private void handleLoginResult(Intent data, boolean requestIsSignIn) {
        if (data == null)
            return;
        int resultCode = data.getIntExtra("loginResult", -1);
        if (resultCode == 1) {
            headerMap = AppUtils.getParamMap(activity);
            loadUrlWithParams(pageUrl, headerMap);
        } else if (requestIsSignIn && resultCode == 3) {
            if (webView != null && webView.canGoBack()) {
                actionBar.setActionTitle("");
                webView.goBack();
            } else if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                getFragmentManager().popBackStack();
            } else
                activity.finish();
        }
    }

    /**
     * When the page named a pay-result callback, it receives 1 or 0 from isPaySuccess and both
     * callers return without navigating; returns false otherwise.
     */
    private boolean handleH5PayResult(Intent data){
        if (data != null && !StringUtil.isBlank(payResultCallbackName)) {
            final String payResult = data.getBooleanExtra("isPaySuccess", false) ? "1" : "0";
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(new StringBuilder().append("javascript:").append(payResultCallbackName).append("(").append(payResult).append(");").toString());
                 }
            });
            return true;
        }
        return false;
    }

    /**
     * Handles code 1 from CommonPayActivityV2. After success successUrl is loaded, after failure
     * cancleUrl, each with payTargetLevel appended: successUrl p?level= with level 3 loads
     * p?level=3. Without a URL the page leaves only when isNeedFinishPage is set. The load runs on
     * the UI thread with fresh headers and replaces pageUrl.
     */
    private void handlePayResult(Intent data) {
        if (data == null) return;
        if(handleH5PayResult(data))
            return;
        final boolean isFinishPage = data.getBooleanExtra("isNeedFinishPage", false);
        String newUrl = null;
        if (data.getBooleanExtra("isPaySuccess", false)) {
            String preSuccessUrl = data.getStringExtra("successUrl");
            if (!StringUtil.isEmpty(preSuccessUrl)) {
                newUrl = !StringUtil.isEmpty(payTargetLevel) ? preSuccessUrl + payTargetLevel : preSuccessUrl;
            } else if (isFinishPage)
                goBackOrExit();
        } else {
            String preCancleUrl = data.getStringExtra("cancleUrl");
            if (!StringUtil.isEmpty(preCancleUrl)) {
                newUrl = !StringUtil.isEmpty(payTargetLevel) ? preCancleUrl + payTargetLevel : preCancleUrl;
            } else if (isFinishPage)
                goBackOrExit();
        }

        final String finalNewUrl = newUrl;
        if (!StringUtil.isEmpty(finalNewUrl))
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    webView.stopLoading();
                    headerMap = AppUtils.getParamMap(activity);
                    pageUrl = finalNewUrl;
                    loadUrlWithParams(pageUrl, headerMap);

                }
            });
    }

    /**
     * Handles code 15 from HotelPayActivity. A successful kH5CheckInPay payment stores the booking
     * data for H5CheckIn(1) and sends an object with isPayOK 1 to h5PayCallbackName, without
     * navigating. Otherwise the success URL comes from successUrl, then paySuccessUrl, and the
     * cancel URL from payCancleUrl; no payTargetLevel is appended here.
     */
    private void handleCommonPayResult(Intent data) {
        if (data == null) return;
        if(handleH5PayResult(data))
            return;
        final boolean isFinishPage = data.getBooleanExtra("isNeedFinishPage", false);
        String newUrl = null;
        if (data.getBooleanExtra("isPaySuccess", false)) {
            if ("kH5CheckInPay".equals(hotelPayType)) {
                final H5SelectedRoomPayResult selectedRoomPayResult = new H5SelectedRoomPayResult();
                selectedRoomPayResult.isPayOK = 1;
                h5CheckInCompleteInfo = (BookingCompleteLocalDataInfo) data.getSerializableExtra("completeBookingDataInfo");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(new StringBuilder().append("javascript:").append(h5PayCallbackName).append("(").append(JsonUtil.toJson(selectedRoomPayResult)).append(");").toString());
                    }
                });
                return;
            }
            String preSuccessUrl = data.getStringExtra("successUrl");
            if(preSuccessUrl == null)
                preSuccessUrl = data.getStringExtra("paySuccessUrl");
            if (!StringUtil.isEmpty(preSuccessUrl))
                newUrl = preSuccessUrl;
            else if (isFinishPage)
                goBackOrExit();
        } else {
            String preCancleUrl = data.getStringExtra("payCancleUrl");
            if (!StringUtil.isEmpty(preCancleUrl))
                newUrl = preCancleUrl;
            else if (isFinishPage)
                goBackOrExit();
        }

        if (!StringUtil.isEmpty(newUrl)) {
            webView.stopLoading();
            headerMap = AppUtils.getParamMap(activity);
            pageUrl = newUrl;
            loadUrlWithParams(pageUrl, headerMap);
        }
    }

    /**
     * A data string from a single pick wins over ClipData from several picks: three picked files
     * with no data string give three Uris. A cancel or missing data gives null. The callback is
     * cleared after delivery, so the next chooser can register a new one.
     */
    @TargetApi(21)
    private void handleFileChooserResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSER_RESULT_CODE && fileUploadCallbacks != null) {
            Uri[] results;
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                Uri[] clipResults;
                if (clipData != null) {
                    clipResults = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        clipResults[i] = clipData.getItemAt(i).getUri();
                    }
                } else {
                    clipResults = null;
                }
                results = dataString != null ? new Uri[]{Uri.parse(dataString)} : clipResults;
            } else {
                results = null;
            }
            fileUploadCallbacks.onReceiveValue(results);
            fileUploadCallbacks = null;
        }
    }


    /**
     * Sends the page the JSON of a new AppHttpHeaderInfo, whatever its constructor fills in, as
     * the argument of method; callers check the page URL first.
     */
    void callJsWithHeader(String method) {
        AppHttpHeaderInfo httpHeaderInfo = new AppHttpHeaderInfo();

        String headerJsonStr = JsonUtil.toJson(httpHeaderInfo);
        Logger.info("WebView", "headerJsonStr = " + headerJsonStr);

        webView.loadUrl("javascript:" + method + "(" + headerJsonStr + ");");
    }

    /**
     * Retry on the error layout: a running load is stopped first, then the host's onReloadClick or
     * a plain reload runs, and the flag is set again because a new load is under way.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.webviewError) {
            if(loadingInProgress) {
                webView.stopLoading();
                loadingInProgress=false;
            }
            if (webViewListener != null)
                webViewListener.onReloadClick();
            else
                webView.reload();
            loadingInProgress = true;
        }
    }

    /***
     * 保存访问网址记录
     *
     * @param full_title
     * @param full_url
     */
    private void saveScanHistory(String full_title, String full_url) {
        // Stores title, url and the member id as one row of hotel_scan; onReceivedTitle calls this
        // at most once per fragment.
        ContentValues values = new ContentValues();
        values.put("scan_title", full_title);
        values.put("scan_url", full_url);
        values.put("hotel_userId", AppUtils.getMemberId());
        Logger.debug("tzk", "是否已经添加到数据库。。。。。"
                + values.toString());
        ScanHistoryDb.insert(values, "hotel_scan");
    }

    /**
     * Non-root pages always consume the key. A stored back-interception callback is called instead
     * of navigating; failing that, WebView history is used with the action title cleared; failing
     * that, goBackOrExit runs. Root pages call goBackOrExit only when the event action equals 4,
     * then return the base class result.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(!isRootPage ) {
            if (!StringUtil.isBlank(nativeBackCallbackName) && webView != null) {
                webView.loadUrl(new StringBuilder().append("javascript:").append(nativeBackCallbackName).append("();").toString());
                return true;
            }
            if (webView != null && webView.canGoBack()) {
                if (actionBar != null && actionBar.getVisibility() == View.VISIBLE) {
                    actionBar.setActionTitle("");
                    actionBar.showHomeTitle();
                }
                webView.goBack();
            } else {
                goBackOrExit();
            }
            return true;
        }else if(isRootPage && event.getAction()==4)
            goBackOrExit();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Requests the address list as thread type 2 with no body, parsed into MailAddresses; the
     * answer arrives in onResponseSuccess. An exception while sending is printed, and the page
     * gets no answer.
     */
    private void requestPostAddressList() {
        try {
            RequestSender.send(activity,
                    new RequestInfo(2, "/local/Guest/GetPostAddressList/", null, new ResponseResult(), this, true),
                    MailAddresses.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Answers the page's updateWifiName. The SSID text is placed between the parentheses as is,
     * and a failed check calls it with no argument. Both skip when the WebView is gone.
     */
    public NetworkChecker.CheckListener createWifiListener() {
        return new NetworkChecker.CheckListener() {
            @Override
            public void onCheckWifiSuccess(final String wifiSsid) {
                if (webView != null)
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(logTag, "wif刷新：成功:" + wifiSsid);
                            webView.loadUrl("javascript:updateWifiName(" + wifiSsid + ");");
                        }
                    });
            }

            @Override
            public void onCheckWifiFailure() {

                if (webView != null)
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Logger.debug(logTag, "wif刷新：失败");
                            webView.loadUrl("javascript:updateWifiName();");
                        }
                    });
            }
        };
    }

    /**
     * Saves this page's cookies through PageTrackHelper before the view goes, then removes the SMS
     * receiver once and nulls it.
     */
    @Override
    public void onDestroyView() {
        PageTrackHelper.saveCookies(pageUrl, activity);
        if (smsReceiver != null) {
            activity.unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        super.onDestroyView();
    }

    /**
     * Releases the Wi-Fi helpers and the mini-program receiver, then detaches and destroys the
     * WebView with its clients removed and JavaScript off. Pending Alipay messages are dropped
     * because the webView field is not nulled, so handleMessage would otherwise reach the
     * destroyed view.
     */
    @Override
    public void onDestroy() {
        if (redPackageManager != null) {
            redPackageManager.release();
            redPackageManager = null;
        }
        unregisterMiniProgramReceiver();
        if (webView != null) {
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.removeAllViews();
            webView.destroy();
        }

        if (aliPayHandler != null) {
            aliPayHandler.removeCallbacksAndMessages(null);
        }
        if (tpWifiConnector != null) {
            tpWifiConnector.release();
            tpWifiConnector = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        webView.onPause();
        super.onPause();
    }

    /**
     * Creates the router on first use with an empty finish listener. A routed hotel-detail intent
     * goes through HotelDetailNavigator and any other through startActivity. Returns false when
     * nothing routes or starting fails.
     */
    boolean openUrlByRouter(String url) {
        if(urlRouter==null) {
            urlRouter = new WebPageRouter(activity);
            urlRouter.setPageFinishListener(new WebPageRouter.PageFinishListener() {
                @Override
                public void onCurrentPageFinish() {

                }
            });
        }
        Intent intent = urlRouter.route(url);
        if (intent != null) {
            try {
                if (HotelDetailNavigator.isHotelDetailIntent(intent))
                    HotelDetailNavigator.navigate(activity, intent);
                else
                    startActivity(intent);
                return true;
            } catch (Exception e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Called on the UI thread from onBuyCardClick; subclasses override it.
     */
    protected void onBuyCard() {
        //业务定制使用
    }



}
