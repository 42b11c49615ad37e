/*
 * Wraps ImageView drawing so that any exception thrown during onDraw is caught and logged rather
 * than passed up the drawing call chain.
 */
package com.almenex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.almenex.util.Logger;

/**
 * 继承ImageView，捕获绘制时抛出的异常并记录日志，避免程序崩溃
 */
public class CommonImageView extends AppCompatImageView {

    public CommonImageView(Context context) {
        super(context);

    }

    public CommonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only Exception is caught, so Errors still propagate, and a failed draw leaves whatever
        // was drawn so far for that pass.
        try {
            super.onDraw(canvas);
        } catch (Exception e) {
            Logger.d("AppCompatImageView","出现recycler错误");
        }
    }
}
