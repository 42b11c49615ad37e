/*
 * Builds the slide-to-unlock control from an inflated layout and wires its parts together. A drag
 * on the thumb image moves the background's offset, and the background's offset callback places
 * the image at its start x plus that offset. Releasing far enough starts the progress ring and
 * locks the thumb; otherwise everything snaps back at once. stopProgress ends a loading run as
 * success or failure, completes the ring, and after a delay animates everything back and calls
 * onResetView. A ring that runs its full 30 s counts as a failure.
 */
package com.almenex.widget.slideview;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.R;

/**
 *         描述：滑动开锁，过程ui显示封装类
 */
public class SlideLockView extends RelativeLayout {
    private SlideLockBGView bgView;
    public SlideLockImageView imageView;
    private SlideLockProgress progress;
    private TextView textView;
    private Context context;
    private View view;
    /**
     * True once the hint text has been faded out, so repeated drag events start the fade only
     * once.
     */
    private boolean isHideTXt = false;
    /**
     * Image x before any drag; background offsets are added to this base.
     */
    private int startImgX = 0;
    private SlideLockLoadingListener loadingListener;
    private String TAG = SlideLockView.class.getSimpleName();

    public SlideLockView(Context context) {
        super(context);
        init(context);
    }

    public SlideLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlideLockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(final Context context) {
        view = LayoutInflater.from(context).inflate(R.layout.view_slidelock, SlideLockView.this);
        bgView = (SlideLockBGView) view.findViewById(R.id.view_slidelockbg_view);
        imageView = (SlideLockImageView) view.findViewById(R.id.view_slidelock_img);
        textView = (TextView) view.findViewById(R.id.view_slidelock_text);
        progress = (SlideLockProgress) view.findViewById(R.id.view_slidelock_progress);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed after the first layout so later passes, made after the image has been
                // moved with setX, cannot overwrite the start position.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                startImgX = (int) imageView.getX();
            }
        });
        imageView.setOnScrollListener(new SlideLockImageView.SlideLockImageListener() {
            @Override
            public void onDragged(int distance) {
                bgView.setSlowDistance(distance);
                if (!isHideTXt) {
                    startTextAnimation("         滑动开锁", true);
                }
                isHideTXt = true;
            }

            @Override
            public void onTouchReleased() {
                // A release counts as unlocked when the background is fully faded because the end
                // was reached, or when more than 75% of the range is covered.
                if (bgView.getAlpha() == 0 || bgView.getRunRate() > 0.75) {
                    bgView.slideToEnd();
                    progress.startLoading();

                    isHideTXt = true;
                    startTextAnimation("正在为您开锁         ", false);
                    // The thumb ignores touches from here until the restoreTimeDistance animation
                    // ends or restoreAnimation runs.
                    imageView.setStopMove(true);
                    if (loadingListener != null) loadingListener.onStartProgress();
                } else {
                    restoreAnimation();
                }
            }
        });
        bgView.setLockBGListener(new SlideLockBGView.SlideLockBGListener() {
            @Override
            public void onSlideOffset(int offset) {
                // The image follows the background's clamped offset rather than the finger
                // directly.
                imageView.setX(startImgX + offset);
            }

            @Override
            public void onSlideComplete() {
                //滑到终点，隐藏背景
                bgView.setAlpha(0f);
            }
        });
        progress.setLockProgressListener(new SlideLockProgress.SlideLockProgressListener() {
            @Override
            public void onProgressComplete() {
                // A 30 s run that ends on its own is reported as a failed unlock.
                stopProgress(false);
            }
        });
    }

    public void restoreTimeAnimation() {
        imageView.restoreTimeDistance(startImgX);
        bgView.animateBack();
        startTextAnimation("          滑动开锁", false);
        isHideTXt = false;
        progress.resetProgress();
    }

    public void restoreAnimation() {
        imageView.setX(startImgX);
        imageView.setStopMove(false);
        bgView.setAlpha(1);
        bgView.reset();
        startTextAnimation("          滑动开锁", false);
        isHideTXt = false;
        progress.resetProgress();
    }

    public void stopProgress(boolean result) {
        if (result) {
            isHideTXt = false;
            textView.setText("开锁成功        ");
            // The no-argument Handler posts to the looper of the calling thread, so this must be
            // called on a thread with a looper, normally the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    restoreTimeAnimation();
                    if (loadingListener != null) loadingListener.onResetView();
                }
            }, 5 * 1000);
        } else {
            isHideTXt = false;
            startTextAnimation("开锁失败,请重试       ", false);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    restoreTimeAnimation();
                    if (loadingListener != null) loadingListener.onResetView();
                }
            }, 3 * 1000);
        }
        // Finishes the ring quickly; its longest run, about 2.3 s from 0, ends before either the 3
        // s or the 5 s reset clears progress.
        progress.resumeLoading();
    }

    public void startTextAnimation(String text, boolean autoInvisible) {
        // Cancels any fade still running so the new one starts from its own initial alpha.
        textView.clearAnimation();
        AlphaAnimation animation;
        if (!autoInvisible) {
            animation = new AlphaAnimation(0f, 1f);
        } else {
            animation = new AlphaAnimation(1f, 0f);
        }
        animation.setDuration(200);
        if (!TextUtils.isEmpty(text)) {
            // Texts over seven characters, counting their padding spaces, get 15dip and shorter
            // ones 17dip; an empty text keeps the current size.
            if (text.length() > 7) textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            else textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        }
        // Keeps the final alpha after the 200 ms fade, so a faded-out text stays invisible until
        // the next fade-in.
        animation.setFillAfter(true);
        textView.setAnimation(animation);
        textView.startAnimation(animation);
        textView.setText(text);
    }

    public void setLoadingListener(SlideLockLoadingListener loadingListener) {
        this.loadingListener = loadingListener;
    }

    public interface SlideLockLoadingListener {
        void onStartProgress();

        void onResetView();
    }
}
