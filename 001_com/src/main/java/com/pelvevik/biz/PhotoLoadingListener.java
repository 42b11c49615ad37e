/*
 * Extends AnimateFirstDisplayListener but overrides only the load-failure callback, so it can show
 * a toast when it was given a context.
 */
package com.pelvevik.biz;

import android.content.Context;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.pelvevik.Common.ToastUtil;

/**
 * The listener of a big photo: it fades the photo in, and on a screen that gave its context it
 * says when the photo could not be loaded.
 */
public class PhotoLoadingListener extends AnimateFirstDisplayListener {

    private final Context context;

    /**
     * Without a context a failure is silent, because onLoadingFailed checks for null before it
     * shows anything.
     */
    public PhotoLoadingListener() {
        this(null);
    }

    public PhotoLoadingListener(Context context) {
        this.context = context;
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
        if (context != null)
            ToastUtil.show(context, "图片加载失败");
    }
}
