/*
 * Builds web-page fragments on top of BaseWebViewFragment. Each static factory fills a different
 * subset of the base fields and stores the caller's page number in the arguments under
 * "prePageNumStr". The shorter factories delegate down a chain that ends in the eight-argument
 * one, while the rest set fields directly. onCreateView picks one of two layouts before handing
 * off to the base, and loadInitialUrl either posts a body or falls back to the base load. onShow
 * triggers that load for a page whose WebView has never loaded anything.
 */
package com.pelvevik.UI;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelvevik.R;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.Promotions;
import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteLocalDataInfo;

import java.util.Map;

public class WebViewFragment extends BaseWebViewFragment {

    /**
     * Selects webview_home over webview in onCreateView; only the factory whose last parameter is
     * useHomeLayout sets it.
     */
    private boolean useHomeLayout = false;

    /** Whether the page stays when Back leaves it (set by one factory below). */
    boolean keepAliveOnBack;

    /**
     * Leaves callBackUrl, callback and headers null; through the chain, zoomControlsEnabled ends
     * up in zoomEnabled.
     */
    public static WebViewFragment newInstance(String url, String title, boolean zoomControlsEnabled, String pre_page_num) {
        return newInstance(url, title, zoomControlsEnabled, false, pre_page_num);
    }

    public static WebViewFragment newInstance(String url, String title, boolean zoomControlsEnabled, boolean fromMain, String pre_page_num) {
        return newInstance(url, title, null, zoomControlsEnabled, null, fromMain, pre_page_num);
    }

    /**
     * fromMain is fixed at false, which through the chain sets disableHardwareLayer to false.
     */
    public static WebViewFragment newInstance(String url, String title, String callBackUrl, boolean useActionbar, OnCallBackListener callback, String pre_page_num) {
        return newInstance(url, title, callBackUrl, useActionbar, callback, false, pre_page_num);
    }

    public static WebViewFragment newInstance(String url, String title, String callBackUrl, boolean useActionbar, OnCallBackListener callback, boolean fromMain, String pre_page_num) {
        return newInstance(url, title, callBackUrl, useActionbar, callback, fromMain, null, pre_page_num);
    }

    /** The page is asked for with postData as the POST body (the UnionPay web pay page). */
    public static WebViewFragment newInstanceWithPostData(String url, String title, String callBackUrl, boolean useActionbar, OnCallBackListener callback, boolean fromMain, String postData) {
        // pre_page_num is passed as null, so prePageNumStr is null for this page; postData is set
        // after construction and read by loadInitialUrl.
        WebViewFragment fragment = newInstance(url, title, callBackUrl, useActionbar, callback, fromMain, null);
        fragment.postData = postData;
        return fragment;
    }

    /**
     * End of the delegation chain: useActionbar is stored as zoomEnabled and fromMain as
     * disableHardwareLayer, not as isRootPage.
     */
    public static WebViewFragment newInstance(String url, String title, String callBackUrl, boolean useActionbar, OnCallBackListener callback, boolean fromMain, Map<String, String> headerMap, String pre_page_num) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.pageUrl = url;
        fragment.pageTitle = title;
        fragment.callBackUrl = callBackUrl;
        fragment.zoomEnabled = useActionbar;
        fragment.onCallBackListener = callback;
        fragment.disableHardwareLayer = fromMain;
        fragment.headerMap = headerMap;
        Bundle bundle = new Bundle();
        bundle.putString("prePageNumStr", pre_page_num);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * For promotion pages, the callback, callBackUrl, zoom and hardware flag are forced off, and
     * zoomControlsEnabled controls actionBarVisible here rather than zoom.
     */
    public static WebViewFragment newInstance(Promotions infromCoupons, String url, String title, Map<String, String> headerMap, boolean zoomControlsEnabled, boolean fromMain, String pre_page_num) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.pageUrl = url;
        fragment.pageTitle = title;
        fragment.callBackUrl = null;
        fragment.zoomEnabled = false;
        fragment.onCallBackListener = null;
        fragment.disableHardwareLayer = false;
        fragment.headerMap = headerMap;
        fragment.actionBarVisible = zoomControlsEnabled;
        fragment.promotion = infromCoupons;
        Bundle bundle = new Bundle();
        bundle.putString("prePageNumStr", pre_page_num);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Unlike the chain, fromMain sets isRootPage here, while disableHardwareLayer comes from its
     * own argument and zoomControlsEnabled sets actionBarVisible.
     */
    public static WebViewFragment newInstance(String pageUrl, String pageTitle, String callBackUrl, boolean zoomEnabled, OnCallBackListener onCallBackListener, boolean disableHardwareLayer, Map<String, String> headerMap, String sourceTag, boolean zoomControlsEnabled, boolean keepAliveOnBack, boolean fromMain, String pre_page_num) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.pageUrl = pageUrl;
        fragment.pageTitle = pageTitle;
        fragment.callBackUrl = callBackUrl;
        fragment.zoomEnabled = zoomEnabled;
        fragment.onCallBackListener = onCallBackListener;
        fragment.disableHardwareLayer = disableHardwareLayer;
        fragment.headerMap = headerMap;
        fragment.actionBarVisible = zoomControlsEnabled;
        fragment.sourceTag = sourceTag;
        fragment.isRootPage = fromMain;
        Bundle bundle = new Bundle();
        bundle.putString("prePageNumStr", pre_page_num);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the twelve-argument factory, plus hotelCode stored in roomNumber.
     */
    public static WebViewFragment newInstance(String pageUrl, String pageTitle, String callBackUrl, boolean zoomEnabled, OnCallBackListener onCallBackListener, boolean disableHardwareLayer, Map<String, String> headerMap, String sourceTag, boolean zoomControlsEnabled, boolean keepAliveOnBack, boolean fromMain, String hotelCode, String pre_page_num) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.pageUrl = pageUrl;
        fragment.pageTitle = pageTitle;
        fragment.callBackUrl = callBackUrl;
        fragment.zoomEnabled = zoomEnabled;
        fragment.onCallBackListener = onCallBackListener;
        fragment.disableHardwareLayer = disableHardwareLayer;
        fragment.headerMap = headerMap;
        fragment.actionBarVisible = zoomControlsEnabled;
        fragment.sourceTag = sourceTag;
        fragment.isRootPage = fromMain;
        fragment.roomNumber = hotelCode;
        Bundle bundle = new Bundle();
        bundle.putString("prePageNumStr", pre_page_num);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Adds ActivityDesc as memberCode and isFirst6fMycard as isFoundModule to the hotelCode
     * variant.
     */
    public static WebViewFragment newInstance(String pageUrl, String pageTitle, String callBackUrl, boolean zoomEnabled, OnCallBackListener onCallBackListener, boolean disableHardwareLayer, Map<String, String> headerMap, String sourceTag, boolean zoomControlsEnabled, boolean keepAliveOnBack, boolean fromMain, String hotelCode, String ActivityDesc,String pre_page_num,boolean isFirst6fMycard) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.pageUrl = pageUrl;
        fragment.pageTitle = pageTitle;
        fragment.callBackUrl = callBackUrl;
        fragment.zoomEnabled = zoomEnabled;
        fragment.onCallBackListener = onCallBackListener;
        fragment.disableHardwareLayer = disableHardwareLayer;
        fragment.headerMap = headerMap;
        fragment.actionBarVisible = zoomControlsEnabled;
        fragment.sourceTag = sourceTag;
        fragment.isRootPage = fromMain;
        fragment.roomNumber = hotelCode;
        fragment.memberCode = ActivityDesc;
        fragment.isFoundModule = isFirst6fMycard;
        Bundle bundle = new Bundle();
        bundle.putString("prePageNumStr", pre_page_num);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Forces disableHardwareLayer to false and headerMap to null; actionBarVisible and sourceTag
     * are left unassigned.
     */
    public static WebViewFragment newInstance(String pageUrl, String pageTitle, String callBackUrl, boolean zoomEnabled, boolean keepAliveOnBack, OnCallBackListener onCallBackListener, String pre_page_num) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.pageUrl = pageUrl;
        fragment.pageTitle = pageTitle;
        fragment.callBackUrl = callBackUrl;
        fragment.zoomEnabled = zoomEnabled;
        fragment.onCallBackListener = onCallBackListener;
        fragment.disableHardwareLayer = false;
        fragment.headerMap = null;
        fragment.keepAliveOnBack = keepAliveOnBack;
        Bundle bundle = new Bundle();
        bundle.putString("prePageNumStr", pre_page_num);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Keeps a HotelQueryEntity for the page; the callback, callBackUrl and headers are not
     * assigned.
     */
    public static WebViewFragment newInstance(String pageUrl, String pageTitle, boolean zoomEnabled, HotelQueryEntity hotelQueryEntity, String pre_page_num) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.pageUrl = pageUrl;
        fragment.pageTitle = pageTitle;
        fragment.zoomEnabled = zoomEnabled;
        fragment.hotelQueryEntity = hotelQueryEntity;
        Bundle bundle = new Bundle();
        bundle.putString("prePageNumStr", pre_page_num);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Like the twelve-argument factory, but actionBarVisible, isRootPage and keepAliveOnBack are
     * left unassigned.
     */
    public static WebViewFragment newInstance(String pageUrl, String pageTitle, String callBackUrl, boolean zoomEnabled, OnCallBackListener onCallBackListener, boolean disableHardwareLayer, Map<String, String> headerMap, String sourceTag, String pre_page_num) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.pageUrl = pageUrl;
        fragment.pageTitle = pageTitle;
        fragment.callBackUrl = callBackUrl;
        fragment.zoomEnabled = zoomEnabled;
        fragment.onCallBackListener = onCallBackListener;
        fragment.disableHardwareLayer = disableHardwareLayer;
        fragment.headerMap = headerMap;
        fragment.sourceTag = sourceTag;
        Bundle bundle = new Bundle();
        bundle.putString("prePageNumStr", pre_page_num);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets only the URL, title, headers and sourceTag.
     */
    public static WebViewFragment newInstance(String pageUrl, String pageTitle, Map<String, String> headerMap, String sourceTag, String pre_page_num) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.pageUrl = pageUrl;
        fragment.pageTitle = pageTitle;
        fragment.headerMap = headerMap;
        fragment.sourceTag = sourceTag;
        Bundle bundle = new Bundle();
        bundle.putString("prePageNumStr", pre_page_num);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same as the five-argument factory above, plus completeBookingInfo.
     */
    public static WebViewFragment newInstance(String pageUrl, String pageTitle, Map<String, String> headerMap, String sourceTag, String pre_page_num, BookingCompleteLocalDataInfo completeBookingInfo) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.pageUrl = pageUrl;
        fragment.pageTitle = pageTitle;
        fragment.headerMap = headerMap;
        fragment.sourceTag = sourceTag;
        Bundle bundle = new Bundle();
        bundle.putString("prePageNumStr", pre_page_num);
        fragment.completeBookingInfo = completeBookingInfo;
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 浏览枕头
     */
    public static WebViewFragment newPillowPageInstance(String actionUrl, String pre_page_num) {
        // Resolves to the four-argument overload, so zoom is off and no callback URL, listener or
        // headers are set.
        return WebViewFragment.newInstance(actionUrl, "浏览枕头", false, pre_page_num);
    }

    /**
     * sourceTag is written to prePageNumStr in the arguments, not to the sourceTag field; this is
     * the only factory that sets useHomeLayout.
     */
    public static WebViewFragment newInstance(String pageUrl, String pageTitle, String callBackUrl, boolean zoomEnabled, OnCallBackListener onCallBackListener, boolean disableHardwareLayer, Map<String, String> headerMap, String sourceTag, boolean useHomeLayout) {
        WebViewFragment fragment = new WebViewFragment();
        fragment.pageUrl = pageUrl;
        fragment.pageTitle = pageTitle;
        fragment.callBackUrl = callBackUrl;
        fragment.zoomEnabled = zoomEnabled;
        fragment.onCallBackListener = onCallBackListener;
        fragment.disableHardwareLayer = disableHardwareLayer;
        fragment.headerMap = headerMap;
        fragment.useHomeLayout = useHomeLayout;
        Bundle bundle = new Bundle();
        bundle.putString("prePageNumStr", sourceTag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts are inflated with container only for layout parameters, without attaching,
        // since the fragment attaches the returned view itself.
        if (useHomeLayout)
            view = inflater.inflate(R.layout.webview_home, container,false);
        else
            view = inflater.inflate(R.layout.webview, container, false);
        // view is assigned before super.onCreateView runs, so the base method finds the chosen
        // layout already in place.
        super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * POST body set only by newInstanceWithPostData; when it is null, loadInitialUrl takes the
     * base path.
     */
    private String postData;

    @Override
    protected void loadInitialUrl() {
        // With both a POST body and a URL, the page is requested by POST with the body as UTF-8
        // bytes; otherwise the base load runs.
        if (postData != null && pageUrl != null) {
            webView.postUrl(pageUrl, postData.getBytes(java.nio.charset.Charset.forName("UTF-8")));
        } else {
            super.loadInitialUrl();
        }
    }

    /** The page is in front again (a pager settled on it): a page that never loaded is loaded now. */
    public void onShow() {
        // webView.getUrl() stays null until something has loaded, so a page that has already
        // loaded is not reloaded.
        if (webView != null && webView.getUrl() == null) {
            loadInitialUrl();
        }
    }

    /** Hides the page's title bar (a page shown inside another screen); call before it is added. */
    public void setHideTitleBottomBar(boolean hide) {
        // Stores the inverse in actionBarVisible, the same field the Promotions factory and the
        // longer factories set from zoomControlsEnabled.
        actionBarVisible = !hide;
    }
}
