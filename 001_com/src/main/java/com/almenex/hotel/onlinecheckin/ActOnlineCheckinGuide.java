/*
 * Full-screen guide for online check-in. It loads guide data for the order id in the launching
 * Intent and shows it as a RecyclerView with an inflated header. onCreate builds the views and
 * adapter in initViews, then registers a listener on GuideDataLoader and starts the load. When
 * data arrives, showGuide fills the header and the list, using the headerView and adapter that
 * initViews created, so initViews must run first. The close icon and the back key both go through
 * finish, which plays a fade-out transition.
 */
package com.almenex.hotel.onlinecheckin;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.almenex.hotel.onlinecheckin.adapter.OnlineCheckinGuideAdapter;
import com.almenex.hotel.onlinecheckin.model.OnlineCheckinGuideData;
import com.almenex.widget.CornerLinearLayout;

public class ActOnlineCheckinGuide  extends AbstractBaseActivity{


    private ImageView closeView;

    private RecyclerView recyclerView;

    private OnlineCheckinGuideAdapter adapter;

    private View headerView;

    private GuideDataLoader presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The portrait lock is applied on every API level except 26 (Android O), where the
        // requested orientation is left as it is.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.act_online_checkin_guide);
        initViews();

        presenter = new GuideDataLoader(context,dialog);
        // The listener is attached before load is called, so a result delivered at any point after
        // the call reaches showGuide.
        presenter.setListener(new GuideDataLoader.GuideDataListener() {
            @Override
            public void onLoaded(OnlineCheckinGuideData data) {
                showGuide(data);
            }
        });


        Intent intent = getIntent();
        // The key "orderId" matches the extra that CVCardOnlineCheckinSuccess puts when it opens
        // this screen. If the extra is missing, load receives null.
        String orderId = intent.getStringExtra("orderId");

        presenter.load(orderId);

    }

    /**
     * Fills the header from the loaded data and hands the list items to the adapter; null data
     * leaves the screen unchanged. The header subviews are looked up on every call, and the web
     * view is configured before any URL is loaded.
     */
    void showGuide(OnlineCheckinGuideData data){
        if(data == null){
            return;
        }

        TextView headerTitleTv = headerView.findViewById(R.id.onlineCheckinGuideHeaderTitleTv);
        TextView headerBodyTv = headerView.findViewById(R.id.onlineCheckinGuideHeaderbodyTv);
        View itemTitle1 = headerView.findViewById(R.id.onlineCheckinGuideItemTitle1);
        View itemTitle2 = headerView.findViewById(R.id.onlineCheckinGuideItemTitle2);
        ((TextView) itemTitle1.findViewById(R.id.title_tv)) .setText(R.string.str_807);
        ((TextView) itemTitle2.findViewById(R.id.title_tv)) .setText(R.string.str_808);

        TextView webViewSamllWebTitle = headerView.findViewById(R.id.onlineCheckinGuideHeadersmallwebtitle);
        TextView webViewSamllRVTitle = headerView.findViewById(R.id.onlineCheckinGuideHeadersmallrvtitle);
        WebView webView = headerView.findViewById(R.id.onlineCheckinGuideHeaderwebview);
        CornerLinearLayout cornerLinearLayout = headerView.findViewById(R.id.onlineCheckinGuideHeadercornlin);
        configureWebView(webView);

        if(!TextUtils.isEmpty(data.getContent())){
            headerBodyTv.setText(data.getContent());
            headerBodyTv.setVisibility(View.VISIBLE);
        }else{
            headerBodyTv.setVisibility(View.GONE);
        }
        headerTitleTv.setText(data.getBigTitle());
        // A non-empty video URL turns on the whole video block: the upper title, the web view, the
        // lower title and its rounded container. An empty URL hides all four.
        if(!TextUtils.isEmpty(data.getH5VideoUrl())){
            webViewSamllWebTitle.setText(data.getUpperTitle());
            webView.loadUrl(data.getH5VideoUrl());
            webViewSamllWebTitle.setVisibility(View.VISIBLE);
            webView.setVisibility(View.VISIBLE);

            webViewSamllRVTitle.setVisibility(View.VISIBLE);
            cornerLinearLayout.setVisibility(View.VISIBLE);
            webViewSamllRVTitle.setText(data.getLowerTitle());
        }else{
            cornerLinearLayout.setVisibility(View.GONE);
            webViewSamllWebTitle.setVisibility(View.GONE);
            webView.setVisibility(View.GONE);

            webViewSamllRVTitle.setVisibility(View.GONE);
        }

        adapter.setData(data.getContents());
    }

    /**
     * Sets up the header WebView with the app's user agent, JavaScript, zoom, a wide viewport, DOM
     * storage, a cache under the app's private "cache" directory, and file, geolocation and cookie
     * access.
     */
    private void configureWebView(WebView mWebView) {
        WebSettings settings = mWebView.getSettings();

        settings.setUserAgentString(AppUtils.getUserAgent(context));
        settings.setJavaScriptEnabled(true);
        settings.setBuiltInZoomControls(true);
        settings.setSupportZoom(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);

        String cacheDir = this.context.getApplicationContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        settings.setAppCachePath(cacheDir);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 1024 * 1024 * 8 is 8,388,608 bytes, an 8 MiB cap for the application cache.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);


        settings.setAllowFileAccess(true);
        settings.setGeolocationEnabled(true);
        settings.setGeolocationDatabasePath(cacheDir);
        CookieManager cookieManager = CookieManager.getInstance();
        // From Lollipop on, third-party cookies are enabled for this WebView; older versions get
        // only general cookie acceptance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(mWebView,true);
        }
        else {
            cookieManager.setAcceptCookie(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Compatibility mode lets an HTTPS page load some HTTP subresources, such as images.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Removes any JavaScript interfaces registered under these three names, so pages shown
        // here cannot call into them.
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
    }

    /**
     * Binds the close icon and the RecyclerView, inflates the header without a parent so the
     * adapter can attach it, and uses a vertical LinearLayoutManager.
     */
    private void initViews() {
        closeView = findViewById(R.id.onLineCheckinGudieCloseIv);

        recyclerView = findViewById(R.id.onLineCheckinRv);
        headerView = LayoutInflater.from(context).inflate(R.layout.online_checkin_guide_header, null);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new OnlineCheckinGuideAdapter(context);
        adapter.setHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActOnlineCheckinGuide.this.finish();
            }
        });
    }

    @Override
    public void finish() {
        // After super.finish, overridePendingTransition sets no enter animation and a fade-out
        // (alpha_hide) for this screen.
        super.finish();
        overridePendingTransition(0, R.anim.alpha_hide);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on its key-down event and sent through finish so the fade-out plays;
        // returning true stops the default back handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
