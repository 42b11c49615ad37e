/*
 * Overlay that draws a cover image, a loading spinner and a play button over a video, and reacts
 * to state codes from the VideoPlayer it inherits from PlayerController. setClickListener wires it
 * up: taps on videoPlayIV are debounced and passed to the ControlListener, while the whole view is
 * made clickable only for video items. onPlayStateChanged loads the cover from the file cache on
 * state 1 until a cached file has been shown, and hides the cover and buttons 100 ms after state
 * 3. reset cancels a pending hide and brings back the cover with the play button. The play helpers
 * query mVideoPlayer, which stays null until setVideoPlayer is called.
 */
package com.almenex.home.video;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.FileUtil;
import com.pelvevik.R;
import com.almenex.util.Logger;

import java.io.File;

public class HomeLikeLiveVideoController extends PlayerController {
    private ImageView coverIV;
    private Context mContext;
    private ProgressBar videoLoadingProgress;
    private View videoPlayLL;
    private ImageView videoPlayIV;
    private OnClickListener clickListener;
    private ControlListener contrlListenter;
    private int position;
    private View videoPlayTipTV;
    private boolean isVideoType;

    public OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Also stores position as the view tag, so a shared listener can read the item index from the
     * clicked view. For non-video items null is passed, which leaves the view itself without a
     * click handler.
     */
    public void setClickListener(OnClickListener clickListener, int position, boolean isVideoType, ControlListener controlListener) {
        this.clickListener = clickListener;
        this.position = position;
        setOnClickListener(isVideoType ? clickListener : null);
        setTag(position);
        this.contrlListenter = controlListener;
        this.isVideoType = isVideoType;
    }

    public HomeLikeLiveVideoController(@NonNull Context context) {
        this(context, null);
    }

    public HomeLikeLiveVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeLikeLiveVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public HomeLikeLiveVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Runs from both chained constructor paths. The show and hide methods dereference these child
     * views without null checks, so they depend on this having run.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.home_likelive_video_controller_layout, this);
        coverIV = (ImageView) findViewById(com.pelvevik.R.id.coverIV);
        videoLoadingProgress = (ProgressBar) findViewById(com.pelvevik.R.id.videoLoadingProgress);
        videoPlayLL = findViewById(com.pelvevik.R.id.videoPlayLL);
        videoPlayTipTV = findViewById(R.id.videoPlayTipTV);
        videoPlayIV = (ImageView) findViewById(R.id.videoPlayIV);
        videoPlayIV.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Drops rapid repeated taps, so one burst of taps reaches the ControlListener only
                // once.
                if (AppUtils.isFastDoubleClick()) {
                    return;
                }
                Logger.log("controllerplay", "点击播放 contrlListenter=" + contrlListenter);
                if (contrlListenter != null)
                    contrlListenter.onControlClick(HomeLikeLiveVideoController.this);
            }
        });
    }

    public void hideBtn() {
        if (videoLoadingProgress.getVisibility() == View.VISIBLE) {
            videoLoadingProgress.setVisibility(GONE);
        }
        if (videoPlayLL.getVisibility() == View.VISIBLE) {
            videoPlayLL.setVisibility(GONE);
        }
    }

    /**
     * Swaps the spinner for the play-button block. The argument only toggles the tip view inside
     * that block; reset passes false, which shows the button without the tip.
     */
    public void showPlayBtn(boolean showPlayBtn) {
        if (videoLoadingProgress.getVisibility() == View.VISIBLE) {
            videoLoadingProgress.setVisibility(GONE);
        }
        if (videoPlayLL.getVisibility() == View.GONE) {
            videoPlayLL.setVisibility(VISIBLE);
        }
        videoPlayTipTV.setVisibility(showPlayBtn ? VISIBLE : GONE);
    }

    public void showProgress() {
        if (videoPlayLL.getVisibility() == View.VISIBLE) {
            videoPlayLL.setVisibility(GONE);
        }
        if (videoLoadingProgress.getVisibility() == View.GONE) {
            videoLoadingProgress.setVisibility(VISIBLE);
        }
    }

    public void setCoverVisible(int visible) {
        coverIV.setVisibility(visible);
    }

    /**
     * Stays true until showCover finds a cached file. After that, state-1 callbacks stop reloading
     * the cover.
     */
    private boolean refreshCover = true;

    public void showCover(String imgUrl, boolean loadFromCache) {
        if (loadFromCache) {
            refreshCover = true;
            // Looks the image up in the local cache under a file name derived from the URL. If no
            // file is found, nothing is loaded and refreshCover stays true.
            File file = FileUtil.getCachedFile(FileUtil.getFileName(imgUrl));
            if (file != null) {
                refreshCover = false;
                Glide.with(mContext).load(Uri.fromFile(file))
                        .error(R.drawable.shape_like_live_icon_placeholder).into(coverIV);
            }
        } else {
            Glide.with(mContext).load(imgUrl)
                    .error(R.drawable.shape_like_live_icon_placeholder).into(coverIV);
        }
    }

    /**
     * Posted on state 3. reset removes it, so a cover restored during the 100 ms delay is not
     * hidden afterwards.
     */
    Runnable hideCoverRunnable = new Runnable() {
        @Override
        public void run() {
            hideBtn();
            setCoverVisible(View.GONE);
        }
    };

    @Override
    protected void onPlayStateChanged(int playState) {
        switch (playState) {
            case 1:
                if (refreshCover) {
                    // Passes the video URL as the cover key, so the cache lookup uses a file named
                    // after the video.
                    showCover(getVideoUrl(), true);
                }
                break;
            case 3:
                Logger.log("cvhomelikeView", "隐藏封面  播放状态：3");
                if (coverIV.getVisibility() == View.VISIBLE) {
                    // Only posts the hide while the cover is showing, so no extra runnables are
                    // queued once it is gone.
                    coverIV.postDelayed(hideCoverRunnable, 100);
                }
                break;
        }
    }

    @Override
    protected void onPlayModeChanged(int playMode) {
    }

    @Override
    protected void reset() {
        // coverIV is null until initView has run.
        if (coverIV != null) {
            coverIV.removeCallbacks(hideCoverRunnable);
            coverIV.setVisibility(View.VISIBLE);
            showPlayBtn(false);
        }
    }

    /**
     * 重置播放按钮
     **/
    public void resetPlayBtn() {
        // Acts only when the spinner is visible: it returns the item to cover plus play button. In
        // any other state the view is left untouched.
        if (videoLoadingProgress != null && videoLoadingProgress.getVisibility() == VISIBLE) {
            reset();
        }
    }

    /**
     * 停止播放
     **/
    public void stop() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
        }
    }

    /**
     * 视频播放url
     **/
    public String getVideoUrl() {
        return mVideoPlayer != null ? mVideoPlayer.getVideoUrl() : null;
    }

    /**
     * 恢复播放
     **/
    public void startPlay() {
        Logger.log("cvhomelikeView", "startPlay()了  mVideoPlayer=" + mVideoPlayer);
        // Needs an attached player that is neither playing nor buffering while playing. An idle
        // player is started; a completed, failed, paused or buffering-paused one is restarted; any
        // other state is left as it is.
        if (isCanPlayState()) {
            if (mVideoPlayer.isIdle()) {
                mVideoPlayer.start();
            } else if (mVideoPlayer.isCompleted() || mVideoPlayer.isError() || mVideoPlayer.isPaused() || mVideoPlayer.isBufferingPaused()) {
                // 重新播放
                mVideoPlayer.restart();
            }
        }
    }

    /**
     * 是否适用播放视频
     **/
    public boolean isCanPlayState() {
        return mVideoPlayer != null && !mVideoPlayer.isPlaying() && !mVideoPlayer.isBufferingPlaying();
    }

    /**
     * 是否已开始播放视频
     **/
    public boolean isVideoPlay() {
        // Every non-idle state counts, including paused, completed and error.
        return mVideoPlayer != null && !mVideoPlayer.isIdle();
    }

    /**
     * 是否处于播放状态
     **/
    public boolean isPlaying() {
        // Buffering while playing counts as playing, so with a player attached this is exactly the
        // opposite of isCanPlayState.
        return mVideoPlayer != null && (mVideoPlayer.isPlaying() || mVideoPlayer.isBufferingPlaying());
    }

    /**
     * 下标
     **/
    public int getPosition() {
        return position;
    }

    /**
     * 下标
     **/
    public void setPosition(int position) {
        this.position = position;
    }

    public interface ControlListener {
        public void onControlClick(HomeLikeLiveVideoController exoPlayerView);
    }
}
