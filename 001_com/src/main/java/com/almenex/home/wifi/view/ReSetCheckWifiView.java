/*
 * Shows one of three 15dp status icons (start, loading, success) inside a FrameLayout and swaps
 * between them on demand. Each reset method builds its icon once, on first use, and reuses it
 * after that. It then clears the frame and adds only that icon, so exactly one icon is shown after
 * any call. The loading icon spins without end, and the start and success resets stop that spin
 * before swapping. The frame stays empty until one of the reset methods runs.
 */
package com.almenex.home.wifi.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;

public class ReSetCheckWifiView extends LinearLayout {

    private View view;

    private FrameLayout frameLayout;

    private ImageView startView, loadingview, successView;

    /**
     * Created on the first resetLoading call and reused by every later call.
     */
    private RotateAnimation rotateAnim;
    private Context context;
    /**
     * One size shared by all three icons, 15dp square converted to pixels.
     */
    private ViewGroup.LayoutParams layoutParams;

    public ReSetCheckWifiView(Context context) {
        super(context);
        init(context);
    }

    public ReSetCheckWifiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ReSetCheckWifiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this view as the root attaches the layout here, so findViewById in
        // initView can find the frame.
        view = View.inflate(context, R.layout.item_resetcheckwifi, this);
        initView();
        initData();
    }

    private void initView() {
        frameLayout = findViewById(R.id.item_resetcheckframe);
    }

    private void initData() {
        // Must be ready before any reset runs, because each icon takes these params when it is
        // created.
        layoutParams = new ViewGroup.LayoutParams(AppUtils.dip2px(context.getResources(), 15), AppUtils.dip2px
                (context.getResources(), 15));
    }

    //重置为初始状态
    public void resetStart() {
        if (startView == null) {
            startView = new ImageView(context);
            startView.setLayoutParams(layoutParams);
            startView.setBackgroundResource(R.drawable.icon_wifistartstate);
        }
        // Stops the endless spin so the loading icon does not keep animating after it is detached;
        // the icon is kept for reuse.
        if (loadingview != null) loadingview.clearAnimation();
        frameLayout.removeAllViews();
        frameLayout.addView(startView);
    }

    //重置为正在加载状态
    public void resetLoading() {
        if (loadingview == null) {
            loadingview = new ImageView(context);
            loadingview.setLayoutParams(layoutParams);
            loadingview.setBackgroundResource(R.drawable.icon_wifiloading);

            // The pivot at 50% of the icon's own width and height makes it spin about its center.
            // A repeat count of -1 repeats forever, one linear turn every 800 ms.
            rotateAnim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnim.setDuration(800);
            rotateAnim.setRepeatCount(-1);
            rotateAnim.setRepeatMode(Animation.RESTART);
            rotateAnim.setInterpolator(new LinearInterpolator());
            rotateAnim.setFillAfter(true);

        }

        // Clearing first also detaches the loading icon if it is already here, because adding a
        // view that still has a parent throws.
        frameLayout.removeAllViews();
        frameLayout.addView(loadingview);
        // Started only after the icon is attached; each call restarts the spin from 0 degrees.
        loadingview.startAnimation(rotateAnim);
    }

    //重置连接成功状态
    public void resetSuccess() {
        if (successView == null) {
            successView = new ImageView(context);
            successView.setLayoutParams(layoutParams);
            successView.setBackgroundResource(R.drawable.icon_wifiendstate);
        }
        if (loadingview != null) loadingview.clearAnimation();
        frameLayout.removeAllViews();
        frameLayout.addView(successView);
    }
}
