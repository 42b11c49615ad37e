/*
 * Full-screen advertisement popup. The constructor inflates the layout and wires three views to
 * one click listener. show() attaches the window to the top of a parent with enter animations.
 * setData() stores booking info and loads its image only while the window is already showing. A
 * share tap records an event and, when the info carries a link, opens it in a web view activity
 * and closes the popup. Every close plays exit animations and dismisses the window only when the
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteInfo;


/***
 * 广告弹框
 */
public class CVAdPopupWindow extends PopupWindow {
    /**
     * Set by setData and possibly null; while it is null or has no link, the share tap only
     * records the event.
     */
    private BookingCompleteInfo bookingCompleteInfo;
    private ImageView greayBgIv;
    private ImageView bgIv;
    private TextView shareTv;
    private TextView readDetailTv;
    private final Context context;
    private View contentRootView;

    public CVAdPopupWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    /**
     * Runs once from the constructor, so every view field is set before show, setData or a click
     * can use it.
     */
    private void init() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.cv_ad_popup_window, null);
        greayBgIv = contentView.findViewById(R.id.cv_ad_popup_window_bg_iv_id);
        bgIv = contentView.findViewById(R.id.cv_ad_popup_window_ad_bg_iv_id);
        shareTv = contentView.findViewById(R.id.cv_ad_popup_window_share_tv_id);
        readDetailTv = contentView.findViewById(R.id.cv_ad_popup_window_read_detail_tv_id);
        contentRootView = contentView.findViewById(R.id.cv_ad_popup_window_content_root_view_id);
        greayBgIv.setOnClickListener(onClickListener);
        shareTv.setOnClickListener(onClickListener);
        readDetailTv.setOnClickListener(onClickListener);
        setContentView(contentView);
        // -1 is MATCH_PARENT for both width and height, so the window covers the whole screen.
        setWindowLayoutMode(-1, -1);
        setBackgroundDrawable(null);
        // Outside touches do not dismiss the window; closing goes through the click handlers,
        // which animate first.
        setOutsideTouchable(false);
        setFocusable(true);
        update();
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cv_ad_popup_window_bg_iv_id:
                    closePopupWindow();
                    break;
                case R.id.cv_ad_popup_window_share_tv_id:
                    TrackUtil.trackEvent(context, "预定成功页-荐好友弹窗-立即推荐");
                    // closePopupWindow is called only inside this branch, so without a link the
                    // popup stays open after the tap.
                    if (bookingCompleteInfo != null && !StringUtil.isEmpty(bookingCompleteInfo.ActivityLayerLink)) {
                        gotoWebView(context, MemberCenterWebViewActivity.defaultWebKind, bookingCompleteInfo.ActivityLayerLink, null, "预订成功页");
                        closePopupWindow();
                    }
                    break;
                case R.id.cv_ad_popup_window_read_detail_tv_id:
                    TrackUtil.trackEvent(context, "预定成功页-荐好友弹窗-我知道了");
                    closePopupWindow();
                    break;
            }
        }
    };


    /**
     * Does nothing unless the window is showing and its activity is alive. dismiss() waits for the
     * end of the background alpha animation so the exit effect is visible, while the content scale
     * animation runs alongside it without a listener.
     */
    private void closePopupWindow() {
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
            bgIv.startAnimation(animation);
            contentRootView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_horizontal_out_allscale));
        }
    }

    public void show(View parent) {
        try {
            // Rejects a null parent, a window that is already showing, and a dead context. Any
            // exception raised while showing is swallowed, and the caller gets no signal.
            if (parent != null && !isShowing() && NetworkUtil.isContextAlive(context)) {
                showAtLocation(parent, Gravity.TOP, 0, 0);
                bgIv.startAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_horizontal_in_alpha));
                contentRootView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.flip_horizontal_in_allscale));
            }
        } catch (Exception e) {
        }
    }

    /**
     * The info is stored even when it is null, which clears any earlier value. The image loads
     * only if the window is already showing, so call show first or only the stored link takes
     * effect.
     */
    public void setData(BookingCompleteInfo bookingCompleteInfo) {
        this.bookingCompleteInfo = bookingCompleteInfo;
        if (bookingCompleteInfo == null) {
            return;
        }
        if(!StringUtil.isEmpty(bookingCompleteInfo.ActivityLayerImgLink) && isShowing() && NetworkUtil.isContextAlive(context)) { //图片不为空
            // Glide shows the default drawable while the image loads and again if loading fails.
            Glide.with(context).load(bookingCompleteInfo.ActivityLayerImgLink)
                    .placeholder(R.drawable.bg_default_c)
                    .error(R.drawable.bg_default_c)
                    .into(bgIv);
        }
    }

    /**
     * Builds the extras the web view activity reads: kind, URL, a fixed default title when title
     * is null, source, and the shared parameter map. An empty link starts nothing.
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
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
