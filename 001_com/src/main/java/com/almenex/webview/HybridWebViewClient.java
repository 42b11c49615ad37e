/*
 * Connects a hybrid page's WebView to its host. Page start, finish and load errors are passed on
 * to the WebViewCallback. shouldOverrideUrlLoading sorts each link into one of four cases: the
 * callback URL, a system link, an app page, or a page that needs sign-in. It hands each case to
 * the callback instead of acting itself. setCallBackUrl has to run before the page can reach that
 * URL, since an unset or empty value skips that check entirely.
 */
package com.almenex.webview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.almenex.loading.UrlInterceptor;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.Promotions;

/**
 * WebViewClient of the app's hybrid pages (BaseWebViewFragment): it reports the page's loading to
 * the page's callback, hands the callback URL, app links and login-only pages to it, and opens
 * tel:/mailto:/sms: links with the system.
 */
public class HybridWebViewClient extends WebViewClient {
    /** A web page that needs the signed-in member asks so in its URL. */
    static final String NEED_LOGIN_PARAM = "APP_NeedLoginInfo=True";

    /** What the hybrid page does for the client. */
    public interface WebViewCallback {
        void onPageStarted();

        void onPageFinished();

        void onPageError();

        void onCallBack(String data);

        void onBackPressed();

        void onLoginRequired(String url);

        void onSsoLoginRequired(String ssoUrl);

        void loadSsoUrl(String ssoUrl);

        void onNeedHardwareReload();

        void onGotoNativePage(String url);

        void onStartActivity(Intent intent, int requestCode);
    }

    private final Activity activity;
    private final WebView webView;
    private final ActionBar actionBar;
    private final String sourceTag;
    private final WebViewCallback callback;
    private String callBackUrl;
    private Promotions promotion;
    private HotelQueryEntity hotelQueryEntity;
    private String roomNumberStr;

    public HybridWebViewClient(Activity activity, WebView webView, ActionBar actionBar, String sourceTag,
                               WebViewCallback callback) {
        this.activity = activity;
        this.webView = webView;
        this.actionBar = actionBar;
        this.sourceTag = sourceTag;
        this.callback = callback;
    }

    /** Loading a URL that starts with this one ends the page: the URL goes to onCallBack. */
    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public void setPromotion(Promotions promotion) {
        this.promotion = promotion;
    }

    public void setHotelQueryEntity(HotelQueryEntity hotelQueryEntity) {
        this.hotelQueryEntity = hotelQueryEntity;
    }

    public void setRoomNumberStr(String roomNumberStr) {
        this.roomNumberStr = roomNumberStr;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        callback.onPageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        callback.onPageFinished();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        callback.onPageError();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null) {
            return false;
        }
        // Checked first so the callback URL wins even when it would also match a later rule; the
        // prefix test means the same URL with a query string appended still counts.
        if (callBackUrl != null && callBackUrl.length() > 0 && url.startsWith(callBackUrl)) {
            callback.onCallBack(url);
            return true;
        }
        // The scheme tests use a lowercased copy so "TEL:" matches as well, while the original URL
        // is what gets parsed and passed on.
        String lower = url.toLowerCase();
        if (lower.startsWith("tel:") || lower.startsWith("mailto:") || lower.startsWith("sms:")) {
            // Started through the callback with request code 0 so the host decides how to launch
            // it; returning true keeps the WebView from loading the scheme.
            callback.onStartActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)), 0);
            return true;
        }
        // A "jtapp:" link short-circuits the test. Otherwise a new UrlInterceptor is built for
        // each link, and only a non-null intent marks it as an app page. That intent is discarded:
        // the callback gets the raw URL.
        if (lower.startsWith(WebViewNavigator.SCHEME)
                || new UrlInterceptor(activity, sourceTag).buildIntent(url) != null) {
            callback.onGotoNativePage(url);
            return true;
        }
        // Reached only by ordinary web links; sign-in is asked for when the URL carries the flag
        // and GuestInfo.GetInstance() returns null.
        if (url.contains(NEED_LOGIN_PARAM) && GuestInfo.GetInstance() == null) {
            callback.onLoginRequired(url);
            return true;
        }
        // Everything else loads in the WebView as usual.
        return false;
    }
}
