/*
 * Overlay for a home video that shows a cover image, a draggable text image and a loading spinner,
 * with the play button supplied from outside through setVideoPlayIV. Both images load through
 * Glide with memory caching turned off. Success flags let a repeated call with the same URL skip
 * the reload. When the attached player reports state 2 or 3, the cover, play button and spinner
 * are hidden 300 ms later; reset cancels that and shows the cover again. changeSize and
 * returnToStart stretch the cover from the height recorded at the last layout, so they need a
 * layout pass first.
 */
package com.almenex.home.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.home.view.DragChangeTopMarginImageView;

public class HomeVideoController extends PlayerController {
    private ImageView coverIV;
    private RelativeLayout.LayoutParams coverIVParams;
    private DragChangeTopMarginImageView videoTxtIV;
    private ProgressBar videoLoadingProgress;
    private Context mContext;
    private ImageView videoPlayIV;
    /**
     * View height captured on every layout. It is the base that changeSize and returnToStart add
     * their offset to.
     */
    private int originHeight;

    /**
     * URL of the last cover load that was started. Together with imgLoadSuccess it decides whether
     * setCoverIV can skip a reload.
     */
    private String lastUrl;
    private String textCoverUrl;
    private boolean imgLoadSuccess;
    private boolean textLoadSuccess;

    public HomeVideoController(@NonNull Context context) {
        this(context, null);
    }

    public HomeVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public HomeVideoController(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        inflate(context, R.layout.home_video_controller_layout, this);
        coverIV = (ImageView) findViewById(R.id.coverIV);
        // Keeps the cover's layout params object, so later size changes edit it and apply it
        // again.
        coverIVParams = (RelativeLayout.LayoutParams) coverIV.getLayoutParams();
        videoTxtIV = (DragChangeTopMarginImageView) findViewById(R.id.videoTxtIV);
        videoLoadingProgress = (ProgressBar) findViewById(R.id.videoLoadingProgress);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Recorded after every layout pass, so stretching starts from the controller's own current
        // height, not from the cover's height.
        originHeight = getHeight();
    }

    /**
     * The play button lives outside this layout. It must be set before showProgress, showPlayBtn,
     * hideBtn or a state 2/3 callback touch it.
     */
    public void setVideoPlayIV(ImageView videoPlayIV) {
        this.videoPlayIV = videoPlayIV;
    }

    private void loadDefault() {
        Glide.with(mContext).load(R.drawable.icon_home_media).skipMemoryCache(true).dontTransform().dontAnimate().into(coverIV);
    }

    public void setCoverIV(String imgUrl) {
        // With no network nothing changes: the current cover, lastUrl and flag all stay as they
        // are.
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            return;
        }
        // An empty URL shows the bundled default image and clears the flag, so the next real URL
        // always loads.
        if (StringUtil.isEmpty(imgUrl)) {
            imgLoadSuccess = false;
            loadDefault();
            return;
        } else if (imgUrl.equalsIgnoreCase(lastUrl) && imgLoadSuccess) {
            return;
        }
        lastUrl = imgUrl;
        imgLoadSuccess = false;
        // If the load fails, Glide falls back to the default media image. The failure listener
        // returns false, so that fallback still applies.
        Glide.with(mContext).load(imgUrl)
                .error(Glide.with(mContext).load(R.drawable.icon_home_media))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                        // Flag is cleared whenever a new load or the default image starts.
                        imgLoadSuccess = true;
                        return false;
                    }
                }).skipMemoryCache(true).dontTransform().dontAnimate().into(coverIV);
    }

    public void setCoverVisible(int visible) {
        coverIV.setVisibility(visible);
    }

    /**
     * Unlike setCoverIV, the URL is stored before the network check. While offline the text image
     * therefore counts as present for showTextCover, and a later call with the same URL retries
     * because the flag is false.
     */
    public void setTextCoverIV(String textUrl) {
        if (StringUtil.isEmpty(textUrl)) {
            textCoverUrl = textUrl;
            return;
        } else if (textUrl.equalsIgnoreCase(textCoverUrl) && textLoadSuccess) {
            textCoverUrl = textUrl;
            return;
        }
        textCoverUrl = textUrl;
        textLoadSuccess = false;
        if (!NetworkUtil.isNetworkAvailable(mContext)) {
            return;
        }
        // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the text image is decoded at its source
        // size rather than fitted to the view.
        Glide.with(mContext).load(textCoverUrl).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target, boolean b) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
                textLoadSuccess = true;
                return false;
            }
        }).skipMemoryCache(true).override(Integer.MIN_VALUE).dontTransform().dontAnimate().into(videoTxtIV);
    }

    public void showTextCover(boolean isDisplay) {
        // isDisplay true hides the text image. It is shown only when isDisplay is false and a text
        // URL is stored; for example, after setTextCoverIV("") even showTextCover(false) hides it.
        if (isDisplay || StringUtil.isEmpty(textCoverUrl)) {
            if (videoTxtIV.getVisibility() == View.VISIBLE) {
                videoTxtIV.setVisibility(View.GONE);
            }
        } else {
            if (videoTxtIV.getVisibility() == View.GONE) {
                videoTxtIV.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setTextCoverVisible(int visible) {
        videoTxtIV.setVisibility(visible);
    }

    public void showProgress() {
        if (videoLoadingProgress.getVisibility() == View.GONE) {
            videoLoadingProgress.setVisibility(View.VISIBLE);
        }
        if (videoPlayIV.getVisibility() == View.VISIBLE) {
            videoPlayIV.setVisibility(View.GONE);
        }
    }

    public void showPlayBtn() {
        if (videoPlayIV.getVisibility() == View.GONE) {
            videoPlayIV.setVisibility(View.VISIBLE);
        }
        if (videoLoadingProgress.getVisibility() == View.VISIBLE) {
            videoLoadingProgress.setVisibility(View.GONE);
        }
    }

    public void hideBtn() {
        videoPlayIV.setVisibility(View.GONE);
        videoLoadingProgress.setVisibility(View.GONE);
    }

    public ImageView imageView() {
        return this.coverIV;
    }

    /**
     * Hides the cover, play button and spinner together. It is posted from onPlayStateChanged and
     * cancelled by reset.
     */
    private Runnable hideCoverRunnable = new Runnable() {
        @Override
        public void run() {
            if (coverIV.getVisibility() == View.VISIBLE) {
                coverIV.setVisibility(View.GONE);
            }
            if (videoPlayIV.getVisibility() == View.VISIBLE) {
                videoPlayIV.setVisibility(View.GONE);
            }
            if (videoLoadingProgress.getVisibility() == View.VISIBLE) {
                videoLoadingProgress.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onPlayStateChanged(int playState) {
        switch (playState) {
            case 2:
            case 3:
                if (coverIV.getVisibility() == View.VISIBLE) {
                    // Posted only while the cover is visible; reset removes it if it is still
                    // pending.
                    coverIV.postDelayed(hideCoverRunnable, 300);
                }
                break;
        }
    }

    @Override
    protected void onPlayModeChanged(int playMode) {

    }

    @Override
    protected void reset() {
        if (coverIV != null) {
            coverIV.removeCallbacks(hideCoverRunnable);
            coverIV.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds moveY to the cover height and sets the bottom margin to its negative. With originHeight
     * 600 and moveY 50, the cover becomes 650 tall with bottomMargin -50.
     */
    public void changeSize(int moveY) {
        coverIVParams.height = originHeight + moveY;
        coverIVParams.bottomMargin = -moveY;
        coverIV.setLayoutParams(coverIVParams);
    }

    /**
     * Changes only the height and keeps the bottom margin left by changeSize. The argument is
     * added to originHeight in pixels, so returnToStart(0) restores the recorded height.
     */
    public void returnToStart(int duration) {
        coverIVParams.height = originHeight + duration;
        coverIV.setLayoutParams(coverIVParams);
    }

    public void changeTopMarginByRlParams(int moveY) {
        videoTxtIV.changeTopMarginByRlParams(moveY);
    }
}
