/*
 * Lays out child views in rows that wrap at the available width, and unchecks the previously
 * checked RadioButton child when another one is checked, as RadioGroup does. A hierarchy
 * forwarder, installed in the constructor, gives each added RadioButton an id and the shared check
 * handler. When a button is checked, the handler unchecks the one stored in checkedId with
 * ignoreCheckedChange set, so that nested callback is skipped, then records and reports the new
 * id. onMeasure finds the tallest child and counts rows for a wrap_content height; onLayout
 * repeats the same wrapping rule and gives every child that height.
 */
package com.almenex.widget.radiogroup;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelvevik.R;

public class FNRadioGroup extends ViewGroup {
    /**
     * Id of the checked button, or View.NO_ID (-1) when none is known.
     */
    private int checkedId = View.NO_ID;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private FNRadioGroup.OnCheckedIdChangeListener onCheckedIdChangeListener;
    private FNRadioGroup.HierarchyChangeForwarder hierarchyListener;
    /**
     * Written by onMeasure and read by onLayout, so layout depends on the last measure; every row
     * is this tall.
     */
    private int maxChildHeight; // 记录最高控件高度

    /**
     * Set around programmatic setChecked calls so the check handler ignores the callbacks they
     * fire.
     */
    private boolean ignoreCheckedChange = false;

    private int horizontalSpacingLeft = 0;  // 每个itemView左侧间距
    private int horizontalSpacingRight = 0;     // 每个itemView右侧间距

    private int itemMarginTop = 0; // 每个itemView的上部间距
    private int rowSpacing = 0; // 每个行之间的间距

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    public FNRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read by index: 0 is the initially checked id, 1 the row spacing, 2 and 3
        // the left and right spacing of each item, 4 the item top margin; negative values become
        // 0.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FNRadioGroup);
        int id = typedArray.getResourceId(0, View.NO_ID);
        if (id != -1)
            checkedId = id;

        horizontalSpacingLeft = typedArray.getLayoutDimension(2, horizontalSpacingLeft);
        if (horizontalSpacingLeft < 0)
            horizontalSpacingLeft = 0;

        horizontalSpacingRight = typedArray.getLayoutDimension(3, horizontalSpacingRight);
        if (horizontalSpacingRight < 0)
            horizontalSpacingRight = 0;

        itemMarginTop = typedArray.getLayoutDimension(4, itemMarginTop);
        if (itemMarginTop < 0) {
            itemMarginTop = 0;
        }

        rowSpacing = typedArray.getLayoutDimension(1, rowSpacing);
        if (rowSpacing < 0) {
            rowSpacing = 0;
        }
        typedArray.recycle();

        this.initListeners();
    }

    public int getCheckedRadioButtonId() {
        return this.checkedId;
    }

    public void setOnCheckedChangeListener(FNRadioGroup.OnCheckedIdChangeListener listener) {
        this.onCheckedIdChangeListener = listener;
    }

    private void initListeners() {
        checkedChangeListener = new FNRadioGroup.CheckedChangeHandler();
        this.hierarchyListener = new FNRadioGroup.HierarchyChangeForwarder();
        // Registered on the superclass directly, because this class's own
        // setOnHierarchyChangeListener only sets the delegate.
        super.setOnHierarchyChangeListener(this.hierarchyListener);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        int paddingRight = getPaddingRight();
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);     // 根据宽度计算高度

        // Children are measured against this group's own specs, and their measured widths drive
        // the wrapping below.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // 最大控件高度
        maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.getMeasuredHeight() > maxChildHeight) {
                maxChildHeight = view.getMeasuredHeight();
            }
        }

        // 测量自身，如果高度是wrap_content的话，需要通过宽度来计算出这个ViewGroup的高度。
        if (layoutParams.height != ViewGroup.LayoutParams.WRAP_CONTENT) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // 高度是wrap_content
            int h = paddingTop;
            int left = paddingLeft;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                int w = child.getMeasuredWidth();
                // A child starts a new row when it is not the first in its row and its slot (width
                // plus both spacings) would pass the inner width; e.g. an inner width of 300,
                // spacings of 10 and 10 and children 100 wide put two per row, since the third
                // would end at 360.
                if (left > paddingLeft && left + w + horizontalSpacingLeft + horizontalSpacingRight > widthSize - paddingLeft - paddingRight) {
                    // 新行
                    h = h + itemMarginTop + rowSpacing + maxChildHeight;
                    left = paddingLeft + w + horizontalSpacingLeft + horizontalSpacingRight;
                } else {
                    left = left + horizontalSpacingLeft + horizontalSpacingRight + w;
                }
            }

            // 这是最终的高度
            int height = h + itemMarginTop + rowSpacing + maxChildHeight + paddingBottom;
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        final int width = r - l;

        int childLeft = paddingLeft;
        int childTop = paddingTop;
        //遍历所有孩子
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int childWidth = child.getMeasuredWidth();

            // Same test as in onMeasure, but with the laid-out width instead of the spec size, so
            // both count the same rows when the two widths agree.
            if (childLeft > paddingLeft && childLeft + childWidth + horizontalSpacingLeft + horizontalSpacingRight > width - paddingLeft - paddingRight) {
                // 新行
                childTop += rowSpacing + itemMarginTop + maxChildHeight;
                // Each child is boxed at its measured width and the tallest child's height, offset
                // within its slot by the left spacing and the top margin.
                child.layout(paddingLeft + horizontalSpacingLeft, childTop + itemMarginTop, paddingLeft + horizontalSpacingLeft + childWidth, childTop + itemMarginTop + maxChildHeight);
                childLeft = paddingLeft + childWidth + horizontalSpacingLeft + horizontalSpacingRight;
            } else {
                child.layout(childLeft + horizontalSpacingLeft, childTop + itemMarginTop, childLeft + horizontalSpacingLeft + childWidth, childTop + itemMarginTop + maxChildHeight);
                childLeft += horizontalSpacingLeft + horizontalSpacingRight + childWidth;
            }
        }
    }

    /**
     * Keeps the internal forwarder installed; the given listener is called after the forwarder's
     * own work for each added or removed child.
     */
    public void setOnHierarchyChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        this.hierarchyListener.delegate = listener;
    }

    /**
     * Applies a checked id from attributes once the children exist: the button is checked with the
     * handler bypassed, then the listener is told.
     */
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (this.checkedId != -1) {
            this.ignoreCheckedChange = true;
            this.setChildChecked(this.checkedId, true);
            this.ignoreCheckedChange = false;
            this.setCheckedId(this.checkedId);
        }
    }

    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A RadioButton added already checked takes over as the checked one; this runs before
        // super.addView, so the forwarder has not yet attached the handler to it.
        if (child instanceof RadioButton) {
            RadioButton button = (RadioButton) child;
            if (button.isChecked()) {
                if (button.getId() == View.NO_ID) {
                    button.setId(generateViewId());
                }
                this.ignoreCheckedChange = true;
                // The previous button is unchecked silently; the listener hears only the new id.
                if (this.checkedId != -1) {
                    this.setChildChecked(this.checkedId, false);
                }

                this.ignoreCheckedChange = false;
                this.setCheckedId(button.getId());
            }
        }

        super.addView(child, index, params);
    }

    /**
     * Notifies on every call, including when the id has not changed.
     */
    private void setCheckedId(int id) {
        this.checkedId = id;
        if (this.onCheckedIdChangeListener != null) {
            this.onCheckedIdChangeListener.onCheckedChanged(this, this.checkedId);
        }

    }

    private void setChildChecked(int id, boolean checked) {
        // Searches this group's subtree; an unknown id, or a view that is not a RadioButton, is
        // ignored.
        View view = this.findViewById(id);
        if (view != null && view instanceof RadioButton) {
            ((RadioButton) view).setChecked(checked);
        }
    }

    public FNRadioGroup.LayoutParams createLayoutParams(AttributeSet attrs) {
        return new FNRadioGroup.LayoutParams(this.getContext(), attrs);
    }

    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof RadioGroup.LayoutParams;
    }

    /**
     * Children without their own params get wrap_content in both directions.
     */
    protected FNRadioGroup.LayoutParams createDefaultLayoutParams() {
        return new FNRadioGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Reports the platform RadioGroup class name here and in the node info below.
     */
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(RadioGroup.class.getName());
    }

    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(RadioGroup.class.getName());
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int w, int h) {
            super(w, h);
        }

        /**
         * A missing width or height falls back to WRAP_CONTENT instead of the
         * exception the base class would throw.
         */
        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            if (a.hasValue(widthAttr)) {
                this.width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                this.width = WRAP_CONTENT;
            }

            if (a.hasValue(heightAttr)) {
                this.height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                this.height = WRAP_CONTENT;
            }

        }
    }

    private class HierarchyChangeForwarder implements OnHierarchyChangeListener {
        private OnHierarchyChangeListener delegate;

        private HierarchyChangeForwarder() {
        }

        public void onChildViewAdded(View parent, View child) {
            // Only direct RadioButton children are wired; every view is still passed on to the
            // delegate.
            if (parent == FNRadioGroup.this && child instanceof RadioButton) {
                int id = child.getId();
                if (id == -1) {
                    id = generateViewId();  //如果是-1，需要重新生成一个id，不然找不到控件
                    child.setId(id);
                }

                ((RadioButton) child).setOnCheckedChangeListener(FNRadioGroup.this.checkedChangeListener);
            }

            if (this.delegate != null) {
                this.delegate.onChildViewAdded(parent, child);
            }
        }

        public void onChildViewRemoved(View parent, View child) {
            // A removed button stops reporting to this group.
            if (parent == FNRadioGroup.this && child instanceof RadioButton) {
                ((RadioButton) child).setOnCheckedChangeListener((CompoundButton.OnCheckedChangeListener) null);
            }

            if (this.delegate != null) {
                this.delegate.onChildViewRemoved(parent, child);
            }

        }
    }

    private class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
        private CheckedChangeHandler() {
        }

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Reacts only to changes the group did not make itself; a user tap on an unchecked
            // button lands here and clears the previous button before the new id is stored.
            if (!FNRadioGroup.this.ignoreCheckedChange) {
                FNRadioGroup.this.ignoreCheckedChange = true;
                if (FNRadioGroup.this.checkedId != -1) {
                    FNRadioGroup.this.setChildChecked(FNRadioGroup.this.checkedId, false);
                }

                FNRadioGroup.this.ignoreCheckedChange = false;
                int id = buttonView.getId();
                FNRadioGroup.this.setCheckedId(id);
            }
        }
    }

    public interface OnCheckedIdChangeListener {
        void onCheckedChanged(FNRadioGroup group, int checkedId);
    }
}
