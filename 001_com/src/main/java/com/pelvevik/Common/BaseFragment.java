/*
 * Base fragment for app pages. It records page start and end for statistics using an id built from
 * pageNumStr and prePageNumStr, and hides the soft keyboard on view creation, pause and hide. It
 * runs a security check on resume and, on start, blocks touches from falling through its root view
 * and hands itself to its action bar. It also gives RequestCallback defaults that close the
 * progress dialog when a request fails or finishes.
 */
package com.pelvevik.Common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.pelvevik.R;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.common.DateUtil;
import com.almenex.common.TrackUtil;
import com.almenex.profile.securitycenter.SecurityVerifyActivity;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.Logger;
import com.leak.watcher.LeakWatcher;

public class BaseFragment extends FixedOnActivityResultBugFragment implements RequestCallback {

    protected Activity activity;
    protected View view;
    protected LayoutInflater mInflater;
    protected ActionBar actionBar;
    protected Dialog dialog;
    /**
     * A subclass sets pageNumStr to enable tracking. With pageNumStr "1000" and prePageNumStr
     * "001" the id is "1000001"; with no prePageNumStr it is "1000000".
     */
    protected String pageNumStr = "";//需要统计访问人数埋点需要重写。格式 1000
    protected String prePageNumStr = "";//该页面入口统计参数 格式 001
    protected String TAG = getClass().getSimpleName();
    protected Bundle mBundle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        if (TextUtils.isEmpty(pageNum))
            pageNum = "-1";

        super.onCreate(savedInstanceState);

        // Reads the arguments before subclasses use them; initBundle overwrites prePageNumStr,
        // which becomes null when the "prePageNumStr" key is absent.
        mBundle = getArguments();
        initBundle(mBundle);
        if(MyApplication.getInstance().getScreenshotManager() != null)
            MyApplication.getInstance().getScreenshotManager().setCallback(null);

        Logger.d("openPageFragment", TAG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflater = inflater;
        // This relies on activity, which onAttach sets before onCreateView runs.
        hideSoftInput();

        final String tag = "";

       if(!StringUtil.isEmpty(pageNumStr)){
           String statisticsId = tag + pageNumStr;
           if (!StringUtil.isEmpty(prePageNumStr)) {
               statisticsId = statisticsId + prePageNumStr;
           } else {
               statisticsId = statisticsId + "000";
           }

           if (!StringUtil.isEmpty(statisticsId)) {
               TrackUtil.onPageStart(getActivity(),statisticsId);
           }

           // The tracker's current page is "-1" whenever no page number is set.
           EventTracker.getInstance().setCurrentPageNum(pageNumStr);
       }else{
           EventTracker.getInstance().setCurrentPageNum("-1");
       }

        // Returns the superclass's view; the view field is not assigned here, so a subclass must
        // set it for onStart's handling to apply.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setTime(0L);

        // The check is marked as shown right after starting the verification screen; whether a
        // later resume opens it again depends on needsSecurityVerify.
        if (DateUtil.needsSecurityVerify()) {
            Intent verifyIntent = new Intent(activity,SecurityVerifyActivity.class);
            startActivity(verifyIntent);
            DateUtil.setSecurityVerifyShown(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Builds the same id as onCreateView, so each page end matches its start; an empty
        // pageNumStr skips both.
        String statisticsId = "";
        if(!StringUtil.isEmpty(pageNumStr)){
            statisticsId = statisticsId + pageNumStr;
            if (!StringUtil.isEmpty(prePageNumStr)) {
                statisticsId = statisticsId + prePageNumStr;
            } else {
                statisticsId = statisticsId + "000";
            }
        }

        if (!StringUtil.isEmpty(statisticsId)) {
            TrackUtil.onPageEnd(getActivity(),statisticsId);
        }
    }


    /**
     * Recursively clears background drawable callbacks and empties each ViewGroup. AdapterView is
     * skipped because its removeAllViews throws UnsupportedOperationException.
     */
    private void unbindDrawables(View view) {

        if (view.getBackground() != null) {

            view.getBackground().setCallback(null);

        }

        if (view instanceof ViewGroup&& !(view instanceof AdapterView)) {

            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {

                unbindDrawables(((ViewGroup) view).getChildAt(i));

            }

            ((ViewGroup) view).removeAllViews();

        }

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Leak watching runs only when the style flag is on and a watcher exists for the activity.
        if (HotelStyleUtils.enabled) {
            LeakWatcher refWatcher = MyApplication.getRefWatcher(getActivity());
            if(refWatcher != null)
                refWatcher.watch(this);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        hideSoftInput();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if ( hidden ){
            hideSoftInput();
            AppUtils.setTime(0L);
        }
    }


    /**
     * Hides the keyboard using the focused view's window token; with no focused view nothing
     * happens. Needs activity to be non-null.
     */
    protected void hideSoftInput() {
        InputMethodManager mInputMethodManager = (InputMethodManager) activity
                .getApplicationContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        if (mInputMethodManager != null && mInputMethodManager.isActive()) {
            View view = activity.getCurrentFocus();
            if (view != null) {
                mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),0);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStart() {
        if (view != null) {
            view.setDrawingCacheEnabled(false);
            /**
             * 阻止事件传递到下层
             */
            view.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });

            // If a subclass has not set actionBar, it is looked up once by R.id.actionBar; it is
            // linked before super.onStart runs.
            if (actionBar == null)
                actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        }

        if (actionBar != null)
            actionBar.setFragment(this);
        super.onStart();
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

    /**
     * Both the error and the finish callbacks close the dialog, so it closes on either outcome;
     * returning false leaves handling to the caller.
     */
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
     * Exceptions from dismiss are caught and printed. The field is set to null in every case, so
     * the next request must create a new dialog.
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

    /**
     * Back pops the fragment back stack, but the method returns false in every case.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && isAdded() && getFragmentManager()!=null)
        {
            getFragmentManager().popBackStack();
            return false;
        }
        return false;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        System.gc();
    }

    protected void initBundle(Bundle bundle){
        if(bundle != null){
            prePageNumStr = bundle.getString("prePageNumStr");
        }
    }

    @Nullable
    @Override
    public Context getContext() {
        // Falls back to the attached activity when the framework context is null.
        Context context = super.getContext();
        if(context == null){
            return activity;
        }else{
            return context;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        AppUtils.updateScreenWidth();
        AppUtils.updateScreenHeight();
    }

    /**
     * Returns an empty string when there is no activity or it is no longer alive, rather than
     * throwing.
     */
    protected String getStringByRes(@StringRes int id){
        if(activity != null && NetworkUtil.isContextAlive(activity)) {
            return activity.getString(id);
        }else
            return "";
    }

    /** Whether the page is shown as a page of a main screen with a side menu (its bar's home button shows the menu icon). */
    protected boolean showSlidingMenu;

    /**
     * The menu icon is set only if actionBar is already found; a call made before onStart does not
     * set it, and passing false does not restore the old icon.
     */
    public void setShowSlidingMenu(boolean showSlidingMenu) {
        this.showSlidingMenu = showSlidingMenu;
        if (showSlidingMenu && actionBar != null)
            actionBar.setHomeDrawable(R.drawable.sliderbar);
    }
}
