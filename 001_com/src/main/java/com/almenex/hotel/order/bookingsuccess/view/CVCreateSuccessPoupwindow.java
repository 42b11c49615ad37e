/*
 * Popup shown after an order is created, displaying a promotional image. init() inflates the
 * layout, sizes the content box from the screen width, and routes four views to one click
 * listener. setData() stores page identifiers and the alert info and loads the image. show()
 * records an event, starts enter animations and attaches the window at the bottom. Tapping the
 * image records a page event, opens the alert's link in a web view and closes the popup. The
 * background and close views only close it, with exit animations, and dismiss() runs when the
 * alpha animation ends.
 */
package com.almenex.hotel.order.bookingsuccess.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.EventTracker;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.order.bookingsuccess.model.GetBookCompleteAlertInfo;


/***
 * 预订成功页领保险弹框
 */
public class CVCreateSuccessPoupwindow extends PopupWindow {

    private ImageView cv_insurance_popup_window_bg_iv_id;
    private RelativeLayout cv_insurance_popup_window_content_rootView_id;
    private TextView cv_insurance_popup_window_next_tv_id;
    private ImageView cv_create_success_iv;
    private ImageView cv_close_this_page;
    /**
     * Null until setData receives non-null info; the image-tap branch reads its LinkUrl directly.
     */
    private GetBookCompleteAlertInfo getBookCompleteAlertInfo;
    private Context context;
    /**
     * Passed to the web view as prePageNumStr; pageNumNew instead tags the tracked page event.
     */
    private String pageNum;
    private String pageNumNew;

    public CVCreateSuccessPoupwindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.cv_create_success_poupwindow, null);
        cv_insurance_popup_window_bg_iv_id = contentView.findViewById(R.id.cv_insurance_popup_window_bg_iv_id);
        cv_insurance_popup_window_content_rootView_id = contentView.findViewById(R.id.cv_insurance_popup_window_content_rootView_id);
        cv_insurance_popup_window_next_tv_id = contentView.findViewById(R.id.cv_insurance_popup_window_next_tv_id);
        cv_create_success_iv = contentView.findViewById(R.id.cv_create_success_iv);
        cv_close_this_page = contentView.findViewById(R.id.cv_close_this_page);
        cv_insurance_popup_window_bg_iv_id.setOnClickListener(onClickListener);
        cv_insurance_popup_window_next_tv_id.setOnClickListener(onClickListener);
        cv_close_this_page.setOnClickListener(onClickListener);
        cv_create_success_iv.setOnClickListener(onClickListener);
        setContentView(contentView);
        // Usable width is the screen width minus 38 dp on each side. With a 1080 px screen where
        // dip2px(38) returns 114, that is 1080 - 228 = 852 px.
        int screen = AppUtils.getScreenWidth(context) - StringUtil.dip2px(context, 38.0F) * 2;
        // Scales that width by a fixed factor, and the cast truncates: 852 × 1.4012539 ≈ 1193.87
        // becomes 1193 px.
        int bgHeight = (int) (screen * 1.4012539F);
        // The cast succeeds only if the content root's layout params are RelativeLayout params;
        // otherwise init throws.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) cv_insurance_popup_window_content_rootView_id.getLayoutParams();
        params.height = bgHeight;
        cv_insurance_popup_window_content_rootView_id.setLayoutParams(params);
        setWindowLayoutMode(-1, -1);
        setBackgroundDrawable(null);
        setOutsideTouchable(false);
        setFocusable(true);
        update();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Taps that come too fast are dropped before any branch, so one gesture cannot open
            // the web view twice.
            if (AppUtils.isFastDoubleClick()) return;
            switch (v.getId()) {
                case R.id.cv_insurance_popup_window_content_rootView_id:
                    closePopupWindow();
                    break;
                case R.id.cv_insurance_popup_window_bg_iv_id:
                    closePopupWindow();
                    break;
                case R.id.cv_insurance_popup_window_next_tv_id:
                    break;
                case R.id.cv_create_success_iv:
                    // Records the event under pageNumNew before navigating. The tap then reads the
                    // stored alert info, so setData must first have received non-null info.
                    EventTracker.trackPageEvent(pageNumNew,"008",null);
                    gotoWebView(context, MemberCenterWebViewActivity.defaultWebKind, getBookCompleteAlertInfo.LinkUrl, "预定成功页", "预定成功页");
                    closePopupWindow();
                    break;
                case R.id.cv_close_this_page:
                    closePopupWindow();
                    break;
            }
        }
    };


    /**
     * Does nothing unless the window is showing and its activity is alive. dismiss() is deferred
     * to the end of the alpha animation so the exit effect plays.
     */
    public void closePopupWindow() {
        if (isShowing() && context != null && !NetworkUtil.isActivityFinishing(context)) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.flip_horizontal_out_alpha);
            animation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    dismiss();
                }
            });
            cv_insurance_popup_window_bg_iv_id.startAnimation(animation);
            cv_insurance_popup_window_content_rootView_id.startAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_horizontal_out_allscale));
        }
    }

    public void show(View parent) {
        // Because an already-showing window is rejected, the tracking event fires once per actual
        // show. Animations start just before the window is attached at the bottom.
        if (!isShowing() && context != null && !NetworkUtil.isActivityFinishing(context)) {
            TrackUtil.trackEvent(context, "预订成功页-领保险");
            cv_insurance_popup_window_bg_iv_id.startAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_horizontal_in_alpha));
            cv_insurance_popup_window_content_rootView_id.startAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_horizontal_in_allscale));
            showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Page identifiers are stored even when the info is null. In that case the earlier alert info
     * and image are kept, because the return comes before the assignment.
     */
    public void setData(GetBookCompleteAlertInfo getBookCompleteAlertInfo, String pageNum, String pageNumNew) {
        this.pageNum = pageNum;
        this.pageNumNew = pageNumNew;
        if (getBookCompleteAlertInfo == null) return;
        AppUtils.getScreenWidth(context);
        AppUtils.dip2px(context.getResources(), 38);
        this.getBookCompleteAlertInfo = getBookCompleteAlertInfo;
        // Loads whether or not the popup is showing, as long as the context is alive, so setData
        // may run before show.
        if(NetworkUtil.isContextAlive(context)) {
            Glide.with(context).load(getBookCompleteAlertInfo.ImgUrl)
                    .placeholder(R.drawable.bg_home_default_short)
                    .error(R.drawable.bg_home_default_short)
                    .into(cv_create_success_iv);
        }
    }

    /**
     * Same extras as the ad popup's web view launch, plus prePageNumStr taken from setData's
     * pageNum; an empty link starts nothing.
     */
    private void gotoWebView(Context context, int fragmentKind, String linkUrl, String title, String source) {
        if (!StringUtil.isEmpty(linkUrl)) {
            Intent intent = new Intent(context, MemberCenterWebViewActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("FragmentKind", fragmentKind);
            bundle.putString("URL", linkUrl);
            if (title == null) {
                bundle.putString("title", "示例酒店");
            } else {
                bundle.putString("title", title);
            }
            bundle.putString("source", source);
            bundle.putSerializable("map", AppUtils.getParamMap(context));
            bundle.putString("prePageNumStr", pageNum);
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }


}
