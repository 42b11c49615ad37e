/*
 * A Gallery that resizes its coupon-type children by their distance from its horizontal center,
 * rather than by transforming them. Every constructor enables static transformations, so Gallery
 * calls getChildStaticTransformation for each child as it draws. That method compares the child's
 * center x with mCoveflowCenter, which onSizeChanged computes. A child within 20 pixels gets the
 * large size and is reported to the registered OnFlowCheckViewListener, while all others get the
 * small size. A fling does not continue scrolling.
 */
package com.almenex.hwallet.coupon;

import android.content.Context;
import android.graphics.Camera;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;

import java.util.ArrayList;
import java.util.List;

public class GalleryFlow extends Gallery {

    private Camera mCamera = new Camera();
    private int mMaxRotationAngle = 150;
    private int mMaxZoom = -100;
    /**
     * Stays 0 until the first onSizeChanged; after that it holds the padded center in pixels.
     */
    private int mCoveflowCenter;
    private List<Float> list = new ArrayList<Float>();

    private OnFlowCheckViewListener listener;

    public GalleryFlow(Context context) {
        super(context);
        this.setStaticTransformationsEnabled(true);
    }

    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setStaticTransformationsEnabled(true);
    }

    public GalleryFlow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setStaticTransformationsEnabled(true);
    }

    /**
     * Horizontal center of the padded content area, e.g. width 1080 with padding 40 and 40 gives
     * 40+(1080-80)/2 = 540.
     */
    private int getCenterOfCoverflow() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }

    // 禁用惯性滑动
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        // Worked example: a child at x 300.5 with width 200 gives (int)500.5 = 500, minus 100 =
        // 400, the child's center.
        float childPosition = getViewChildInWindowPosition(child);
        // 偏离中心超过20像素的子项按未选中尺寸显示
        if (mCoveflowCenter != childPosition
                && (childPosition > (mCoveflowCenter + 20) || childPosition < (mCoveflowCenter - 20))) {
            // Each child must contain coupon_content_type_ll inside a RelativeLayout,
            // coupon_type_iv inside a LinearLayout, and coupon_type_tv, or the lookups and casts
            // fail. Example with center 540: a child centered at 565 is 25 pixels off and shrinks,
            // while one at 555 stays large.
            LinearLayout content = (LinearLayout) child.findViewById(R.id.coupon_content_type_ll);
            RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) content.getLayoutParams();

            ImageView typeIconIv = (ImageView) child.findViewById(R.id.coupon_type_iv);
            LinearLayout.LayoutParams typeIconParams = (LinearLayout.LayoutParams) typeIconIv.getLayoutParams();

            TextView typeTv = (TextView) child.findViewById(R.id.coupon_type_tv);
            // setTextSize(float) uses sp, so off-center labels show at 12sp and the centered one
            // at 16sp.
            typeTv.setTextSize(12);
            // The small sizes are content 85x100 and icon 52x52 before dip2px; the centered branch
            // uses 95x120 and 62x62.
            int contentWidth = AppUtils.dip2px(getResources(), 90 - 5);
            int contentHeight = AppUtils.dip2px(getResources(), 105 - 5);
            int iconWidth = AppUtils.dip2px(getResources(), 47 + 5);
            int iconHeight = AppUtils.dip2px(getResources(), 47 + 5);

            contentParams.width = contentWidth;
            contentParams.height = contentHeight;
            typeIconParams.width = iconWidth;
            typeIconParams.height = iconHeight;

            content.setLayoutParams(contentParams);
            typeIconIv.setLayoutParams(typeIconParams);
            // Returning early means the listener below is reached only for a child near the
            // center.
            return true;
        }
        LinearLayout content = (LinearLayout) child.findViewById(R.id.coupon_content_type_ll);
        ImageView typeIconIv = (ImageView) child.findViewById(R.id.coupon_type_iv);
        TextView typeTv = (TextView) child.findViewById(R.id.coupon_type_tv);
        typeTv.setTextSize(16);
        LinearLayout.LayoutParams typeIconParams = (LinearLayout.LayoutParams) typeIconIv.getLayoutParams();
        RelativeLayout.LayoutParams contentParams = (RelativeLayout.LayoutParams) content.getLayoutParams();

        int contentWidth = AppUtils.dip2px(getResources(), 95);
        int contentHeight = AppUtils.dip2px(getResources(), 120);
        int iconWidth = AppUtils.dip2px(getResources(), 52 + 10);
        int iconHeight = AppUtils.dip2px(getResources(), 52 + 10);

        contentParams.width = contentWidth;
        contentParams.height = contentHeight;
        typeIconParams.width = iconWidth;
        typeIconParams.height = iconHeight;

        content.setLayoutParams(contentParams);
        typeIconIv.setLayoutParams(typeIconParams);

        // 最后进行选中的处理
        if (listener != null) {
            // Runs on every draw of a child near the center, so the listener can be told about the
            // same view many times while the gallery redraws.
            listener.onFlowCheckView(child);
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Recomputed on every size change so the 20-pixel window follows the current width and
        // padding.
        mCoveflowCenter = getCenterOfCoverflow();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Returns 0 for a null child. Otherwise it returns the child's integer center x, widened to
     * float.
     */
    private float getViewChildInWindowPosition(View child) {
        int itemXLeft = 0;
        if (child != null) {
            float pos = child.getX();
            int width = (int) (pos + child.getWidth());
            itemXLeft = width - (child.getWidth() / 2);
        }
        return itemXLeft;
    }

    /**
     * Replaces any earlier listener; passing null stops notifications because of the null check
     * before each call.
     */
    public void setOnFlowCheckViewListener(OnFlowCheckViewListener listener) {
        this.listener = listener;
    }

    public interface OnFlowCheckViewListener {
        void onFlowCheckView(View view);
    }
}
