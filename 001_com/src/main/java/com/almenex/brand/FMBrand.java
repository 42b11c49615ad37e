/*
 * Shows a page in the inherited WebView whose URL always comes from the static brandUrl, with
 * APP_HideNavigation=True added if it is missing. onCreate resolves the URL once. When the view is
 * reused, onCreateView resolves again and reloads if the first load has not finished, the URL is
 * empty or the page has finished. The loading dialog appears only on the first load, and later
 * resumes call the page's reloadH5() through JavaScript.
 */
package com.almenex.brand;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.UI.WebViewFragment;
import com.almenex.util.HotelStyleUtils;

/**
 * 品牌
 */

public class FMBrand extends WebViewFragment {
    /**
     * Cleared by the first onPageLoadFinish; while it is true the dialog shows and onResume skips
     * the JavaScript reload.
     */
    boolean firstLoad = true;
    /**
     * Shared by all instances and read by every resolvePageUrl call, so changing it affects the
     * next resolve of any instance.
     */
    public static String brandUrl = "";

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
            // Runs on the UI thread because the WebView must be touched there.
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
        // On first creation only the view is built; the URL was already resolved in onCreate.
        if (view == null) {
            view = super.onCreateView(inflater, container, savedInstanceState);
            actionBar.setShowHome(false);
            return view;
        }
        if (firstLoad || StringUtil.isEmpty(pageUrl) || pageFinished) {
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
                // Keeps the dialog up until the page finishes, so a touch outside cannot dismiss
                // it.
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

    /**
     * Overwrites pageUrl from the static brandUrl each time, then appends the hide-navigation flag
     * with "?" or "&" if it is missing in any case.
     */
    private void resolvePageUrl() {
        pageUrl = brandUrl;
        Boolean isHideNavigation = pageUrl.toLowerCase().contains("APP_HideNavigation=True".toLowerCase());
        if (!isHideNavigation) {
            pageUrl += (pageUrl.contains("?") ? "&" : "?") + "APP_HideNavigation=True";
        }
    }
}
