/*
 * One group of the extra-filter list: a title plus a flow of checkable tag boxes, one per non-null
 * child. setData rebuilds the boxes, tags each with its child FilterItemData, shows a red dot for
 * new tags and sets the checked state from isSelected. The shared check listener reads the child
 * back from the box's tag and passes it to ItemCheckListener.
 */
package com.almenex.hotel.hotellistv3.fliter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.widget.flow.FlowLayout;
import com.almenex.hotel.hotellistv3.fliter.model.FilterItemData;
import com.almenex.widget.checkboxview.CheckBoxRL;

public class CVHotelOtherFilterItem79 extends LinearLayout {
    private Context mContext;
    private TextView titleTv;
    private FlowLayout contentLayout;

    private ItemCheckListener itemListener;

    /**
     * One instance serves every box; it reads the child from the view tag set in setData and drops
     * the event when no listener is set.
     */
    CheckBoxRL.OnCheckedChangeListener checkedChangeListener = new CheckBoxRL.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(View view, boolean isChecked) {
            if(itemListener != null){
                itemListener.onItemChecked((FilterItemData) view.getTag(), isChecked);
            }

        }
    };

    public interface ItemCheckListener{
        void onItemChecked(FilterItemData childItem, boolean isChecked);
    }

    public void setItemListener(ItemCheckListener itemListener) {
        this.itemListener = itemListener;
    }

    public CVHotelOtherFilterItem79(Context context){
        super(context);
        init(context);
    }

    public CVHotelOtherFilterItem79(Context context, @Nullable AttributeSet attrs){
        super(context,attrs);
        init(context);
    }

    public CVHotelOtherFilterItem79(Context context, @Nullable AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.cv_hotel_filter_special_item, this);
        titleTv = (TextView)view.findViewById(R.id.cvHotelFilterSpecialItemTitle);
        contentLayout = (FlowLayout)view.findViewById(R.id.cvHotelFilterSpecialItemLayout);
    }

    /**
     * Old boxes are removed before the null check, so null input leaves an empty flow and the
     * title unchanged. Width fits three boxes per row: a 1080 px screen with 55dp at 3x density
     * gives (1080 - 165) / 3 = 305 px. Boxes are only built when isHasChild is true and the child
     * list is not empty.
     */
    public void setData(FilterItemData filterItemData){
        contentLayout.removeAllViews();
        int itemWidth = (AppUtils.getScreenWidth(mContext) - StringUtil.dip2px(mContext, 55)) / 3;
        ViewGroup.MarginLayoutParams checkBoxLp = new ViewGroup.MarginLayoutParams(itemWidth, StringUtil.dip2px(mContext, 32));
        checkBoxLp.setMargins(0, StringUtil.dip2px(mContext, 10), StringUtil.dip2px(mContext, 10), 0);
        if(filterItemData == null){
            invalidate();
            return;
        }

        titleTv.setText(filterItemData.getDisplayName());

        if(filterItemData.isHasChild() && !StringUtil.isEmpty(filterItemData.getChildren())){
            for(int i = 0; i < filterItemData.getChildren().size(); i++){
                FilterItemData childItem = filterItemData.getChildren().get(i);
                if(childItem != null){
                    // Inflated without a parent; size and margins come from the shared params
                    // passed to addView.
                    CheckBoxRL sexCheckBox = (CheckBoxRL) LayoutInflater.from(mContext).inflate(R.layout.cv_hotel_other_filter_item79_item, null);
                    TextView contentTv = (TextView) sexCheckBox.findViewById(R.id.txtTV);
                    View redDotView = sexCheckBox.findViewById(R.id.redDotView);
                    contentTv.setText(childItem.getDisplayName());
                    sexCheckBox.setTag(childItem);
                    redDotView.setVisibility(childItem.isNewTags()?VISIBLE:GONE);
                    // The checked state is applied before the listener is attached, so the
                    // listener is not yet registered when the initial state is set.
                    sexCheckBox.setChecked(childItem.isSelected());
                    sexCheckBox.setOnCheckedChangeListener(checkedChangeListener);

                    contentLayout.addView(sexCheckBox, checkBoxLp);
                }
            }
        }
        invalidate();

    }
}
