/*
 * A ViewGroup that stacks its visible children at the top left corner inside its padding, each
 * offset only by its own margins, and sizes itself to wrap the largest child. Measuring runs in
 * two passes: it first measures every visible child and collects those asking for MATCH_PARENT
 * while the own size is not exact, sets its own size, then remeasures those children against that
 * size. Layout places each child at its measured size. Child params are margin-aware LayoutParams,
 * and three addView overloads refuse a child once the count is above two.
 */
package com.almenex.traval.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.almenex.util.LogUtil;

import java.util.ArrayList;

public class SlideView extends ViewGroup {
    /**
     * Cleared at the start of every measure pass and filled with visible children that ask for
     * MATCH_PARENT in either direction while either parent spec is not EXACTLY; only the second
     * measuring loop reads it.
     */
    private final ArrayList<View> matchParentChildren = new ArrayList(1);

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Inflated children get SlideView.LayoutParams built from their XML attributes, so their
        // declared margins feed measuring and layout, and the LayoutParams casts in both child
        // loops hold for them.
        return createLayoutParams(attrs);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public SlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The second pass below reads getMeasuredWidth and getMeasuredHeight, which the first pass
        // sets from the children.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        measureMatchParentChildren(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        LogUtil.d("SlideView", "changed:" + changed + "l:" + l);

        layoutChildren(changed, l, t, r, b);

    }

    /**
     * Children are not offset from one another, so they overlap at the same origin; for example,
     * paddingLeft 8 and leftMargin 4 put a child's left edge at 12 and its right edge at 12 plus
     * its measured width.
     */
    private void layoutChildren(boolean changed, int l, int t, int r, int b) {
        int pos = 0;
        int count = getChildCount();
        while (pos < count) {
            View child = getChildView(pos);

            // GONE children take no space and are skipped, matching the measuring loop, so their
            // stale sizes are never used.
            if ((child == null) || (child.getVisibility() == View.GONE)) {
                pos++;
                continue;
            }

            LayoutParams params = (LayoutParams) child.getLayoutParams();

            LogUtil.d("tag", "width:" + child.getMeasuredWidth() + "height:" + child.getMeasuredHeight());
            // Each child is placed at the top left inside the padding, after its own margins.
            int left = getPaddingLeft() + params.leftMargin;
            int top = getPaddingTop() + params.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            pos++;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void addView(View child) {
        // The check reads the count before super.addView runs, so the add throws only when
        // getChildCount() is already above two.
        if (getChildCount() > 2) {
            throw new IllegalStateException("子布局不能超过2个,当前的布局数量是：" + this.getChildCount());
        }
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        if (getChildCount() > 2) {
            throw new IllegalStateException("子布局不能超过2个,当前的布局数量是：" + this.getChildCount());
        }
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int width, int height) {
        if (getChildCount() > 2) {
            throw new IllegalStateException("子布局不能超过2个,当前的布局数量是：" + this.getChildCount());
        }
        super.addView(child, width, height);
    }

    private void measureMatchParentChildren(int widthMeasureSpec, int heightMeasureSpec) {
        this.matchParentChildren.clear();
        int count = getChildCount();
        //判断是否需要能测量所有份子布局
        boolean measureMatchParent = (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.EXACTLY) || (View.MeasureSpec.getMode(heightMeasureSpec) != View.MeasureSpec.EXACTLY);
        int measureWidth = 0;
        int measureHeight = 0;
        int measureState = 0;
        int i = 0;
        while (i < count) {
            View child = getChildView(i);
            if ((child == null) || (child.getVisibility() == View.GONE)) {
                i++;
                continue;
            }
            // measureChildWithMargins already takes this view's padding and the child's margins
            // out of the specs; the used sizes are 0 because overlapping children take no space
            // from each other.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            // Each child counts with its margins; for example, a child 100 wide with margins 10
            // and 5 contributes 115, and the widest such sum wins.
            measureWidth = Math.max(measureWidth, child.getMeasuredWidth() + lp.rightMargin + lp.leftMargin);
            measureHeight = Math.max(measureHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            // Merging the children's states lets a too-small flag from any child reach
            // resolveSizeAndState; the height part is shifted by MEASURED_HEIGHT_STATE_SHIFT when
            // the own size is set.
            measureState = combineMeasuredStates(measureState, child.getMeasuredState());
            if ((measureMatchParent) && ((lp.width == LayoutParams.MATCH_PARENT) || (lp.height == LayoutParams.MATCH_PARENT))) {
                matchParentChildren.add(child);
            }
            i++;
        }
        // The own size wraps the largest child with its margins, and the padding, as the spec allows.
        setMeasuredDimension(resolveSizeAndState(measureWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec, measureState),
                resolveSizeAndState(measureHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec, measureState << MEASURED_HEIGHT_STATE_SHIFT));


        int matchParentCount = matchParentChildren.size();
        // The second measure runs only when more than one child was collected.
        if (matchParentCount > 1) {
            int pos = 0;
            while (pos < matchParentCount) {
                View child = this.matchParentChildren.get(pos);
                MarginLayoutParams params = (MarginLayoutParams) child.getLayoutParams();
                // A MATCH_PARENT width becomes an exact spec of the own measured width minus the
                // horizontal margins, floored at 0; for example, width 300 with margins 10 and 20
                // gives EXACTLY 270, and other widths fall back to getChildMeasureSpec on the
                // parent spec.
                int childWidthMeasure = params.width == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredWidth() - params.rightMargin - params.leftMargin), MeasureSpec.EXACTLY) : getChildMeasureSpec(widthMeasureSpec, params.leftMargin + params.rightMargin,
                        params.width);

                // Height follows the same rule with the top and bottom margins and the own
                // measured height.
                int childHeightMeasure = params.height == LayoutParams.MATCH_PARENT ? MeasureSpec.makeMeasureSpec(Math.max(0, getMeasuredHeight() - params.topMargin - params.bottomMargin), MeasureSpec.EXACTLY) : getChildMeasureSpec(heightMeasureSpec, params.topMargin + params.bottomMargin,
                        params.height);

                child.measure(childWidthMeasure, childHeightMeasure);
                pos++;
            }
        }
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams source) {
        if ((source instanceof MarginLayoutParams)) {
            return new LayoutParams((LayoutParams) source);
        }

        if ((source instanceof LayoutParams)) {
            return new LayoutParams((LayoutParams) source);
        }

        return null;
    }

    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(this.getContext(), attrs);
    }

    /**
     * Margin-aware params; the attribute constructor reads width, height and margins from XML, and
     * the copy constructor keeps them from another instance.
     */
    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(LayoutParams source) {
            super(source);
        }
    }

    /**
     * Wraps getChildAt, which returns null for an index out of range; both child loops skip a null
     * result.
     */
    View getChildView(int i) {
        return getChildAt(i);
    }
}
