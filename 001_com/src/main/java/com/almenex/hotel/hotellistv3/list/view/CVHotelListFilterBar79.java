/*
 * Shows a bar of four tappable items (sort, brand-and-price, area, other filters). Tapping an item
 * toggles a matching popup panel, which is created on first use inside one shared full-size
 * container, and the other three panels are closed first. The host seeds the bar in two steps:
 * setBarDisplay decides which items show and builds the allowed sort list, and initFilterBar
 * stores the current selections and writes each item's title. The host then hears every confirmed
 * change through ListFilterBarListener. Selections, the allowed sort list and the remembered
 * distance-sort entry are shared state. An area choice holding a "Poi" item can add or remove the
 * distance sort, and quick tags are merged into the brand and other-filter selections by matching
 * display names. A red dot on the other-filter item is driven by a cache of new filter items kept
 * in preferences, and taps are dropped while setRequestHotels(true) is in effect.
 */
package com.almenex.hotel.hotellistv3.list.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.RequestTimeTracker;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.util.json.JsonUtil;
import com.almenex.util.Logger;
import com.almenex.common.EventTracker;
import com.almenex.hotel.hotellistv3.fliter.CVHotelFilterArea79;
import com.almenex.hotel.hotellistv3.fliter.CVHotelListPriceAndBrandFilter79;
import com.almenex.hotel.hotellistv3.fliter.CVHotelListSortView79;
import com.almenex.hotel.hotellistv3.fliter.CVHotelOtherFilter79;
import com.almenex.hotel.hotellistv3.fliter.FilterDataManager;
import com.almenex.hotel.hotellistv3.fliter.model.FilterData;
import com.almenex.hotel.hotellistv3.fliter.model.FilterItemData;
import com.almenex.hotel.hotellistv3.list.model.QuickTagFilterItem79;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/****************************************************************************************
 * 酒店列表的筛选条件控件
 ****************************************************************************************/

public class CVHotelListFilterBar79 extends LinearLayout {

    /**
     * setBarDisplay shows the sort and area items only when its modeType equals TYPE_MODE_LIST;
     * any other value, including TYPE_MODE_MAP, leaves them hidden.
     */
    public static int TYPE_MODE_LIST = 0;//列表模式
    public static int TYPE_MODE_MAP = 1;//地图模式

    private Context mContext;

    private CVHotelListFiterBarItem79 sortCb;//排序的CheckBox
    private CVHotelListFiterBarItem79 brandAndPriceCb;//品牌和价格的CheckBox
    private CVHotelListFiterBarItem79 areaCb;//区域的CheckBox
    private CVHotelListFiterBarItem79 filterCb;//筛选的CheckBox
    /**
     * Shared parent for all four popup panels; each panel is added here once at full size on first
     * open and afterwards only shown or hidden in place.
     */
    private RelativeLayout popRootView;//弹出View的容器

    private CVHotelListSortView79 sortView;//排序View
    private CVHotelListPriceAndBrandFilter79 priceAndBrandFilterView;//品牌和价格筛选View
    private CVHotelFilterArea79 cvAreaFilterList;//区域筛选View
    private CVHotelOtherFilter79 cvHotelOtherFilter;//其他筛选View

    /**
     * Rebuilt by setSortList from the server sort list, then edited in place when the distance
     * entry (search value "5") is added or removed; the sort panel and setSortView read it, and
     * setSortView falls back to its first entry.
     */
    private List<FilterItemData> allowSortFilteItems = new ArrayList<>();//允许用的排序的集合
    /**
     * Holds the last distance entry seen by setSortList even when that entry was not put into the
     * allowed list, so onAreaFilterChanged can add it later when a POI area is chosen.
     */
    private FilterItemData mDistanceSortFilterItem;//距离排序的对象
    /**
     * setSortList resets this to false at each distance entry and sets it true only for a "Poi"
     * search result, even when city support already added the entry; onAreaFilterChanged sets it
     * on adding the entry and removeDistanceSortItem clears it on removal.
     */
    private boolean hasDistanceSortItem = false;//是否有包含距离排序

    /**
     * Null means no bound on that side; setPriceBrandText shows a price only when the minimum is
     * set, pairing it with the maximum when both exist.
     */
    private FilterItemData currMinPriceFilter;//已选最小价格筛选项
    private FilterItemData currMaxPriceFilter;//已选最大价格筛选项

    /**
     * hzPageNum is the page key passed to every EventTracker.track call in this bar, and
     * pageNumStr is handed to the panels; both stay null until setPageNumStr is called.
     */
    private String hzPageNum;//page trace num
    private String pageNumStr;//优化返回的手动点击的筛选项请求时间的pagenum
    private String promotionType;
    /**
     * cityName and sourceType key every FilterDataManager.hasFilterData lookup and are passed to
     * the panels; sourceType 3 also selects the other default brand-and-price title.
     */
    private int sourceType;
    private String cityName;
    //已筛选的品牌列表
    private List<FilterItemData> selectedBrandFilters;
    //已筛选的区域列表
    private List<FilterItemData> selectedAreaFilters;
    //已筛选的其他筛选项列表
    private List<FilterItemData> selectedOtherFilters;

    //已选的快速标签
    private List<QuickTagFilterItem79> selectedQuickTags;
    //当前选中的排序方式
    private FilterItemData selectSoryBy;

    private ListFilterBarListener listFilterBarListener;

    private boolean isRequestHotels = false;//是否正在请求酒店数据，请求时，筛选栏不响应点击

    /**
     * Loaded from the "hotelListNewFilterTags" preference by initNewFilterItemData and appended to
     * in memory when a new tag is deselected; FilterDataManager.hasNewTag checks filter items
     * against it to decide the red dot.
     */
    private List<FilterItemData> cacheNewFilterItemData;//已经查看过的新筛选项集合


    /**
     * A value of "Poi" keeps the distance sort in play: setSortList adds and selects the distance
     * entry, and onAreaFilterChanged will not remove it even when no POI area is chosen.
     */
    private String commonSearchResultKey;//普通搜索结果标识，如"Poi"

    /**
     * Each callback receives the same list or item the bar has just stored; nothing is called
     * until a panel confirms a change or the distance sort is dropped.
     */
    public interface ListFilterBarListener {
        /**
         * 选择了排序
         */
        void onSortSelected(FilterItemData selectSoryBy);

        /**
         * 距离排序项被删除，排序被替换为排序列表首位
         */
        void onSortReplaced(FilterItemData selectSoryBy);

        /**
         * 选择了区域筛选
         */
        void onAreaFilterSelected(List<FilterItemData> selectedAreaFilters);

        /**
         * 选择了品牌或价格筛选
         */
        void onPriceBrandSelected(List<FilterItemData> selectedBrandFilters, FilterItemData currMinPriceFilter, FilterItemData currMaxPriceFilter);


        /**
         * 选择了其他筛选项
         */
        void onOtherFilterSelected(List<FilterItemData> selectedOtherFilters);

    }

    /**
     * Null is accepted; every call site in this bar checks for a listener before calling it.
     */
    public void setListFilterBarListener(ListFilterBarListener listFilterBarListener) {
        this.listFilterBarListener = listFilterBarListener;
    }

    public CVHotelListFilterBar79(Context context) {
        super(context);
        init(context);
    }

    public CVHotelListFilterBar79(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelListFilterBar79(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;

        // Inflates the bar layout with this view as parent, so the four items and the popup
        // container become children; the id lookups and listener wiring that follow depend on
        // those ids existing in that layout.
        View view = LayoutInflater.from(context).inflate(R.layout.cv_hotel_list_filter_bar_v3, this);
        findViewById(view);
        setClickListener();
    }

    private void findViewById(View rootView) {
        sortCb = (CVHotelListFiterBarItem79) rootView.findViewById(R.id.cvHotelListFilterSortCb);
        brandAndPriceCb = (CVHotelListFiterBarItem79) rootView.findViewById(R.id.cvHotelListFilterPriceAndBrandCb);
        areaCb = (CVHotelListFiterBarItem79) rootView.findViewById(R.id.cvHotelListFilterAreaCb);
        filterCb = (CVHotelListFiterBarItem79) rootView.findViewById(R.id.cvHotelListFilterConditionCb);

        popRootView = (RelativeLayout) rootView.findViewById(R.id.cvHotelListFilterPopwindowRoot);
    }

    private void setClickListener() {
        sortCb.setOnClickListener(onClickListener);
        brandAndPriceCb.setOnClickListener(onClickListener);
        areaCb.setOnClickListener(onClickListener);
        filterCb.setOnClickListener(onClickListener);
    }

    /**
     * One listener serves all four items and dispatches by view id to showPopView with a fixed
     * index per item; a view id that matches no case is ignored.
     */
    OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {

            // Clicks are ignored while a hotel request is running (see setRequestHotels), and also
            // when AppUtils.isFastDoubleClick() is true.
            if (AppUtils.isFastDoubleClick() || isRequestHotels) {
                return;
            }

            switch (view.getId()) {
                case R.id.cvHotelListFilterSortCb://排序
                    showPopView(0);
                    break;
                case R.id.cvHotelListFilterPriceAndBrandCb://品牌和价格
                    showPopView(1);
                    break;
                case R.id.cvHotelListFilterAreaCb://全城
                    showPopView(2);
                    break;
                case R.id.cvHotelListFilterConditionCb://其他条件
                    showPopView(3);
                    break;
            }

        }
    };

    //打开指定View(0:排序, 1:品牌和价格, 2:区域, 3:其他条件)
    private void showPopView(int index) {
        // The index only picks which handler runs; each handler closes the other panels itself
        // before toggling its own, and an index outside 0 to 3 does nothing.
        switch (index) {
            case 0://排序
                clickSortBtn();
                break;
            case 1://品牌和价格
                clickPriceAndBrandBtn();
                break;
            case 2://全城
                clickAreaBtn();
                break;
            case 3://其他条件
                clickOtherFilterBtn();
                break;
        }
    }

    /**
     * 点击了排序
     */
    private void clickSortBtn() {
        // Close the other three panels first so only the sort panel can be open; closing the
        // other-filter panel also clears the red dot on its item.
        if (null != priceAndBrandFilterView) {
            priceAndBrandFilterView.closeView();
        }

        if (null != cvAreaFilterList) {
            cvAreaFilterList.colseView();
        }

        if (null != cvHotelOtherFilter) {
            cvHotelOtherFilter.colseView();
            filterCb.setRedDotVisible(View.GONE);
        }

        // The sort panel is built and bound to its listener only once, so later taps just toggle
        // its visibility.
        if (null == sortView) {
            sortView = new CVHotelListSortView79(mContext);
            sortView.setListSortViewListener(getListSortViewListener());

            popRootView.addView(sortView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        // Visibility is the open state: a tap while visible hides the panel, otherwise it opens
        // with the current allowed list and selection; the first highlight flag stays true in both
        // branches and only the second flag differs.
        boolean isShowing = sortView.getVisibility() == View.VISIBLE;
        if (isShowing) {
            sortCb.setHighLightState(true, false);
            sortView.hideSortViewAnim();
        } else {
            sortCb.setHighLightState(true, true);
            sortView.showSortWithAnim(allowSortFilteItems, selectSoryBy, pageNumStr);
        }

    }

    @NonNull
    private CVHotelListSortView79.SortViewListener getListSortViewListener() {
        return new CVHotelListSortView79.SortViewListener() {
            @Override
            public void onSortItemSelected(FilterItemData item) {
                // Title and highlight update on every pick, but the selection is stored,
                // RequestTimeTracker started and onSortSelected fired only when a listener exists
                // and the previous sort's display name differs ignoring case, so picking the same
                // entry again requests nothing.
                if (item != null) {
                    //点击排序重新请求数据
                    EventTracker.track(hzPageNum, "005", EventTracker.buildParams("type", item.getDisplayName()));

                    sortCb.setTitleText(item.getDisplayName());
                    sortCb.setHighLightState(true, false);

                    if (null != listFilterBarListener) {
                        if (null != selectSoryBy && !selectSoryBy.getDisplayName().equalsIgnoreCase(item.getDisplayName())) {
                            //发生了排序位置的变化才出发重新刷数据
                            RequestTimeTracker.getInstance().start();

                            selectSoryBy = item;
                            listFilterBarListener.onSortSelected(item);
                        }
                    }
                }
            }

            @Override
            public void onClosed() {
                // Closing without a pick leaves the item in the same highlight state a pick
                // leaves.
                sortCb.setHighLightState(true, false);
            }
        };
    }

    /**
     * 点击了品牌和价格
     */
    private void clickPriceAndBrandBtn() {
        // Same close-the-others step as the sort button, here closing the sort, area and
        // other-filter panels.
        if (null != sortView) {
            sortView.colseView();
        }
        if (null != cvAreaFilterList) {
            cvAreaFilterList.colseView();
        }
        if (null != cvHotelOtherFilter) {
            cvHotelOtherFilter.colseView();
            filterCb.setRedDotVisible(View.GONE);
        }

        // Created once; the page number and listener are bound only at creation.
        if (null == priceAndBrandFilterView) {
            priceAndBrandFilterView = new CVHotelListPriceAndBrandFilter79(mContext);
            priceAndBrandFilterView.setPageNumStr(pageNumStr);
            priceAndBrandFilterView.setListPriceAndBrandFilterListener(getListPriceAndBrandFilterListener());
            popRootView.addView(priceAndBrandFilterView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        // When open, a tap hides the panel and leaves the highlight to its onHide callback; when
        // closed, it opens with the stored brands, city, source type and price bounds.
        boolean isShowing = priceAndBrandFilterView.getVisibility() == View.VISIBLE;
        if (isShowing) {
            priceAndBrandFilterView.hideViewAnimToTop();
        } else {
            brandAndPriceCb.setHighLightState(true, true);
            priceAndBrandFilterView.showViewAnim(selectedBrandFilters, cityName, sourceType, currMinPriceFilter, currMaxPriceFilter);
        }
    }

    /**
     * Builds the payload for event "006". "price" is always present and is the empty string for a
     * null range. "brandid" and "brandname" join the selected brands' search values and display
     * names with commas, skipping null items and empty values so no empty slots appear. Example:
     * brands (search "12", name "X") and (search "", name "Y") give brandid "12" and brandname
     * "X,Y". It reads the field, so selectedBrandFilters must already hold the new selection.
     */
    private Map<String, String> getTraceEventMap(CharSequence priceRange) {
        Map<String, String> map = new HashMap<>();

        if (priceRange == null) {
            priceRange = "";
        }
        map.put("price", priceRange.toString());

        if (!StringUtil.isEmpty(selectedBrandFilters)) {
            StringBuilder sbId = new StringBuilder();
            StringBuilder sbName = new StringBuilder();
            for (FilterItemData item : selectedBrandFilters) {
                if (item == null) {
                    continue;
                }
                if (!StringUtil.isEmpty((item.getSearchValue()))) {
                    if (sbId.length() > 0) {
                        sbId.append(",");
                    }
                    sbId.append(item.getSearchValue());
                }

                if (!StringUtil.isEmpty((item.getDisplayName()))) {
                    if (sbName.length() > 0) {
                        sbName.append(",");
                    }
                    sbName.append(item.getDisplayName());
                }
            }
            if (sbId.length() > 0) {
                map.put("brandid", sbId.toString());
            }
            if (sbName.length() > 0) {
                map.put("brandname", sbName.toString());
            }
        }

        return map;
    }


    @NonNull
    private CVHotelListPriceAndBrandFilter79.PriceAndBrandFilterListener getListPriceAndBrandFilterListener() {
        return new CVHotelListPriceAndBrandFilter79.PriceAndBrandFilterListener() {
            @Override
            public void onConfirm(List<FilterItemData> brands,
                                  FilterItemData currMinPriceFilter,
                                  FilterItemData currMaxPriceFilter,
                                  CharSequence priceRange) {
                //点击品牌和价格后刷新数据
                selectedBrandFilters = brands;
                // All three fields are stored before tracking and retitling, because
                // getTraceEventMap and setPriceBrandText read the fields, not these arguments.
                CVHotelListFilterBar79.this.currMinPriceFilter = currMinPriceFilter;
                CVHotelListFilterBar79.this.currMaxPriceFilter = currMaxPriceFilter;
                EventTracker.track(hzPageNum, "006", getTraceEventMap(priceRange));
                setPriceBrandText();

                if (null != listFilterBarListener) {
                    listFilterBarListener.onPriceBrandSelected(brands, currMinPriceFilter, currMaxPriceFilter);
                }
            }

            @Override
            public void onHide() {
                // The title equals one of the two defaults setPriceBrandText writes when nothing
                // is chosen, which tells no selection apart from a chosen price or brand; the
                // comparison ignores case.
                if (getResources().getString(R.string.str_406).equalsIgnoreCase(brandAndPriceCb.getTitleText())
                        || getResources().getString(R.string.str_455).equalsIgnoreCase(brandAndPriceCb.getTitleText())) {
                    //品牌价格未选择过，消失是高亮状态为false
                    brandAndPriceCb.setHighLightState(false, false);
                } else {
                    //有选过，消失时高亮是true
                    brandAndPriceCb.setHighLightState(true, false);
                }
            }

            @Override
            public void onDataLoaded() {
                // Recomputes the title, which picks up style-filter data from FilterDataManager
                // for brand names if that data is available by now.
                Logger.d("updateTitle", "更新标题了" + JsonUtil.toJson(selectedBrandFilters));
                //刷新标题
                setPriceBrandText();
            }
        };
    }

    /**
     * Composes the brand-and-price title from the stored price bounds and brands. Example: min
     * "100", max "300" and one brand resolving to "A" give "¥100-300,A", while only a min of "100"
     * gives "¥100" followed by the str_454 text. A max alone adds no price part. With nothing to
     * show, the default title depends on whether sourceType is 3, and the item is not highlighted.
     */
    private void setPriceBrandText() {
        List<FilterItemData> brandFilterList = null;
        FilterData filterData = null;

        // Brand names are resolved against the style filter only when FilterDataManager holds data
        // for this city and source type; otherwise getBrandNames receives a null list.
        if (FilterDataManager.hasFilterData(cityName, sourceType)) {
            filterData = FilterDataManager.getInstance().getFilterData();
        }

        if (null != filterData) {
            brandFilterList = filterData.getStyleFilter();
        }


        StringBuilder stringBuilder = new StringBuilder();

        //组合价格文案
        if (currMinPriceFilter != null && currMaxPriceFilter != null) {
            stringBuilder.append(String.format("¥%s-%s", currMinPriceFilter.getSearchValue(), currMaxPriceFilter.getSearchValue()));
        } else if (currMinPriceFilter != null) {
            stringBuilder.append(String.format("¥%s%s", currMinPriceFilter.getSearchValue(), getResources().getString(R.string.str_454)));
        }

        //组合品牌文案
        if (!StringUtil.isEmpty(selectedBrandFilters)) {
            String brandStr = FilterDataManager.getBrandNames(selectedBrandFilters, brandFilterList);
            if (!StringUtil.isEmpty(brandStr)) {
                // A comma goes in only when price text already exists, so a brand-only title has
                // no leading comma.
                if (!StringUtil.isEmpty(stringBuilder.toString())) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(brandStr);
            }
        }

        if (!StringUtil.isEmpty(stringBuilder)) {
            brandAndPriceCb.setTitleText(stringBuilder.toString());
            brandAndPriceCb.setHighLightState(true, false);
        } else {
            brandAndPriceCb.setTitleText(sourceType == 3 ? getResources().getString(R.string.str_455) : getResources().getString(R.string.str_406));
            brandAndPriceCb.setHighLightState(false, false);
        }
    }

    /**
     * 点击了全城
     */
    private void clickAreaBtn() {
        // Same close-the-others step, here closing the sort, brand-and-price and other-filter
        // panels before the area panel toggles.
        if (null != sortView) {
            sortView.colseView();
        }
        if (null != priceAndBrandFilterView) {
            priceAndBrandFilterView.closeView();
        }

        if (null != cvHotelOtherFilter) {
            cvHotelOtherFilter.colseView();
            filterCb.setRedDotVisible(View.GONE);
        }

        // Created once and bound to the area listener; later taps only toggle it.
        if (null == cvAreaFilterList) {
            cvAreaFilterList = new CVHotelFilterArea79(mContext);
            cvAreaFilterList.setAreaFilterListListener(getCommonListListener());
            popRootView.addView(cvAreaFilterList, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }

        // A tap while open hides the panel; otherwise it opens with the stored area selection,
        // search-result key and page number, and the item is highlighted.
        boolean isShowing = cvAreaFilterList.getVisibility() == View.VISIBLE;
        if (isShowing) {
            cvAreaFilterList.hideViewAnim();
        } else {
            areaCb.setHighLightState(true, true);
            cvAreaFilterList.showViewAnim(2, cityName, sourceType, selectedAreaFilters, commonSearchResultKey, pageNumStr);
        }

    }

    /**
     * Confirm goes through onAreaFilterChanged, which also adjusts the distance sort before the
     * host is told.
     */
    @NonNull
    private CVHotelFilterArea79.AreaFilterListener getCommonListListener() {
        return new CVHotelFilterArea79.AreaFilterListener() {
            @Override
            public void onConfirm(List<FilterItemData> list) {
                onAreaFilterChanged(list);
            }

            @Override
            public void onHide() {
                // Only the default area title counts as no selection, so any other title keeps the
                // item highlighted after the panel hides.
                if (getResources().getString(R.string.str_407).equalsIgnoreCase(areaCb.getTitleText())) {
                    //无区域筛选时，消失是当前高亮状态为false
                    areaCb.setHighLightState(false, false);
                } else {
                    //有区域筛选时，消失是当前高亮状态为true
                    areaCb.setHighLightState(true, false);
                }
            }
        };
    }

    /**
     * 删除距离排序项
     */
    private void removeDistanceSortItem() {
        // Removes every entry with search value "5", not just the first, and clears
        // hasDistanceSortItem when one is found. If the current sort was distance and entries
        // remain, the first remaining entry becomes the sort and the host hears onSortReplaced,
        // not onSortSelected. Example: [A, B, distance] with distance selected becomes [A, B] with
        // A selected and shown as the title.
        Iterator<FilterItemData> iterator = allowSortFilteItems.iterator();
        while (iterator.hasNext()) {
            FilterItemData filterItemData = iterator.next();
            if ("5".equalsIgnoreCase(filterItemData.getSearchValue())) {
                iterator.remove();
                hasDistanceSortItem = false;
            }
        }
        if ("5".equalsIgnoreCase(selectSoryBy.getSearchValue()) && !StringUtil.isEmpty(allowSortFilteItems)) {
            //删除距离的时候恰好当前选择排序是距离，则把排序方式置为当前排序列表首位
            //重新请求数据
            selectSoryBy = allowSortFilteItems.get(0);
            sortCb.setTitleText(selectSoryBy.getDisplayName());
            if (null != listFilterBarListener) {
                listFilterBarListener.onSortReplaced(selectSoryBy);
            }
        }
    }

    /**
     * 判断选择的位置筛选项中是否含有POI，就是地址或地标
     */
    private boolean selectedAreaFiltersContainsPOI() {
        // Matches search key "Poi" ignoring case; a null or empty selection yields false.
        if (!StringUtil.isEmpty(selectedAreaFilters)) {
            for (FilterItemData filterItemData : selectedAreaFilters) {
                if ("Poi".equalsIgnoreCase(filterItemData.getSearchKey())) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 选择了位置
     */
    private void onAreaFilterChanged(List<FilterItemData> list) {
        // The field is stored first because setAreaFilterTitle and selectedAreaFiltersContainsPOI
        // read it rather than the argument.
        selectedAreaFilters = list;
        setAreaFilterTitle();

        // Distance sort is toggled by POI selection only for cities where AppUtils.isDistanceSortSupported is false; for
        // the others setSortList already decides whether distance is offered, and this block
        // leaves it alone.
        if (!AppUtils.isDistanceSortSupported(cityName)) {
            // Example for a city without distance support: choosing a "Poi" landmark appends the
            // remembered distance entry to the end of the sort list, and a later choice without
            // any POI removes it again.
            if (selectedAreaFiltersContainsPOI()) {//发现筛选项中含有地标或地址，则添加距离排序
                if (!hasDistanceSortItem) {
                    // mDistanceSortFilterItem is only set by setSortList when the server sort list
                    // held a "5" entry; if it never did, nothing is added.
                    if (null != mDistanceSortFilterItem) {
                        allowSortFilteItems.add(mDistanceSortFilterItem);
                        hasDistanceSortItem = true;
                    }
                }
            } else {//没有发现POI
                //如果已有距离排序项，则删除
                if (hasDistanceSortItem && !"Poi".equalsIgnoreCase(commonSearchResultKey)) {
                    removeDistanceSortItem();
                }
            }
        }

        // The host is told only after the sort list is adjusted, so a removal that replaced the
        // sort has already fired onSortReplaced.
        if (null != listFilterBarListener) {
            listFilterBarListener.onAreaFilterSelected(selectedAreaFilters);
        }
    }

    /**
     * 全城更新title
     */
    private void setAreaFilterTitle() {
        // Joins display names with commas and collects {searchkey, searchcontent} pairs only for
        // items with a non-empty search key. Event "007" is tracked whenever the list is
        // non-empty, even with no pairs. Example: items A (key "k", value "v") and B (no key) give
        // title "A,B" and one pair.
        if (!StringUtil.isEmpty(selectedAreaFilters)) {
            StringBuilder stringBuilder = new StringBuilder();
            JSONArray jsonArray = new JSONArray();

            for (FilterItemData filterItemData : selectedAreaFilters) {
                if (!StringUtil.isEmpty(stringBuilder.toString())) {
                    stringBuilder.append(",");
                }
                stringBuilder.append(filterItemData.getDisplayName());

                if (!StringUtil.isEmpty((filterItemData.getSearchKey()))) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("searchkey", filterItemData.getSearchKey());
                        jsonObject.put("searchcontent", filterItemData.getSearchValue());
                        jsonArray.put(jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // If every display name is empty the builder stays empty, so the default title is used
            // even though the selection is not empty.
            if (StringUtil.isEmpty(stringBuilder.toString())) {
                areaCb.setTitleText(getResources().getString(R.string.str_407));
                areaCb.setHighLightState(false, false);
            } else {
                areaCb.setTitleText(stringBuilder.toString());
                areaCb.setHighLightState(true, false);
            }

            EventTracker.track(hzPageNum, "007", EventTracker.buildParams("content", jsonArray));

        } else {
            areaCb.setTitleText(getResources().getString(R.string.str_407));
            areaCb.setHighLightState(false, false);
        }
    }

    /**
     * 点击了多条件筛选
     */
    private void clickOtherFilterBtn() {
        // Same close-the-others step, here closing the sort, brand-and-price and area panels.
        if (null != sortView) {
            sortView.colseView();
        }
        if (null != priceAndBrandFilterView) {
            priceAndBrandFilterView.closeView();
        }
        if (null != cvAreaFilterList) {
            cvAreaFilterList.colseView();
        }

        // Created once and bound to the other-filter listener; later taps only toggle it.
        if (null == cvHotelOtherFilter) {
            cvHotelOtherFilter = new CVHotelOtherFilter79(mContext);
            cvHotelOtherFilter.setOtherFilterListener(getFilterSpecialListener());
            popRootView.addView(cvHotelOtherFilter, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        // Hiding also clears the red dot; opening first recomputes it on the init path from the
        // full other-filter list, which reloads and may rewrite the preference cache.
        boolean isShowing = cvHotelOtherFilter.getVisibility() == View.VISIBLE;
        if (isShowing) {
            cvHotelOtherFilter.hideViewAnim();
            filterCb.setRedDotVisible(View.GONE);
        } else {
            updateFilterCbRedDot(null, null, true, true);
            filterCb.setHighLightState(true, true);

            cvHotelOtherFilter.showViewAnim(cityName, sourceType, selectedOtherFilters, selectedQuickTags, pageNumStr);
        }

    }

    @NonNull
    private CVHotelOtherFilter79.OtherFilterListener getFilterSpecialListener() {
        return new CVHotelOtherFilter79.OtherFilterListener() {
            @Override
            public void onConfirmed(List<FilterItemData> list) {
                onSpecialFIlterChanged(list);
            }

            @Override
            public void onClosed() {
                // Only the default other-filter title counts as nothing chosen; any other title
                // keeps the item highlighted after the panel closes.
                if (getResources().getString(R.string.str_408).equalsIgnoreCase(filterCb.getTitleText())) {
                    //无筛选项时，close是高亮状态为false
                    filterCb.setHighLightState(false, false);
                } else {
                    //有筛选项时，close是当前高亮状态为true
                    filterCb.setHighLightState(true, false);
                }
            }

            @Override
            public void onTagChanged(List<FilterItemData> list, FilterItemData curItem, boolean isSelected, boolean isInitFilterData) {
                // Per-tag changes inside the panel update the red dot straight away, without
                // waiting for a confirm.
                updateFilterCbRedDot(list, curItem, isSelected, isInitFilterData);
            }

            @Override
            public void onDismissing() {
                if (null != filterCb) {
                    filterCb.setRedDotVisible(View.GONE);
                }
            }
        };
    }


    /**
     * 选择了多条件筛选
     */
    private void onSpecialFIlterChanged(List<FilterItemData> selectedOtherFilters) {
        // The field is stored before retitling because setSpeciaFilterTitle reads it, and that
        // step also tracks event "008" before the host is told.
        this.selectedOtherFilters = selectedOtherFilters;
        setSpeciaFilterTitle();
        if (null != listFilterBarListener) {
            listFilterBarListener.onOtherFilterSelected(this.selectedOtherFilters);
        }
    }

    /**
     * Merges quick tags into the other-filter selection only when tags exist and FilterDataManager
     * has data for this city and source type. A null selection is first replaced by a new list,
     * and the merge then adds to that list in place.
     */
    private void addQuickTagToOtherSelectGroups() {
        if (!StringUtil.isEmpty(selectedQuickTags) && FilterDataManager.hasFilterData(cityName, sourceType)) {
            List<FilterItemData> otherFilterList = FilterDataManager.getInstance().getFilterData().getOtherFilter();
            if (null == selectedOtherFilters) {
                selectedOtherFilters = new ArrayList<>();
            }
            addQuickTagToSelectFilters(otherFilterList, selectedOtherFilters);
        }
    }

    /**
     * Brand counterpart of the quick-tag merge, matching tags against the style filter's children
     * and adding into selectedBrandFilters in place.
     */
    private void addQuickTagToBrandSelectGroups() {
        if (!StringUtil.isEmpty(selectedQuickTags) && FilterDataManager.hasFilterData(cityName, sourceType)) {
            List<FilterItemData> brandFilterList = FilterDataManager.getInstance().getFilterData().getStyleFilter();
            if (null == selectedBrandFilters) {
                selectedBrandFilters = new ArrayList<>();
            }
            addQuickTagToSelectFilters(brandFilterList, selectedBrandFilters);
        }
    }

    /**
     * Walks each group's children; for every selected quick tag whose display name matches a child
     * ignoring case, the child is appended unless the selection already holds an entry whose
     * display name equals the tag's exactly. Null or childless groups are skipped, an empty group
     * list returns at once, and the tags come from the selectedQuickTags field.
     */
    private void addQuickTagToSelectFilters(List<FilterItemData> currFilterList, List<FilterItemData> currSelectFilters) {
        if (StringUtil.isEmpty(currFilterList)) {
            return;
        }
        for (FilterItemData filterItemData : currFilterList) {
            if (null == filterItemData || StringUtil.isEmpty(filterItemData.getChildren())) {
                continue;
            }
            List<FilterItemData> subItemList = filterItemData.getChildren();
            for (FilterItemData subItem : subItemList) {
                for (QuickTagFilterItem79 quickTagFilterItem79 : selectedQuickTags) {
                    if (null != subItem && null != quickTagFilterItem79 && null != subItem.getDisplayName() &&
                            subItem.getDisplayName().equalsIgnoreCase(quickTagFilterItem79.getDisplayName())) {
                        //找到匹配的快速标签筛选项

                        //判断一下快速标签在已选筛选项中是否存在
                        boolean isExists = false;
                        for (FilterItemData selectSubItem : currSelectFilters) {
                            // Entries in the selected list with a null display name do not match.
                            if (quickTagFilterItem79.getDisplayName().equals(selectSubItem.getDisplayName())) {
                                isExists = true;
                                break;
                            }
                        }

                        if (!isExists) {
                            currSelectFilters.add(subItem);
                        }
                    }
                }
            }
        }
    }


    /**
     * 多条件更新title
     */
    private void setSpeciaFilterTitle() {
        // Joins every display name with commas, with no separator after the last: [A, B] gives
        // "A,B", which is also sent as event "008". A null or empty selection restores the default
        // title unhighlighted and tracks nothing.
        if (!StringUtil.isEmpty(selectedOtherFilters)) {
            StringBuilder stringBuilder = new StringBuilder();
            for (int i = 0; i < selectedOtherFilters.size(); i++) {
                stringBuilder.append(selectedOtherFilters.get(i).getDisplayName());
                if (i < selectedOtherFilters.size() - 1) {
                    stringBuilder.append(",");
                }
            }
            filterCb.setTitleText(stringBuilder.toString());
            filterCb.setHighLightState(true, false);

            EventTracker.track(hzPageNum, "008", EventTracker.buildParams("value", stringBuilder.toString()));

        } else {
            filterCb.setTitleText(getResources().getString(R.string.str_408));
            filterCb.setHighLightState(false, false);
        }
    }

    //更新红点显示状态
    private void updateFilterCbRedDot(List<FilterItemData> list, FilterItemData curItem, boolean isSelected, boolean isInitFilterData) {
        // With no list given, falls back to the full other-filter list when FilterDataManager has
        // data for this city and source type; the dot then shows exactly when hasNewTag answers
        // true.
        if (StringUtil.isEmpty(list)) {
            if (FilterDataManager.hasFilterData(cityName, sourceType)) {
                FilterData filterData = FilterDataManager.getInstance().getFilterData();
                if (null != filterData) {
                    list = filterData.getOtherFilter();
                }
            }

        }
        boolean hasNewTag = false;

        // Init path: reloads the cache from preferences and passes a new list holding its items to
        // hasNewTag. If that list is non-empty afterwards, it is written back under the same key
        // initNewFilterItemData reads.
        if (isInitFilterData) {
            //重新读取新筛选项缓存
            initNewFilterItemData();
            //是初始化筛选项，遍历所有筛选项，找到当前新筛选项，并且未点击查看过的
            List<FilterItemData> currNewFilterTags = new ArrayList<>();
            if (!StringUtil.isEmpty(cacheNewFilterItemData)) {
                currNewFilterTags.addAll(cacheNewFilterItemData);
            }

            hasNewTag = FilterDataManager.hasNewTag(list, currNewFilterTags, isSelected, isInitFilterData);

            if (!StringUtil.isEmpty(currNewFilterTags)) {
                //缓存新筛选项
                PreferenceUtils.putString("hotelListNewFilterTags", JsonUtil.toJson(currNewFilterTags));
            }
        } else {
            // A selection, or a call without a current item, only re-evaluates against the
            // in-memory cache.
            if (isSelected || null == curItem) {
                //重新判断筛选项里是否有新标签
                hasNewTag = FilterDataManager.hasNewTag(list, cacheNewFilterItemData, isSelected, isInitFilterData);
            } else {
                if (null != curItem) {
                    if (null == cacheNewFilterItemData) {
                        cacheNewFilterItemData = new ArrayList<>();
                    }
                    //记录以后，再判断筛选项集合里出了去掉的子项外，是否还有新标签
                    cacheNewFilterItemData.add(curItem);
                    // A deselected item is appended to the in-memory cache before re-evaluating,
                    // creating the cache if needed; this branch writes nothing to preferences.
                    hasNewTag = FilterDataManager.hasNewTag(list, cacheNewFilterItemData, isSelected, isInitFilterData);
                }
            }
        }

        if (null != filterCb) {
            filterCb.setRedDotVisible(hasNewTag ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Rebuilds the allowed sort list from the server list. The distance entry "5" is always
     * remembered, but kept only if the city supports distance sort or the search-result key is
     * "Poi", and a "Poi" key also selects it. "1" and "2" are dropped for promotion type
     * "HourRoom" or sourceType 3, and all others keep their order. Example: [0,1,5,9] with
     * "HourRoom", an unsupported city and key "Poi" gives [0,5] with 5 selected.
     */
    private void setSortList(String promotionType, String cityName, int sourceType, List<FilterItemData> list) {
        if (null == allowSortFilteItems) {
            allowSortFilteItems = new ArrayList<>();
        }
        allowSortFilteItems.clear();

        for (FilterItemData filterItemData : list) {
            if ("5".equalsIgnoreCase(filterItemData.getSearchValue())) {//距离
                mDistanceSortFilterItem = filterItemData;

                hasDistanceSortItem = false;

                boolean isPoiResult = "Poi".equalsIgnoreCase(commonSearchResultKey);

                if (AppUtils.isDistanceSortSupported(cityName) || isPoiResult) {//满足城市条件或搜索结果是poi时，加入列表
                    allowSortFilteItems.add(filterItemData);
                }
                if (isPoiResult) {
                    //已选的排序，也要随着改变
                    selectSoryBy = filterItemData;
                    hasDistanceSortItem = true;
                }
            } else if ("1".equalsIgnoreCase(filterItemData.getSearchValue()) || "2".equalsIgnoreCase(filterItemData.getSearchValue())) {
                if (!"HourRoom".equalsIgnoreCase(promotionType) && sourceType != 3) {
                    //不是钟点房且sourceType不为3
                    allowSortFilteItems.add(filterItemData);
                }
            } else {
                allowSortFilteItems.add(filterItemData);
            }
        }
    }

    /**
     * 显示排序
     */
    public void showSortView() {
        // setBarDisplay hides all four items first, so this is what makes the sort item visible
        // again; it does not touch the bar's own visibility.
        if (null != sortCb) {
            sortCb.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 初始化新筛选项列表
     */
    private void initNewFilterItemData() {
        // When the preference is missing or empty the cache is left as it was, so an in-memory
        // cache survives.
        String newFilterStr = PreferenceUtils.getString("hotelListNewFilterTags", null);

        if (!StringUtil.isEmpty(newFilterStr)) {
            cacheNewFilterItemData = JsonUtil.fromJsonList(newFilterStr, FilterItemData.class);
        }
    }

    /**
     * cityName and sourceType are stored before updateSelectedBrandDisplayName and the quick-tag
     * merges, which use them for FilterDataManager lookups. The selection fields are assigned
     * before the merges, which then add into those same list objects. setSortView returns early
     * while allowSortFilteItems is still empty, and only setSortList, run from setBarDisplay,
     * fills it.
     */
    public void initFilterBar(String promotionType, String cityName, int sourceType, FilterItemData selectSoryBy, List<FilterItemData> selectedOtherFilters, List<FilterItemData> selectedBrandFilters,
                              List<FilterItemData> selectedAreaFilters, List<QuickTagFilterItem79> selectedQuickTags, FilterItemData currMinPriceFilter, FilterItemData currMaxPriceFilter, String commonSearchResultKey) {

        this.commonSearchResultKey = commonSearchResultKey;
        this.promotionType = promotionType;
        this.sourceType = sourceType;
        this.cityName = cityName;
        this.selectedQuickTags = selectedQuickTags;

        updateSelectedBrandDisplayName(selectedBrandFilters);
        this.selectedBrandFilters = selectedBrandFilters;
        this.selectedAreaFilters = selectedAreaFilters;
        this.selectedOtherFilters = selectedOtherFilters;
        this.currMinPriceFilter = currMinPriceFilter;
        this.currMaxPriceFilter = currMaxPriceFilter;
        this.selectSoryBy = selectSoryBy;
        // Shows the stored sort as the title, or the first allowed entry when none was passed.
        setSortView();

        //将快速标签追加到其他筛选项中
        addQuickTagToOtherSelectGroups();
        addQuickTagToBrandSelectGroups();
        setPriceBrandText();

        setAreaFilterTitle();
        setSpeciaFilterTitle();

        // The cache is reloaded so the red-dot check that follows uses the persisted items; that
        // check takes the non-init path, so no preference is written here.
        initNewFilterItemData();

        //再次判断筛选条件中是否有新标签
        updateFilterCbRedDot(null, null, true, false);
    }

    //已选品牌没有displayName时，从品牌筛选数据中按searchValue补全displayName
    private void updateSelectedBrandDisplayName(List<FilterItemData> selectedList) {
        // Fills missing display names of selected brands from the style filter by matching search
        // value ignoring case. Entries that already have a name, or have no search value, are left
        // alone, and if several children match, the last one's name wins. It does nothing without
        // filter data for the stored city and source type.
        if (StringUtil.isEmpty(selectedList)) {
            return;
        }

        FilterData filterData = null;

        if (FilterDataManager.hasFilterData(cityName, sourceType)) {
            filterData = FilterDataManager.getInstance().getFilterData();
        }

        if (null == filterData || StringUtil.isEmpty(filterData.getStyleFilter())) {
            return;
        }

        for (FilterItemData selectFilterItemData : selectedList) {
            if (null != selectFilterItemData &&
                    !StringUtil.isEmpty(selectFilterItemData.getSearchValue()) &&
                    StringUtil.isEmpty(selectFilterItemData.getDisplayName())) {
                for (FilterItemData filterItemData : filterData.getStyleFilter()) {
                    if (null == filterItemData || StringUtil.isEmpty(filterItemData.getChildren())) {
                        continue;
                    }
                    for (FilterItemData subItem : filterItemData.getChildren()) {
                        if (null != subItem && !StringUtil.isEmpty(subItem.getDisplayName()) && selectFilterItemData.getSearchValue().equalsIgnoreCase(subItem.getSearchValue())) {
                            selectFilterItemData.setDisplayName(subItem.getDisplayName());
                        }
                    }
                }
            }
        }
    }


    /**
     * 设置排序，品牌和价格， 全城， 多条件筛选的显示，已经可见性
     *
     * @param cityName      城市名
     * @param promotionType 用于过滤排序项
     * @param sourceType    来源类型
     * @param modeType      列表模式或地图模式
     * @return 筛选栏是否可见
     */
    public boolean setBarDisplay(String cityName, String promotionType, int sourceType, int modeType) {
        // Every item is hidden first and shown again only if its data exists, so repeated calls
        // reflect the latest filter data; the bar itself is only ever set GONE here, never back to
        // VISIBLE.
        sortCb.setVisibility(GONE);
        brandAndPriceCb.setVisibility(GONE);
        areaCb.setVisibility(GONE);
        filterCb.setVisibility(GONE);

        boolean isShowFilterBar = false;

        if (FilterDataManager.hasFilterData(cityName, sourceType)) {
            FilterData filterData = FilterDataManager.getInstance().getFilterData();

            // Sort shows only in list mode with a non-empty sort filter, and only then is the
            // allowed sort list rebuilt, so in other cases the previous list stays.
            isShowFilterBar = CVHotelListFilterBar79.TYPE_MODE_LIST == modeType &&
                    !StringUtil.isEmpty(filterData.getSortFilter());

            if (isShowFilterBar) {
                setSortList(promotionType, cityName, sourceType, filterData.getSortFilter());
                showSortView();
            }

            //有价格区间或品牌时显示品牌和价格
            if ((filterData.getMinPrice() != null && filterData.getMaxPrice() != null) ||
                    (!StringUtil.isEmpty(filterData.getStyleFilter()))) {
                // Brand-and-price shows in either mode when both price bounds exist or brand
                // groups exist; other filters also show in either mode, while area needs list
                // mode.
                brandAndPriceCb.setVisibility(VISIBLE);
                isShowFilterBar = true;
            }
            if (CVHotelListFilterBar79.TYPE_MODE_LIST == modeType && !StringUtil.isEmpty(filterData.getAreaFilter())) {
                areaCb.setVisibility(VISIBLE);
                isShowFilterBar = true;
            }
            if (!StringUtil.isEmpty(filterData.getOtherFilter())) {
                filterCb.setVisibility(VISIBLE);
                isShowFilterBar = true;
            }

            // Any visible item keeps the bar; with none, or with no filter data for this city and
            // source type, the bar is hidden and false is returned.
            if (!isShowFilterBar) {
                setVisibility(GONE);
            }
        } else {
            setVisibility(GONE);
        }

        return isShowFilterBar;
    }

    /**
     * 快速标签改变了，更新筛选栏标题等
     *
     * @param selectedOtherFilters 追加了快速标签的筛选项列表
     */
    public void updateFilterBarTitleByQuickTagChanged(List<FilterItemData> selectedOtherFilters, List<FilterItemData> selectedBrandFilters, List<QuickTagFilterItem79> selectedQuickTags) {
        // Replaces the three selections by reference and retitles brand-and-price and other
        // filters, which tracks event "008" when others are selected; it neither notifies the
        // listener nor merges quick tags itself.
        this.selectedQuickTags = selectedQuickTags;
        this.selectedBrandFilters = selectedBrandFilters;
        this.selectedOtherFilters = selectedOtherFilters;

        setPriceBrandText();
        setSpeciaFilterTitle();
    }

    private void setSortView() {
        // With no allowed sorts the title is left untouched; otherwise a null selection becomes
        // the first allowed entry, which getSelectSoryBy then returns.
        if (StringUtil.isEmpty(allowSortFilteItems)) {
            return;
        }

        if (null == selectSoryBy) {
            selectSoryBy = allowSortFilteItems.get(0);
        }
        sortCb.setTitleText(selectSoryBy.getDisplayName());
        sortCb.setHighLightState(true, false);
    }


    /**
     * Only new taps are blocked; a panel already open stays as it is.
     */
    public void setRequestHotels(boolean requestHotels) {
        isRequestHotels = requestHotels;
    }

    public void setPageNumStr(String pageNumStr, String hzPageNum) {
        this.pageNumStr = pageNumStr;
        this.hzPageNum = hzPageNum;
    }

    /**
     * 更新普通搜索结果标识，必要时删除距离排序
     */
    public void updateCommonSearchResultKey(String commonSearchResultKey) {
        // The key is stored before the check, so later setSortList and onAreaFilterChanged calls
        // see it. The distance sort is removed only for a city without distance support, an empty
        // new key, an entry previously added for POI reasons, and no POI in the area selection.
        this.commonSearchResultKey = commonSearchResultKey;

        if (!AppUtils.isDistanceSortSupported(cityName) && StringUtil.isEmpty(commonSearchResultKey)) {
            if (hasDistanceSortItem && !selectedAreaFiltersContainsPOI()) {//发现筛选项中不含有地标或地址
                //如果已有距离排序项，则删除
                removeDistanceSortItem();
            }
        }
    }

    /**
     * 关闭所有弹层
     */
    public void closeAllView() {
        // Runs the same closing calls the item taps use, for all four panels; panels never opened
        // are skipped.
        if (null != sortView) {
            sortView.colseView();
        }
        if (null != priceAndBrandFilterView) {
            priceAndBrandFilterView.closeView();
        }
        if (null != cvAreaFilterList) {
            cvAreaFilterList.colseView();
        }

        if (null != cvHotelOtherFilter) {
            cvHotelOtherFilter.colseView();
            filterCb.setRedDotVisible(View.GONE);
        }
    }

    /**
     * Null until initFilterBar, setSortList or setSortView sets a selection.
     */
    public FilterItemData getSelectSoryBy() {
        return selectSoryBy;
    }
}
