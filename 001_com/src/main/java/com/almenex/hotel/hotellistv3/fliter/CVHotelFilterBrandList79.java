/*
 * Shows a two-pane brand filter: the left list holds brand groups and the right list holds the
 * child items of whichever group was last tapped. The brand list, whose item objects are shared
 * with the caller and mutated in place, and the current group index are read by both click
 * handlers, so setData must run before taps can resolve a group. Selection flags on the items are
 * the only record of choices; getSelectedBrandFilter collects the selected children, and
 * clearSelectedBrandCondition resets them.
 */
package com.almenex.hotel.hotellistv3.fliter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.hotellistv3.fliter.adapter.FilterLeftListAdapter79;
import com.almenex.hotel.hotellistv3.fliter.adapter.FilterRightListAdapter79;
import com.almenex.hotel.hotellistv3.fliter.model.FilterItemData;

import java.util.ArrayList;
import java.util.List;

public class CVHotelFilterBrandList79 extends LinearLayout {
    private final String TAG = CVHotelFilterBrandList79.class.getSimpleName();
    private Context mContext;
    private BrandListListener brandListListener;
    /**
     * Both lists are built once in init from the inflated layout and keep their adapters for the
     * view's lifetime.
     */
    private ListView leftLv, rightLv;
    private FilterLeftListAdapter79 leftListAdapter;
    private FilterRightListAdapter79 rightListAdapter;
    private List<FilterItemData> brandFilterData = new ArrayList<>();
    /**
     * Index into brandFilterData of the group whose children the right list shows; it is reset to
     * 0 by setData and clearSelectedBrandCondition.
     */
    private int leftLvItemIndex = 0;

    public CVHotelFilterBrandList79(Context context) {
        super(context);
        init(context);
    }

    public CVHotelFilterBrandList79(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelFilterBrandList79(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setBrandListListener(BrandListListener brandListListener) {
        this.brandListListener = brandListListener;
    }

    private void init(Context context) {
        this.mContext = context;
        // Passing this as root attaches the inflated layout directly to this LinearLayout, so the
        // list views can be looked up from it.
        final View contentView = LayoutInflater.from(mContext).inflate(R.layout.cv_hotel_filter_common_list, this);
        leftLv = (ListView) contentView.findViewById(R.id.cvHotelFilterCommonLeftLv);
        rightLv = (ListView) contentView.findViewById(R.id.cvHotelFilterCommonRightLv);
        leftListAdapter = new FilterLeftListAdapter79(mContext);
        rightListAdapter = new FilterRightListAdapter79(mContext);
        leftLv.setAdapter(leftListAdapter);
        rightLv.setAdapter(rightListAdapter);
        setClickListener();
    }

    private void setClickListener() {
        leftLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is stored before the right list is refreshed, because later right-list
                // taps read brandFilterData through it.
                leftLvItemIndex = position;
                leftListAdapter.setSetClickPos(position);
                onClickLeftLvItem(position);
            }
        });
        rightLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The children list is the live list inside the group, so toggling its items
                // changes the data that getSelectedBrandFilter later reads.
                List<FilterItemData> rightItems = brandFilterData.get(leftLvItemIndex).getChildren();
                FilterItemData tData = rightItems.get(position);
                if (tData != null) {
                    tData.setSelected(!tData.isSelected());
                    int selectedCount = 0;
                    boolean selected = false;
                    for (FilterItemData data : rightItems) {
                        // When the tapped item is a select-all item, every item copies its new
                        // state, and the count then covers the whole list.
                        if (tData.isSelectAllType()) {
                            data.setSelected(tData.isSelected());
                        }
                        if (data.isSelected()) {
                            selectedCount++;
                            selected = true;
                        }
                    }
                    // keep the leading "select all" item in sync with the other items
                    FilterItemData tParentData = rightItems.get(0);
                    if (tParentData.isSelectAllType()) {
                        if (tParentData.isSelected()) {
                            // The count includes this item when it is selected: with four items
                            // and this one on, clearing any other gives 3, which is below 4, so
                            // this item is switched off.
                            if (selectedCount < rightItems.size()) {
                                tParentData.setSelected(false);
                            }
                        } else {
                            // With four items and this one off, selecting the third ordinary item
                            // gives 3, which equals 4 - 1, so this item is switched on to match.
                            if (selectedCount == rightItems.size() - 1) {
                                tParentData.setSelected(true);
                            }
                        }
                    }
                    // The group on the left is marked selected when at least one of its items was
                    // counted as selected in the loop above.
                    brandFilterData.get(leftLvItemIndex).setSelected(selected);
                }
                rightListAdapter.setData(brandFilterData.get(leftLvItemIndex).getChildren());
                leftListAdapter.setData(brandFilterData);
            }
        });
    }

    // => 设置数据
    public void setData(List<FilterItemData> selectItems, List<FilterItemData> brands) {
        leftLvItemIndex = 0;

        brandFilterData.clear();
        if (!StringUtil.isEmpty(brands))
            brandFilterData.addAll(brands);
        // Both adapters are emptied before the selection state is rebuilt, and the lists are
        // filled again in setViewData.
        leftListAdapter.setData(null);
        rightListAdapter.setData(null);
        initSelectedState(selectItems);
        setViewData();
    }

    // => 初始化选中状态
    private void initSelectedState(List<FilterItemData> selectItems) {
        if (StringUtil.isEmpty(brandFilterData))
            return;
        for (FilterItemData tBrandData : brandFilterData) {
            boolean isParentSelected = false;
            if (!StringUtil.isEmpty(tBrandData.getChildren())) {
                for (FilterItemData tData : tBrandData.getChildren()) {
                    if (StringUtil.isEmpty(selectItems)) {
                        tData.setSelected(false);
                    } else {
                        boolean isBrandSelected = false;
                        for (FilterItemData rData : selectItems) {
                            // Every incoming selection is compared with every child, so a child
                            // stays selected if any entry matches it; the group is flagged if any
                            // of its children match.
                            if (isSelectedBrand(tData, rData)) {
                                isBrandSelected = true;
                                isParentSelected = true;
                            }
                        }
                        tData.setSelected(isBrandSelected);
                    }
                }
            }
            tBrandData.setSelected(isParentSelected);
        }
    }

    // => 判断是否匹配
    private boolean isSelectedBrand(FilterItemData data1, FilterItemData data2) {
        if (data1 == null || data2 == null)
            return false;
        // Items match when the display name or the search value is equal ignoring case; the first
        // item's value must be non-empty, so two empty names do not match.
        if ((!StringUtil.isEmpty(data1.getDisplayName()) && data1.getDisplayName().equalsIgnoreCase(data2.getDisplayName()))
                || (!StringUtil.isEmpty(data1.getSearchValue()) && data1.getSearchValue().equalsIgnoreCase(data2.getSearchValue()))) {
            // On a match, a blank display name on the incoming item is filled in from the local
            // item, which changes the caller's object.
            if (StringUtil.isBlank(data2.getDisplayName()))
                data2.setDisplayName(data1.getDisplayName());
            return true;
        }
        return false;
    }

    // => 设置View数据
    private void setViewData() {
        leftListAdapter.setData(brandFilterData, leftLvItemIndex);
        // The right list starts on the first group, which matches the index reset in setData.
        onClickLeftLvItem(0);
    }

    // => 点击左侧列表项
    private void onClickLeftLvItem(int position) {
        // Out-of-range positions and an empty list are ignored, leaving the right list as it was.
        if (!StringUtil.isEmpty(brandFilterData) && position >= 0 && position < brandFilterData.size()) {
            rightListAdapter.setData(brandFilterData.get(position).getChildren());
        }
    }

    // => 清空已选条件
    public void clearSelectedBrandCondition() {
        if (!StringUtil.isEmpty(brandFilterData)) {
            for (FilterItemData allBrandData : brandFilterData) {
                allBrandData.setSelected(false);
                if (!StringUtil.isEmpty(allBrandData.getChildren())) {
                    for (FilterItemData tData : allBrandData.getChildren()) {
                        tData.setSelected(false);
                    }
                }
            }
        }
        leftLvItemIndex = 0;
        // After clearing, the view goes back to the first group, as it does after setData.
        leftListAdapter.setData(brandFilterData, 0);
        onClickLeftLvItem(0);
    }

    // => 获取已选品牌筛选条件
    public List<FilterItemData> getSelectedBrandFilter() {
        if (StringUtil.isEmpty(brandFilterData))
            return null;
        List<FilterItemData> tBrandSelectedFilters = new ArrayList<>();
        for (FilterItemData allBrandData : brandFilterData) {
            if (!StringUtil.isEmpty(allBrandData.getChildren())) {
                for (FilterItemData tData : allBrandData.getChildren()) {
                    // Only child items are collected, and a selected select-all item is returned
                    // along with the others.
                    if (tData.isSelected())
                        tBrandSelectedFilters.add(tData);
                }
            }
        }
        return tBrandSelectedFilters;
    }

    public interface BrandListListener {

    }
}
