/*
 * Gives every screen the shared set-up. onCreate fills the fields that subclasses use and may
 * restart the app when the page is restored into a fresh process. onResume and onPause bracket the
 * page's tracking with one statistics id, and the dialog helpers keep at most one loading dialog
 * referenced. The RequestCallback hooks let a subclass override only what it needs, and the error
 * and finish hooks close the dialog, so a request that ends either way leaves none open.
 */
package com.pelvevik.Common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.common.TrackUtil;

/**
 * Base of the app's activities: a support FragmentActivity that keeps the context, the fragment
 * manager and the request dialog for its subclasses, tracks its page, and acts as a RequestCallback
 * whose hooks all return false; error and finish also close the dialog.
 */
public abstract class AbstractBaseActivity extends FragmentActivity implements RequestCallback {

    protected Context context;
    protected FragmentManager fm;
    protected Dialog dialog;
    protected String pageNumStr = "";//需要统计访问人数埋点需要重写。格式 1000
    protected String prePageNumStr = "";//该页面入口统计参数 格式 001
    protected String pageNum = "";
    protected String TAG = getClass().getSimpleName();
    /** When the process was restarted under this restored page, the app is opened again from its
     *  start screen; the start screen itself turns this off. */
    protected boolean isReLoadingEnable = true;

    /**
     * Computed once by setTDPageInfo and reused by both onPageStart and onPageEnd, so the two
     * calls always name the same page.
     */
    private String statisticsId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, which is where the support library restores saved fragments,
        // so those fragments already find context and fm.
        context = this;
        fm = getSupportFragmentManager();
        if (TextUtils.isEmpty(pageNum))
            pageNum = "-1";
        super.onCreate(savedInstanceState);

        // An entry code passed in by the opening screen replaces any value the subclass set in its
        // field initialiser.
        String prePageNum = getIntent().getStringExtra("prePageNumStr");
        if (!TextUtils.isEmpty(prePageNum))
            prePageNumStr = prePageNum;

        // Restored state while the app is not started means the process was rebuilt around this
        // page. The launcher intent with CLEAR_TASK drops the whole task and starts over. With no
        // launch intent the page simply stays.
        if (savedInstanceState != null && isReLoadingEnable
                && MyApplication.getInstance() != null && !MyApplication.getInstance().isAppStarted()) {
            Intent start = getPackageManager().getLaunchIntentForPackage(getPackageName());
            if (start != null) {
                start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(start);
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the first resume computes the id. A page that changes pageNumStr later has to call
        // setTDPageInfo again itself.
        if (TextUtils.isEmpty(statisticsId))
            setTDPageInfo();
        if (!TextUtils.isEmpty(statisticsId))
            TrackUtil.onPageStart(this, statisticsId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(statisticsId))
            TrackUtil.onPageEnd(this, statisticsId);
    }

    /**
     * Takes pageNumStr (set or changed by the page) as the page's statistics id: pageNumStr followed
     * by prePageNumStr, or "000" when there is no entry code. An empty pageNumStr tracks nothing
     * and sets the current page to "-1".
     */
    protected void setTDPageInfo() {
        if (!TextUtils.isEmpty(pageNumStr)) {
            // For example, pageNumStr "1000" with entry "001" gives "1000001", and with no entry
            // code it gives "1000000".
            statisticsId = pageNumStr + (TextUtils.isEmpty(prePageNumStr) ? "000" : prePageNumStr);
            EventTracker.getInstance().setCurrentPageNum(pageNumStr);
        } else {
            statisticsId = "";
            EventTracker.getInstance().setCurrentPageNum("-1");
        }
    }

    /** Shows the loading dialog until closeProgress or the end of the request. */
    protected void showHZProgress() {
        // Any earlier dialog is dismissed first, so repeated calls never leave an unreachable
        // dialog on screen.
        cancelDialog();
        dialog = NetworkUtil.createLoadingDialog(this);
    }

    protected void closeProgress() {
        cancelDialog();
    }

    @Override
    public boolean onBeforeRequest(int taskcode) {
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int taskcode) {
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int taskcode) {
        return false;
    }

    @Override
    public boolean onResponseError(Throwable ex, String url, int taskcode) {
        cancelDialog();
        return false;
    }

    @Override
    public boolean onFinishRequest(int taskcode) {
        cancelDialog();
        return false;
    }

    /**
     * Always clears the reference, even when the dialog was not showing; exceptions from dismiss
     * are only printed.
     */
    /** The plain loading box, for the pages that ask for their dialog by number and keep no onCreateDialog of their own. */
    @Override
    protected Dialog onCreateDialog(int id) {
        return NetworkUtil.createLoadingDialog(this);
    }

    /**
     * Reached from showHZProgress, closeProgress and the error and finish hooks. A second call
     * finds null and does nothing.
     */
    protected void cancelDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialog = null;
    }
}
