/*
 * Lays out eleven equal-width number items, 0 through 10, in a row on a rounded grey background,
 * and keeps at most one of them selected. Every item shares one click handler. The handler
 * notifies the listener, moves the selection from the previous item to the tapped one, and tells
 * the item just left of the selection to change its right margin. getSelectedValue reads the
 * current choice and resetView clears it.
 */
package com.almenex.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.pelvevik.R;
import com.almenex.util.Logger;

/**
 * 简单的数字选择页面
 * 0到10
 */
public class CVSimpleNumberSelectionBar extends LinearLayout{

    private Context mContext;

    private CVSimpleNumberItemBar lastItem;

    private LinearLayout.LayoutParams contentParams;

    private OnNumberSelectedListener listener;

    public OnNumberSelectedListener getListener() {
        return listener;
    }

    public void setListener(OnNumberSelectedListener listener) {
        this.listener = listener;
    }

    public CVSimpleNumberSelectionBar(Context context) {
        this(context, null);
    }

    public CVSimpleNumberSelectionBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CVSimpleNumberSelectionBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CVSimpleNumberSelectionBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
        this.setBackgroundResource(R.drawable.shape_gray_db_2_corners);

        // Zero width with weight 1 makes the eleven items split the bar's width equally at a fixed
        // height, and one params object is reused for all of them.
        contentParams = new LinearLayout.LayoutParams(0, getResources().getDimensionPixelSize(R.dimen.dp33));
        contentParams.weight = 1;
        for (int i=0;i<=10;i++){
            // Children are added in value order, so the item for number n sits at child index n,
            // which updateLeftBtn relies on.
            CVSimpleNumberItemBar numberItemBar = new CVSimpleNumberItemBar(mContext, i);
            numberItemBar.setOnClickListener(click);
            addView(numberItemBar, contentParams);
        }

    }

    private OnClickListener click = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The listener fires on every tap, repeats included, and before the selection changes,
            // so getSelectedValue called from it still returns the previous choice.
            if (listener != null){
                listener.onNumberSelected();
            }
            if (v == lastItem) return;//重复点击
            CVSimpleNumberItemBar item = (CVSimpleNumberItemBar) v;
            if (lastItem != null){
                lastItem.setSelected(false);
                updateLeftBtn(false);
            }
            lastItem = item;
            if (lastItem != null){
                lastItem.setSelected(true);
                updateLeftBtn(true);
                Logger.log("postnum", "选中了。。。" + item.getNum());
            }
        }
    };

    /**
     * Needs lastItem to be non-null, and value 0 has no left neighbour. Example: with 4 selected,
     * child index 3 (the item for 3) has its right margin updated.
     */
    private void updateLeftBtn(boolean isSelected){
        if (lastItem.getNum() > 0){
            CVSimpleNumberItemBar btn = (CVSimpleNumberItemBar) getChildAt(lastItem.getNum()-1);
            if (btn != null){
                btn.updateRightMargin(isSelected);
            }
        }
    }

    public int getSelectedValue(){
        // -1 means nothing is selected, which keeps it distinct from the valid value 0.
        if (lastItem == null) return -1;
        return lastItem.getNum();
    }

    public void resetView(){
        if (lastItem != null){
            lastItem.setSelected(false);
            updateLeftBtn(false);
        }
        // Clearing lastItem lets the next tap on the same item select it again instead of being
        // treated as a repeat.
        lastItem = null;
        postInvalidate();
    }

    public interface OnNumberSelectedListener{
        void onNumberSelected();
    }
}
