/*
 * VideoView whose measuring ignores the video's size and takes exactly the size the layout gives.
 */
package com.almenex.widget.vedioview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * VideoView that fills the size its layout gives it (the video is stretched, not letter-boxed).
 */
public class ResizedVedioView extends VideoView {

    public ResizedVedioView(Context context) {
        super(context);
    }

    public ResizedVedioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize with 0 yields the spec's size for exact and at-most specs, and 0 for
        // unspecified ones, so the video's aspect ratio never enters the measurement.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
