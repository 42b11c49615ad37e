/*
 * Shows a three-column drill-down picker for area filter conditions and keeps each item's selected
 * flag inside a shared tree of FilterItemData. setData filters the incoming top-level categories
 * and restores earlier picks through initSelectedState. It then opens the first category through
 * onClickLeftLvItem. A category whose first child reports isHasChild uses left, middle and right
 * levels; otherwise the middle list is hidden and the category's children go straight to the right
 * list. Right-list clicks flip flags in the tree, carry them up to parent items and clear other
 * categories, and getSelectAreaFilterItem later collects the selected leaves. leftLvItemIndex and
 * midLvItemIndex tell every click handler which branch of the tree is on screen.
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

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.hotellistv3.fliter.adapter.FilterLeftListAdapter79;
import com.almenex.hotel.hotellistv3.fliter.adapter.FilterMiddleListAdapter79;
import com.almenex.hotel.hotellistv3.fliter.adapter.FilterRightListAdapter79;
import com.almenex.hotel.hotellistv3.fliter.model.FilterItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 商圈一级筛选列表
 */
public class CVHotelAreaFilterList79 extends LinearLayout {

    private final String TAG = CVHotelAreaFilterList79.class.getSimpleName();
    private Context mContext;
    private AreaListListener commonListListener;
    /**
     * 左边item类别列表
     */
    private ListView leftLv;
    /**
     * 中间item类别子级列表
     */
    private ListView middleLv;
    /**
     * 右边item使能查询的查询条件列表
     */
    private ListView rightLv;

    /**
     * 可以显示的筛选condition数据
     */
    private List<FilterItemData> allowAreaFilterData = new ArrayList<>();

    /**
     * 左侧listview选中的item对应的position(保存一份，不建议依赖adapter内部的index)
     */
    private int leftLvItemIndex = 0;
    /**
     * 中侧listview选中的item对应的position
     */
    private int midLvItemIndex = -1;

    /**
     * 普通的查询关键字（面对地理位置类特殊查询条件筛选用）
     */
    public String commonSearchResultKey = null;

    public CVHotelAreaFilterList79(Context context) {
        super(context);
        init(context);
    }

    public CVHotelAreaFilterList79(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelAreaFilterList79(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 公共的listview选中item之后的监听
     *
     * @param commonListListener
     */
    public void setCommonListListener(AreaListListener commonListListener) {
        this.commonListListener = commonListListener;
    }

    /**
     * Inflates the layout into this view, finds the three ListViews and gives each its own
     * adapter. setClickListener runs last because the handlers it installs call these adapters.
     */
    private void init(Context context) {
        mContext = context;
        View root = LayoutInflater.from(context).inflate(R.layout.cv_hotel_filter_common_list, this);
        leftLv = root.findViewById(R.id.cvHotelFilterCommonLeftLv);
        middleLv = root.findViewById(R.id.cvHotelFilterCommonMiddleLv);
        rightLv = root.findViewById(R.id.cvHotelFilterCommonRightLv);

        leftListAdapter = new FilterLeftListAdapter79(mContext);
        middleListAdapter = new FilterMiddleListAdapter79(mContext);
        rightListAdapter = new FilterRightListAdapter79(mContext);
        leftLv.setAdapter(leftListAdapter);
        middleLv.setAdapter(middleListAdapter);
        rightLv.setAdapter(rightListAdapter);


        setClickListener();
    }

    private void setClickListener() {
        leftLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter only draws the highlight; onClickLeftLvItem records the category
                // index and refills the middle and right lists from it.
                leftListAdapter.setSetClickPos(position);
                onClickLeftLvItem(position);

            }
        });

        middleLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is stored before the range check because right-list clicks on
                // three-level categories read the middle branch from midLvItemIndex. The right
                // list is refilled only when the position lies inside the current category's
                // children.
                midLvItemIndex = position;
                middleListAdapter.setSetClickPos(position);
                if (!StringUtil.isEmpty(allowAreaFilterData)
                        && !StringUtil.isEmpty(allowAreaFilterData.get(leftLvItemIndex).getChildren())
                        && position >= 0
                        && position < allowAreaFilterData.get(leftLvItemIndex).getChildren().size()) {
                    rightListAdapter.setData(allowAreaFilterData.get(leftLvItemIndex).getChildren().get(position).getChildren());
                }
            }
        });

        rightLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The branch depends on the current category's shape. In the two-level case there
                // is no middle list, so the middle index is reset to -1.
                if (isHaveThridLevel(allowAreaFilterData.get(leftLvItemIndex))) {//如果三级数据
                    dealRightListItemClickWidthMiddleItem(position);
                } else {//去掉第二级
                    midLvItemIndex = -1;
                    dealRightListItemClickWidthOutMiddleItem(position);
                }
                // Rebinds the left list so category highlights show the parent flags that the
                // click just changed.
                leftListAdapter.setData(allowAreaFilterData);
            }
        });
    }

    /**
     * 左边item类别列表
     */
    private FilterLeftListAdapter79 leftListAdapter;
    /**
     * 中间item类别子级列表
     */
    private FilterMiddleListAdapter79 middleListAdapter;
    /**
     * 右边item使能查询的查询条件列表
     */
    private FilterRightListAdapter79 rightListAdapter;

    /**
     * 右边item点击获取中间item对应有子级的情况下的处理
     *
     * @param position
     */
    private void dealRightListItemClickWidthMiddleItem(int position) {
        // Reads the leaves under the current category and middle item, so midLvItemIndex must
        // already have been set by onClickLeftLvItem or a middle click. Positions outside the leaf
        // list are ignored.
        List<FilterItemData> rightDatas = allowAreaFilterData.get(leftLvItemIndex).getChildren().get(midLvItemIndex).getChildren();
        if (StringUtil.isEmpty(rightDatas) || position < 0 || position >= rightDatas.size()) {
            return;
        }
        // The state before the click drives both the toggle and the later choice of whether to
        // clear the other categories.
        boolean isRightSelectedBeforeClick = rightDatas.get(position).isSelected();

        // The first leaf's isMultip decides multi or single choice for the whole right list.
        if (rightDatas.get(0).isMultip()) {//三级右边时多选
            //当前筛选项改变
            allowAreaFilterData.get(leftLvItemIndex).getChildren().get(midLvItemIndex).getChildren().get(position).setSelected(!isRightSelectedBeforeClick);

            //第二级选中状态随第三级更新
            for (FilterItemData filterItemData : allowAreaFilterData.get(leftLvItemIndex).getChildren()) {
                // Each middle item becomes selected exactly when any of its leaves is selected.
                // For example, if the toggled leaf was the only selected one under middle item B,
                // B ends up unselected.
                boolean isLeftSelected = false;
                if (!StringUtil.isEmpty(filterItemData.getChildren())) {
                    for (FilterItemData itemData : filterItemData.getChildren()) {
                        if (itemData.isSelected()) {
                            isLeftSelected = true;
                            break;
                        }
                    }
                }
                filterItemData.setSelected(isLeftSelected);
            }
        } else {//三级右边时单选
            // When a new leaf is being picked, every middle flag and leaf flag in this category is
            // cleared first, so at most one leaf stays selected. When the clicked leaf was already
            // selected, nothing is cleared and the three flags below are simply set to false.
            if (!isRightSelectedBeforeClick) {
                for (FilterItemData filterItemData : allowAreaFilterData.get(leftLvItemIndex).getChildren()) {
                    filterItemData.setSelected(false);
                    if (!StringUtil.isEmpty(filterItemData.getChildren())) {//分级
                        for (FilterItemData itemData : filterItemData.getChildren()) {
                            itemData.setSelected(false);
                        }
                    }
                }
            }
            //当前列表选中处理
            allowAreaFilterData.get(leftLvItemIndex).setSelected(!isRightSelectedBeforeClick);
            //第二级列表选中处理
            allowAreaFilterData.get(leftLvItemIndex).getChildren().get(midLvItemIndex).setSelected(!isRightSelectedBeforeClick);
            //第三级列表选中处理
            allowAreaFilterData.get(leftLvItemIndex).getChildren().get(midLvItemIndex).getChildren().get(position).setSelected(!isRightSelectedBeforeClick);
        }

        //选中时清除其他一级类别的选中状态
        if (!isRightSelectedBeforeClick) {
            // Picking a condition clears every other top-level category, so selections exist under
            // one category at a time. Unpicking leaves the others untouched.
            clearSelectedWithoutConditionForAreaPop();
        }

        // Rebinds the right list so it shows the new leaf flags.
        rightListAdapter.setData(allowAreaFilterData.get(leftLvItemIndex).getChildren().get(midLvItemIndex).getChildren());
    }

    /**
     * 右边item点击获取中间item对应没有子级的情况下的处理
     *
     * @param position
     */
    private void dealRightListItemClickWidthOutMiddleItem(int position) {
        // In two-level categories the category's own children are the right list.
        List<FilterItemData> rightDatas = allowAreaFilterData.get(leftLvItemIndex).getChildren();
        if (StringUtil.isEmpty(rightDatas) || position < 0 || position >= rightDatas.size()) {
            return;
        }
        boolean isRightSelectedBeforeClick = rightDatas.get(position).isSelected();
        // In multi-choice mode the clicked item flips, and the category is selected if any child
        // is still selected. For example, with children A selected and B not, clicking A leaves
        // none selected, so the category turns false.
        if (rightDatas.get(0).isMultip()) {//二级右边时多选
            allowAreaFilterData.get(leftLvItemIndex).getChildren().get(position).setSelected(!isRightSelectedBeforeClick);

            boolean selectedItemIsExit = false;
            for (FilterItemData filterItemData : rightDatas) {
                if (filterItemData.isSelected()) {//二级右边选中时，一级选中
                    selectedItemIsExit = true;
                    break;
                }
            }
            allowAreaFilterData.get(leftLvItemIndex).setSelected(selectedItemIsExit);
        } else { //二级右边时筛选是单选
            // In single-choice mode every child is cleared, then the clicked one is set to the
            // opposite of its old state. Clicking the item that was already selected therefore
            // leaves nothing selected, and the category flag follows it.
            for (FilterItemData filterItemData : rightDatas) {
                filterItemData.setSelected(false);
            }
            allowAreaFilterData.get(leftLvItemIndex).getChildren().get(position).setSelected(!isRightSelectedBeforeClick);
            allowAreaFilterData.get(leftLvItemIndex).setSelected(!isRightSelectedBeforeClick);
        }

        //选中时清除其他一级类别的选中状态
        if (!isRightSelectedBeforeClick) {
            clearSelectedWithoutConditionForAreaPop();
        }

        rightListAdapter.setData(rightDatas);
    }

    /**
     * 在首页填充数据
     *
     * @param areaFilterCondition 需要筛选的数据
     * @param oldSelectedData     已近选中的数据
     * @param currCityName        当前城市名字
     */
    public void setData(List<FilterItemData> areaFilterCondition, List<FilterItemData> oldSelectedData, String currCityName, String name) {
        // Resets both indices because the old positions refer to the previous data. The name
        // argument is kept as commonSearchResultKey.
        leftLvItemIndex = 0;
        midLvItemIndex = -1;
        commonSearchResultKey = name;
        allowAreaFilterData.clear();
        if (!StringUtil.isEmpty(areaFilterCondition)) {
            // A category counts as a distance filter when its own searchKey, or its first child's
            // searchKey, equals "Distance" ignoring case. It is kept only when
            // AppUtils.currentLocation has a city name equal to currCityName and name is neither
            // "Area" nor "Poi". All other categories are kept unchanged.
            final String KEY_TEXT = "Distance";
            for (FilterItemData filterItemData : areaFilterCondition) {
                if (KEY_TEXT.equalsIgnoreCase(filterItemData.getSearchKey())//二级右边的筛选条件Key
                        || (!StringUtil.isEmpty(filterItemData.getChildren())//三级右边的筛选条件KEY
                        && KEY_TEXT.equalsIgnoreCase(filterItemData.getChildren().get(0).getSearchKey()))) {
                    if (AppUtils.currentLocation == null
                            || StringUtil.isEmpty(AppUtils.currentLocation.cityName)
                            || !AppUtils.currentLocation.cityName.equals(currCityName)) {//非当前境内的城市
                        continue;
                    }
                    if ("Area".equalsIgnoreCase(name) | "Poi".equalsIgnoreCase(name))
                        continue;
                    allowAreaFilterData.add(filterItemData);
                } else {
                    allowAreaFilterData.add(filterItemData);
                }

            }
        }

        // The adapters are emptied before initSelectedState rewrites the flags. The left list is
        // then reloaded with the filtered data. onClickLeftLvItem must run after initSelectedState
        // because it picks the middle item from the leaf flags.
        leftListAdapter.setData(null, 0);
        middleListAdapter.setData(null, 0);
        rightListAdapter.setData(null);

        initSelectedState(oldSelectedData);

        leftListAdapter.setData(allowAreaFilterData, leftLvItemIndex);
        onClickLeftLvItem(0);

    }

    /**
     * 初始化所有Filter数据的选中状态
     *
     * @param oldSelectedData 已选中数据
     */
    private void initSelectedState(List<FilterItemData> oldSelectedData) {
        // Sets parentName on middle items (from the category) and on leaves (from the middle item)
        // so that isSameItem can compare parents. A leaf is selected when it matches any entry of
        // oldSelectedData, and a middle item or category is selected when any descendant matched.
        // With null or empty oldSelectedData every flag becomes false, and middle items without
        // leaves are always cleared.
        if (StringUtil.isEmpty(allowAreaFilterData)) return;

        for (FilterItemData itemData : allowAreaFilterData) {
            if (isHaveThridLevel(itemData)) {
                boolean shouldSelected = false;
                if (!StringUtil.isEmpty(itemData.getChildren())) {//第一级
                    List<FilterItemData> midData = itemData.getChildren();
                    for (FilterItemData midItemData : midData) {
                        if (midItemData != null) {
                            midItemData.setParentName(itemData.getDisplayName());
                        }

                        if (StringUtil.isEmpty(midItemData.getChildren())) {//没有地理位置更详细的商圈信息
                            midItemData.setSelected(false);
                        } else {
                            List<FilterItemData> rightData = midItemData.getChildren();
                            boolean needSetMiddleSelected = false;
                            for (FilterItemData rightItemData : rightData) {
                                if (rightItemData != null) {
                                    rightItemData.setParentName(midItemData.getDisplayName());
                                }
                                if (StringUtil.isEmpty(oldSelectedData)) {
                                    rightItemData.setSelected(false);
                                } else {
                                    boolean needSelected = false;
                                    for (FilterItemData oldSelectedItemData : oldSelectedData) {
                                        if (isSameItem(rightItemData, oldSelectedItemData)) {
                                            needSelected = true;
                                            needSetMiddleSelected = true;
                                            shouldSelected = true;
                                        }
                                    }
                                    rightItemData.setSelected(needSelected);
                                }
                            }
                            midItemData.setSelected(needSetMiddleSelected);
                        }
                    }
                }
                itemData.setSelected(shouldSelected);
            } else {
                // In two-level categories the children play the part of leaves: each is matched
                // against oldSelectedData, and the category is selected if any child matched.
                boolean shouldSelected = false;
                if (!StringUtil.isEmpty(itemData.getChildren())) {//第一级且没有三级数据
                    List<FilterItemData> midData = itemData.getChildren();
                    for (FilterItemData midItemData : midData) {
                        if (midItemData != null) {
                            midItemData.setParentName(itemData.getDisplayName());
                        }
                        if (StringUtil.isEmpty(oldSelectedData)) {
                            midItemData.setSelected(false);
                        } else {
                            boolean needSelected = false;
                            for (FilterItemData oldSelectedItemData : oldSelectedData) {
                                if (isSameItem(midItemData, oldSelectedItemData)) {
                                    needSelected = true;
                                    shouldSelected = true;
                                }
                            }
                            midItemData.setSelected(needSelected);
                        }
                    }
                }
                itemData.setSelected(shouldSelected);
            }
        }

    }

    /**
     * @param one
     * @param two
     * @return true:同一条数据
     * displayName
     * parentName
     * searchKey
     * searchValue
     */
    private boolean isSameItem(FilterItemData one, FilterItemData two) {
        // The tree item must have a non-empty displayName, searchKey and searchValue, and each
        // must equal the old item's value ignoring case. If the old item has no parentName it
        // matches any parent; otherwise the parent names must also match. For example, "A" under
        // "X" matches an old "A" with a null parent, but not an old "A" whose parent is "Y".
        if (one != null
                && two != null) {
            if (!StringUtil.isEmpty(one.getDisplayName())
                    && one.getDisplayName().equalsIgnoreCase(two.getDisplayName())
                    && !StringUtil.isEmpty(one.getSearchKey())
                    && one.getSearchKey().equalsIgnoreCase(two.getSearchKey())
                    && !StringUtil.isEmpty(one.getSearchValue())
                    && one.getSearchValue().equalsIgnoreCase(two.getSearchValue())) {
                //equal|ParentName
                if (two.getParentName() == null)
                    return true;

                if (two.getParentName().equalsIgnoreCase(one.getParentName()))
                    return true;
            }
        }
        return false;
    }

    /**
     * 获取该条数据是否存在三级数据
     *
     * @param itemData
     * @return
     */
    private boolean isHaveThridLevel(FilterItemData itemData) {
        // Only the first middle child's isHasChild is checked. A null item or empty children give
        // false.
        boolean isHaveThridLevel = false;
        if (itemData != null) {
            List<FilterItemData> middleDatas = itemData.getChildren();
            if (!StringUtil.isEmpty(middleDatas)) {
                boolean isHaveLeafChild = middleDatas.get(0).isHasChild();
                if (isHaveLeafChild) {
                    isHaveThridLevel = true;
                }
            }
        }

        return isHaveThridLevel;
    }

    /**
     * 左边listview被选中之后，中间listview选中相应的数据
     *
     * @param position 左边列表选中的postion
     */
    private void onClickLeftLvItem(int position) {
        // The index is stored before the range check, so it keeps the given position even when the
        // method returns early.
        leftLvItemIndex = position;
        if (StringUtil.isEmpty(allowAreaFilterData) || position < 0 || position >= allowAreaFilterData.size()) {
            return;
        }

        FilterItemData leftItemData = allowAreaFilterData.get(leftLvItemIndex);
        boolean isHaveThridLevel = isHaveThridLevel(leftItemData);
        List<FilterItemData> filterItemLists = leftItemData.getChildren();
        if (isHaveThridLevel) {//如果三级数据
            // Picks the first middle item that has any selected right child. The previous
            // midLvItemIndex is cleared first so the search always runs for this category.
            midLvItemIndex = -1;
            for (int i = 0; i < filterItemLists.size(); i++) {
                FilterItemData tempItemData = filterItemLists.get(i);
                List<FilterItemData> tempRightData = tempItemData.getChildren();
                for (FilterItemData rightData : tempRightData) {
                    if (rightData.isSelected()) {
                        midLvItemIndex = i;
                        break;
                    }
                }
                if (midLvItemIndex >= 0) {
                    break;
                }
            }

            // 没有找到选中的中间项时默认第一项
            if (midLvItemIndex < 0 || midLvItemIndex >= filterItemLists.size()) {
                midLvItemIndex = 0;
            }

            // Shows the middle list with the chosen middle item highlighted and puts that item's
            // leaves in the right list. For example, if M0 has no selected leaves and M1 has one,
            // index 1 is shown; if none has a selected leaf, index 0 is shown.
            middleLv.setVisibility(View.VISIBLE);
            middleListAdapter.setData(filterItemLists, midLvItemIndex);
            if (!StringUtil.isEmpty(filterItemLists)) {
                rightListAdapter.setData(filterItemLists.get(midLvItemIndex).getChildren());
            } else {
                rightListAdapter.setData(null);
            }
        } else {//去掉第二级
            // Two-level categories hide the middle column and list the category's children on the
            // right.
            middleLv.setVisibility(View.GONE);
            rightListAdapter.setData(filterItemLists);
        }
    }

    /**
     * 获取当前选中的条件
     *
     * @return
     */
    public List<FilterItemData> getSelectAreaFilterItem() {
        // Returns null when there is no data and a new list otherwise, possibly empty. The list
        // holds the selected right-level leaves of three-level categories and the selected
        // children of two-level ones, in tree order; parent flags are not consulted.
        if (StringUtil.isEmpty(allowAreaFilterData))
            return null;

        List<FilterItemData> selectedItem = new ArrayList<>();
        for (FilterItemData leftItemLists : allowAreaFilterData) {
            if (isHaveThridLevel(leftItemLists)) {//如果三级数据
                if (!StringUtil.isEmpty(leftItemLists.getChildren())) {
                    List<FilterItemData> midDatas = leftItemLists.getChildren();
                    for (FilterItemData middleDatas : midDatas) {
                        if (StringUtil.isEmpty(middleDatas.getChildren())) {
                            continue;
                        }
                        List<FilterItemData> rightDatas = middleDatas.getChildren();
                        for (FilterItemData rightItemDatas : rightDatas) {
                            if (rightItemDatas.isSelected()) {
                                selectedItem.add(rightItemDatas);
                            }
                        }
                    }
                }
            } else {//去掉第二级
                if (!StringUtil.isEmpty(leftItemLists.getChildren())) {
                    List<FilterItemData> midDatas = leftItemLists.getChildren();
                    for (FilterItemData middleDatas : midDatas) {
                        if (middleDatas.isSelected()) {
                            selectedItem.add(middleDatas);
                        }
                    }
                }
            }
        }

        return selectedItem;
    }

    /**
     * 外部调用清除选中状态(全部数据)
     */
    public void clearSelectedCondition() {
        // Clears the flags at all three levels, resets the middle index, reloads the left list at
        // position 0 and reopens the first category.
        if (StringUtil.isEmpty(allowAreaFilterData))
            return;

        for (int i = 0; i < allowAreaFilterData.size(); i++) {
            FilterItemData itemData = allowAreaFilterData.get(i);
            itemData.setSelected(false);
            if (!StringUtil.isEmpty(itemData.getChildren())) {
                List<FilterItemData> midDatas = itemData.getChildren();
                for (FilterItemData middleItemData : midDatas) {
                    middleItemData.setSelected(false);
                    if (StringUtil.isEmpty(middleItemData.getChildren())) {
                        continue;
                    }
                    List<FilterItemData> rightDatas = middleItemData.getChildren();
                    for (FilterItemData rightDataItem : rightDatas) {
                        rightDataItem.setSelected(false);
                    }
                }
            }
        }

        midLvItemIndex = -1;
        leftListAdapter.setData(allowAreaFilterData, 0);
        onClickLeftLvItem(0);
    }

    /**
     * 内部调用清除选中状态
     */
    public void clearSelectedWithoutConditionForAreaPop() {
        // Clears the same three levels for every category except the one at leftLvItemIndex. No
        // adapter is refreshed here, so callers rebind the lists themselves.
        if (StringUtil.isEmpty(allowAreaFilterData))
            return;

        for (int i = 0; i < allowAreaFilterData.size(); i++) {
            if (i == leftLvItemIndex)
                continue;

            FilterItemData itemData = allowAreaFilterData.get(i);
            itemData.setSelected(false);
            if (!StringUtil.isEmpty(itemData.getChildren())) {
                List<FilterItemData> midDatas = itemData.getChildren();
                for (FilterItemData middleItemData : midDatas) {
                    middleItemData.setSelected(false);
                    if (StringUtil.isEmpty(middleItemData.getChildren())) {
                        continue;
                    }
                    List<FilterItemData> rightDatas = middleItemData.getChildren();
                    for (FilterItemData rightDataItem : rightDatas) {
                        rightDataItem.setSelected(false);
                    }
                }
            }
        }
    }

    public interface AreaListListener {

    }


}
