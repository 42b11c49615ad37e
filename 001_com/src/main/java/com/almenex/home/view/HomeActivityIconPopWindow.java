/*
 * Shows a full-screen popup holding one promotional image and reports taps to an
 * ActivityIconListener as true or false. The constructor inflates the layout and wires a touch
 * listener on the image and a click listener on the whole content view. show starts a Glide load
 * and displays the popup at once, so the placeholder appears first. When the picture arrives, the
 * image height is adjusted to keep its aspect ratio at the current width. A touch counts as an
 * icon tap only inside a square of side px48 at the image's top-right corner.
 */
package com.almenex.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.DisplayUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.io.Serializable;

/**
 * 首页活动icon的pop
 */
@NBSInstrumented
public class HomeActivityIconPopWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private View contentView;
    /**
     * Receives every report from both listeners; when it is null, taps are still consumed but
     * nothing is reported.
     */
    private ActivityIconListener activityIconListener;
    private ImageView homeActivityPopIcon;
    /**
     * Side of the icon's hit square in pixels, read once in init from a dimension resource.
     */
    float px48;

    public HomeActivityIconPopWindow(Context context, ActivityIconListener listener) {
        super(context);
        this.context = context;
        this.activityIconListener = listener;
        init();
    }

    private void init() {

        px48 = context.getResources().getDimensionPixelSize(R.dimen.dp48);
        // Inflated without a parent, so the layout root's own size parameters are not applied; the
        // MATCH_PARENT sizes set below govern the popup.
        contentView = LayoutInflater.from(context).inflate(R.layout.homeactivityicon_popwindow, null);

        setContentView(contentView);
        homeActivityPopIcon = (ImageView) contentView.findViewById(R.id.homeActivityPopIcon);
        homeActivityPopIcon.setOnTouchListener(touchListener);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        // An empty ColorDrawable gives the popup a transparent, non-null background.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        contentView.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        NBSEventTraceEngine.onClickEventEnter(view, this);
        VdsAgent.onClick(this, view);
        // Only a click on a view with the homeactivityicon_popLayout id is reported, as true; any
        // other id goes straight to the exit hook.
        switch (view.getId()) {
            case R.id.homeactivityicon_popLayout:
                if (activityIconListener != null) {
                    activityIconListener.onIconClick(true);
                }
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }

    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // Touches that DisplayUtil.isFastDoubleClick flags as rapid repeats are swallowed
                // without reaching the listener.
                if (DisplayUtil.isFastDoubleClick()) return true;
                float iconTop = homeActivityPopIcon.getTop();
                float iconRight = homeActivityPopIcon.getRight();
                // Raw touch coordinates are compared with the icon's top and right edges. With
                // iconRight 1000, iconTop 200 and px48 144, the hit area is x between 856 and 1000
                // and y between 200 and 344, both bounds excluded. A touch at 900, 250 reports
                // true; one at 800, 250 reports false.
                if (motionEvent.getRawX() > iconRight - px48 && motionEvent.getRawX() < iconRight && motionEvent.getRawY() > iconTop && motionEvent.getRawY() < iconTop + px48) {
                    if (activityIconListener != null)
                        activityIconListener.onIconClick(true);
                } else {
                    if (activityIconListener != null)
                        activityIconListener.onIconClick(false);
                }
            }

            // Returning true for every action consumes the whole gesture, so only ACTION_DOWN
            // produces a report and the image view's own touch handling never runs.
            return true;
        }
    };

    public interface ActivityIconListener {
        /**
         * isClickIcon is true for a touch inside the hit square or a click on the popup layout,
         * and false for any other touch on the image.
         */
        public void onIconClick(boolean isClickIcon);
    }

    /**
     * Dismisses only while showing, so calling it again after dismissal does nothing.
     */
    public void closePopupWinodw() {
        if (this != null && this.isShowing()) {
            this.dismiss();
        }
    }

    public void show(View rootView, String imgUrl) {
        // An empty url falls back to the bundled promotion drawable, which also serves as
        // placeholder and error image.
        Glide.with(context)
                .load(StringUtil.isEmpty(imgUrl) ? R.drawable.home_promotion_default_bg : imgUrl)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure, so the error drawable is
                        // shown.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (homeActivityPopIcon != null) {
                            int width = homeActivityPopIcon.getWidth();
                            // The height keeps the picture's aspect ratio at the view's current
                            // width: a 600 by 900 image in a 300-pixel-wide view gets height 450.
                            int height1 = (int) (resource.getIntrinsicHeight() / (float) resource.getIntrinsicWidth() * (float) width);

                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) homeActivityPopIcon.getLayoutParams();
                            // The new height is written in place into the image's existing
                            // RelativeLayout parameters.
                            layoutParams.height = height1;
                        }
                        // Returning false lets Glide still put the drawable into the image view
                        // after the resize.
                        return false;
                    }
                })
                .error(R.drawable.home_promotion_default_bg)
                .placeholder(R.drawable.home_promotion_default_bg)
                .fitCenter()
                .dontAnimate()
                .dontTransform()
                .into(homeActivityPopIcon);
        // The popup is shown over rootView's window at the origin, with no gravity and zero
        // offsets, through VdsAgent.showAtLocation; the image may still be loading at this point.
        if (!(this instanceof PopupWindow)) {
            showAtLocation(rootView, Gravity.NO_GRAVITY, 0, 0);
        } else {
            VdsAgent.showAtLocation((PopupWindow) this, rootView, Gravity.NO_GRAVITY, 0, 0);
        }

    }
}
