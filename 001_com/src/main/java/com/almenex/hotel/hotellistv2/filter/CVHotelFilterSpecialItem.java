/*
 * Builds one group section: a title plus a flow layout of toggle chips, sized three per row. Each
 * chip is a CheckBox with its box removed, and it starts checked when its display name is in the
 * given selection. Toggling a chip reports that chip's item and new state to the ItemListener.
 */
package com.almenex.hotel.hotellistv2.filter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.widget.flow.FlowLayout;
import com.almenex.hotel.hotellistv2.filter.model.SearchItemConfigurableGroup;
import com.almenex.hotel.hotellistv2.filter.model.SearchItemConfigurableItem;

import java.util.List;

/**
 * 特色筛选中 分二级显示Item
 */
public class CVHotelFilterSpecialItem extends LinearLayout{

    private Context mContext;
    private TextView titleTv;
    private FlowLayout contentLayout;

    private ItemListener itemListener;

    public interface ItemListener{
        void onItemChecked(SearchItemConfigurableItem item,boolean isChecked);
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public CVHotelFilterSpecialItem(Context context) {
        super(context);
        init(context);
    }

    public CVHotelFilterSpecialItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelFilterSpecialItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.cv_hotel_filter_special_item,this);
        titleTv = view.findViewById(R.id.cvHotelFilterSpecialItemTitle);
        contentLayout = view.findViewById(R.id.cvHotelFilterSpecialItemLayout);
    }

    /**
     * Rebuilds the section from scratch; removing old chips first stops repeated calls from
     * stacking duplicates.
     */
    public void setData(SearchItemConfigurableGroup item,List<SearchItemConfigurableItem> alreadySelectedItems){
        contentLayout.removeAllViews();
        // Fits three chips per row. For example, a 1080 px screen at density 3 gives 55 dp = 165
        // px and (1080 - 165) / 3 = 305 px.
        int itemWidth = (AppUtils.getScreenWidth(mContext) - StringUtil.dip2px(mContext,55.0F)) / 3;
        // The same params instance is passed to every addView below.
        ViewGroup.MarginLayoutParams itemParams = new ViewGroup.MarginLayoutParams(itemWidth,StringUtil.dip2px(mContext,32.0F));
        // A 10 dp top and right margin separates the chips from each other.
        itemParams.setMargins(0,StringUtil.dip2px(mContext,10.0F),StringUtil.dip2px(mContext,10.0F),0);

        // A null group leaves the title unchanged and adds no chips.
        if (item != null){
            titleTv.setText(item.getGroupName());

            if (!StringUtil.isEmpty(item.getItems())){
                for (int i=0;i<item.getItems().size();i++){
                    final SearchItemConfigurableItem tagItem = item.getItems().get(i);

                    CheckBox tagRb = new CheckBox(mContext);
                    // Without a button drawable the CheckBox shows only its selector background,
                    // so it looks like a tag chip.
                    tagRb.setButtonDrawable(null);
                    tagRb.setBackgroundResource(R.drawable.selector_hotel_list_quick_tag);
                    tagRb.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                    tagRb.setTextColor(ResourcesCompat.getColorStateList(getResources(), R.color.selector_color_common_purple_333,null));
                    tagRb.setText(tagItem.getDisplayName());
                    // The item is kept on the view and read back in the listener, which finds the
                    // item through the view and not through the loop variable.
                    tagRb.setTag(tagItem);
                    tagRb.setGravity(Gravity.CENTER);

                    //判断是否已选中
                    boolean isChecked = false;
                    if (!StringUtil.isEmpty(alreadySelectedItems)){
                        for (SearchItemConfigurableItem selectItem : alreadySelectedItems){
                            // Checked if any selected item has the same display name; scanning
                            // continues after a match, but the result does not change.
                            if (selectItem.getDisplayName().equals(tagItem.getDisplayName())){
                                isChecked = true;
                            }
                        }
                    }

                    // The initial state is set before the listener is attached, so setting it does
                    // not fire onItemChecked.
                    tagRb.setChecked(isChecked);
                    tagRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (itemListener != null){
                                itemListener.onItemChecked((SearchItemConfigurableItem) buttonView.getTag(),isChecked);
                            }
                        }
                    });

                    contentLayout.addView(tagRb,itemParams);
                }
            }
        }

        invalidate();
    }

}
