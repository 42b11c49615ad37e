/*
 * A LinearLayout that clamps the height it is measured with between a maximum and a minimum, and
 * can resize a Dialog's window when a clamp applies. The setter pairs store the bounds. The
 * three-argument forms subtract an inner offset from the given outer height and keep both the
 * outer height and the dialog for onMeasure. Clamping is active only while mMaxHeight is nonzero.
 */
package com.almenex.widget.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class MaxHeightCenterView extends LinearLayout {
    private float mMaxHeight = 0;
    private float mMinHeight = 0;
    private float mViewHeight;

    private int offest = 0;
    private Dialog dialog;
    private DialogFragment dialogFragment;

    public MaxHeightCenterView(Context context) {
        super(context);
    }

    public MaxHeightCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight != 0) {
            int heightModel = MeasureSpec.getMode(heightMeasureSpec);
            int maxheight = MeasureSpec.getSize(heightMeasureSpec);
            int heightSum = 0;

            // Each child is measured against the parent's spec. A visible child's height is added
            // only when it exceeds the running sum.
            for (int index = 0; index < getChildCount(); index++) {
                final View child = getChildAt(index);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                if (child.getMeasuredHeight() > heightSum) {
                    if (child.getVisibility() == VISIBLE) {
                        heightSum += child.getMeasuredHeight();
                    }
                }
            }

            // For example, after setMaxHeight(800, 100, dialog) the cap is 700. Children totalling
            // 900 shrink the spec size to 700 and set the dialog window height to 800, the full
            // outer height. Between the bounds, the parent's spec size is kept.
            if (heightSum >= mMaxHeight) {
                maxheight = (int) mMaxHeight;
                if (dialog!=null) {
                    if (mViewHeight>0&&mViewHeight>=mMaxHeight&& dialog!=null &&dialog.getWindow()!=null) {
                        WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
                        params.height = (int) mViewHeight;
                        dialog.getWindow().setAttributes(params);
                    }
                }
            } else
            if (heightSum <= mMinHeight) {
                // With mMinHeight left at 0, this applies only when the sum is 0, which gives a
                // size of 0.
                maxheight = (int) mMinHeight;
                if (dialog!=null) {
                    if (mViewHeight>0&&mViewHeight>=mMinHeight&& dialog!=null &&dialog.getWindow()!=null) {
                        WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
                        params.height = (int) mViewHeight;
                        dialog.getWindow().setAttributes(params);
                    }
                }
            }
            // Keeps the parent's mode, so only the size is replaced before LinearLayout lays out
            // its children.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxheight, heightModel);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    /**
     * @param height 外层view高度
     * @param offest 内部留出高度
     * @param dialog 内部设置的dialog
     */
    public void setMaxHeight(int height,int offest,Dialog dialog){
        this.mMaxHeight= height-offest;
        this.mViewHeight = height;
        this.offest = offest;
        this.dialog=dialog;
        requestLayout();
    }

    /**
     * Unlike the three-argument form, this leaves the stored dialog and outer height unchanged.
     */
    public void setMaxHeight(int height){
        this.mMaxHeight= height;
        requestLayout();
    }

    public void setMinHeight(int height){
        this.mMinHeight= height;
        requestLayout();
    }

    /**
     * @param height 外层view高度
     * @param offest 内部留出高度
     * @param dialog 内部设置的dialog
     */
    public void setMinHeight(int height,int offest,Dialog dialog){
        this.mMinHeight= height - offest;
        this.mViewHeight = height;
        this.offest = offest;
        this.dialog=dialog;
        requestLayout();
    }
}
