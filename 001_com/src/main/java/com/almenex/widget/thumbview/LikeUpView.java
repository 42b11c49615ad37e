/*
 * ImageView that moves itself up by its own height while fading out over 600 ms, then passes
 * itself to the AnimationEndListener if one is set.
 */
package com.almenex.widget.thumbview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The "liked" thumb: startView lets it rise and fade out, then tells the listener.
 */
public class LikeUpView extends ImageView {
    private AnimationEndListener listener;

    public LikeUpView(Context context) {
        super(context);
    }

    public LikeUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        this.listener = listener;
    }

    public void startView() {
        // Resets alpha and translation first, so a repeated call starts from the visible rest
        // place. After the end, the view stays invisible and shifted until the next call.
        setAlpha(1f);
        setTranslationY(0f);
        AnimatorSet set = new AnimatorSet();
        // With a height of 0 before layout, the view does not rise and only fades.
        set.playTogether(ObjectAnimator.ofFloat(this, "translationY", 0f, -getHeight()),
                ObjectAnimator.ofFloat(this, "alpha", 1f, 0f));
        set.setDuration(600);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onAnimationEnd(LikeUpView.this);
                }
            }
        });
        set.start();
    }
}
