/*
 * Shows a dialog where the user picks hotel search filters for one city, then writes the picks
 * back into a HotelQueryEntity for the caller. The caller passes in the city, the starting query
 * and a callback through setSearchCondition. The view is then built and a CityAreaLoader fetches
 * the city's filter data. applyCityData turns that data into an ordered list of groups (brand,
 * price, activity, area kinds, facility, user picks), marking items already present in the query.
 * The right-hand pinned list and the left-hand category list both show these groups in the same
 * order. Each toggle updates selectedCount. On confirm, fillQueryEntity joins the selected codes
 * and names into comma-separated query fields, and the callback gets the result before the dialog
 * closes.
 */
package com.almenex.hotel.filter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.CityDataManager;
import com.pelvevik.Common.DisplayUtil;
import com.pelvevik.R;
import com.pelvevik.entity.City;
import com.pelvevik.entity.CityArea;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.keywordBrand;
import com.pelvevik.biz.response.CityAreaResponse;
import com.almenex.base.ServiceAndSelect;
import com.almenex.base.ServiceAndSelectChilder;
import com.almenex.common.ClickTracker;
import com.almenex.hotel.filter.callback.FilterResultCallback;
import com.almenex.hotel.filter.adapter.HotelSearchFilterAdapter;
import com.almenex.hotel.filter.adapter.HotelSearchFilterListTypeAdapter;
import com.almenex.hotel.filter.model.AreaListGropItem;
import com.almenex.hotel.filter.model.ListCommonItemData;
import com.almenex.utils.LogUtils;
import com.almenex.widget.expandlistview.PinnedExpandableListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotelSearchFilterFragment extends BaseDialogFragment {

    private final String logTag = HotelSearchFilterFragment.class.getSimpleName();
    /**
     * 筛选条件 左侧分类
     */
    private ListView typeListView;
    /**
     * 筛选条件 右侧内容
     */
    private PinnedExpandableListView pinnedListView;
    /**
     * 清空按钮
     */
    private View clearView;
    /**
     * 条件已筛选
     */
    private TextView conditionNumTv;
    /**
     * 按钮
     */
    private TextView bookTv;
    /**
     * 顶部栏
     */
    private ActionBar actionBar;
    /**
     * 筛选条件 右侧内容 适配器
     */
    private HotelSearchFilterAdapter filterAdapter;
    /**
     * 筛选条件 左侧分类 适配器
     */
    private HotelSearchFilterListTypeAdapter listTypeAdapter;
    /**
     * 左侧分类点击后，跳过一次右侧定位引起的左侧同步
     */
    private boolean suppressGroupSelect = false;
    private boolean isExpandedByDefault = true;
    /**
     * 列表数据源
     */
    private List<AreaListGropItem> groups = new ArrayList<AreaListGropItem>();
    /**
     * 当前查询实体类
     */
    private HotelQueryEntity queryEntity;
    /**
     * 筛选条件选择数量, 默认为0 。
     */
    private int selectedCount = 0;
    /**
     * 价格筛选是否激活
     */
    private boolean isPriceFilterActive = false;
    /**
     * 城市
     */
    private City city;
    /**
     * 默认最小价格
     */
    private int defaultMinPrice;
    /**
     * 默认最大价格
     */
    private int defaultMaxPrice;
    /**
     * 已有查询中不属于品牌列表的酒店风格
     */
    private String extraHotelStyle;
    //是否隐藏 商圈、地铁、行政区 分组
    private boolean hideExtraGroups = false;
    private boolean isOversea;
    /**
     * 筛选模式
     */
    private int filterMode;

    /**
     * 筛选结果回调
     */
    private FilterResultCallback resultCallback;
    /**
     * 区域数据加载
     */
    private CityAreaLoader cityAreaLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Prefix for every tracking id sent from this screen; for example pageNumStr + "003" gives
        // "703003" for the price event.
        pageNumStr = "703";
    }

    /**
     * The city whose filters are shown, the query the choices start from (filled in and handed
     * back), and who hears the chosen filters. Called before the fragment is shown.
     */
    public void setSearchCondition(City city, HotelQueryEntity queryEntity, FilterResultCallback resultCallback) {
        this.city = city;
        this.isOversea = city != null && city.cityType != 0;
        this.queryEntity = queryEntity;
        this.resultCallback = resultCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept in the view field, so widgets, adapters and the loader are set
        // up only on the first call; later calls reuse them.
        super.onCreateView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(R.layout.hotel_search_filter, null);
            //种类
            typeListView = (ListView) view.findViewById(R.id.hotelSearchFliterTypeLv);
            //条件
            pinnedListView = (PinnedExpandableListView) view.findViewById(R.id.pinnedExpandListView);
            //清除
            clearView = view.findViewById(R.id.hotelSearchFilterClearView);
            //数量
            conditionNumTv = (TextView) view.findViewById(R.id.hotelSearchFilterConditonNumTv);
            //确定
            bookTv = (TextView) view.findViewById(R.id.hotelSearchFilterBookTv);
            //顶部栏
            actionBar = (ActionBar) view.findViewById(R.id.hotelSearchFilterActionBar);

            // The filter adapter is given the list itself, and the price slider values are held in
            // the adapter, not here.
            filterAdapter = new HotelSearchFilterAdapter(activity, pinnedListView);
            // Adds a blank 200dp footer below the last group of the right-hand list.
            View v = new View(activity);
            v.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT,
                    CommonUtil.dip2px(activity, 200.0F)));
            pinnedListView.addFooterView(v);
            pinnedListView.setAdapter(filterAdapter);

            listTypeAdapter = new HotelSearchFilterListTypeAdapter(activity, null);
            typeListView.setAdapter(listTypeAdapter);

            typeListView.setOnItemClickListener(createItemClickListener());

            // The loader answers through createCityAreaListener, which fills groups and both
            // adapters once the data arrives.
            cityAreaLoader = new CityAreaLoader(getContext(), dialog);
            cityAreaLoader.setOnCityDataListener(createCityAreaListener());
            cityAreaLoader.loadCityAreaData(city,isOversea,filterMode);

            //点击后退
            actionBar.setOnClickHomeListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isAdded()) {
                        dismiss();
                    }
                }
            });

            //点击清除
            clearView.setOnClickListener(clickListener);
            //点击确定
            bookTv.setOnClickListener(clickListener);

        } else {
            // The view is reused, but if the first load produced no groups the data is requested
            // again.
            if (CommonUtil.isEmpty(groups)){
                cityAreaLoader.loadCityAreaData(city,isOversea,filterMode);
            }
        }

        //二级事件：筛选条件点击事件
        filterAdapter.setAdapterListener(createFilterListener());

        // Shows the current count right away; before any data arrives it is 0, so the label is
        // hidden.
        refreshConditionCount();

        return view;
    }

    @NonNull
    private CityAreaLoader.OnCityDataListener createCityAreaListener() {
        return new CityAreaLoader.OnCityDataListener() {
            @Override
            public void onCityData(CityAreaResponse data) {
                if (data != null && isAdded()) {
                    applyCityData(data);

                    if (!CommonUtil.isEmpty(groups)) {
                        // groups is passed to the adapter first, then every group is expanded and
                        // its name is added to the left list. This keeps left position i and right
                        // group i pointing at the same group, which selectGroup and
                        // onGroupExpanded depend on.
                        filterAdapter.initData(groups);
                        List<String> typeList = new ArrayList<String>();
                        for (int i = 0; i < groups.size(); i++) {
                            pinnedListView.expandGroup(i);
                            typeList.add(groups.get(i).getGroupName());
                        }
                        listTypeAdapter.setData(typeList);
                    }
                }
            }
        };
    }

    private void applyCityData(CityAreaResponse data) {
        // The list is rebuilt from scratch, so the order of the calls below sets the display
        // order: brand, price, activity, area kinds, facility, user picks.
        groups.clear();
        //品牌
        if (!CommonUtil.isEmpty(data.getKeywordBrands())) {
            //保留不在品牌列表中的酒店风格
            extraHotelStyle = buildHotelStyle(data.getKeywordBrands());
            // Picks the 3x image URLs on screens with density above 2, and the 2x ones otherwise.
            boolean is3x = DisplayUtil.getDensity(activity) > 2;
            AreaListGropItem group1 = new AreaListGropItem(1,
                    FilterGroupType.DISPLAY_BRAND, getResources().getString(R.string.str_346));
            List<ListCommonItemData> listCommonItemData = new ArrayList<ListCommonItemData>();
            for (keywordBrand brandItem : data.getKeywordBrands()) {
                String imgChecked = is3x ? brandItem.ImgChecked3x : brandItem.ImgChecked2x;
                String imgUnchecked = is3x ? brandItem.ImgUnchecked3x : brandItem.ImgUnchecked2x;
                ListCommonItemData itemData = new ListCommonItemData(brandItem.Name, imgChecked, imgUnchecked);
                // A brand code may hold commas, such as "12,13". These are turned into "n"
                // ("12n13") so the brand stays one token inside the comma-separated hotelStyle.
                // isCodeSelected and buildHotelStyle compare against this same form.
                String brandCode = brandItem.BrandCode.replace(",", "n");
                itemData.setBrandCode(brandCode);
                // isCodeSelected also raises selectedCount for each match, so the count after a
                // rebuild includes the choices that came in with the query.
                itemData.setSelected(isCodeSelected(1, brandCode));
                listCommonItemData.add(itemData);
            }
            group1.setItemDatas(listCommonItemData);
            groups.add(group1);
        }
        //价格
        applyPriceRange(data);
        //活动
        addOtherGroup(data, FilterGroupType.TITLE_ACTIVITY, 3, FilterGroupType.DISPLAY_AREA, R.string.str_348);
        // When set, the three area groups (types 4, 5, 6) are left out.
        if (!hideExtraGroups) {
            //商圈
            addAreaTypeGroup(data, "SQ", 4, FilterGroupType.DISPLAY_AREA, R.string.str_349);
            //地铁
            addAreaTypeGroup(data, "DT", 5, FilterGroupType.DISPLAY_AREA, R.string.str_350);
            //行政区
            addAreaTypeGroup(data, "XZ", 6, FilterGroupType.DISPLAY_AREA, R.string.str_351);
        }
        //设备
        addOtherGroup(data, FilterGroupType.TITLE_FACILITY, 7, FilterGroupType.DISPLAY_AREA, R.string.str_352);
        //用户优选
        addOtherGroup(data, FilterGroupType.TITLE_USER_OPTIMIZATION, 8, FilterGroupType.DISPLAY_AREA, R.string.str_353);

        // selectedCount now holds the pre-selected items counted by isCodeSelected, plus one if a
        // price came in with the query.
        refreshConditionCount();
    }

    private void applyPriceRange(CityAreaResponse data) {
        // The price group is built only if the price entry has both a "min" and a "max" child.
        // Their DisplayName values are parsed as integers, so both must be plain whole numbers.
        String min = null;
        String max = null;
        if (data != null && !CommonUtil.isEmpty(data.getServiceAndSelects())) {
            for (ServiceAndSelect other : data.getServiceAndSelects()) {
                if (String.valueOf(FilterGroupType.TITLE_PRICE).equals(other.DisplayTitleCode) && !CommonUtil.isEmpty(other.Items)) {
                    for (ServiceAndSelectChilder child : other.Items) {
                        if ("min".equalsIgnoreCase(child.SearchCode)) {
                            min = child.DisplayName;
                        } else if ("max".equalsIgnoreCase(child.SearchCode)) {
                            max = child.DisplayName;
                        }
                    }
                    // Only the first ServiceAndSelect entry with the price title code and items is
                    // read.
                    break;
                }
            }
        }
        if (CommonUtil.isEmpty(max) || CommonUtil.isEmpty(min)) {
            return;
        }

        AreaListGropItem groupItem = new AreaListGropItem(2,
                FilterGroupType.DISPLAY_PRICE, getResources().getString(R.string.str_347));
        List<ListCommonItemData> items = new ArrayList<ListCommonItemData>();
        ListCommonItemData itemData = new ListCommonItemData();
        itemData.setMinPrice(Integer.parseInt(min));
        itemData.setMaxPrice(Integer.parseInt(max));
        // These defaults are the slider's full range. Later, a price counts as a filter only when
        // the chosen range is narrower than this.
        defaultMinPrice = itemData.getMinPrice();
        defaultMaxPrice = itemData.getMaxPrice();
        // The query is created here if missing, so the price check below and the later filter
        // steps always have an entity to read.
        if (queryEntity == null) {
            queryEntity = new HotelQueryEntity();
        }
        // A price already in the query counts as one selected condition, whether it holds min, max
        // or both.
        if (!CommonUtil.isEmpty(queryEntity.minPrice)
                || !CommonUtil.isEmpty(queryEntity.maxPrice)) {
            isPriceFilterActive = true;
            selectedCount++;
            refreshConditionCount();
        }
        // The slider starts at the query's price when there is one, otherwise at the default. For
        // example, query minPrice "150" with defaults 0 to 800 starts the slider at 150 to 800.
        filterAdapter.setCurrMinPrice(CommonUtil.isEmpty(queryEntity.minPrice)
                ? defaultMinPrice : Double.parseDouble(queryEntity.minPrice));
        filterAdapter.setCurrMaxPrice(CommonUtil.isEmpty(queryEntity.maxPrice)
                ? defaultMaxPrice : Double.parseDouble(queryEntity.maxPrice));
        items.add(itemData);
        groupItem.setItemDatas(items);
        groups.add(groupItem);
    }

    /**
     * Builds one group from the city areas whose areaType equals the given code, for example "SQ"
     * for type 4. If no area matches, no group is added, so the group is left out of both lists.
     */
    private void addAreaTypeGroup(CityAreaResponse data, String areaType, int type, int displayType, int titleId) {
        if (!CommonUtil.isEmpty(data.getCityAreas())) {
            List<ListCommonItemData> itemDatas = new ArrayList<ListCommonItemData>();
            for (CityArea item : data.getCityAreas()) {
                if (areaType != null && areaType.equals(item.areaType)) {
                    ListCommonItemData itemData = new ListCommonItemData(item.areaName);
                    itemData.setAreaCode(item.areaCode);
                    itemData.setAreaType(item.areaType);
                    // Area groups 4, 5 and 6 all check against the same queryEntity.areaCode
                    // field.
                    itemData.setSelected(isCodeSelected(type, item.areaCode));
                    itemDatas.add(itemData);
                }
            }
            if (!CommonUtil.isEmpty(itemDatas)) {
                AreaListGropItem area = new AreaListGropItem(type, displayType, getResources().getString(titleId));
                area.setItemDatas(itemDatas);
                groups.add(area);
            }
        }
    }

    /**
     * Adds one group for each ServiceAndSelect entry whose DisplayTitleCode equals the given title
     * code and that has items. Every group added gets the same type number and title.
     */
    private void addOtherGroup(CityAreaResponse data, int areaType, int type, int displayType, int titleId) {
        if (!CommonUtil.isEmpty(data.getServiceAndSelects())) {
            for (ServiceAndSelect other : data.getServiceAndSelects()) {

                if (String.valueOf(areaType).equals(other.DisplayTitleCode) && !CommonUtil.isEmpty(other.Items)) {
                    AreaListGropItem groupItem = new AreaListGropItem(type, displayType, getResources().getString(titleId));
                    List<ListCommonItemData> items = new ArrayList<ListCommonItemData>();
                    for (ServiceAndSelectChilder child : other.Items) {
                        ListCommonItemData itemData = new ListCommonItemData(child.DisplayName);
                        // The SearchCode is what getSearchCodes later joins into the query for
                        // this group's type.
                        itemData.setSearchCode(child.SearchCode);
                        itemData.setSelected(isCodeSelected(type, child.SearchCode));
                        items.add(itemData);
                    }
                    groupItem.setItemDatas(items);
                    groups.add(groupItem);
                }
            }
        }
    }

    @NonNull
    private AdapterView.OnItemClickListener createItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectGroup(position);
            }
        };
    }

    private void selectGroup(int position) {
        //跳过随后一次由右侧定位触发的左侧同步
        suppressGroupSelect = true;
        //一级事件：分类选择
        pinnedListView.setSelectedGroup(position);
        // The left highlight is set directly, because the callback it would normally come from is
        // skipped.
        listTypeAdapter.setClickItemPosition(position);
    }

    @NonNull
    private HotelSearchFilterAdapter.FilterListener createFilterListener() {
        return new HotelSearchFilterAdapter.FilterListener() {
            @Override
            public void onGroupExpanded(int pos) {
                //非左侧点击触发时，同步左侧选中
                if (!suppressGroupSelect) {
                    listTypeAdapter.setClickItemPosition(pos);
                }
                // Cleared even when it was already false, so one left-hand click can suppress at
                // most one sync.
                suppressGroupSelect = false;
            }

            @Override
            public void onPriceChanged(double currMinPrice, double currMaxPrice) {
                if (queryEntity == null) {
                    queryEntity = new HotelQueryEntity();
                }
                // The range counts as a filter when either end moves inside the defaults. With
                // defaults 0 to 800, moving to 200 to 800 raises the count once. Moving back to 0
                // to 800 lowers it once. isPriceFilterActive stops repeated slider events from
                // counting more than once.
                boolean changeToRange = currMinPrice > defaultMinPrice || currMaxPrice < defaultMaxPrice;
                if (changeToRange) {
                    if (!isPriceFilterActive) {
                        selectedCount++;
                        isPriceFilterActive = true;
                    }
                } else {
                    if (isPriceFilterActive) {
                        selectedCount--;
                        isPriceFilterActive = false;
                    }
                }
                // Nothing is written to queryEntity here; fillQueryEntity reads the prices from
                // the adapter when the user confirms.
                Map<String, String> map = new HashMap<>();
                // The values are sent as double text, for example "200.0".
                map.put("price1", currMinPrice + "");
                map.put("price2", currMaxPrice + "");
                com.almenex.common.ClickTracker.trackEvent(activity, pageNumStr + "003", "", map);
                refreshConditionCount();
            }

            @Override
            public void onBrandClicked(int clickItemIndex) {
                if (!CommonUtil.isEmpty(groups)) {
                    for (AreaListGropItem areaListGropItem : groups) {
                        if (areaListGropItem.getDisplayType() == FilterGroupType.DISPLAY_BRAND) {
                            if (!CommonUtil.isEmpty(areaListGropItem.getItemDatas())) {
                                ListCommonItemData data = areaListGropItem.getItemDatas().get(clickItemIndex);
                                // The count is changed according to the state before the toggle:
                                // selected goes to unselected (-1), unselected goes to selected
                                // (+1).
                                if (data.isSelected()) {
                                    selectedCount--;
                                } else {
                                    selectedCount++;
                                }
                                areaListGropItem.getItemDatas().get(clickItemIndex).setSelected(!data.isSelected());
                                // 品牌埋点编号为品牌编码加100
                                String brandCode = data.getBrandCode();
                                if (!CommonUtil.isEmpty(brandCode)) {
                                    String[] splits = brandCode.split("n");
                                    if (!CommonUtil.isEmpty(splits)) {
                                        int code = Integer.parseInt(splits[0]);
                                        com.almenex.common.ClickTracker.trackClick(activity, pageNumStr + (100 + code));
                                    }
                                }
                                // The whole list is handed back to the adapter so it redraws the
                                // new check state.
                                filterAdapter.setData(groups);
                            }
                            break;
                        }
                    }
                }
                refreshConditionCount();
            }

            @Override
            public void onChildClicked(int pos, int itemPos) {
                if (!CommonUtil.isEmpty(groups) && groups.get(pos) != null
                        && !CommonUtil.isEmpty(groups.get(pos).getItemDatas())) {
                    if (groups.get(pos).getItemDatas().get(itemPos).isSelected()) {
                        selectedCount--;
                    } else {
                        selectedCount++;
                    }
                    groups.get(pos).getItemDatas().get(itemPos).setSelected(!groups.get(pos).getItemDatas().get(itemPos).isSelected());
                    filterAdapter.setData(groups);
                    // Read after the toggle, but only the title is used, and the title does not
                    // change with the selection.
                    ListCommonItemData data = groups.get(pos).getItemDatas().get(itemPos);
                    Map<String, String> params = new HashMap<>();
                    params.put("content", data.getTitleNameStr());
                    // The tracking id is pageNumStr plus "00" plus the group's display type, and
                    // the label is the 1-based item position. For example, display type 5 and the
                    // third item send "703005" with label "3". Other display types send no event.
                    switch (groups.get(pos).getDisplayType()) {
                        case 4:
                            com.almenex.common.ClickTracker.trackEvent(activity, pageNumStr + "004", (itemPos + 1) + "", params);
                            break;
                        case 5:
                            com.almenex.common.ClickTracker.trackEvent(activity, pageNumStr + "005", (itemPos + 1) + "", params);
                            break;
                        case 6:
                            com.almenex.common.ClickTracker.trackEvent(activity, pageNumStr + "006", (itemPos + 1) + "", params);
                            break;
                        case 7:
                            com.almenex.common.ClickTracker.trackEvent(activity, pageNumStr + "007", (itemPos + 1) + "", params);
                            break;
                        case 8:
                            com.almenex.common.ClickTracker.trackEvent(activity, pageNumStr + "008", (itemPos + 1) + "", params);
                            break;
                    }
                }
                refreshConditionCount();
            }

            @Override
            public void onMoreToggled(int pos, boolean isExpand) {
                //记录下展开或者 缩起状态
                groups.get(pos).setExpand(isExpand);
                filterAdapter.setData(groups);
                // After a group collapses it is selected again through selectGroup, which also
                // updates the left highlight.
                if (!isExpand) {
                    selectGroup(pos);
                }
            }
        };
    }

    /**
     * 刷新底部确定按钮上的已选数量
     */
    private void refreshConditionCount() {
        // For example, a count of 3 shows " (3)". The label is hidden when the count is 0 or
        // below.
        conditionNumTv.setText(" (" + selectedCount + ")");
        conditionNumTv.setVisibility(selectedCount > 0 ? View.VISIBLE : View.GONE);
    }

    private String getSelectedBrandValues(int type) {
        //0:显示名称 1：searchcode(brandcode)
        String infoStr = "";
        if (!CommonUtil.isEmpty(groups)) {
            for (AreaListGropItem item : groups) {
                if (item.getDisplayType() == FilterGroupType.DISPLAY_BRAND) {
                    for (ListCommonItemData data : item.getItemDatas()) {
                        if (data.isSelected()) {
                            if (type == 0) {
                                infoStr += data.getTitleNameStr() + ",";
                            } else if (type == 1) {
                                infoStr += data.getBrandCode() + ",";
                            }
                        }
                    }
                }
            }
        }
        if (!CommonUtil.isEmpty(infoStr)) {
            // Removes the trailing comma added after the last value. An empty result is returned
            // as "".
            infoStr = infoStr.substring(0, infoStr.length() - 1);
        }
        LogUtils.d(logTag, "selectBrand = " + infoStr);
        return infoStr;
    }

    /**
     * Joins the SearchCode of each selected item in every group of the given type number,
     * separated by commas. For example, facility codes "A" and "C" selected in type 7 give "A,C".
     */
    private String getSearchCodes(int type) {
        String searchCodeStr = "";
        if (!CommonUtil.isEmpty(groups)) {
            for (AreaListGropItem item : groups) {
                if (item.getType() == type) {
                    for (ListCommonItemData data : item.getItemDatas()) {
                        searchCodeStr = data.isSelected() ? searchCodeStr + data.getSearchCode() + "," : searchCodeStr;
                    }
                }
            }
        }
        if (!CommonUtil.isEmpty(searchCodeStr)) {
            searchCodeStr = searchCodeStr.substring(0, searchCodeStr.length() - 1);
        }
        LogUtils.d(logTag,"type = "+type+",searchCode = "+searchCodeStr);
        return searchCodeStr;
    }

    /**
     * Works like getSearchCodes but joins the display titles, so the two results line up item by
     * item for the same type.
     */
    private String getSearchTitles(int type) {
        String titleStr = "";
        if (!CommonUtil.isEmpty(groups)) {
            for (AreaListGropItem item : groups) {
                if (item.getType() == type) {
                    for (ListCommonItemData data : item.getItemDatas()) {
                        titleStr = data.isSelected() ? titleStr + data.getTitleNameStr() + "," : titleStr;
                    }
                }
            }
        }
        if (!CommonUtil.isEmpty(titleStr)) {
            titleStr = titleStr.substring(0, titleStr.length() - 1);
        }
        LogUtils.d(logTag,"type = "+type+",searchTitle = "+titleStr);
        return titleStr;
    }

    /**
     * The code argument picks the field: 0 for the title, 1 for the area type, 2 for the area
     * code. For one group type the three results have the same number of entries in the same
     * order, so they can be matched up by position.
     */
    private String getAreaInfo(int type, int code) {
        //0:显示名称 1：AreaType 2:AreaCode
        String areaInfoStr = "";
        if (!CommonUtil.isEmpty(groups)) {
            for (AreaListGropItem item : groups) {
                if (item.getType() == type) {
                    //只有选中的 才 处理
                    for (ListCommonItemData data : item.getItemDatas()) {
                        if (data.isSelected()) {
                            if (code == 0) {
                                areaInfoStr += data.getTitleNameStr() + ",";
                            } else if (code == 1) {
                                areaInfoStr += data.getAreaType() + ",";
                            } else if (code == 2) {
                                areaInfoStr += data.getAreaCode() + ",";
                            }
                        }
                    }
                }
            }
        }
        if (!CommonUtil.isEmpty(areaInfoStr)) {
            areaInfoStr = areaInfoStr.substring(0, areaInfoStr.length() - 1);
        }
        LogUtils.d(logTag,"type = "+type+",areaInfoStr = "+areaInfoStr);
        return areaInfoStr;
    }

    private String getCityName(City city) {
        // Looks for a city with the same cityCode in CityDataManager's list and uses that city's
        // name. If none matches, or the loop throws, it uses the given city's own name. A null
        // name becomes "".
        if (city != null && CityDataManager.getCities() != null) {
            try {
                for (City c : CityDataManager.getCities()) {
                    if (c != null && !CommonUtil.isEmpty(c.cityCode) && c.cityCode.equals(city.cityCode)) {
                        return c.cityName == null ? "" : c.cityName;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return city.cityName == null ? "" : city.cityName;
        } else {
            return "";
        }
    }

    /**
     * 点击事件
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Clearing unselects every item and resets the count and price flag. The slider
                // goes back to its defaults, so a later confirm writes null prices. Area, brand
                // and other query fields are not touched here, because fillQueryEntity rebuilds
                // them from groups.
                case R.id.hotelSearchFilterClearView://清除
                    ClickTracker.trackClick(activity, pageNumStr + "001");

                    if (!CommonUtil.isEmpty(groups)) {
                        for (AreaListGropItem item : groups) {
                            if (item != null && !CommonUtil.isEmpty(item.getItemDatas())) {
                                for (ListCommonItemData data : item.getItemDatas()) {
                                    data.setSelected(false);
                                }
                            }
                        }
                    }
                    selectedCount = 0;
                    isPriceFilterActive = false;
                    refreshConditionCount();

                    if (queryEntity != null) {
                        queryEntity.minPrice = null;
                        queryEntity.maxPrice = null;
                    }

                    filterAdapter.setCurrMaxPrice(defaultMaxPrice);
                    filterAdapter.setCurrMinPrice(defaultMinPrice);

                    filterAdapter.setData(groups);
                    break;
                // The confirm button is the only place here that writes the choices back to the
                // query.
                case R.id.hotelSearchFilterBookTv://确定
                    ClickTracker.trackClick(activity, pageNumStr + "002");
                    submitSearch();
                    break;
            }
        }

    };

    private void fillQueryEntity() {
        // Creates the query if none was given, so the caller always gets an entity back in the
        // callback.
        if (queryEntity == null) {
            queryEntity = new HotelQueryEntity();
        }
        // The three area fields are built in the same group order: type 4 (商圈), then 6 (行政区), then
        // 5 (地铁). This keeps position i in areaName, areaType and areaCode on the same area. For
        // example, one 商圈 and one 地铁 give areaCode "c4,c5", with the names in the same order.
        queryEntity.areaName = "";
        //商圈
        if (!CommonUtil.isEmpty(getAreaInfo(4, 0))) {
            queryEntity.areaName += getAreaInfo(4, 0);
        }
        //行政区
        if (!CommonUtil.isEmpty(getAreaInfo(6, 0))) {
            if (!CommonUtil.isEmpty(queryEntity.areaName)) {
                queryEntity.areaName += ",";
            }
            queryEntity.areaName += getAreaInfo(6, 0);
        }
        //地铁
        if (!CommonUtil.isEmpty(getAreaInfo(5, 0))) {
            if (!CommonUtil.isEmpty(queryEntity.areaName)) {
                queryEntity.areaName += ",";
            }
            queryEntity.areaName += getAreaInfo(5, 0);
        }

        queryEntity.areaType = "";
        if (!CommonUtil.isEmpty(getAreaInfo(4, 1))) {
            queryEntity.areaType += getAreaInfo(4, 1);
        }
        if (!CommonUtil.isEmpty(getAreaInfo(6, 1))) {
            if (!CommonUtil.isEmpty(queryEntity.areaType)) {
                queryEntity.areaType += ",";
            }
            queryEntity.areaType += getAreaInfo(6, 1);
        }
        if (!CommonUtil.isEmpty(getAreaInfo(5, 1))) {
            if (!CommonUtil.isEmpty(queryEntity.areaType)) {
                queryEntity.areaType += ",";
            }
            queryEntity.areaType += getAreaInfo(5, 1);
        }
        queryEntity.areaCode = "";
        if (!CommonUtil.isEmpty(getAreaInfo(4, 2))) {
            queryEntity.areaCode += getAreaInfo(4, 2);
        }
        if (!CommonUtil.isEmpty(getAreaInfo(6, 2))) {
            if (!CommonUtil.isEmpty(queryEntity.areaCode)) {
                queryEntity.areaCode += ",";
            }
            queryEntity.areaCode += getAreaInfo(6, 2);
        }
        if (!CommonUtil.isEmpty(getAreaInfo(5, 2))) {
            if (!CommonUtil.isEmpty(queryEntity.areaCode)) {
                queryEntity.areaCode += ",";
            }
            queryEntity.areaCode += getAreaInfo(5, 2);
        }
        // When any area is chosen, the hotel name is cleared, sorting is set to "Distance" and
        // distance is emptied.
        queryEntity.pageSize = 10;
        if (!CommonUtil.isEmpty(queryEntity.areaCode)) {
            queryEntity.hotelName = null;
            queryEntity.SortBy = "Distance";
            queryEntity.distance = "";
            queryEntity.pageSize = 10;
        }

        // For the city whose name equals this fixed literal, choosing an area also clears distance
        // and locationGeo and sets cityName through getCityName. city and its cityName must not be
        // null here.
        if (!CommonUtil.isEmpty(queryEntity.areaCode) && city.cityName.equals("附近酒店")) {
            queryEntity.distance = "";
            queryEntity.locationGeo = "";
            queryEntity.cityName = getCityName(city);
        }
        //品牌名称
        queryEntity.keywordBrandName = getSelectedBrandValues(0);
        //品牌编号
        queryEntity.hotelStyle = getSelectedBrandValues(1);
        // Codes from the incoming hotelStyle that matched no listed brand are added after the
        // selected brand codes. For example, selected "12n13" with extra "99" gives "12n13,99".
        queryEntity.hotelStyle = CommonUtil.isEmpty(extraHotelStyle) ? queryEntity.hotelStyle : queryEntity.hotelStyle + "," + extraHotelStyle;
        //设备 searchCode
        queryEntity.facilityList = getSearchCodes(7);
        //用户优选 searchCode
        queryEntity.userOptimization = getSearchCodes(8);
        //设备 名称
        queryEntity.facilityListName = getSearchTitles(7);
        //用户优选 名称
        queryEntity.userOptimizationName = getSearchTitles(8);

        // Prices are written only when the slider range is narrower than the defaults. They are
        // cut to whole numbers, so 199.7 becomes "199". A full range clears both fields.
        if (filterAdapter.getCurrMaxPrice() < defaultMaxPrice || filterAdapter.getCurrMinPrice() > defaultMinPrice) {
            queryEntity.minPrice = (int) filterAdapter.getCurrMinPrice() + "";
            queryEntity.maxPrice = (int) filterAdapter.getCurrMaxPrice() + "";
        } else {
            queryEntity.minPrice = null;
            queryEntity.maxPrice = null;
        }
        //ActivityCode
        queryEntity.ActivityCode = getSearchCodes(3);
    }

    /**
     * 组装查询条件并回调结果
     */
    private void submitSearch() {
        // Must run first: the CityArea below copies area fields that fillQueryEntity has just
        // rebuilt.
        fillQueryEntity();
        CityArea area = new CityArea();
        area.CityCode = queryEntity.cityCode;
        area.areaCode = queryEntity.areaCode;
        area.areaName = queryEntity.areaName;
        area.areaType = queryEntity.areaType;
        area.KeyWord = queryEntity.keyword;
        area.KeyWordGEOInfo = queryEntity.keywordGeo;
        area.checkBrandName = queryEntity.keywordBrandName;
        if (resultCallback != null) {
            // The caller gets the area summary, the filled query and the count of selected
            // conditions, with the price counting as one.
            resultCallback.onFilterResult(area, queryEntity, selectedCount);
        }
        //关闭
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reports every dismissal, including the one after submitSearch, so the caller hears
        // onFilterDismiss after onFilterResult.
        super.onDismiss(dialog);
        if (resultCallback != null) {
            resultCallback.onFilterDismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    /**
     * Checks whether code is one of the comma-separated values in the query field for this group
     * type. Types 4 to 6 share areaCode; type 2 and unknown types never match. Each match also
     * raises selectedCount by one, so this must be called once per item while groups are being
     * built.
     */
    private boolean isCodeSelected(int type, String code) {
        boolean selected = false;
        if (code == null || queryEntity == null) {
            return selected;
        }
        String corrStr = null;

        switch (type) {
            case 1:
                corrStr = queryEntity.hotelStyle;
                break;
            case 4:
            case 5:
            case 6:
                corrStr = queryEntity.areaCode;
                break;
            case 7:
                corrStr = queryEntity.facilityList;
                break;
            case 8:
                corrStr = queryEntity.userOptimization;
                break;
            case 3:
                corrStr = queryEntity.ActivityCode;
                break;
            default:
                break;
        }
        if (CommonUtil.isEmpty(corrStr)) {
            return selected;
        }
        // The comparison is exact and case-sensitive, so brand codes must already be in their "n"
        // form to match hotelStyle.
        String[] corrStrs = corrStr.split(",");
        if (!CommonUtil.isEmpty(corrStrs)) {
            for (String string : corrStrs) {
                if (code.equals(string)) {
                    selectedCount++;
                    selected = true;
                    break;
                }
            }
        }
        return selected;
    }

    /**
     * 返回当前 hotelStyle 中不属于品牌列表的编码，以逗号分隔
     */
    public String buildHotelStyle(List<keywordBrand> brandItems) {
        String brandCodes = "";
        if (queryEntity != null && !CommonUtil.isEmpty(queryEntity.hotelStyle)) {
            String[] codes = queryEntity.hotelStyle.split(",");

            for (String code : codes) {
                boolean isContainsCode = false;
                for (keywordBrand item : brandItems) {
                    if (code.equalsIgnoreCase(item.BrandCode.replace(",", "n"))) {
                        isContainsCode = true;
                    }
                }
                if (!isContainsCode) {
                    brandCodes = CommonUtil.isEmpty(brandCodes) ? brandCodes + code : brandCodes + "," + code;
                }
            }
        }
        return brandCodes;
    }

}
