/*
 * TextureView that scales the video to fill the view while keeping its aspect ratio, cropping
 * whatever overflows. It does this by building a transform matrix each time setVideoSize receives
 * new dimensions.
 */
package com.almenex.home.video;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.TextureView;

public class ResizedTextureView extends TextureView {
    private int videoWidth;
    private int videoHeight;

    public ResizedTextureView(Context context) {
        super(context);
    }

    public ResizedTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizedTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置视频大小
     */
    public void setVideoSize(int videoWidth, int videoHeight) {
        // Returns only if both dimensions equal the stored ones.
        if (this.videoWidth == videoWidth && this.videoHeight == videoHeight) {
            return;
        }
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        updateTransform();
    }

    /**
     * 更新变换
     */
    private void updateTransform() {
        // Sizes of zero or below, as when no video size is known yet, leave the current transform
        // unchanged.
        if (videoWidth <= 0 || videoHeight <= 0)
            return;
        // Uses the view's size at the moment of the call; a later change in the view size does not
        // recompute the matrix.
        float sx = (float) getWidth() / (float) videoWidth;
        float sy = (float) getHeight() / (float) videoHeight;
        Matrix matrix = new Matrix();
        // The larger ratio makes the video fill the view. For a 1080x1920 view and a 1920x1080
        // video, sx is 0.5625 and sy about 1.78, so the scale is 1.78 and the sides are cropped.
        float maxScale = Math.max(sx, sy);
        //第1步:把视频区移动到View区,使两者中心点重合.
        matrix.preTranslate((getWidth() - videoWidth) / 2, (getHeight() - videoHeight) / 2);
        //第2步:因为默认视频是fitXY的形式显示的,所以首先要缩放还原回来.
        matrix.preScale(videoWidth / (float) getWidth(), videoHeight / (float) getHeight());
        //第3步,等比例放大或缩小,直到视频区填满View.另一边超出View的部分被裁剪
        matrix.postScale(maxScale, maxScale, getWidth() / 2, getHeight() / 2);
        setTransform(matrix);
        postInvalidate();
    }
}
