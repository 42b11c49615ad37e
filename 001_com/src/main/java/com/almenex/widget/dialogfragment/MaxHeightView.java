/*
 * A LinearLayout whose measured height is the summed height of its visible children, clamped
 * between a minimum and a maximum. When the cap applies, it also sets a Dialog's window height to
 * that maximum. Its setters work like MaxHeightCenterView's, but measurement reports its own size
 * directly instead of reshaping the spec. Clamping is active only while mMaxHeight is nonzero.
 */
package com.almenex.widget.dialogfragment;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class MaxHeightView extends LinearLayout {
    private float mMaxHeight = 0;
    private float mMinHeight = 0;
    private float mViewHeight;

    private int offest = 0;
    private Dialog dialog;
    private DialogFragment dialogFragment;

    public MaxHeightView(Context context) {
        super(context);
    }

    public MaxHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMaxHeight != 0) {
            // The width is taken straight from the spec size, whatever the spec's mode.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int heightModel = MeasureSpec.getMode(heightMeasureSpec);
            int heightSum = 0;

            for (int index = 0; index < getChildCount(); index++) {
                final View child = getChildAt(index);
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                if (child.getMeasuredHeight() > heightSum) {
                    if (child.getVisibility() == VISIBLE) {
                        heightSum += child.getMeasuredHeight();
                    }
                }
            }
            // Example: setMaxHeight(800, 100, dialog) and setMinHeight(200) give bounds of 200 and
            // 700. A sum of 150 becomes 200, and a sum of 900 becomes 700 with the dialog window
            // height set to 700.
            if (mMinHeight >0){
                heightSum = (int) Math.max(heightSum,mMinHeight);
            }
            // A negative cap, which results from an offset larger than the height, skips this
            // clamp.
            if (heightSum >= mMaxHeight && mMaxHeight > 0) {
                heightSum = (int) mMaxHeight;
                if (dialog!=null ) {
                    if ( dialog!=null &&dialog.getWindow()!=null) {
                        WindowManager.LayoutParams params=dialog.getWindow().getAttributes();
                        params.height = (int) mMaxHeight;
                        dialog.getWindow().setAttributes(params);
                    }
                }
            }
            // Setting the dimension directly skips LinearLayout's own measurement, so children
            // keep the sizes they got from measureChild.
            setMeasuredDimension(width,heightSum);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    /**
     * @param height 外层view高度
     * @param offest 内部留出高度
     * @param dialog 内部设置的dialog
     */
    public void setMaxHeight(int height, int offest, Dialog dialog){
        this.mMaxHeight= height-offest;
        this.mViewHeight = height;
        this.offest = offest;
        this.dialog=dialog;
        requestLayout();
    }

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
    public void setMinHeight(int height, int offest, Dialog dialog){
        this.mMinHeight= height - offest;
        this.mViewHeight = height;
        this.offest = offest;
        this.dialog=dialog;
        requestLayout();
    }
}
