/*
 * Stand-in for the NetworkBench (Tingyun) agent's WebView hook: setWebViewClient sets the client
 * on the WebView, as the call it replaced did.
 */
package com.networkbench.agent.impl.instrumentation;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public class NBSWebLoadInstrument {

    public static void setWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }
}
