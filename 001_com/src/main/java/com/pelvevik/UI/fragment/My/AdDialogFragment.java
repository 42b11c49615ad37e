/*
 * Shows a dialog whose body is a WebView loading the page passed under "url" in the fragment
 * arguments, with a close button on top. onCreateView runs a fixed chain: inflate, read the
 * argument, bind views, configure settings and the client, register the script bridge, then load;
 * every step after bindViews needs the views it finds. Loads whose url carries
 * "APP_NeedLoginInfo=True" go out with extra headers from DisplayUtil: login parameters when
 * logged in, otherwise just source=app. LoadingWebViewClient shows one shared loading dialog while
 * pages load, page script can close the dialog through the bridge, and a successful login reruns
 * the last url given to loadWithLoginCheck.
 */
package com.pelvevik.UI.fragment.My;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.DisplayUtil;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.pelvevik.hotel.view.MyWebViewHScrollDD;
import com.almenex.utils.LogUtils;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;

import java.util.HashMap;
import java.util.Map;

/**
 * 活动弹框：H5混合支持
 */
@NBSInstrumented
public class AdDialogFragment extends BaseDialogFragment implements View.OnClickListener, LoginCallback {
    /**
     * Page address read from the arguments by readUrlArgument; stays null when there are no
     * arguments and is handed to loadUrl unchanged.
     */
    private String url;
    /**
     * Created lazily by the first onPageStarted and reused for every later page; onPageFinished
     * and onReceivedError only dismiss it, so it is never rebuilt.
     */
    private Dialog loadingDialog;
    private WebView webView;
    private View rootView;
    private ImageView closeButton;
    private String emptyText = "";
    /**
     * Filled by getCachePath; the same directory serves both the app cache and the geolocation
     * database.
     */
    private String cachePath;

    /**
     * The url last passed to loadWithLoginCheck, kept so onLoginSuccess can retry it after the
     * login dialog closes.
     */
    private String pendingUrl;

    public AdDialogFragment() {
    }

    /** The activity pop-up; args holds the page under "url". */
    public static AdDialogFragment newInstance(Bundle args) {
        AdDialogFragment fragment = new AdDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Uses the activity reference held by BaseDialogFragment, so the fragment must be attached
        // before the dialog is built.
        Dialog dialog = new Dialog(activity, R.style.MyAdFragmentStyle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_ attributes on the root element are not applied.
        rootView = inflater.inflate(R.layout.ad_dialog_fragment, null);
        // The url must be read and the views bound before setupWebView, registerJsBridge and
        // loadUrl, which all touch webView.
        readUrlArgument();
        bindViews();
        setCloseButtonVisible(true);
        setupWebView(webView);
        registerJsBridge();
        loadUrl(url);
        return rootView;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The two tracing hooks wrap the handler; Enter and Exit must stay paired around the real
        // work.
        NBSEventTraceEngine.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.close_webview_btn) {
            closeDialog();
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    /**
     * 配置WebView
     */
    protected void setupWebView(WebView webView) {
        // 缓存路径
        cachePath = getCachePath();
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(DisplayUtil.getUserAgent(activity));
        // 启用脚本
        settings.setJavaScriptEnabled(true);
        // 内置缩放控制器
        settings.setBuiltInZoomControls(false);
        // 支持缩放
        settings.setSupportZoom(false);
        // 自适应屏幕
        settings.setLoadWithOverviewMode(true);
        // setBackgroundColor installs a background drawable, so the getBackground call just after
        // it does not return null.
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(50);
        settings.setUseWideViewPort(true);
        // JS DOM 缓存控制
        settings.setDomStorageEnabled(true);
        // 缓存设置
        settings.setAppCacheEnabled(true);
        // cachePath was just set by getCachePath at the top of this method, so it is never null
        // here.
        settings.setAppCachePath(cachePath);
        // 缓存模式
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 访问文件
        settings.setAllowFileAccess(true);
        // 开启获取地理位置
        settings.setGeolocationEnabled(true);
        // 地理位置缓存路径
        settings.setGeolocationDatabasePath(cachePath);
        // The client gets the activity as context, which it uses for the loading dialog and for
        // building headers.
        LoadingWebViewClient loadingWebViewClient = new LoadingWebViewClient(activity);
        // The parameter is typed WebView, so for any non-null view this test is false and the
        // client is attached through NBSWebLoadInstrument.
        if (!(webView instanceof WebView)) {
            webView.setWebViewClient(loadingWebViewClient);
        } else {
            NBSWebLoadInstrument.setWebViewClient(webView, loadingWebViewClient);
        }
    }

    public String getCachePath() {
        // getDir returns a private app directory named "cache", creating it if needed; the field
        // is updated too, so later readers see the same path.
        cachePath = activity.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        return cachePath;
    }

    private void bindViews() {
        // The layout view must really be a MyWebViewHScrollDD, or this cast throws.
        webView = (MyWebViewHScrollDD) rootView.findViewById(R.id.ad_dialog_webview);
        closeButton = (ImageView) rootView.findViewById(R.id.close_webview_btn);
        closeButton.setOnClickListener(this);
    }

    /**
     * 加载URL 检测URL & needLogin
     *
     * @param url
     */
    public void loadUrl(String url) {
        // Null means no extra headers, so the plain single-argument loadUrl is used.
        Map<String, String> needLoginMap = null;
        if (DisplayUtil.isFlagged(activity, url, "APP_NeedLoginInfo=True")) {
            if (DisplayUtil.isLogin()) {
                needLoginMap = DisplayUtil.getParamMap(activity);
            } else {
                // A logged-out user opening a flagged url gets exactly one header, source=app; a
                // logged-in user gets DisplayUtil.getParamMap instead.
                needLoginMap = new HashMap();
                needLoginMap.put("source", "app");
            }
        }
        if (needLoginMap == null) {
            webView.loadUrl(url);
        } else {
            webView.loadUrl(url, needLoginMap);
        }
    }

    /**
     * 关闭对话框
     */
    public void closeDialog() {
        dismiss();
    }

    private void readUrlArgument() {
        Bundle args = getArguments();
        // Without arguments url stays null and is passed that way to loadUrl.
        if (args != null) {
            String tempUrl = args.getString("url");
            url = tempUrl;
        }
    }

    /**
     * 设置关闭按钮显示状态
     *
     * @param visible
     */
    public void setCloseButtonVisible(boolean visible) {
        if (visible) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    /***
     * 注册供js调用的接口
     */
    public void registerJsBridge() {
        JsBridge jsBridge = new JsBridge();
        // Called here with an empty string, so it only logs and returns at the isEmpty check; the
        // dialog is not closed.
        jsBridge.FinishClick("");
        // Page script reaches the bridge as the global "almenex"; calling FinishClick with any
        // non-empty string closes the dialog.
        webView.addJavascriptInterface(jsBridge, "almenex");
    }

    /**
     * 内部js映射类
     */
    private class JsBridge {
        @JavascriptInterface
        public void FinishClick(String js) {
            LogUtils.d("tzk", js);
            if (TextUtils.isEmpty(js)) {
                return;
            }
            // JavascriptInterface methods run on a WebView background thread, so dismissing must
            // be posted to the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    closeDialog();
                }
            });
        }
    }

    /**
     * 自定义WebView通信类 , 主要是在等待界面和加载页面
     */
    public class LoadingWebViewClient extends WebViewClient {
        private Context context;

        public LoadingWebViewClient(Context ctx) {
            context = ctx;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Three outcomes: restart the load with mobile-info headers, reroute a url flagged
            // "APP_NeedMobileInfo=True" through loadUrlWithHeaders, or let the page start normally
            // and show the loading dialog.
            Map<String, String> addtionHeaders = null;
            if (DisplayUtil.mobileInfoRequired && !DisplayUtil.mobileInfoSent) {
                addtionHeaders = DisplayUtil.buildHeaders(context, null);
            } else if ((!DisplayUtil.mobileInfoRequired) && (!CommonUtil.isEmpty(url)) && (url
                    .contains("APP_NeedMobileInfo=True"))) {
                // The flagged-url branch returns without showing the loading dialog, even when
                // view is null.
                if (view != null) {
                    view.stopLoading();
                    DisplayUtil.loadUrlWithHeaders(context, view, url, null);
                }
                return;
            }

            // Stopping and reloading with headers triggers onPageStarted again for the same url;
            // the loading dialog is shown on that later pass.
            if ((view != null) && (addtionHeaders != null)) {
                view.stopLoading();
                view.loadUrl(url, addtionHeaders);
                return;
            }

            // Reached only when the page proceeds normally; the flag is cleared for the next load.
            DisplayUtil.mobileInfoSent = false;

            super.onPageStarted(view, url, favicon);

            if (loadingDialog == null) {
                loadingDialog = NetworkUtil.createLoadingDialog(context, "");
            }
            Dialog dialog = loadingDialog;
            // A non-null Dialog always passes instanceof, so the dialog is shown through
            // VdsAgent.showDialog.
            if (!(dialog instanceof Dialog)) {
                dialog.show();
            } else {
                VdsAgent.showDialog(dialog);
            }

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtils.d("tzk", description);
            // Stopping and clearing keep the WebView's own error page from showing inside the
            // pop-up; the spinner is then dismissed.
            view.stopLoading();
            view.clearView();
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
        /**
         *
         * @param view
         * @param url
         * @return 协议重定向和登录验证
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean isOverride;
            // Flagged urls are loaded into the fragment's own webView field, not the view
            // parameter, with the same header rules as loadUrl. Returning true tells the WebView
            // not to load the url itself.
            if (DisplayUtil.isFlagged(activity, url, "APP_NeedLoginInfo=True")) {
                Map<String, String> needLoginMap = null;
                if (DisplayUtil.isLogin()) {
                    needLoginMap = DisplayUtil.getParamMap(activity);
                } else {
                    needLoginMap = new HashMap();
                    needLoginMap.put("source", "app");
                }
                webView.loadUrl(url, needLoginMap);
                // actionBar comes from BaseDialogFragment; its style is updated to match the new
                // url.
                DisplayUtil.applyActionBarStyle(actionBar, url);
                isOverride = true;
            } else {
                // Unflagged urls defer to the default WebViewClient decision.
                isOverride = super.shouldOverrideUrlLoading(view, url);
            }
            return isOverride;
        }
    }

    @Override
    public void onLoginSuccess(int requestCode) {
        // pendingUrl is null if loadWithLoginCheck was never called.
        loadWithLoginCheck(pendingUrl);
    }

    @Override
    public void onLoginFailed(int requestCode) {
    }


    // 用户登录
    public void loadWithLoginCheck(String url) {
        // Stored before branching so a login that finishes later can retry this url.
        pendingUrl = url;
        if (DisplayUtil.isLogin()) {// 已登录
            // Already logged in: the url is loaded with the login parameter map as headers.
            DisplayUtil.loadUrlWithHeaders(activity, webView, url, DisplayUtil.getParamMap(getActivity()));
        } else if (!DisplayUtil.isLogin() && getFragmentManager() != null) {// 未登录
            // Opens the login dialog with request code 1 and this fragment as the callback, so
            // onLoginSuccess fires when it succeeds.
            LoginFragment loginDialog = LoginFragment.newInstance(1, AdDialogFragment.this, null, pageNumStr);
            FragmentManager fManager = getFragmentManager();
            if (!(loginDialog instanceof DialogFragment)) {
                loginDialog.show(fManager, null);
            } else {
                VdsAgent.showDialogFragment((DialogFragment) loginDialog, fManager, null);
            }
        } else {// 非登录
            DisplayUtil.loadUrl(activity, webView, url);
        }
    }
}
