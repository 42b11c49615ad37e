/*
 * Stand-in for the DiDi open SDK's web page Activity: a plain Activity showing the DiDi ride page
 * in a WebView. The launcher a(..) (its name in the obfuscated SDK) puts the given parameters as
 * the query of the page address, which comes from the system property didi.web.url (this machine
 * by default: the DiDi service is not here).
 */
package com.sdu.didi.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

public class DiDiWebActivity extends Activity {
    static final String EXTRA_URL = "url";

    public static void a(Context context, HashMap<String, String> params) {
        Uri.Builder url = Uri.parse(System.getProperty("didi.web.url", "http://localhost/didi/")).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        Intent intent = new Intent(context, DiDiWebActivity.class);
        intent.putExtra(EXTRA_URL, url.build().toString());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
