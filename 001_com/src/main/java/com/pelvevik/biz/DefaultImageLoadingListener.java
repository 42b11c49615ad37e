package com.pelvevik.biz;

/**
 * The app's usual picture listener under the name some screens use; see
 * {@link AnimateFirstDisplayListener}.
 */
public class DefaultImageLoadingListener extends AnimateFirstDisplayListener {
}
