/*
 * Callback that receives the LikeUpView whose animation finished, so one listener can serve
 * several views.
 */
package com.almenex.widget.thumbview;

/**
 * Told when a LikeUpView has played its animation.
 */
public interface AnimationEndListener {
    void onAnimationEnd(LikeUpView likeUpView);
}
