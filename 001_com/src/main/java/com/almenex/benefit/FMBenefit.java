/*
 * Shows a page in the inherited WebView, taking its URL from a pending URL, a stored preference or
 * a built-in default, and always adding the APP_HideNavigation=True parameter. onCreate resolves
 * the URL once. When the fragment view is reused, onCreateView resolves the URL again and reloads
 * if a URL is pending or the page needs it. A loading dialog covers only the first load, and once
 * firstLoad is cleared by a finished page, later resumes call the page's reloadH5() through
 * JavaScript instead.
 */
package com.almenex.benefit;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.UI.WebViewFragment;
import com.almenex.util.HotelStyleUtils;

/**
 * 会员福利
 */

public class FMBenefit extends WebViewFragment {
    /**
     * True until the first onPageLoadFinish; it gates the loading dialog and stops onResume from
     * calling into a page that has not loaded yet.
     */
    boolean firstLoad = true;
    /**
     * URL handed in by setPendingUrl; resolvePageUrl consumes it and sets it to null, so it
     * applies once.
     */
    private String pendingUrl;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hasErrorPage = true;
        actionBarVisible = false;
        progressBarVisible = false;
        trackStartEnabled = true;
        resolvePageUrl();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstLoad) {
            // WebView calls must run on the UI thread; this asks the loaded page to refresh its
            // own content rather than reloading the URL.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl("javascript:reloadH5();");
                }
            });
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On first creation the URL was already resolved in onCreate, so this branch only builds
        // the view and returns.
        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
            actionBar.setShowHome(false);
            return view;
        }
        if (StringUtil.isNotEmpty(pendingUrl) || firstLoad || StringUtil.isEmpty(pageUrl) || pageFinished) {
            resolvePageUrl();
            loadInitialUrl();
        }
        if (StringUtil.isEmpty(pageUrl) && errorLayout != null) {
            errorLayout.setVisibility(View.VISIBLE);
        }
        actionBar.setShowHome(false);
        return view;
    }

    @Override
    public void onPageLoadStart() {
        super.onPageLoadStart();
        if (firstLoad) {
            if (dialog == null) {
                dialog = NetworkUtil.createLoadingDialog(activity, R.string.MSG_003);
            }
            if (dialog != null && !dialog.isShowing()) {
                dialog.setCanceledOnTouchOutside(false);
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.GONE);
                }
                dialog.show();
            }
        }
    }

    @Override
    public void onPageLoadFinish() {
        super.onPageLoadFinish();
        if (firstLoad) {
            firstLoad = false;
        }
        if (dialog != null && dialog.isShowing() && HotelStyleUtils.isActivityAlive(activity)) {
            dialog.dismiss();
        }
    }

    private void resolvePageUrl() {
        if (StringUtil.isNotEmpty(pendingUrl)) {
            pageUrl = pendingUrl;
            pendingUrl = null;
        } else {
            String pageUrl = PreferenceUtils.getString("FMBENEFIT_URL", "");
            if (!TextUtils.isEmpty(pageUrl)) {
                this.pageUrl = pageUrl;
            } else {
                this.pageUrl = "https://www.hotel-app.example?APP_HideNavigation=True";
            }
        }
        Boolean isHideNavigation = pageUrl.toLowerCase().contains("APP_HideNavigation=True".toLowerCase());
        if (!isHideNavigation) {
            // Appends with "&" when the URL already has a query string, otherwise with "?".
            this.pageUrl += (this.pageUrl.contains("?") ? "&" : "?") + "APP_HideNavigation=True";
        }
    }
    /**
     * Also stores the URL in preferences, so later resolves without a pending URL reuse it.
     */
    public void setPendingUrl(String url) {
        pendingUrl = url;
        PreferenceUtils.putString("FMBENEFIT_URL", url);
    }
}
