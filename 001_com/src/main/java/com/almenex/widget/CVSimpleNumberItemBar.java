package com.almenex.widget;

import android.content.Context;
import com.pelvevik.Common.AppUtils;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;

/**
 * One cell of a row of numbers: a LinearLayout that holds a single TextView showing num. Selection
 * enlarges the text, turns the background orange and removes the thin margins that act as
 * separators. Only the constructor that takes num calls init, which creates the TextView and
 * layout params that setSelected and updateRightMargin need.
 */
public class CVSimpleNumberItemBar  extends LinearLayout {
    private TextView btnTv;
    private Context mContext;

    public int getNum() {
        return num;
    }

    private int num;
    private LinearLayout.LayoutParams contentParams;

    public CVSimpleNumberItemBar(Context context){
        this(context,null);
    }

    public CVSimpleNumberItemBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CVSimpleNumberItemBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CVSimpleNumberItemBar(Context context, int num) {
        this(context);
        this.num = num;
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        btnTv = new TextView(context);
        contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        btnTv.setText(String.valueOf(num));
        btnTv.setGravity(Gravity.CENTER);
        // Sets the unselected look before the view is added, so a new cell starts in the
        // unselected state.
        updateSelected(false);
        addView(btnTv,contentParams);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateSelected(selected);
    }

    private void updateSelected(boolean selected){
        // Unselected cells keep 0.5 dp margins that let the parent show through as grid lines; a
        // selected cell fills its slot.
        contentParams.topMargin= AppUtils.dip2px(mContext,selected?0f:.5f);
        contentParams.bottomMargin= AppUtils.dip2px(mContext,selected?0f:.5f);
        // Only cell 0 gets a left margin; the other cells are separated by their neighbour's right
        // margin, so no line is drawn twice.
        if (num==0)
            contentParams.leftMargin=AppUtils.dip2px(mContext,selected?0f:.5f);
        contentParams.rightMargin=AppUtils.dip2px(mContext,selected?0f:.5f);
        btnTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP,selected?20:12);
        btnTv.setTextColor(ContextCompat.getColor(mContext, selected? R.color.white: R.color.color_4A4A4A));
        // The end cells 0 and 10 use drawables named for left and right corners; the middle cells
        // get a plain colour.
        if (num==0){
            btnTv.setBackgroundResource(selected? R.drawable.shape_solid_yellow_2_cornersleft: R.drawable.shape_solid_white_2_cornersleft);
        }else if (num==10){
            btnTv.setBackgroundResource(selected? R.drawable.shape_solid_yellow_2_cornersright: R.drawable.shape_solid_white_2_cornersright);
        }else{
            btnTv.setBackgroundColor(ContextCompat.getColor(mContext, selected? R.color.color_ffa700: R.color.white));
        }
        btnTv.setLayoutParams(contentParams);

    }

    /**
     * Lets the last cell in a row drop its right margin. A later setSelected(false) sets it back
     * to 0.5 dp, because updateSelected always rewrites the right margin.
     */
    public void updateRightMargin(boolean isEndNum){
        contentParams.rightMargin=AppUtils.dip2px(mContext,isEndNum?0f:.5f);
        btnTv.setLayoutParams(contentParams);
    }


}
