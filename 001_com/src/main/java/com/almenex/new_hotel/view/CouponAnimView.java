/*
 * Plays a shine sweep over a coupon label: a cover image slides across the view's width in a
 * linear 1200 ms animation that a Handler repeats. start schedules the first sweep after
 * delaytime, and each sweep then schedules the next one after twice delaytime. pause removes the
 * pending message and resume posts it again. clearView drops the handler, so the next start
 * creates a new one. The text setters pass their values straight to the inner TextView.
 */
package com.almenex.new_hotel.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.R;

/**
 * 领取优惠券动画View
 */
public class CouponAnimView extends RelativeLayout {

    private TextView couponTV;
    private ImageView couponAnimCoverIV;
    private ValueAnimator animator;

    /**
     * Set in onSizeChanged; it is 0 before the first layout, so a sweep run then does not move the
     * cover.
     */
    private int contentWidth;

    private final int MSG_WHAT_REFRESH_COUPON_ANIM = 1;
    Handler timeHandler = null;

    private int durationTime = 1200;
    private int delaytime = 1000;

    public CouponAnimView(Context context) {
        this(context, null);
    }

    public CouponAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CouponAnimView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cv_coupon_anim_view, this);

        couponTV = findViewById(R.id.couponTV);
        couponAnimCoverIV = findViewById(R.id.couponAnimCoverIV);

        setCoverImg(R.drawable.ic_coupon_anim_cover);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        contentWidth = w;
    }

    public void setText(String text) {
        couponTV.setText(text);
    }

    public void setTextSize(int type, float size) {
        couponTV.setTextSize(type, size);
    }

    public void setTextColor(@ColorInt int color) {
        couponTV.setTextColor(color);
    }

    public void setTextPadding(int left, int top, int right, int bottom) {
        couponTV.setPadding(left, top, right, bottom);
    }

    private void setCoverImg(@DrawableRes int resId) {
        couponAnimCoverIV.setImageResource(resId);
        if (animator == null) {
            // The value is a fraction of the width: at 300 px the cover moves from -90 to 300, so
            // it starts partly off the left edge and ends at the right edge.
            animator = ValueAnimator.ofFloat(-0.3f, 1f);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float pro = (float) animation.getAnimatedValue();
                    couponAnimCoverIV.setTranslationX(pro * contentWidth);
                }
            });
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(durationTime);
        }
    }

    public void start() {
        if (timeHandler == null) {
            // The Handler is built without a Looper, so it uses the looper of the thread calling
            // start, which must therefore have one.
            timeHandler = new Handler() {

                @Override
                public void handleMessage(@NonNull Message msg) {
                    if (msg.what == MSG_WHAT_REFRESH_COUPON_ANIM) {
                        // Clears any other pending copies, for example from calling start or
                        // resume twice, so only one loop stays scheduled.
                        removeMessages(MSG_WHAT_REFRESH_COUPON_ANIM);
                        // A sweep still running is not restarted; with 1200 ms sweeps and a 2000
                        // ms interval this normally does not happen.
                        if (!animator.isRunning()) {
                            animator.start();
                        }
                        sendEmptyMessageDelayed(MSG_WHAT_REFRESH_COUPON_ANIM, delaytime + delaytime);
                    }
                }
            };
        }
        // Every call to start adds a message; the first one handled removes the rest.
        timeHandler.sendEmptyMessageDelayed(MSG_WHAT_REFRESH_COUPON_ANIM, delaytime);
    }

    public void resume() {
        if (timeHandler != null) {
            // This does nothing before start or after clearView, because the handler is null then.
            timeHandler.sendEmptyMessageDelayed(MSG_WHAT_REFRESH_COUPON_ANIM, delaytime);
        }
    }

    public void pause() {
        if (timeHandler != null) {
            timeHandler.removeMessages(MSG_WHAT_REFRESH_COUPON_ANIM);
        }
    }

    /**
     * An animator that is already running finishes its current sweep; only future sweeps are
     * stopped.
     */
    public void clearView() {
        if (timeHandler != null) {
            timeHandler.removeMessages(MSG_WHAT_REFRESH_COUPON_ANIM);
            timeHandler = null;
        }
    }
}
