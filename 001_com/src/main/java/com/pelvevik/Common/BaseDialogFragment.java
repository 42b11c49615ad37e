/*
 * Gives pages shown as dialogs the lifecycle steps of the app's other pages. onAttach keeps the
 * activity that later steps need. onCreate reads the entry code from the arguments. onCreateView
 * starts page tracking and sets EventTracker's current page number, and onDestroyView ends
 * tracking under the same id built by getStatisticsId. onStart wires the subclass's view and
 * action bar, and the request hooks close the held dialog through cancelDialog.
 */
package com.pelvevik.Common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.pelvevik.R;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.common.TrackUtil;

/**
 * BaseFragment's API on a DialogFragment, for the pages that are shown as a dialog or added as a
 * fragment: page tracking, the keyboard hidden at lifecycle points, the action bar of the view,
 * and a RequestCallback whose hooks all return false; error and finish also close the dialog.
 */
public class BaseDialogFragment extends DialogFragment implements RequestCallback {

    protected Activity activity;
    protected View view;
    protected LayoutInflater mInflater;
    protected ActionBar actionBar;
    protected Dialog dialog;
    /**
     * Subclasses set this before onCreateView, since onCreateView and onDestroyView read it
     * through getStatisticsId. While it stays empty, no page tracking happens and EventTracker is
     * given "-1".
     */
    protected String pageNumStr = "";//需要统计访问人数埋点需要重写。格式 1000
    /**
     * Replaced in onCreate by the "prePageNumStr" argument whenever arguments exist.
     * Bundle.getString gives null for an absent key, and getStatisticsId treats null as empty.
     */
    protected String prePageNumStr = "";//该页面入口统计参数 格式 001
    /**
     * Set to "-1" in onCreate when a subclass left it empty.
     */
    protected String pageNum;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (TextUtils.isEmpty(pageNum))
            pageNum = "-1";
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null)
            prePageNumStr = bundle.getString("prePageNumStr");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // onAttach has already stored the activity, so the keyboard can be hidden here.
        // hideSoftInput does nothing while activity is null.
        hideSoftInput();
        String statisticsId = getStatisticsId();
        if (!StringUtil.isEmpty(statisticsId)) {
            TrackUtil.onPageStart(getActivity(), statisticsId);
            EventTracker.getInstance().setCurrentPageNum(pageNumStr);
        } else {
            EventTracker.getInstance().setCurrentPageNum("-1");
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        // The view is only set by subclasses; when it is null, touch blocking and the action bar
        // lookup are skipped.
        if (view != null) {
            // 阻止事件传递到下层
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            // The lookup runs only while actionBar is null, so a bar that a subclass assigned
            // itself is kept.
            if (actionBar == null)
                actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        }
        if (actionBar != null)
            actionBar.setFragment(this);
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        hideSoftInput();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Builds the same id as onCreateView, so the end event pairs with the start event as long
        // as pageNumStr and prePageNumStr did not change in between.
        String statisticsId = getStatisticsId();
        if (!StringUtil.isEmpty(statisticsId))
            TrackUtil.onPageEnd(getActivity(), statisticsId);
    }

    /** pageNumStr followed by prePageNumStr, or "000" when there is no entry code; "" without a
     *  page number. */
    private String getStatisticsId() {
        if (StringUtil.isEmpty(pageNumStr))
            return "";
        // Example: pageNumStr "1000" with prePageNumStr "001" gives "1000001"; with no entry code
        // it gives "1000000".
        return pageNumStr + (StringUtil.isEmpty(prePageNumStr) ? "000" : prePageNumStr);
    }

    protected void hideSoftInput() {
        if (activity == null)
            return;
        // The manager comes from the application context. Hiding needs the window token of the
        // focused view, so nothing happens when no view has focus.
        InputMethodManager inputMethodManager = (InputMethodManager) activity
                .getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null && inputMethodManager.isActive()) {
            View focused = activity.getCurrentFocus();
            if (focused != null)
                inputMethodManager.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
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
        // The dialog is closed on error as well as on finish, so a failed request does not leave
        // it showing. cancelDialog may safely run twice because it nulls the field.
        cancelDialog();
        return false;
    }

    @Override
    public boolean onFinishRequest(int taskcode) {
        cancelDialog();
        return false;
    }

    protected void cancelDialog() {
        // Any exception from dismiss is only printed. The reference is dropped either way, so a
        // later call does nothing.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        dialog = null;
    }

    /**
     * Back pops the back stack when the fragment is attached; false is returned either way.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isAdded() && getFragmentManager() != null) {
            getFragmentManager().popBackStack();
            return false;
        }
        return false;
    }

    /**
     * Returns "" instead of resolving a string when the activity is gone.
     */
    protected String getStringByRes(@StringRes int id) {
        if (activity != null && NetworkUtil.isContextAlive(activity))
            return activity.getString(id);
        else
            return "";
    }
}
