/*
 * Shows a tip bar with an icon and a text line that ends in a down arrow, which slides in from the
 * bottom and slides out again. showPop makes the bar visible, starts the slide-in and posts
 * hideRunnable to run after 5000 ms. hidePop, reached either from that runnable or called
 * directly, cancels the pending runnable, plays the slide-out and sets the view GONE when the
 * animation ends. Both flags only ever go one way, so the bar can be shown and closed once per
 * instance. clearRunnable lets the owner drop the pending auto-hide.
 */
package com.almenex.hotel.fillorder.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;

/**
 * 商品位置提示
 */
public class CVGoodsPositionTipView extends RelativeLayout {
    private Context ctx;
    private View contentRL;//内容整体
    private ImageView leftIV;//图标
    private TextView tipTV;//文本
    /**
     * Only showPop changes this, setting it to false, and nothing sets it back, so isCanShow stays
     * false after the first show.
     */
    private boolean canShow = true;//是否允许弹出该提示
    /**
     * Set by the first hidePop and never reset, which makes every later hidePop return at once,
     * including after another showPop.
     */
    private boolean isClosed = false;

    //延时隐藏提示
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // If the view was already made invisible or gone during the 5 s wait, the slide-out is
            // skipped.
            if (getVisibility() == VISIBLE)
                hidePop();
        }
    };

    public boolean isCanShow() {
        return canShow;
    }

    public boolean isClosed() {
        return isClosed;
    }

    public CVGoodsPositionTipView(Context context) {
        this(context, null);
    }

    public CVGoodsPositionTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CVGoodsPositionTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CVGoodsPositionTipView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        ctx = context;
        // Because a non-null root is passed, the layout is attached to this view and the root is
        // returned, so contentRL is this view and the animations move the whole bar.
        contentRL = inflate(context, R.layout.cv_goods_position_tip_view, this);
        leftIV = (ImageView) contentRL.findViewById(R.id.goodsTipIV);
        tipTV = (TextView) contentRL.findViewById(R.id.goodsTipTV);

        Drawable tipDrawable = ContextCompat.getDrawable(context, R.drawable.icon_white_down_arrow);
        // setCompoundDrawables draws with the drawable's own bounds, so without these 14dp x 8dp
        // bounds the arrow would not be sized.
        tipDrawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dp14), getResources().getDimensionPixelSize(R.dimen.dp8));
        tipTV.setCompoundDrawables(null, null, tipDrawable, null);
    }

    /**
     * 设置图标、提示文本与点击事件，图片地址为空时不处理
     */
    public void setData(String imageUrl, String tipText, OnClickListener listener) {
        // A blank URL returns before the text and click listener are applied, so the earlier tip
        // text and listener stay.
        if (StringUtil.isBlank(imageUrl)) return;
        Glide.with(ctx).load(imageUrl).into(leftIV);
        if (!StringUtil.isBlank(tipText))
            tipTV.setText(tipText);
        setOnClickListener(listener);
    }

    public void showPop() {
        canShow = false;
        Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.slide_in_from_bottom_300);
        contentRL.clearAnimation();
        setVisibility(View.VISIBLE);
        contentRL.startAnimation(animation);
        // Each showPop posts another delayed hide without removing earlier ones; hidePop removes
        // them all.
        contentRL.postDelayed(hideRunnable, 5000);
    }

    /**
     * 隐藏上拉提示框
     */
    public void hidePop() {
        if (isClosed) return;
        isClosed = true;
        // Cancels the timed hide so it cannot run again after a manual close.
        contentRL.removeCallbacks(hideRunnable);
        Animation animation = AnimationUtils.loadAnimation(ctx, R.anim.slide_out_from_bottom_300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view becomes GONE only after the slide-out finishes, so the exit animation
                // stays visible.
                setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        contentRL.clearAnimation();
        contentRL.startAnimation(animation);
    }

    public void clearRunnable() {
        // contentRL is null only if init has not run.
        if (contentRL == null) return;
        contentRL.removeCallbacks(hideRunnable);
    }
}
