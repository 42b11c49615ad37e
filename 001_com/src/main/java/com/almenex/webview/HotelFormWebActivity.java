/*
 * Shows an HTML fragment, passed in the intent extra HOTELFORMWEB, inside a WebView after wrapping
 * it in a minimal XHTML page with no base URL. When that page first finishes loading, a script
 * submits its first form. Later requests are then watched for a specific https host; seeing it
 * marks the payment as succeeded and closes the screen. The hardware back key and the action bar's
 * home button walk back through WebView history, skipping entries with the current URL. Every
 * close path goes through finishWithResult, which returns RESULT_OK only after that host was seen
 * and RESULT_CANCELED otherwise.
 */
package com.almenex.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.util.Logger;

public class HotelFormWebActivity extends AbstractBaseActivity {
    public WebView webView;
    public String htmlContent;
    public StringBuilder htmlBuilder;
    /**
     * Cleared on the first onPageFinished so the auto-submit runs only once; pages that load after
     * the submission find it false and are left alone.
     */
    public boolean formSubmitPending = true;
    private ActionBar actionBar;
    private String defaultTitle = "";
    private boolean zoomEnabled = true;
    /**
     * Set only in shouldInterceptRequest when the success host is requested; finishWithResult
     * reads it to choose the result code.
     */
    private boolean paymentSucceeded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hotel_form_web);
        htmlContent = getIntent().getStringExtra("HOTELFORMWEB");
        webView = (WebView) findViewById(R.id.hotel_formwebview);
        actionBar = (ActionBar) findViewById(R.id.actionBar);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //加载需要显示的网页
        htmlBuilder = new StringBuilder();
        htmlBuilder.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n" +
                "<html xmlns=\"http://www.w3.org/1999/xhtml\">\n" +
                "<head>\n" +
                "    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title>" + " " + "</title></head><body>"
        );
        // The extra is appended as is. If it is missing, StringBuilder appends the text null into
        // the body.
        htmlBuilder.append(htmlContent);
        htmlBuilder.append("</body></html>");
        htmlContent = htmlBuilder.toString();
        // The builder is emptied here because htmlContent now holds the complete page.
        htmlBuilder.delete(0, htmlBuilder.length());
        WebSettings wset = webView.getSettings();
        wset.setUserAgentString(AppUtils.getUserAgent(this));
        wset.setJavaScriptEnabled(true);
        wset.setBuiltInZoomControls(zoomEnabled);
        wset.setSupportZoom(zoomEnabled);
        // Overview mode combined with a wide viewport scales the page to fit the screen width.
        wset.setLoadWithOverviewMode(true);
        wset.setUseWideViewPort(true);
        wset.setDomStorageEnabled(true);
        // LOAD_NO_CACHE fetches every resource from the network instead of reusing cached copies.
        wset.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(createWebViewClient());
        webView.setWebChromeClient(createWebChromeClient());
        //使某些API在js不可执行，防止被添加远程代码做一些恶意的事情
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        // A null base URL leaves the page on the default about:blank base.
        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
        actionBar.setOnClickHomeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPress();
            }
        });
        actionBar.setActionTitle("");
        actionBar.setShowAction(true);
        // The action button closes the screen at once, and reports success only if the success
        // host has already been seen.
        actionBar.setOnClickActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult();
            }
        });
    }

    public WebViewClient createWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.log("", url);
                // 页面首次加载完成后自动提交表单
                if (formSubmitPending) {
                    formSubmitPending = false;
                    // Runs as a javascript: URL that submits document.forms[0] of the wrapped
                    // fragment. If the fragment has no form, the script fails inside the page and
                    // nothing is submitted.
                    webView.loadUrl("javascript:(function(){document.forms[0].submit();})()");
                }

            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                super.onReceivedHttpAuthRequest(view, handler, host, realm);

            }

            @SuppressLint("NewApi")
            @Override
            public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
                super.onReceivedLoginRequest(view, realm, account, args);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Requests pass through here as the page loads. A request whose scheme is https
                // and whose host matches the success host, both compared case-insensitively, flags
                // success and finishes the activity. The request itself still goes on to the
                // default handler.
                Uri requestUri = request.getUrl();
                if (requestUri != null && "https".equalsIgnoreCase(requestUri.getScheme())
                        && "cmbsuccess.com".equalsIgnoreCase(requestUri.getHost())) {
                    paymentSucceeded = true;
                    finishWithResult();
                }
                return super.shouldInterceptRequest(view, request);
            }
        };
    }

    public WebChromeClient createWebChromeClient() {
        return new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            actionBar.setTitle(title);
                        }
                    });

                } else {
                    // An empty title falls back to defaultTitle, or to the R.string.almenex text
                    // when defaultTitle is empty. defaultTitle is never reassigned, so the string
                    // resource is what gets shown.
                    actionBar.setTitle(StringUtil.isEmpty(defaultTitle) ? getResources().getString(R.string.almenex) : defaultTitle);
                }

            }
        };
    }

    private void handleBackPress() {
        // Builds an ACTION_DOWN event with key code -1. onKeyDown reads only the event's action
        // and receives KEYCODE_BACK as a separate argument, so the home button takes the same path
        // as the hardware back key.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, -1);
        onKeyDown(KeyEvent.KEYCODE_BACK, event);
    }

    @Override
    public boolean onKeyDown(int keyCoder, KeyEvent keyEvent) {

        //进行回退处理。
        if (keyCoder == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView != null && webView.canGoBack()) {
                WebBackForwardList webBackForwardList = webView.copyBackForwardList();
                String nextUrl = null;
                String url = webView.getUrl();
                int index = -1;
                // Steps back from offset -1 until it finds a history entry whose URL differs from
                // the current one, then jumps there, so repeated entries for the same URL are
                // skipped. For example, with history A, B, B and the current entry B, offset -1 is
                // B again, so it jumps by -2 to A.
                while (webView.canGoBackOrForward(index)) {
                    WebHistoryItem hi = webBackForwardList.getItemAtIndex(webBackForwardList.getCurrentIndex() + index);
                    String itemUrl = hi.getUrl();
                    if (!url.equals(itemUrl)) {
                        webView.goBackOrForward(index);
                        nextUrl = itemUrl;
                        break;
                    }
                    index--;
                }
                // If no earlier entry has a different URL, there is nowhere to go back to, so the
                // screen closes.
                if (nextUrl == null) {
                    finishWithResult();
                }
                // Uses the list copied before the jump. A current index of 1, or a two-entry
                // history, means the step back lands on the first entry, the wrapped form page, so
                // the screen closes instead of showing that page again.
                if (webBackForwardList.getCurrentIndex() == 1 || webBackForwardList.getSize() == 2) {
                    finishWithResult();
                }
                // Consumes the key so the base class does not also handle back.
                return true;
            } else {
                // With no history to go back through, the screen closes, and the key still falls
                // through to super.onKeyDown below.
                finishWithResult();
            }

        }
        return super.onKeyDown(keyCoder, keyEvent);
    }

    /**
     * Sets RESULT_OK if the success host was requested and RESULT_CANCELED otherwise, then
     * finishes; every close path in this activity calls this method.
     */
    public void finishWithResult() {
        if (paymentSucceeded) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        finish();
    }
}
