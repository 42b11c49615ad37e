/*
 * Holds a title and two drawables, a default and a selected image, loaded from resource ids in the
 * constructor. setIcon and setTitle replace the default drawable and the title; the selected
 * drawable is set only at construction.
 */
package com.pelvevik.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * @summary 用于按钮，图片变换
 */
public class QuickAction {
    public Drawable defaultDrawable;
    public CharSequence mTitle;
    public Drawable selectedDrawable;
    @SuppressWarnings("unused")
    WeakReference<View> mView;

    public QuickAction(Context ctx, int defaultResId, int selectedResId, CharSequence title) {
        defaultDrawable = ctx.getResources().getDrawable(defaultResId);
        selectedDrawable = ctx.getResources().getDrawable(selectedResId);
        mTitle = title;
    }

    public void setIcon(Drawable icon) {
        this.defaultDrawable = icon;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
    }
}
