/*
 * Wraps an Android MediaPlayer in a view. start builds the player and its listeners once and adds
 * a texture view below the controller. The data source is opened once both the player and a
 * surface texture exist, whichever comes last. Every state change goes through setState, which
 * stores currentState and forwards it to the controller, so the controller follows the player's
 * listeners. The surface texture is kept while the texture view is detached and reattached.
 * release tears everything down to STATE_IDLE so that start can run again.
 */
package com.almenex.home.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

import com.pelvevik.Common.FileUtil;

import java.io.File;

/**
 * Plays one video (set with setUp) on a texture view, with a PlayerController drawn above it. The
 * controller is told each change of the play state: STATE_ERROR -1, IDLE 0, PREPARING 1,
 * PREPARED 2, PLAYING 3, PAUSED 4, BUFFERING_PLAYING 5, BUFFERING_PAUSED 6, COMPLETED 7.
 */
public class VideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    /**
     * Fills this view; it holds the texture view at index 0 and the controller above it.
     */
    private final FrameLayout container;
    private ResizedTextureView textureView;
    /**
     * Kept from the first onSurfaceTextureAvailable until release, so a texture view whose own
     * texture was re-created is handed this one back; null before that and after release.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Built once from surfaceTexture in openMediaPlayer and reused by every later open, including
     * restarts.
     */
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private PlayerController controller;
    private String videoUrl;
    /**
     * Changed through setState, except in restart, which sets STATE_IDLE silently because
     * PREPARING follows at once.
     */
    private int currentState = STATE_IDLE;

    public VideoPlayer(Context context) {
        this(context, null);
    }

    public VideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        container = new FrameLayout(context);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setUp(String url) {
        videoUrl = url;
    }

    /**
     * Any earlier controller is taken out of the container. The new one is reset and linked to
     * this player before it is added last, so it lies above the texture view, which start always
     * inserts at index 0.
     */
    public void setController(PlayerController controller) {
        if (this.controller != null) {
            container.removeView(this.controller);
        }
        this.controller = controller;
        controller.reset();
        controller.setVideoPlayer(this);
        container.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void start() {
        // Only a fresh or released player starts; a call while preparing or playing, or before
        // setUp, does nothing. After a pause, completion or error, use restart instead.
        if (currentState != STATE_IDLE || videoUrl == null) {
            return;
        }
        // The player and its listeners are made once and survive restart; release drops them so
        // the next start builds new ones.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The controller hears PREPARED and then PLAYING in the same callback, since
                    // playback begins as soon as preparation ends.
                    setState(STATE_PREPARED);
                    mp.start();
                    setState(STATE_PLAYING);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    setState(STATE_COMPLETED);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true tells MediaPlayer the error is handled, so the completion
                    // listener is not called after an error.
                    setState(STATE_ERROR);
                    return true;
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    // Buffering remembers whether playback was paused. PAUSED then BUFFERING_START
                    // gives BUFFERING_PAUSED, and BUFFERING_END returns to PAUSED. From any other
                    // state it goes to BUFFERING_PLAYING and back to PLAYING.
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        setState(currentState == STATE_PAUSED ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        setState(currentState == STATE_BUFFERING_PAUSED ? STATE_PAUSED : STATE_PLAYING);
                    }
                    return true;
                }
            });
            mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                @Override
                public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                    if (textureView != null) {
                        textureView.setVideoSize(width, height);
                    }
                }
            });
        }
        // A new texture view has no texture until it is laid out, so opening waits for
        // onSurfaceTextureAvailable; it also waits when the view exists but no texture has come
        // yet. With a kept texture the player opens at once.
        if (textureView == null) {
            textureView = new ResizedTextureView(getContext());
            textureView.setSurfaceTextureListener(this);
            // Index 0 puts the video under the controller.
            container.addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, Gravity.CENTER));
        } else if (surfaceTexture != null) {
            openMediaPlayer();
        }
    }

    /** Plays again after a pause, an error or the end. */
    public void restart() {
        // From a pause the same player resumes and keeps the buffering form of the state. After
        // completion or an error the player is reset, which clears its data source, and is opened
        // again from the same url. In any other state nothing happens.
        if (currentState == STATE_PAUSED || currentState == STATE_BUFFERING_PAUSED) {
            mediaPlayer.start();
            setState(currentState == STATE_PAUSED ? STATE_PLAYING : STATE_BUFFERING_PLAYING);
        } else if (currentState == STATE_COMPLETED || currentState == STATE_ERROR) {
            mediaPlayer.reset();
            currentState = STATE_IDLE;
            openMediaPlayer();
        }
    }

    /**
     * The player is released before the surface it draws to. The controller is reset but is not
     * sent STATE_IDLE through onPlayStateChanged.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (textureView != null) {
            // Removing the view fires onSurfaceTextureDestroyed while surfaceTexture is still set,
            // so the view keeps the texture, and it is released below instead.
            container.removeView(textureView);
            textureView = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        currentState = STATE_IDLE;
        if (controller != null) {
            controller.reset();
        }
    }

    /**
     * Expects a player that is new or just reset and a surfaceTexture already set. A cached file,
     * when FileUtil returns one, is used in place of the url. Any exception, such as from a bad
     * url or a player in the wrong state, ends in STATE_ERROR, from which restart can try again.
     */
    private void openMediaPlayer() {
        try {
            // A video already in the cache (home.presenter.VideoCacheHelper) plays from its file.
            File cached = FileUtil.getCachedFile(FileUtil.getFileName(videoUrl));
            mediaPlayer.setDataSource(getContext(), cached != null ? Uri.fromFile(cached) : Uri.parse(videoUrl));
            if (surface == null) {
                surface = new Surface(surfaceTexture);
            }
            mediaPlayer.setSurface(surface);
            // Preparation runs in the background; onPrepared then moves to PREPARED and PLAYING,
            // or onError moves to STATE_ERROR. PREPARING is reported only after prepareAsync
            // returned without throwing.
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (Exception e) {
            setState(STATE_ERROR);
        }
    }

    /**
     * The single place that tells the controller; states set before a controller is attached are
     * not replayed to it.
     */
    private void setState(int state) {
        currentState = state;
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
    }

    public boolean isIdle() {
        return currentState == STATE_IDLE;
    }

    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return currentState == STATE_PAUSED;
    }

    public boolean isBufferingPlaying() {
        return currentState == STATE_BUFFERING_PLAYING;
    }

    public boolean isBufferingPaused() {
        return currentState == STATE_BUFFERING_PAUSED;
    }

    public boolean isCompleted() {
        return currentState == STATE_COMPLETED;
    }

    public boolean isError() {
        return currentState == STATE_ERROR;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The first texture is stored and, if start has already made the player, used to open it.
        // A later call comes with a new texture for the re-attached view, which is swapped for the
        // kept one so the existing Surface stays valid.
        if (surfaceTexture == null) {
            surfaceTexture = texture;
            if (mediaPlayer != null && currentState == STATE_IDLE) {
                openMediaPlayer();
            }
        } else {
            textureView.setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // While a texture is kept this returns false, so the view does not release it and it can
        // be handed back later; it returns true only after release has cleared it.
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
