/*
 * Rounds a bitmap's corners for Glide, with the radius given in dp and turned into pixels once,
 * when the object is built. The radius is the only state, and it feeds both the drawing and the
 * cache identity: updateDiskCacheKey, equals and hashCode all use it, so a picture rounded at one
 * radius is never served from the cache for another.
 */
package com.almenex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the image corners by a radius given in dp.
 */
public class ImageTransformation extends BitmapTransformation {
    private static final String ID = "com.almenex.util.ImageTransformation";
    private final int radiusPx;

    public ImageTransformation(Context context, int radiusDp) {
        // Multiplies by the screen density and adds 0.5 before the int cast, which rounds to the
        // nearest pixel: 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px.
        radiusPx = (int) (radiusDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.roundedCorners(pool, toTransform, radiusPx);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
        // The radius goes in as its 4 bytes after the ID, so two transformations that differ only
        // in radius get separate disk-cache entries.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radiusPx).array());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageTransformation && ((ImageTransformation) o).radiusPx == radiusPx;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() * 31 + radiusPx;
    }
}
