/*
 * A like animation built from two centered image views of equal size: a small icon and a
 * background icon that starts fully transparent. startAnim builds a new AnimatorSet around one
 * reused ValueAnimator running 1 to 1.5 to 1. Its update listener scales and rotates both icons,
 * and from the value 1.4 on it fades in and grows the background icon and switches the small icon
 * to the selected drawable. needShow picks between a delayed run on a visible view and a short
 * fade-in, run, fade-out on a hidden one. A cancel resets all view state and suppresses the end
 * callback; a run that ends normally notifies LikeLiveAnimListener.
 */
package com.almenex.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.pelvevik.R;
import com.almenex.util.Logger;

/**
 * 给直播点赞动画控件
 */
public class LikeLiveGetAnim extends RelativeLayout {

    private Context ctx;
    private ImageView bgIconIV;
    private ImageView iconIV;

    private int selectedRes  = R.drawable.icon_like_live_selected;
    private int unSelectedRes  = R.drawable.icon_like_live_unselect;
    /**
     * Read by the update listener; when false the small icon is switched to the selected drawable
     * partway through the animation.
     */
    private boolean isSelected = false;

    private boolean needShow = true;

    /**
     * Total length in ms; the scale run gets duration minus two initDuration steps, 500 - 2*30 =
     * 440ms.
     */
    private int duration = 500;
    /**
     * Length of each fade step in hidden mode, and 20 times this (600ms) is the start delay in
     * shown mode.
     */
    private int initDuration = 30;
    private boolean startBgAnim = false;

    private RelativeLayout.LayoutParams params;
    private ValueAnimator valueAnim;
    /**
     * Zero means the background has not started growing; the first frame past the threshold seeds
     * it with the current value.
     */
    private float bgScaleValue;

    private AnimatorSet animatorSet;
    /**
     * Set on cancel so that onAnimationEnd, which Android also fires after a cancel, does not
     * report completion.
     */
    private boolean animCanceled = false;
    private LikeLiveAnimListener mLikeLiveAnimListener;

    public LikeLiveGetAnim(Context context) {
        this(context,null);
    }

    public LikeLiveGetAnim(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LikeLiveGetAnim(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LikeLiveGetAnim(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context ctx) {
        this.ctx = ctx;
        // One params object is shared by both image views, so setIconSize resizes them together.
        params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        bgIconIV = getImageView(params);
        iconIV = getImageView(params);
        // The background always holds the selected drawable and stays hidden by alpha 0 until the
        // animation fades it in.
        bgIconIV.setImageResource(selectedRes);
        bgIconIV.setAlpha(0f);
        setSelectedStyle(false);
    }

    public void setLikeLiveAnimListener(LikeLiveAnimListener mLikeLiveAnimListener) {
        this.mLikeLiveAnimListener = mLikeLiveAnimListener;
    }

    private ImageView getImageView(LayoutParams params) {
        ImageView imageView = new ImageView(ctx);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, params);
        return imageView;
    }

    public void setSelectedStyle(boolean isSelected) {
        this.isSelected = isSelected;
        Logger.log("likeanim","setSelectedStyle刷新 selected="+isSelected + "  running=" + (animatorSet != null && animatorSet.isRunning()));
        // Deselecting during a running animation only cancels it; the cancel listener resets the
        // views, and the small icon drawable is left unchanged here.
        if (!isSelected && animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            return;
        }
        iconIV.setImageResource(isSelected ? selectedRes : unSelectedRes);
    }


    private void reset() {
        // Visible at full alpha when needShow, otherwise the whole view is hidden until the fades
        // run.
        this.setAlpha(needShow ? 1f : 0f);

        //小点赞图标样式
        iconIV.setAlpha(1f);
        iconIV.setScaleX(1f);
        iconIV.setScaleY(1f);
        iconIV.setRotation(0f);

        //大点赞图标样式
        bgIconIV.setAlpha(0f);
        bgIconIV.setScaleX(1f);
        bgIconIV.setScaleY(1f);
        bgIconIV.setRotation(0f);
        bgScaleValue = 0;

        startBgAnim = false;

    }

    public void startAnim() {
        // A call while running cancels instead of restarting; a further call is needed to start a
        // new run.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
            return;
        }
        reset();

        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        //小点赞图标1-1.5-1
        if (valueAnim == null) {
            // Created once and reused across runs, so the update listener is attached only once.
            valueAnim = ValueAnimator.ofFloat(1f, 1.5f, 1f);
            valueAnim.setInterpolator(new LinearInterpolator());
            valueAnim.addUpdateListener(updateListener);
        }

        valueAnim.setDuration(duration - initDuration*2);
        if (!needShow) {
            valueAnim.setStartDelay(0);
            this.setAlpha(0f);
            ObjectAnimator alpha = ObjectAnimator.ofFloat(this, ALPHA,0.2f,1f);
            alpha.setDuration(initDuration);
            ObjectAnimator toAlpha = ObjectAnimator.ofFloat(this, ALPHA,1f,0f);
            toAlpha.setDuration(initDuration);
            // Sequence: fade 0.2 to 1 over 30ms, the 440ms scale run, then fade 1 to 0 over 30ms.
            // The delay is reset to 0 because a shown-mode run may have left 600ms on the shared
            // animator.
            animatorSet.play(valueAnim).after(alpha).before(toAlpha);
        } else {
            // Shown mode waits 30*20 = 600ms before the 440ms scale run.
            valueAnim.setStartDelay(initDuration*20);
            animatorSet.play(valueAnim);
        }
        animatorSet.addListener(animListener);
        animatorSet.start();
    }

    public void setIconSize(int px) {
        // Sizes of zero or below are ignored.
        if (params != null && px > 0) {
            params.width = px;
            params.height = px;
            bgIconIV.setLayoutParams(params);
            iconIV.setLayoutParams(params);
        }

    }

    Animator.AnimatorListener animListener = new Animator.AnimatorListener() {

        @Override
        public void onAnimationStart(Animator animation) {
            animCanceled = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!animCanceled && mLikeLiveAnimListener != null) {
                mLikeLiveAnimListener.onLikeLiveAnimEnd();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            animCanceled = true;
            reset();
        }
    };

    ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float animatedValue = (float) animation.getAnimatedValue();
            iconIV.setScaleX(animatedValue);
            iconIV.setScaleY(animatedValue);
            // Both icons tilt by (value - 1) * 37 degrees, e.g. 18.5 degrees at the 1.5 peak and 0
            // at rest.
            iconIV.setRotation((animatedValue - 1f) * 37);
            bgIconIV.setRotation((animatedValue - 1f) * 37);

            //当iconIV放大到1.4时
            if (animatedValue >= 1.4f) {
                if (!startBgAnim) startBgAnim = true;
                if (!isSelected) iconIV.setImageResource(selectedRes); //未选中时切换为已点赞图标
            }

            if (startBgAnim) {
                //透明度跟随放大值变化，缩放按固定步长递增
                bgIconIV.setAlpha((animatedValue - 1f));
                if (bgScaleValue == 0) {
                    bgScaleValue = animatedValue;
                } else {
                    // Growth is per frame, not per value, e.g. 1.4, 1.42, 1.44 when shown, or 1.4,
                    // 1.45, 1.5 when hidden, so the final size depends on how many frames run.
                    bgScaleValue += needShow ? 0.02f : 0.05f;
                }
                bgIconIV.setScaleX(bgScaleValue);
                bgIconIV.setScaleY(bgScaleValue);
            }
        }
    };

    public boolean isNeedShow() {
        return needShow;
    }

    public void setNeedShow(boolean needShow) {
        this.needShow = needShow;
        // Whatever the argument, later selected swaps of the small icon use the big-animation
        // drawable; the background keeps the drawable it was given in init.
        selectedRes = R.drawable.icon_like_live_big_anim;
        setAlpha(needShow ? 1f : 0f);
    }

    public interface LikeLiveAnimListener {
        public void onLikeLiveAnimEnd();
    }
}
