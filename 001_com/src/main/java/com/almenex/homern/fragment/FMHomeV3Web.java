/*
 * Shows a web page as one tab of the home pager on top of BaseWebViewFragment, with a tinted tab
 * background and an optional loading dialog for the first page load only. newInstance fills both
 * the fields and the arguments, and onCreate reads the arguments back before the base class runs,
 * so a recreated instance gets the same URL, colour and dialog flag. A touch listener on the
 * WebView decides, for each press, whether parent views may take over the gesture, based on where
 * the finger goes down.
 */
package com.almenex.homern.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.UI.BaseWebViewFragment;
import com.almenex.util.HotelStyleUtils;

public class FMHomeV3Web extends BaseWebViewFragment {
    private String backgroundColour;
    private View tabBackgroundView;
    /**
     * When true, the first page load shows a loading dialog that touching outside does not close.
     */
    private boolean showDialogOnLoad;
    /**
     * 当手指在屏幕上半部分按下时,禁止父布局拦截事件,滑动事件交给WebView处理
     * 当手指在下半部分按下时,允许父布局拦截事件
     * */
    private View.OnTouchListener disallowInterceptTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw Y is measured on the screen, so the split uses screen height, not view height.
            // Example: on a 1920 px screen, a press at y 500 keeps the gesture in the WebView, and
            // one at y 1200 lets a parent intercept. Returning false leaves the event to the
            // WebView's own handling.
            final float raw_y = event.getRawY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int halfHeight = AppUtils.getScreenHeight(activity) / 2;
                    if (raw_y > 0 && raw_y < halfHeight) {
                        webView.requestDisallowInterceptTouchEvent(true);
                    } else {
                        webView.requestDisallowInterceptTouchEvent(false);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    };
    /**
     * True until the first onPageLoadFinish.
     */
    private boolean firstLoad = true;

    public static FMHomeV3Web newInstance(String linkUrl, String backgroundColour, boolean showDialog) {
        FMHomeV3Web fragment = new FMHomeV3Web();

        // Fields are set directly; the page URL, background colour and dialog flag are also kept
        // in the arguments so they are restored if the system recreates the fragment.
        fragment.pageUrl = linkUrl;
        fragment.pageTitle = "";
        fragment.callBackUrl = null;
        fragment.zoomEnabled = false;
        fragment.onCallBackListener = null;
        fragment.disableHardwareLayer = false;
        fragment.headerMap = null;
        fragment.backgroundColour = backgroundColour;
        fragment.showDialogOnLoad = showDialog;

        Bundle bundle = new Bundle();
        bundle.putString("prePageNumStr", "");
        bundle.putString("pageUrl", linkUrl);
        bundle.putString("backgroundColour", backgroundColour);
        bundle.putBoolean("showDialogOnLoad", showDialog);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Read before super.onCreate, so the base class already has pageUrl; without the key, the
        // fields keep the values newInstance set.
        if (args != null && args.containsKey("pageUrl")) {
            pageUrl = args.getString("pageUrl");
            backgroundColour = args.getString("backgroundColour");
            showDialogOnLoad = args.getBoolean("showDialogOnLoad");
        }
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so these values replace any the base sets there: error page
        // on, action bar and progress bar off.
        hasErrorPage = true;
        actionBarVisible = false;
        progressBarVisible = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and reused. The layout goes into the view field before
        // super.onCreateView, and webView is used only after that call returns.
        if (view == null) {
            view = inflater.inflate(com.pelvevik.R.layout.fm_home_v3_web, container, false);
            super.onCreateView(inflater, container, savedInstanceState);

            tabBackgroundView = view.findViewById(com.pelvevik.R.id.tabBg);
            if (!StringUtils.isEmpty(backgroundColour)) {
                try {
                    tabBackgroundView.setBackgroundColor(Color.parseColor(backgroundColour));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            webView.setOnTouchListener(disallowInterceptTouchListener);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onPageLoadStart() {
        super.onPageLoadStart();

        // The dialog is created once, shown only if it is not already showing, and the error
        // layout is hidden while it is up.
        if (firstLoad && showDialogOnLoad) {
            if (dialog == null) {
                dialog = NetworkUtil.createLoadingDialog(activity, com.pelvevik.R.string.MSG_003);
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
    protected void onPageLoadFinish() {
        super.onPageLoadFinish();

        // Clearing firstLoad here means later loads in this tab show no dialog, even when
        // showDialogOnLoad is true.
        if (firstLoad) {
            firstLoad = false;
        }
        // Dismissed only while the activity is alive, as HotelStyleUtils.isActivityAlive reports.
        if (null != dialog && dialog.isShowing() && HotelStyleUtils.isActivityAlive(activity)) {
            dialog.dismiss();
        }
    }
}
