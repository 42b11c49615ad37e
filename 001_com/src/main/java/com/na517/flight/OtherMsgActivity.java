/*
 * Shows a tapped push notification's content in a WebView by reading the message from the
 * launching intent, cancelling that notification by its id, and then loading the content either as
 * a URL or as inline HTML.
 */
package com.na517.flight;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.na517.model.OtherMsg;
import com.na517.util.ResourceUtil;

/**
 * 其他信息-推送点击跳转到该页面，查看更详细信息内容
 */
public class OtherMsgActivity extends BaseActivity {

    private WebView webView;
    private OtherMsg otherMsg;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(this, "layout", "activity_other_msg_wv"));
        setTitleByRes(ResourceUtil.getResId(this, "string", "msg_notification"));

        webView = (WebView) findViewById(ResourceUtil.getResId(this, "id", "wv_content"));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // With network images blocked, remote images referenced by the loaded page are not
        // fetched.
        settings.setBlockNetworkImage(true);
        webView.setWebViewClient(new WebViewClient());

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            otherMsg = (OtherMsg) bundle.getSerializable("notifyResult");
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The cancel runs only when the extra holds a non-null OtherMsg.
            if (otherMsg != null)
                nm.cancel(otherMsg.id);
        }

        // A missing bundle, message or content becomes an empty string, so a blank page loads.
        String msgContent = otherMsg == null || otherMsg.msgContent == null ? "" : otherMsg.msgContent;
        if (msgContent.toLowerCase().startsWith("http://")) {
            webView.loadUrl(msgContent);
        } else {
            webView.loadDataWithBaseURL(null, msgContent, "text/html", "utf-8", null);
        }
    }
}
