/*
 * Builds a three-column area filter for a hotel list and turns the user's ticks back into query
 * fields. The columns are categories on the left, groups in the middle and options on the right.
 * setData resets all state, then setViewData fills appSearchDatas from a SearchItemResult, ticking
 * each option that matches the incoming HotelQueryEntity, and shows the first category. List
 * clicks route through onClickLeftLvItem and the two dealRight methods, which flip the selected
 * flags held on the model objects and re-feed the three adapters, using the shared leftLvItemIndex
 * and midLvItemIndex positions. getHotelQueryEntity later reads those flags back and writes names,
 * codes, geo strings and distance into the same entity object that was passed to setData.
 */
package com.almenex.hotel.hotellistv2.filter;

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
import com.pelvevik.entity.HotelQueryEntity;
import com.almenex.util.Logger;
import com.almenex.util.json.JsonUtil;
import com.almenex.hotel.filter.model.ListCommonItemData;
import com.almenex.hotel.hotellistv2.filter.adapter.FilterLeftListAdapter;
import com.almenex.hotel.hotellistv2.filter.adapter.FilterMiddleListAdapter;
import com.almenex.hotel.hotellistv2.filter.adapter.FilterRightListAdapter;
import com.almenex.hotel.hotellistv2.filter.model.AppSearchDataItem;
import com.almenex.hotel.hotellistv2.filter.model.AppSearchSecondLevelItem;
import com.almenex.hotel.hotellistv2.filter.model.MultipleGeoItem;
import com.almenex.hotel.hotellistv2.filter.model.SearchItemCommonGroup;
import com.almenex.hotel.hotellistv2.filter.model.SearchItemCommonItem;
import com.almenex.hotel.hotellistv2.filter.model.SearchItemResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选的通用列表
 *
 */
public class CVHotelFilterCommonList extends LinearLayout {
    private final String TAG = CVHotelFilterCommonList.class.getSimpleName();
    private Context mContext;
    private ListView leftLv, middleLv, rightLv;
    private FilterLeftListAdapter leftListAdapter;
    private FilterMiddleListAdapter middleListAdapter;
    private FilterRightListAdapter rightListAdapter;
    /**
     * Left-column categories in display order. Each item has either second-level groups (the
     * middle column is shown) or a flat list of third-level options (the middle column is hidden).
     * Rebuilt by setData and read by every click handler and query getter.
     */
    private List<AppSearchDataItem> appSearchDatas = new ArrayList<>();
    /**
     * Position of the category currently shown on the left. Every handler indexes appSearchDatas
     * with it, so it must stay inside that list.
     */
    private int leftLvItemIndex = 0;
    /**
     * Position of the middle-column group, or -1 when none is chosen. One value shared by all
     * categories: onClickLeftLvItem turns -1 into 0, addSubWayLinesData may preset it, and both
     * clear methods reset it to -1.
     */
    private int midLvItemIndex = -1;
    /**
     * Passed in through setData. setViewData leaves out the distance category when it is 3, 4, 6
     * or 100.
     */
    public int commonSearchResultType = -1;//默认不是公共搜索结果
    private int tabIndex;

    /**
     * Kept by reference from setData. The selection checks read it while building the lists, and
     * getHotelQueryEntity writes the user's choices back into this same object.
     */
    private HotelQueryEntity queryEntity;

    private CommonListListener commonListListener;

    public void setCommonListListener(CommonListListener commonListListener) {
        this.commonListListener = commonListListener;
    }

    public interface CommonListListener{

    }

    public CVHotelFilterCommonList(Context context) {
        super(context);
        init(context);
    }

    public CVHotelFilterCommonList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelFilterCommonList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout with this view as parent, so the three ListViews become its children.
     * Gives each list its own adapter, then attaches the click handlers. All three constructors go
     * through here.
     */
    private void init(Context mContext) {
        this.mContext = mContext;
        View resView = LayoutInflater.from(mContext).inflate(R.layout.cv_hotel_filter_common_list, this);
        leftLv = (ListView) resView.findViewById(R.id.cvHotelFilterCommonLeftLv);
        middleLv = (ListView) resView.findViewById(R.id.cvHotelFilterCommonMiddleLv);
        rightLv = (ListView) resView.findViewById(R.id.cvHotelFilterCommonRightLv);
        leftListAdapter = new FilterLeftListAdapter(mContext);
        middleListAdapter = new FilterMiddleListAdapter(mContext);
        rightListAdapter = new FilterRightListAdapter(mContext);
        leftLv.setAdapter(leftListAdapter);
        middleLv.setAdapter(middleListAdapter);
        rightLv.setAdapter(rightListAdapter);
        setClickListener();

    }

    private void setClickListener() {

        leftLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // The adapter only marks the tapped row. onClickLeftLvItem then moves
                // leftLvItemIndex and refills the middle and right columns for that category.
                leftListAdapter.setSetClickPos(pos);
                onClickLeftLvItem(pos);
            }
        });

        middleLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // Stored before the guard below, so the middle position moves even when the right
                // list is not refreshed.
                midLvItemIndex = pos;
                middleListAdapter.setSetClickPos(pos);
                //处理点击地铁etc
                if (!StringUtil.isEmpty(appSearchDatas)
                        && !StringUtil.isEmpty(appSearchDatas.get(leftLvItemIndex).getSecondLevelItems())
                        && pos >= 0 && pos < appSearchDatas.get(leftLvItemIndex).getSecondLevelItems().size()) {
                    // Runs only when the current category has groups and pos lies inside them. It
                    // shows that group's third-level options, tagged with the category's filter
                    // type for the adapter.
                    rightListAdapter.setData(appSearchDatas.get(leftLvItemIndex).getSecondLevelItems().get(pos).getThridListCommonItemDatas(), appSearchDatas.get(leftLvItemIndex).getFilterType());
                }
            }
        });


        rightLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // The branch depends on whether the current category has non-empty middle groups.
                // With groups, the tapped option is reached through midLvItemIndex; without them,
                // it is found in the flat third-level list. The left list is refreshed afterwards
                // so its rows show the recomputed category flags.
                int filterType = appSearchDatas.get(leftLvItemIndex).getFilterType();
                if (!StringUtil.isEmpty(appSearchDatas.get(leftLvItemIndex).getSecondLevelItems())) {
                    //存在二级列表数据 midLv列表
                    dealRightListItemClickWidthMiddleItem(pos, filterType);
                } else {
                    dealRightListItemClickWidthOutMiddleItem(pos, filterType);
                }
                /**
                 * 更新左侧列表选中状态
                 */
                leftListAdapter.setData(appSearchDatas);
            }
        });
    }

    /**
     * @param pos        右侧列表点击项索引
     * @param filterType 筛选类型
     */
    private void dealRightListItemClickWidthMiddleItem(int pos, int filterType) {
        // Types 1, 4 and 6 are multi-select: the tapped option is toggled and the category flag is
        // recomputed from its group. Types 5, 9 and 10 are single-select: tapping an unticked
        // option first clears every option in every group of that category, so at most one stays
        // ticked, and tapping the ticked one only unticks it. Other filter types change nothing
        // but still refresh the right column.
        switch (filterType) {
            case 1:
            case 4:
            case 6:
                if (!StringUtil.isEmpty(appSearchDatas)) {
                    //记录当前点击的item状态
                    for (AppSearchDataItem appSearchDataItem : appSearchDatas) {
                        if (filterType == appSearchDataItem.getFilterType()
                                && !StringUtil.isEmpty(appSearchDataItem.getSecondLevelItems())) {
                            // Every category with this filter type and with groups is updated, not
                            // only the one on the left. Each is addressed by the shared
                            // midLvItemIndex and the tapped pos.
                            appSearchDataItem.getSecondLevelItems().get(midLvItemIndex)
                                    .getThridListCommonItemDatas().get(pos)
                                    .setSelected(!appSearchDataItem.getSecondLevelItems().get(midLvItemIndex)
                                            .getThridListCommonItemDatas().get(pos).isSelected());
                            boolean isSelected = false;
                            for (ListCommonItemData listCommonItemData : appSearchDataItem.getSecondLevelItems().get(midLvItemIndex)
                                    .getThridListCommonItemDatas()) {
                                if (listCommonItemData.isSelected()) {
                                    appSearchDataItem.setSelected(true);
                                    isSelected = true;
                                    break;
                                }
                            }
                            appSearchDataItem.setSelected(isSelected);
                        }
                    }

                    // Unticks every category of types 9, 10, 4, 5 and 6 except this filter type.
                    // As a result, area choices from different categories never combine in one
                    // query.
                    clearSelectedWithoutConditionForAreaPop(filterType);
                }
                break;
            case 5:
            case 9:
            case 10:
                if (!StringUtil.isEmpty(appSearchDatas)) {
                    for (AppSearchDataItem appSearchDataItem : appSearchDatas) {
                        if (filterType == appSearchDataItem.getFilterType()
                                && !StringUtil.isEmpty(appSearchDataItem.getSecondLevelItems())) {
                            // The old state is read before anything is reset, because the clear
                            // loop below would otherwise make every option look unticked. Example:
                            // station A ticked, tap B: all groups cleared, B ticked, category flag
                            // true.
                            boolean isSelected = appSearchDataItem.getSecondLevelItems().get(midLvItemIndex)
                                    .getThridListCommonItemDatas().get(pos).isSelected();
                            if (!isSelected) {
                                //如果点击的未选中的item改变全部是否选中的状态 重置成false
                                for (AppSearchSecondLevelItem appSearchSecondLevelItem : appSearchDataItem.getSecondLevelItems()) {
                                    // Null groups or groups without stations are skipped, so a
                                    // sparse line list does not stop the reset.
                                    if (appSearchSecondLevelItem != null && !StringUtil.isEmpty(appSearchSecondLevelItem.getThridListCommonItemDatas())) {
                                        for (ListCommonItemData listCommonItemData : appSearchSecondLevelItem.getThridListCommonItemDatas()) {
                                            listCommonItemData.setSelected(false);
                                        }
                                    }
                                }
                            }
                            appSearchDataItem.getSecondLevelItems().get(midLvItemIndex)
                                    .getThridListCommonItemDatas().get(pos)
                                    .setSelected(!isSelected);
                            // The category flag follows the tapped option's new state. The break
                            // stops after the first category of this type.
                            appSearchDataItem.setSelected(!isSelected);
                            break;
                        }
                    }
                    clearSelectedWithoutConditionForAreaPop(filterType);
                }
                break;
        }
        /**
         * 更新右侧listview的数据
         */
        rightListAdapter.setData(appSearchDatas.get(leftLvItemIndex).getSecondLevelItems().get(midLvItemIndex).getThridListCommonItemDatas(), filterType);
    }

    /**
     * @param pos        右侧列表点击项索引
     * @param filterType 筛选类型
     */
    private void dealRightListItemClickWidthOutMiddleItem(int pos, int filterType) {
        // Applies the same two rules to the flat third-level list. Types 1, 4 and 6 toggle freely
        // and keep the category flag true while any option is ticked. Types 5, 9 and 10 clear the
        // list and tick only the tapped option, or just untick it if it was already ticked.
        switch (filterType) {
            case 1:
            case 4:
            case 6:
                if (!StringUtil.isEmpty(appSearchDatas)) {
                    for (AppSearchDataItem appSearchDataItem : appSearchDatas) {
                        if (filterType != appSearchDataItem.getFilterType()) {
                            continue;
                        }
                        // Every category of this filter type is toggled at pos, so pos must be a
                        // valid index in each of their flat lists.
                        appSearchDataItem.getThridLevelItems().get(pos).setSelected(!appSearchDataItem.getThridLevelItems().get(pos).isSelected());
                        boolean isSelected = false;
                        for (ListCommonItemData listCommonItemData : appSearchDataItem.getThridLevelItems()) {
                            if (listCommonItemData.isSelected()) {
                                appSearchDataItem.setSelected(true);
                                isSelected = true;
                                break;
                            }
                        }
                        // Written after the scan, so the flag ends false when the toggle removed
                        // the only tick.
                        appSearchDataItem.setSelected(isSelected);//左侧列表显示选中状态
                    }
                    clearSelectedWithoutConditionForAreaPop(filterType);
                }

                break;
            case 5:
            case 9:
            case 10:
                if (!StringUtil.isEmpty(appSearchDatas)) {
                    for (AppSearchDataItem appSearchDataItem : appSearchDatas) {
                        if (filterType != appSearchDataItem.getFilterType()) {
                            continue;
                        }
                        // The old state is captured before the reset loop. Example with distances:
                        // 1km ticked, tap 3km: all cleared, 3km ticked, flag true. Tap 3km again:
                        // all cleared, 3km unticked, flag false.
                        boolean isSelected = appSearchDataItem.getThridLevelItems().get(pos).isSelected();

                        for (ListCommonItemData listCommonItemData : appSearchDataItem.getThridLevelItems()) {
                            listCommonItemData.setSelected(false);
                        }

                        appSearchDataItem.getThridLevelItems().get(pos).setSelected(!isSelected);
                        appSearchDataItem.setSelected(!isSelected);
                        // Only the first category of this type is changed.
                        break;
                    }
                    clearSelectedWithoutConditionForAreaPop(filterType);
                }


                break;
        }
        /**
         * 更新右侧listview的数据
         */
        rightListAdapter.setData(appSearchDatas.get(leftLvItemIndex).getThridLevelItems(), filterType);
    }

    /**
     * 设置搜索结果数据
     *
     * @param searchResult 搜索结果数据
     */
    public void setData(int tabIndex, SearchItemResult searchResult, HotelQueryEntity queryEntity, String cityCode, int commonSearchResultType) {
        // Resets both column positions and empties the model and all three adapters before
        // rebuilding, so nothing from an earlier result leaks into the new one. The query entity
        // is stored before setViewData runs, because the builders compare every option against it.
        this.tabIndex = tabIndex;
        leftLvItemIndex = 0;
        midLvItemIndex = -1;
        this.commonSearchResultType = commonSearchResultType;
        appSearchDatas.clear();
        leftListAdapter.setData(null, 0);
        middleListAdapter.setData(null, 0);
        rightListAdapter.setData(null, 0);
        this.queryEntity = queryEntity;
        setViewData(this.tabIndex, searchResult, cityCode);
    }

    /**
     * Categories are added only for tab index 2, in the fixed order distance, station, business
     * district, subway lines, district. Each is added only when its source list is present and
     * non-empty. Any other tab ends with an empty category list and empty columns.
     */
    private void setViewData(int tabIndex, SearchItemResult searchResult, String cityCode) {
        if (tabIndex == 2) {
            //附近
            if (AppUtils.currentLocation != null
                    && !StringUtil.isEmpty(AppUtils.currentLocation.cityCode)
                    && AppUtils.currentLocation.cityCode.equals(cityCode)
                    && commonSearchResultType != 3 && commonSearchResultType != 4
                    && commonSearchResultType != 6 && commonSearchResultType != 100) {
                // The distance category appears only when the device location's city code equals
                // cityCode and the result type is none of 3, 4, 6 or 100.
                addRightDistanceMeData();
            }
            //地铁站
            if (searchResult.getStationList() != null && !StringUtil.isEmpty(searchResult.getStationList().getItems())) {
                addRightStaticonData(searchResult);
            }
            //商圈
            if (searchResult.getBusinessDistrictList() != null && !StringUtil.isEmpty(searchResult.getBusinessDistrictList().getItems())) {
                addBusinessDistrictData(searchResult);
            }
            //地铁线路和地铁站
            if (searchResult.getSubwayStationGroupList() != null && !StringUtil.isEmpty(searchResult.getSubwayStationGroupList().getGroups())) {
                addSubWayLinesData(searchResult);
            }

            // 行政区
            if (searchResult.getDistrictList() != null && !StringUtil.isEmpty(searchResult.getDistrictList().getItems())) {
                addDistrictData(searchResult);
            }
        }
        // The left adapter gets the full list with position 0 highlighted, matching the
        // onClickLeftLvItem(0) call below.
        leftListAdapter.setData(appSearchDatas, leftLvItemIndex);
        // The view always opens on the first category, even when a later one holds the restored
        // selection.
        onClickLeftLvItem(0);
    }

    /**
     * Picks the layout by whether the category has a group list. A group list, even an empty one,
     * shows the middle column; an empty one leaves the right list null. Flat options hide the
     * middle column. With no categories loaded, neither branch touches the views.
     */
    private void onClickLeftLvItem(int pos) {
        leftLvItemIndex = pos;
        if (!StringUtil.isEmpty(appSearchDatas) && appSearchDatas.get(pos).getSecondLevelItems() != null) {
            //存在二级列表 地铁，商圈etc
            if (midLvItemIndex < 0) {
                //当搜索结果没有选中时 地铁etc默认选中第一个
                midLvItemIndex = 0;
            }
            // midLvItemIndex is not reset per category, so a value preset by addSubWayLinesData
            // opens the group that holds the restored station.
            middleLv.setVisibility(View.VISIBLE);
            middleListAdapter.setData(appSearchDatas.get(pos).getSecondLevelItems(), midLvItemIndex);

            if (!StringUtil.isEmpty(appSearchDatas.get(pos).getSecondLevelItems())) {
                // midLvItemIndex must be within this category's groups here. It comes from the
                // last middle click, from the builder, or from the default 0 just above.
                rightListAdapter.setData(appSearchDatas.get(pos).getSecondLevelItems().get(midLvItemIndex).getThridListCommonItemDatas(), appSearchDatas.get(leftLvItemIndex).getFilterType());
            } else {
                rightListAdapter.setData(null);
            }


        } else {
            //不存在二级列表
            if (!StringUtil.isEmpty(appSearchDatas)) {
                // Hiding the middle column lets the right list take its space for flat categories
                // such as distance or district.
                middleLv.setVisibility(View.GONE);
                rightListAdapter.setData(appSearchDatas.get(pos).getThridLevelItems(), appSearchDatas.get(leftLvItemIndex).getFilterType());
            }
        }
    }

    /**
     * 离我最近
     */
    private void addRightDistanceMeData() {
        //离我最近数据
        AppSearchDataItem appSearchDataItem = new AppSearchDataItem(9, mContext.getResources().getString(R.string.str_409));
        // Four fixed options whose codes are metres: "500m" maps to "500" and "1km" to "1000".
        // Each is ticked when its code appears in the entity's comma-separated distance value.
        List<ListCommonItemData> thridLevelItems = new ArrayList<>();
        thridLevelItems.add(new ListCommonItemData("500m", "500", isItemSelected(9, "500")));
        thridLevelItems.add(new ListCommonItemData("1km", "1000", isItemSelected(9, "1000")));
        thridLevelItems.add(new ListCommonItemData("3km", "3000", isItemSelected(9, "3000")));
        thridLevelItems.add(new ListCommonItemData("5km", "5000", isItemSelected(9, "5000")));

        // The category flag is true if any of the four came back ticked, so the left row shows a
        // restored distance.
        boolean selectedItem = false;
        for (ListCommonItemData listCommonItemData : thridLevelItems) {
            if (listCommonItemData.isSelected()) {
                selectedItem = true;
                break;
            }
        }
        appSearchDataItem.setSelected(selectedItem);
        appSearchDataItem.setThridLevelItems(thridLevelItems);
        appSearchDatas.add(appSearchDataItem);
    }

    /**
     * 地铁站
     *
     * @param searchResult
     */
    private void addRightStaticonData(SearchItemResult searchResult) {
        // Builds the flat type-10 station list. Unlike the business and district builders, it
        // matches through isPoiSelected, which compares area type, name, code or coordinates
        // instead of a code list.
        AppSearchDataItem appSearchDataItem;
        appSearchDataItem = new AppSearchDataItem(10, mContext.getResources().getString(R.string.str_410));
        List<ListCommonItemData> thridLevelItems = new ArrayList<>();
        boolean selectedItem = false;
        for (SearchItemCommonItem item : searchResult.getStationList().getItems()) {
            ListCommonItemData listCommonItemData = new ListCommonItemData(item.getDisplayName(), item.getSearchCode(), item.getLatitude(), item.getLongitude());
            boolean isSelected = isPoiSelected(item, 10);
            // Sticky flag: once one station matches, the whole category is marked selected.
            if (!selectedItem && isSelected) {
                selectedItem = true;
            }
            listCommonItemData.setSelected(isSelected);
            thridLevelItems.add(listCommonItemData);
        }
        // Coordinates are copied into each option so getSearchGeo and getMultipleSearchGeo can
        // send them later.
        appSearchDataItem.setThridLevelItems(thridLevelItems);
        appSearchDataItem.setSelected(selectedItem);
        appSearchDatas.add(appSearchDataItem);
    }

    /**
     * 商圈
     *
     * @param searchResult
     */
    private void addBusinessDistrictData(SearchItemResult searchResult) {
        // Builds the flat type-4 list. An option is ticked when its search code is one of the
        // comma-separated parts of the entity's areaCode.
        AppSearchDataItem appBusinessItem;
        appBusinessItem = new AppSearchDataItem(4, mContext.getResources().getString(R.string.str_411));
        List<ListCommonItemData> businessItems = new ArrayList<>();
        boolean selectedItem_1 = false;
        for (SearchItemCommonItem businessItem : searchResult.getBusinessDistrictList().getItems()) {
            ListCommonItemData listCommonItemData = new ListCommonItemData(businessItem.getDisplayName(), businessItem.getSearchCode(), businessItem.getLatitude(), businessItem.getLongitude());
            boolean isSelected = isItemSelected(4, businessItem.getSearchCode());
            if (!selectedItem_1
                    && isSelected) {
                selectedItem_1 = true;
            }
            listCommonItemData.setSelected(isSelected);
            businessItems.add(listCommonItemData);
        }
        appBusinessItem.setSelected(selectedItem_1);
        appBusinessItem.setThridLevelItems(businessItems);
        appSearchDatas.add(appBusinessItem);
    }

    /**
     * 行政区域
     *
     * @param searchResult
     */
    private void addDistrictData(SearchItemResult searchResult) {
        // Same as the business builder but for type 6. Both read areaCode, so one code list can
        // restore ticks in either category.
        AppSearchDataItem appDistrictItem;
        appDistrictItem = new AppSearchDataItem(6, mContext.getResources().getString(R.string.str_413));
        boolean selectedItem_2 = false;
        List<ListCommonItemData> districtItems = new ArrayList<>();
        for (SearchItemCommonItem districtItem : searchResult.getDistrictList().getItems()) {
            ListCommonItemData listCommonItemData = new ListCommonItemData(districtItem.getDisplayName(), districtItem.getSearchCode(), districtItem.getLatitude(), districtItem.getLongitude());
            boolean isSelected = isItemSelected(6, districtItem.getSearchCode());
            if (!selectedItem_2
                    && isSelected) {
                selectedItem_2 = true;
            }
            listCommonItemData.setSelected(isSelected);
            districtItems.add(listCommonItemData);
        }
        appDistrictItem.setSelected(selectedItem_2);
        appDistrictItem.setThridLevelItems(districtItems);
        appSearchDatas.add(appDistrictItem);
    }


    /**
     * 添加地铁线路和地铁站
     *
     * @param searchResult
     */
    private void addSubWayLinesData(SearchItemResult searchResult) {
        // Builds one middle group per line and a station list under each. A group with no stations
        // is still added, but gets no station list.
        AppSearchDataItem appSubwayItem = new AppSearchDataItem(5, mContext.getResources().getString(R.string.str_412));
        List<AppSearchSecondLevelItem> secondLevelItems = new ArrayList<>();
        // Marks the whole category when any station in any group matched, so the left row shows
        // the restored choice.
        boolean selectedItemList = false;
        int j = 0;
        for (SearchItemCommonGroup searchItemCommonGroup : searchResult.getSubwayStationGroupList().getGroups()) {
            AppSearchSecondLevelItem appSearchSecondLevelItem = new AppSearchSecondLevelItem(searchItemCommonGroup.getGroupName());
            if (!StringUtil.isEmpty(searchItemCommonGroup.getItems())) {
                List<ListCommonItemData> listCommonItemDatas = new ArrayList<>();
                boolean slectedItem = false;
                for (SearchItemCommonItem item : searchItemCommonGroup.getItems()) {
                    ListCommonItemData listCommonItemData = new ListCommonItemData(item.getDisplayName(), item.getSearchCode(), item.getLatitude(), item.getLongitude());
                    boolean isSelected = isPoiSelected(item, 5);
                    if (!slectedItem && isSelected) {
                        slectedItem = true;
                    }
                    if (!selectedItemList) {
                        if (isSelected) {
                            selectedItemList = true;
                        }
                    }
                    listCommonItemData.setSelected(isSelected);
                    listCommonItemDatas.add(listCommonItemData);
                }
                // Records the index of a group holding a matched station, so that group opens
                // first. If several groups match, the last one wins.
                if (slectedItem) {
                    midLvItemIndex = j;
                }
                appSearchSecondLevelItem.setThridListCommonItemDatas(listCommonItemDatas);
            }
            secondLevelItems.add(appSearchSecondLevelItem);
            // j counts every group, including empty ones, so it matches the group's position in
            // secondLevelItems.
            j++;
        }
        appSubwayItem.setSelected(selectedItemList);
        appSubwayItem.setSecondLevelItems(secondLevelItems);
        appSearchDatas.add(appSubwayItem);
    }

    /**
     * Applies only when the entity's areaType equals this type as text, for example "10". A
     * case-insensitive match between areaName and the display name wins first. Otherwise an item
     * with a search code must equal areaCode, and only an item with no code falls back to
     * comparing locationGeo with its coordinates.
     */
    private boolean isPoiSelected(SearchItemCommonItem commonItem, int type) {
        if (queryEntity != null) {
            if (queryEntity.areaType != null
                    && queryEntity.areaType.equalsIgnoreCase(type + "")) {
                if (!StringUtil.isEmpty(queryEntity.areaName)
                        && queryEntity.areaName.equalsIgnoreCase(commonItem.getDisplayName())) {
                    return true;
                } else if (!StringUtil.isEmpty(commonItem.getSearchCode())) {
                    if (commonItem.getSearchCode().equalsIgnoreCase(queryEntity.areaCode)) {
                        return true;
                    }
                } else {
                    if (!StringUtil.isEmpty(commonItem.getLongitude())
                            && !StringUtil.isEmpty(commonItem.getLatitude())
                            && !StringUtil.isEmpty(queryEntity.locationGeo)) {
                        // Splits on the literal bar and requires exactly two non-empty parts. They
                        // are compared as text, so "116.4|39.9" matches longitude "116.4" and
                        // latitude "39.9" but not "116.40".
                        String[] geoStr = queryEntity.locationGeo.split("\\|");
                        if (!StringUtil.isEmpty(geoStr) && geoStr.length == 2
                                && !StringUtil.isEmpty(geoStr[0]) && !StringUtil.isEmpty(geoStr[1])
                                && geoStr[0].equalsIgnoreCase(commonItem.getLongitude())
                                && geoStr[1].equalsIgnoreCase(commonItem.getLatitude())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * 选中状态匹配
     *
     * @param searchCode
     * @return
     */
    private boolean isItemSelected(int type, String searchCode) {
        // Picks the entity field tied to the type. When that field is empty, only an option with
        // an empty code counts as selected. Otherwise the field is split on commas and the code
        // must equal one part exactly. Example: distance "1000,3000" ticks "1000" and "3000" but
        // not "500".
        if (searchCode == null || queryEntity == null) return false;
        boolean toReturn = false;
        String bindQueryEntity = null;
        // Types 4 and 6 share areaCode. A type with no case here leaves the field null.
        switch (type) {
            case 9:
                bindQueryEntity = queryEntity.distance;
                break;
            case 4:
                bindQueryEntity = queryEntity.areaCode;
                break;
            case 7:
                bindQueryEntity = queryEntity.facilityList;
                break;
            case 1:
                bindQueryEntity = queryEntity.hotelStyle;
                break;
            case 8:
                bindQueryEntity = queryEntity.userOptimization;
                break;
            case 3:
                bindQueryEntity = queryEntity.ActivityCode;
                break;
            case 6:
                bindQueryEntity = queryEntity.areaCode;
                break;
        }
        if (StringUtil.isEmpty(bindQueryEntity)) {
            if (StringUtil.isEmpty(searchCode)) {
                toReturn = true;
            }
        } else {
            String[] codeStr = bindQueryEntity.split(",");
            if (!StringUtil.isEmpty(codeStr)) {
                for (String str : codeStr) {
                    if (searchCode.equals(str)) {
                        toReturn = true;
                        break;
                    }
                }
            }

        }
        return toReturn;
    }

    /**
     * 获取前显示查询信息
     *
     * @return
     */
    public HotelQueryEntity getHotelQueryEntity() {
        // Creates an entity if none was given, then rewrites the area fields from the current
        // ticks. Order matters: the distance step runs last and, when a distance is ticked,
        // overwrites the areaName and multipleGeo written by the earlier steps.
        if (queryEntity == null) {
            queryEntity = new HotelQueryEntity();
        }
        setQueryEntityAreaName();
        setQueryEntityGeo();
        setQueryEntityMultipleGeo();
        setQueryEntityAreaCode();
        setQuernEntitySortByAndDistance();
        // Page size is set to 10 on every call, whatever the entity held before.
        queryEntity.pageSize = 10;
        return queryEntity;
    }

    /**
     * 设置排序和距离
     */
    private void setQuernEntitySortByAndDistance() {
        //默认没距离排序
        queryEntity.distance = "";
        // distance is cleared just before this loop so that an untick also reaches the query. The
        // first ticked distance option sets areaName to its label and distance to its metre code,
        // for example "1km" and "1000".
        for (AppSearchDataItem appSearchDataItem : appSearchDatas) {
            if (9 == appSearchDataItem.getFilterType()) {
                for (ListCommonItemData itemData : appSearchDataItem.getThridLevelItems()) {
                    if (itemData.isSelected()) {
                        queryEntity.areaName = itemData.getTitleNameStr();
                        queryEntity.distance = itemData.getSearchCode();
                        //筛选接口的geoinfo传值设置
                        if (AppUtils.currentLocation != null && !StringUtil.isEmpty(AppUtils.currentLocation.geoinfo)) {
                            // When the device location has a geoinfo of the form "a|b", its two
                            // parts become a single MultipleGeoItem serialized to JSON. This
                            // replaces any multipleGeo built by setQueryEntityMultipleGeo.
                            List<MultipleGeoItem> multipleGeoItems = new ArrayList<>();
                            String[] geoInfos = AppUtils.currentLocation.geoinfo.split("\\|");
                            if (!StringUtil.isEmpty(geoInfos) && geoInfos.length == 2) {
                                multipleGeoItems.add(new MultipleGeoItem(getResources().getString(R.string.str_464),
                                        geoInfos[0] + "", geoInfos[1] + ""));
                                queryEntity.multipleGeo = JsonUtil.toJson(multipleGeoItems);
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * 设置areacode 商圈
     */
    private void setQueryEntityAreaCode() {
        // Joins the codes of types 4, 6, 5 and 10, in that order, adding a comma only between
        // non-empty parts. Example: business "B1" and station "S1" give "B1,S1"; with nothing
        // ticked it stays empty. getSearchCodes only reads, so calling it twice per type gives the
        // same string.
        queryEntity.areaCode = "";
        if (!StringUtil.isEmpty(getSearchCodes(4))) {
            queryEntity.areaCode += getSearchCodes(4);
        }

        if (!StringUtil.isEmpty(getSearchCodes(6))) {
            if (!StringUtil.isEmpty(queryEntity.areaCode)) {
                queryEntity.areaCode += ",";
            }
            queryEntity.areaCode += getSearchCodes(6);
        }
        if (!StringUtil.isEmpty(getSearchCodes(5))) {
            if (!StringUtil.isEmpty(queryEntity.areaCode)) {
                queryEntity.areaCode += ",";
            }
            queryEntity.areaCode += getSearchCodes(5);
        }

        if (!StringUtil.isEmpty(getSearchCodes(10))) {
            if (!StringUtil.isEmpty(queryEntity.areaCode)) {
                queryEntity.areaCode += ",";
            }
            queryEntity.areaCode += getSearchCodes(10);
        }
    }

    /**
     * locationGeo
     * 经度|纬度,经度|纬度
     */
    private void setQueryEntityGeo() {
        // Uses the same joining as areaCode over types 4, 6, 5 and 10, giving "lon|lat,lon|lat".
        // Options without both coordinates add nothing.
        queryEntity.locationGeo = "";
        if (!StringUtil.isEmpty(getSearchGeo(4))) {
            queryEntity.locationGeo += getSearchGeo(4);
        }
        if (!StringUtil.isEmpty(getSearchGeo(6))) {
            if (!StringUtil.isEmpty(queryEntity.locationGeo)) {
                queryEntity.locationGeo += ",";
            }
            queryEntity.locationGeo += getSearchGeo(6);
        }
        if (!StringUtil.isEmpty(getSearchGeo(5))) {
            if (!StringUtil.isEmpty(queryEntity.locationGeo)) {
                queryEntity.locationGeo += ",";
            }
            queryEntity.locationGeo += getSearchGeo(5);
        }
        if (!StringUtil.isEmpty(getSearchGeo(10))) {
            if (!StringUtil.isEmpty(queryEntity.locationGeo)) {
                queryEntity.locationGeo += ",";
            }
            queryEntity.locationGeo += getSearchGeo(10);
        }
    }

    /**
     * 多geo geoName和geo同时筛选(只限商圈和地铁行政区)
     */
    private void setQueryEntityMultipleGeo() {
        // Concatenates name-plus-coordinate entries from types 4, 6, 5 and 10. They are serialized
        // to JSON only when at least one exists; otherwise multipleGeo stays the empty string.
        queryEntity.multipleGeo = "";
        List<MultipleGeoItem> multipleGeoItems = new ArrayList<>();
        List<MultipleGeoItem> multipleGeoItems_1 = getMultipleSearchGeo(4);
        if (!StringUtil.isEmpty(multipleGeoItems_1)) {
            multipleGeoItems.addAll(multipleGeoItems_1);
        }

        List<MultipleGeoItem> multipleGeoItems_2 = getMultipleSearchGeo(6);
        if (!StringUtil.isEmpty(multipleGeoItems_2)) {
            multipleGeoItems.addAll(multipleGeoItems_2);
        }

        List<MultipleGeoItem> multipleGeoItems_3 = getMultipleSearchGeo(5);
        if (!StringUtil.isEmpty(multipleGeoItems_3)) {
            multipleGeoItems.addAll(multipleGeoItems_3);
        }

        List<MultipleGeoItem> multipleGeoItems_4 = getMultipleSearchGeo(10);
        if (!StringUtil.isEmpty(multipleGeoItems_4)) {
            multipleGeoItems.addAll(multipleGeoItems_4);
        }
        if (!StringUtil.isEmpty(multipleGeoItems)) {
            queryEntity.multipleGeo = JsonUtil.toJson(multipleGeoItems);
        }
    }

    /**
     * 设置areaName
     */
    private void setQueryEntityAreaName() {
        // Joins the titles of types 4, 6, 5 and 10 with commas. areaType ends as the last of these
        // that has a title, so business plus station gives areaType "10". isPoiSelected reads this
        // pair on the next setData.
        queryEntity.areaName = "";
        queryEntity.areaType = null;
        if (!StringUtil.isEmpty(getSearchTitle(4))) {
            queryEntity.areaName += getSearchTitle(4);
            queryEntity.areaType = "4";
        }
        if (!StringUtil.isEmpty(getSearchTitle(6))) {
            if (!StringUtil.isEmpty(queryEntity.areaName)) {
                queryEntity.areaName += ",";
            }
            queryEntity.areaName += getSearchTitle(6);
            queryEntity.areaType = "6";
        }
        if (!StringUtil.isEmpty(getSearchTitle(5))) {
            if (!StringUtil.isEmpty(queryEntity.areaName)) {
                queryEntity.areaName += ",";
            }
            queryEntity.areaName += getSearchTitle(5);
            queryEntity.areaType = "5";
        }

        if (!StringUtil.isEmpty(getSearchTitle(10))) {
            if (!StringUtil.isEmpty(queryEntity.areaName)) {
                queryEntity.areaName += ",";
            }
            queryEntity.areaName += getSearchTitle(10);
            queryEntity.areaType = "10";
        }
    }

    /**
     * Collects the codes of ticked options that have a non-empty code into "a,b," and then trims
     * the trailing comma. For type 5, only the first ticked code in each line group is taken;
     * other types take every ticked code.
     */
    private String getSearchCodes(int type) {
        String searchCode = "";
        if (!StringUtil.isEmpty(appSearchDatas)) {
            for (AppSearchDataItem appSearchDataItem : appSearchDatas) {
                if (appSearchDataItem.getFilterType() == type) {
                    if (type == 5) {
                        if (!StringUtil.isEmpty(appSearchDataItem.getSecondLevelItems())) {
                            for (AppSearchSecondLevelItem appSearchSecondLevelItem : appSearchDataItem.getSecondLevelItems()) {
                                if (!StringUtil.isEmpty(appSearchSecondLevelItem.getThridListCommonItemDatas())) {
                                    for (ListCommonItemData listCommonItemData2 : appSearchSecondLevelItem.getThridListCommonItemDatas()) {
                                        if (listCommonItemData2.isSelected() && !StringUtil.isEmpty(listCommonItemData2.getSearchCode())) {
                                            searchCode += listCommonItemData2.getSearchCode() + ",";
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        for (ListCommonItemData listCommonItemData : appSearchDataItem.getThridLevelItems()) {
                            if (listCommonItemData.isSelected() && !StringUtil.isEmpty(listCommonItemData.getSearchCode())) {
                                searchCode += listCommonItemData.getSearchCode() + ",";
                            }
                        }
                    }
                }
            }
        }

        // Trims the single trailing comma added after each code; an empty result is returned as
        // "".
        if (!StringUtil.isEmpty(searchCode)) {
            searchCode = searchCode.substring(0, searchCode.length() - 1);
        }
        Logger.debug(TAG, "type = " + type + ",searchCode = " + searchCode);
        return searchCode;
    }

    /**
     * For type 5, the result is "Line(StationA、StationB)" for the first group holding any tick
     * only, because the break at 787 leaves the group loop. The substring drops the trailing 、
     * from the station list. Other types join every ticked title with commas.
     */
    private String getSearchTitle(int type) {
        String searchTitle = "";
        if (!StringUtil.isEmpty(appSearchDatas)) {
            for (AppSearchDataItem appSearchDataItem : appSearchDatas) {
                if (appSearchDataItem.getFilterType() == type) {
                    if (5 == type) {
                        if (!StringUtil.isEmpty(appSearchDataItem.getSecondLevelItems())) {
                            for (AppSearchSecondLevelItem appSearchSecondLevelItem : appSearchDataItem.getSecondLevelItems()) {
                                if (!StringUtil.isEmpty(appSearchSecondLevelItem.getThridListCommonItemDatas())) {
                                    String thirdLevelTitle = "";
                                    for (ListCommonItemData listCommonItemData2 : appSearchSecondLevelItem.getThridListCommonItemDatas()) {
                                        if (listCommonItemData2.isSelected()) {
                                            thirdLevelTitle += listCommonItemData2.getTitleNameStr() + "、";
                                        }
                                    }
                                    if (!StringUtil.isEmpty(thirdLevelTitle)) {
                                        searchTitle += appSearchSecondLevelItem.getDisplayName() + "(" + thirdLevelTitle.substring(0, thirdLevelTitle.length() - 1) + "),";
                                        break;
                                    }
                                }
                            }
                        }
                    } else {
                        for (ListCommonItemData listCommonItemData : appSearchDataItem.getThridLevelItems()) {
                            if (listCommonItemData.isSelected()) {
                                searchTitle += listCommonItemData.getTitleNameStr() + ",";
                            }
                        }
                    }
                }
            }
        }

        if (!StringUtil.isEmpty(searchTitle)) {
            searchTitle = searchTitle.substring(0, searchTitle.length() - 1);
        }
        Logger.debug(TAG, "type = " + type + ",searchTitle = " + searchTitle);
        return searchTitle;
    }

    /**
     * Builds "lon|lat" for each ticked option that has both coordinates, joined with commas and
     * the last comma trimmed. Type 5 takes at most one station per group.
     */
    private String getSearchGeo(int type) {
        String geoStr = "";
        if (!StringUtil.isEmpty(appSearchDatas)) {
            for (AppSearchDataItem appSearchDataItem : appSearchDatas) {
                if (appSearchDataItem.getFilterType() == type) {
                    if (type == 5) {
                        if (!StringUtil.isEmpty(appSearchDataItem.getSecondLevelItems())) {
                            for (AppSearchSecondLevelItem appSearchSecondLevelItem : appSearchDataItem.getSecondLevelItems()) {
                                if (!StringUtil.isEmpty(appSearchSecondLevelItem.getThridListCommonItemDatas())) {
                                    for (ListCommonItemData listCommonItemData2 : appSearchSecondLevelItem.getThridListCommonItemDatas()) {
                                        if (listCommonItemData2.isSelected() && !StringUtil.isEmpty(listCommonItemData2.getLongitude()) && !StringUtil.isEmpty(listCommonItemData2.getLatitude())) {
                                            geoStr += listCommonItemData2.getLongitude() + "|" + listCommonItemData2.getLatitude() + ",";
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        for (ListCommonItemData listCommonItemData : appSearchDataItem.getThridLevelItems()) {
                            if (listCommonItemData.isSelected() && !StringUtil.isEmpty(listCommonItemData.getLongitude()) && !StringUtil.isEmpty(listCommonItemData.getLatitude())) {
                                geoStr += listCommonItemData.getLongitude() + "|" + listCommonItemData.getLatitude() + ",";
                            }
                        }
                    }
                }
            }
        }

        if (!StringUtil.isEmpty(geoStr)) {
            geoStr = geoStr.substring(0, geoStr.length() - 1);
        }
        Logger.debug(TAG, "type = " + type + ",geoStr = " + geoStr);
        return geoStr;
    }

    /**
     * 多geo(存在titleName)
     *
     * @param type
     * @return
     */
    private List<MultipleGeoItem> getMultipleSearchGeo(int type) {
        // Uses the same selection rules as getSearchGeo but returns items carrying the option's
        // title with its coordinates. Returns an empty list, never null, when nothing qualifies,
        // which the callers rely on.
        List<MultipleGeoItem> multipleGeoItems = new ArrayList<>();
        if (!StringUtil.isEmpty(appSearchDatas)) {
            for (AppSearchDataItem appSearchDataItem : appSearchDatas) {
                if (appSearchDataItem.getFilterType() == type) {
                    if (type == 5) {
                        if (!StringUtil.isEmpty(appSearchDataItem.getSecondLevelItems())) {
                            for (AppSearchSecondLevelItem appSearchSecondLevelItem : appSearchDataItem.getSecondLevelItems()) {
                                if (!StringUtil.isEmpty(appSearchSecondLevelItem.getThridListCommonItemDatas())) {
                                    for (ListCommonItemData listCommonItemData2 : appSearchSecondLevelItem.getThridListCommonItemDatas()) {
                                        if (listCommonItemData2.isSelected() && !StringUtil.isEmpty(listCommonItemData2.getLongitude()) && !StringUtil.isEmpty(listCommonItemData2.getLatitude())) {
                                            multipleGeoItems.add(new MultipleGeoItem(listCommonItemData2.getTitleNameStr(), listCommonItemData2.getLongitude(), listCommonItemData2.getLatitude()));
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        for (ListCommonItemData listCommonItemData : appSearchDataItem.getThridLevelItems()) {
                            if (listCommonItemData.isSelected() && !StringUtil.isEmpty(listCommonItemData.getLongitude()) && !StringUtil.isEmpty(listCommonItemData.getLatitude())) {
                                multipleGeoItems.add(new MultipleGeoItem(listCommonItemData.getTitleNameStr(), listCommonItemData.getLongitude(), listCommonItemData.getLatitude()));
                            }
                        }
                    }
                }
            }
        }
        return multipleGeoItems;
    }

    /**
     * 清空对应类型的选中的数据
     *
     * @param typeArray
     */
    public void clearSelectedCondition(int... typeArray) {
        // Unticks every option at both levels for each listed type; a null or empty argument
        // returns before any reset. Afterwards the middle position drops to -1 and the view
        // reopens on the first category, where onClickLeftLvItem sets it back to 0 if that
        // category has groups.
        if (typeArray == null || typeArray.length == 0) return;
        if (!StringUtil.isEmpty(appSearchDatas)) {
            for (AppSearchDataItem appSearchDataItem : appSearchDatas) {
                for (int i = 0; i < typeArray.length; i++) {
                    if (typeArray[i] != appSearchDataItem.getFilterType()) {
                        continue;
                    }
                    appSearchDataItem.setSelected(false);

                    // A category can hold groups, flat options or both, so both levels are
                    // cleared.
                    if (appSearchDataItem.getSecondLevelItems() != null) {
                        for (AppSearchSecondLevelItem appSearchSecondLevelItem : appSearchDataItem.getSecondLevelItems()) {
                            if (!StringUtil.isEmpty(appSearchSecondLevelItem.getThridListCommonItemDatas())) {
                                for (ListCommonItemData listCommonItemData : appSearchSecondLevelItem.getThridListCommonItemDatas()) {
                                    listCommonItemData.setSelected(false);
                                }
                            }
                        }
                    }

                    if (!StringUtil.isEmpty(appSearchDataItem.getThridLevelItems())) {
                        for (ListCommonItemData listCommonItemData : appSearchDataItem.getThridLevelItems()) {
                            listCommonItemData.setSelected(false);
                        }
                    }
                }
            }
        }
        midLvItemIndex = -1;
        leftListAdapter.setData(appSearchDatas, 0);
        onClickLeftLvItem(0);
    }


    /**
     * 清空除指定类型外的区域相关选中数据
     *
     * @param typeArray
     */
    public void clearSelectedWithoutConditionForAreaPop(int typeArray) {
        /**
         * 国内区域type组合
         */
        List<Integer> selectedTypes = new ArrayList<>();
        // Categories of types 9, 10, 4, 5 and 6 other than the given type lose their flag and
        // every tick; other types are untouched. This method refreshes no adapter, so its callers
        // must re-feed the lists afterwards.
        selectedTypes.add(9);//距离我最近
        selectedTypes.add(10);//地铁站
        selectedTypes.add(4);//商圈
        selectedTypes.add(5);//地铁线路
        selectedTypes.add(6);//行政区域
        if (StringUtil.isEmpty(appSearchDatas)) {
            return;
        }
        for (AppSearchDataItem appSearchDataItem : appSearchDatas) {
            if (selectedTypes.contains(appSearchDataItem.getFilterType()) && appSearchDataItem.getFilterType() != typeArray) {
                appSearchDataItem.setSelected(false);
            } else {
                continue;
            }

            if (appSearchDataItem.getSecondLevelItems() != null) {
                for (AppSearchSecondLevelItem appSearchSecondLevelItem : appSearchDataItem.getSecondLevelItems()) {
                    // The reset sits inside the group loop, so it runs only when a cleared
                    // category has at least one group.
                    midLvItemIndex = -1;
                    if (!StringUtil.isEmpty(appSearchSecondLevelItem.getThridListCommonItemDatas())) {
                        for (ListCommonItemData listCommonItemData : appSearchSecondLevelItem.getThridListCommonItemDatas()) {
                            listCommonItemData.setSelected(false);
                        }
                    }
                }
            }

            // Flat options are cleared as well, covering categories such as distance, station,
            // business and district that have no groups.
            if (!StringUtil.isEmpty(appSearchDataItem.getThridLevelItems())) {
                for (ListCommonItemData listCommonItemData : appSearchDataItem.getThridLevelItems()) {
                    listCommonItemData.setSelected(false);
                }
            }
        }
    }
}
