/*
 * The set of shown addresses is static and synchronized, so every listener instance and every
 * loader thread share it, and it only grows while the process lives.
 */
package com.pelvevik.biz;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Fades a picture in the first time its address is shown; later it just appears.
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

    static final int FADE_MILLIS = 500;
    private static final Set<String> displayedImages = Collections.synchronizedSet(new HashSet<String>());

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // add returns false for an address already in the set, so the fade runs once per address;
        // null bitmaps and views that are not images are skipped.
        if (loadedImage != null && view instanceof ImageView && displayedImages.add(imageUri))
            FadeInBitmapDisplayer.animate(view, FADE_MILLIS);
    }
}
