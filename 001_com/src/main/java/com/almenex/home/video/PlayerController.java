/*
 * Base FrameLayout for video overlays. It holds the VideoPlayer given to setVideoPlayer and
 * declares the reset, play-state and play-mode callbacks that subclasses implement. The field is
 * null until setVideoPlayer runs, so code that reads it must handle null.
 */
package com.almenex.home.video;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class PlayerController extends FrameLayout {
    /**播放器**/
    protected VideoPlayer mVideoPlayer;

    public PlayerController(@NonNull Context context) {
        this(context, null);
    }

    public PlayerController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayerController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PlayerController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**重置**/
    protected abstract void reset();

    /** 播放状态发生变化 **/
    protected abstract void onPlayStateChanged(int playState);

    /** 播放模式发生变化 **/
    protected abstract void onPlayModeChanged(int playMode);

    /**
     * Only swaps the reference: neither the old nor the new player is notified, and the overlay is
     * not reset.
     */
    public void setVideoPlayer(VideoPlayer videoPlayer) {
        mVideoPlayer = videoPlayer;
    }
}
