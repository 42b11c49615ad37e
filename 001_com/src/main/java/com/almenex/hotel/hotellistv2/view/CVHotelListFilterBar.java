/*
 * Shows a bar of up to four buttons (sort, price and brand, area, special filter) that each open a
 * matching popup panel inside popRootView. A click first closes the other panels, creates its own
 * panel on first use, then toggles it open or closed with an animation. Panel callbacks update the
 * state they share with the bar: hotelQueryEntity, sortBy and selectedSpecialFilters. They then
 * rewrite the button titles and checked state, and pass the change to FilterBarListener. Callers
 * seed the state with initFilterBar and choose which buttons appear with setBarDisplay, based on
 * FilterDataLoader data. setRequestHotels blocks all clicks while it is set.
 */
package com.almenex.hotel.hotellistv2.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.EventTracker;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.SortBean;
import com.almenex.home.entity.QuickFilterTag;
import com.almenex.hotel.hotellistv2.filter.CVHotelFilterArea;
import com.almenex.hotel.hotellistv2.filter.CVHotelFilterSpecial;
import com.almenex.hotel.hotellistv2.filter.CVHotelListPriceAndBrandFilter;
import com.almenex.hotel.hotellistv2.filter.CVHotelListSortViewV2;
import com.almenex.hotel.hotellistv2.filter.FilterDataLoader;
import com.almenex.hotel.hotellistv2.filter.model.SearchItemConfigurableGroup;
import com.almenex.hotel.hotellistv2.filter.model.SearchItemConfigurableGroupList;
import com.almenex.hotel.hotellistv2.filter.model.SearchItemConfigurableItem;
import com.almenex.hotel.hotellistv2.filter.model.SearchItemResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Every constructor inflates the layout at once, so the four buttons and dividers exist right
 * after construction, while each popup panel stays null until its button is first clicked.
 */
public class CVHotelListFilterBar extends LinearLayout {
    /**
     * 酒店列表页模式
     */
    public static int TYPE_MODE_LIST = 0;
    /**
     * 酒店地图页模式
     */
    public static int TYPE_MODE_MAP = 1;

    /**
     * All four panels are added here with MATCH_PARENT size, so they cover the same area; that is
     * why each click handler closes the other three before toggling its own.
     */
    private RelativeLayout popRootView;
    private CVHotelListFiterBarItem sortCb, brandAndPriceCb, areaCb, filterCb;
    private CVHotelListSortViewV2 sortView;
    private CVHotelListPriceAndBrandFilter priceAndBrandFilterView;
    private CVHotelFilterArea cvAreaFilterList;
    private CVHotelFilterSpecial cvHotelFilterSpecial;
    /**
     * Current query, or null. Confirm callbacks from the price/brand and area panels replace it
     * with the panel's object rather than merging into it, and initFilterBar and
     * updateFilterBarTitleByQuickTagChanged replace it as well.
     */
    private HotelQueryEntity hotelQueryEntity;
    /**
     * Rebuilt in place by setSortList. The same instance is handed to the sort panel and searched
     * by getSortNameBySortBy, so a title lookup is only correct after the list has been rebuilt.
     */
    private List<SortBean> sortBeanList = new ArrayList<>();
    /**
     * Edited in place and never reassigned. Its contents set filterCb's title, and the live list
     * is passed to the special panel each time it opens.
     */
    private List<SearchItemConfigurableItem> selectedSpecialFilters = new ArrayList<>();
    private List<QuickFilterTag> selectedQuickTags;
    private String cityCode;
    private int sourceType;
    /**
     * Last sort key reported to the listener. Picking a key equal to it, ignoring case, updates
     * the title but sends no onSortChanged.
     */
    private String sortBy;
    private View sortDivider, brandAndPriceDivider, areaDivider;
    private Context mContext;
    private FilterBarListener listFilterBarListener;
    /**
     * While true, the click listener returns before any panel is touched.
     */
    private boolean isRequestHotels = false;
    /**
     * The sort, area and special panels get the current value each time they open; the price/brand
     * panel gets it only once, when it is created.
     */
    private String pageNumStr;
    private int commonSearchResultType;
    private String promotionType;


    /**
     * All three constructors end in init, so the view is set up the same way whether it is built
     * in code or inflated from XML.
     */
    public CVHotelListFilterBar(Context context) {
        super(context);
        init(context);
    }

    public CVHotelListFilterBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelListFilterBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setListFilterBarListener(FilterBarListener listFilterBarListener) {
        this.listFilterBarListener = listFilterBarListener;
    }

    private void init(Context context) {
        mContext = context;
        // Inflating with this as root attaches the layout's children directly to this
        // LinearLayout; the view returned is this bar itself.
        View view = LayoutInflater.from(context).inflate(R.layout.cv_hotel_list_filter_bar, this);
        // The lookups must run before setClickListener, or setOnClickListener would be called on
        // null fields.
        findViewById(view);
        setClickListener();
    }

    /**
     * 找到view
     */
    private void findViewById(View view) {
        // A private overload of the framework's findViewById(int), picked by its View parameter;
        // each id must exist in cv_hotel_list_filter_bar or its field stays null.
        sortCb = view.findViewById(R.id.cvHotelListFilterSortCb);
        brandAndPriceCb = view.findViewById(R.id.cvHotelListFilterPriceAndBrandCb);
        areaCb = view.findViewById(R.id.cvHotelListFilterAreaCb);
        filterCb = view.findViewById(R.id.cvHotelListFilterConditionCb);
        popRootView = view.findViewById(R.id.cvHotelListFilterPopwindowRoot);
        sortDivider = view.findViewById(R.id.cvHotelListFilterSortDivider);
        brandAndPriceDivider = view.findViewById(R.id.cvHotelListFilterPriceAndBrandDivider);
        areaDivider = view.findViewById(R.id.cvHotelListFilterAreaDivider);
    }

    /**
     * 设置点击监听
     */
    private void setClickListener() {
        sortCb.setOnClickListener(onClickListener);
        brandAndPriceCb.setOnClickListener(onClickListener);
        areaCb.setOnClickListener(onClickListener);
        filterCb.setOnClickListener(onClickListener);
    }

    /**
     * One listener is shared by all four buttons and dispatches on the clicked view's id.
     */
    View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // A fast repeat tap, or any tap while a hotel request is marked as running, is dropped
            // with no change to any panel or button.
            if (AppUtils.isFastDoubleClick() || isRequestHotels) {
                return;
            }
            // Maps each button id to an index for showPopView; for example, the area button gives
            // 2, which runs clickAreaBtn.
            switch (v.getId()) {
                case R.id.cvHotelListFilterSortCb:
                    showPopView(0);
                    break;
                case R.id.cvHotelListFilterPriceAndBrandCb:
                    showPopView(1);
                    break;
                case R.id.cvHotelListFilterAreaCb:
                    showPopView(2);
                    break;
                case R.id.cvHotelListFilterConditionCb:
                    showPopView(3);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 显示弹窗
     */
    private void showPopView(int type) {
        // Indices outside 0 to 3 do nothing.
        switch (type) {
            case 0:
                clickSortBtn();
                break;
            case 1:
                clickPriceAndBrandBtn();
                break;
            case 2:
                clickAreaBtn();
                break;
            case 3:
                clickConditionBtn();
                break;
            default:
                break;
        }
    }

    /**
     * 点击排序按钮
     */
    private void clickSortBtn() {
        // Closes any panel already created, so only the sort panel can be showing afterward.
        if (priceAndBrandFilterView != null) {
            priceAndBrandFilterView.closeView();
        }
        if (cvAreaFilterList != null) {
            cvAreaFilterList.colseView();
        }
        if (cvHotelFilterSpecial != null) {
            cvHotelFilterSpecial.colseView();
        }
        // Created and added once; later clicks reuse the same instance, so the listener is
        // attached only one time.
        if (sortView == null) {
            sortView = new CVHotelListSortViewV2(mContext);
            sortView.setListSortViewListener(getListSortViewListener());
            popRootView.addView(sortView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        // Runs before the visibility check, so even a closing click pushes the current list and
        // selected key; with no query the selected key is null.
        sortView.setData(sortBeanList, hotelQueryEntity == null ? null : hotelQueryEntity.SortBy, pageNumStr);
        // The second click on the same button hides the panel, and the arrow returns to its
        // collapsed but checked state.
        if (sortView.getVisibility() == View.VISIBLE) {
            ///点击隐藏动画
            sortCb.setCheckedUnExpand();
            sortView.hideSortViewAnim();
        } else {
            //点击显示动画
            sortCb.setCheckedExpand();
            sortView.showSortWithAnim();
        }
    }

    @NonNull
    private CVHotelListSortViewV2.SortViewListener getListSortViewListener() {
        return new CVHotelListSortViewV2.SortViewListener() {
            @Override
            public void onSortSelected(SortBean sortItem) {
                // A null item is ignored, so the title and checked state stay as they were.
                if (sortItem != null) {
                    //排序方式改变，更新标题
                    sortCb.setTitleText(sortItem.sortDesc);
                    sortCb.setCheckedUnExpand();
                    String sortByStr = sortItem.sortBy;
                    // The change is reported only when a listener exists and the key is non-null
                    // and differs from sortBy. For example, sortBy "PRICEASC" and a picked
                    // "priceasc" give a new title but no callback. sortBy itself is only updated
                    // on this path, after EventTracker is reset.
                    if (listFilterBarListener != null && sortByStr != null && !sortByStr.equalsIgnoreCase(sortBy)) {
                        EventTracker.getInstance().reset();
                        sortBy = sortByStr;
                        listFilterBarListener.onSortChanged(sortItem);
                    }
                }
            }

            @Override
            public void onSortViewHidden() {
                // Only collapses the button; the checked state is kept even when the default sort
                // is selected.
                sortCb.setCheckedUnExpand();
            }
        };
    }

    /**
     * 点击品牌和价格
     */
    private void clickPriceAndBrandBtn() {
        // Closes the other panels first, since they all share popRootView's full area.
        if (sortView != null) {
            sortView.colseView();
        }
        if (cvAreaFilterList != null) {
            cvAreaFilterList.colseView();
        }
        if (cvHotelFilterSpecial != null) {
            cvHotelFilterSpecial.colseView();
        }
        // Set up only on first use; pageNumStr is applied here and not on later opens.
        if (priceAndBrandFilterView == null) {
            priceAndBrandFilterView = new CVHotelListPriceAndBrandFilter(mContext);
            priceAndBrandFilterView.setPageNumStr(pageNumStr);
            priceAndBrandFilterView.setListPriceAndBrandFilterListener(getListPriceAndBrandFilterListener());
            popRootView.addView(priceAndBrandFilterView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        // Hiding leaves the button alone here; the panel's onClose callback sets its final state.
        if (priceAndBrandFilterView.getVisibility() == View.VISIBLE) {
            priceAndBrandFilterView.hideViewAnimToTop();
        } else {
            brandAndPriceCb.setCheckedExpand();
            // The price bounds come from hotelQueryEntity, and are null when no query was supplied.
            priceAndBrandFilterView.showViewAnim(hotelQueryEntity, cityCode, sourceType,
                    hotelQueryEntity == null ? null : hotelQueryEntity.minPrice,
                    hotelQueryEntity == null ? null : hotelQueryEntity.maxPrice);
        }
    }

    @NonNull
    private CVHotelListPriceAndBrandFilter.ListPriceAndBrandFilterListener getListPriceAndBrandFilterListener() {
        return new CVHotelListPriceAndBrandFilter.ListPriceAndBrandFilterListener() {
            @Override
            public void onConfirm(HotelQueryEntity hotelQueryEntity) {
                // A null result keeps the previous query and title, and nothing is reported.
                if (hotelQueryEntity == null) {
                    return;
                }
                // The bar now holds the panel's object, so later panels and titles read from it;
                // the title is refreshed before the listener hears about the change.
                CVHotelListFilterBar.this.hotelQueryEntity = hotelQueryEntity;
                setPriceBrandText(CVHotelListFilterBar.this.hotelQueryEntity);
                if (listFilterBarListener != null) {
                    listFilterBarListener.onHotelQueryChanged(CVHotelListFilterBar.this.hotelQueryEntity);

                }
            }

            @Override
            public void onClose() {
                // Compares the title, ignoring case, with both default titles that
                // setPriceBrandText writes when nothing is chosen. Any other text means a price or
                // brand is chosen, so the button stays checked; otherwise it is cleared.
                if (!getResources().getString(R.string.str_406).equalsIgnoreCase(brandAndPriceCb.getTitleText())&&
                        !getResources().getString(R.string.str_455).equalsIgnoreCase(brandAndPriceCb.getTitleText())) {
                    brandAndPriceCb.setCheckedUnExpand();
                } else {
                    brandAndPriceCb.setUnCheckedUnExpand();
                }
            }
        };
    }

    /**
     * 设置价格和品牌按钮文字
     */
    private void setPriceBrandText(HotelQueryEntity hotelQueryEntity) {
        // Requires a non-null query, because its fields are read without a check; every caller
        // checks for null first.
        StringBuilder sb = new StringBuilder();
        // For example, min "100" and max "300" give "¥100-300", min alone gives "¥100" plus the
        // str_454 suffix, and max alone adds no price text.
        if (hotelQueryEntity.maxPrice != null && hotelQueryEntity.minPrice != null) {
            sb.append(String.format("¥%s-%s", hotelQueryEntity.minPrice, hotelQueryEntity.maxPrice));
        } else if (hotelQueryEntity.minPrice != null) {
            sb.append(String.format("¥%s%s", hotelQueryEntity.minPrice, getResources().getString(R.string.str_454)));
        }
        if (!StringUtil.isEmpty(hotelQueryEntity.keywordBrandName)) {
            // A comma is added only when a price part exists, for example "¥100-300," followed by
            // the brand name.
            if (!StringUtil.isEmpty(sb.toString())) {
                sb.append(",");
            }
            sb.append(hotelQueryEntity.keywordBrandName);
        }
        if (!StringUtil.isEmpty(sb)) {
            brandAndPriceCb.setTitleText(sb.toString());
            brandAndPriceCb.setCheckedUnExpand();
        } else {
            // With no price or brand, the default title depends on sourceType: 3 picks str_455 and
            // anything else picks str_406, and the button is cleared.
            brandAndPriceCb.setTitleText(sourceType == 3 ? getResources().getString(R.string.str_455) : getResources().getString(R.string.str_406));
            brandAndPriceCb.setUnCheckedUnExpand();
        }
    }

    /**
     * 点击区域按钮
     */
    private void clickAreaBtn() {
        // Closes the other created panels before toggling the area panel.
        if (sortView != null) {
            sortView.colseView();
        }
        if (priceAndBrandFilterView != null) {
            priceAndBrandFilterView.closeView();
        }
        if (cvHotelFilterSpecial != null) {
            cvHotelFilterSpecial.colseView();
        }
        // Created once and added to popRootView; later opens reuse it.
        if (cvAreaFilterList == null) {
            cvAreaFilterList = new CVHotelFilterArea(mContext);
            cvAreaFilterList.setAreaFilterListListener(getCommonListListener());
            popRootView.addView(cvAreaFilterList, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        if (cvAreaFilterList.getVisibility() == View.VISIBLE) {
            cvAreaFilterList.hideViewAnim();
        } else {
            areaCb.setCheckedExpand();
            // Each open passes the current city, source type, query, search result type and page
            // string, so values changed since the last open are used.
            cvAreaFilterList.showViewAnim(2, cityCode, sourceType, hotelQueryEntity, commonSearchResultType, pageNumStr);
        }
    }

    @NonNull
    private CVHotelFilterArea.AreaFilterListener getCommonListListener() {
        return new CVHotelFilterArea.AreaFilterListener() {
            @Override
            public void onConfirm(HotelQueryEntity hotelQueryEntity) {
                onAreaFilterChanged(hotelQueryEntity);
            }

            @Override
            public void onClosing() {
                // The default title str_407, compared ignoring case, means no area is chosen, so
                // the button is cleared; any other title keeps it checked.
                if (getResources().getString(R.string.str_407).equalsIgnoreCase(areaCb.getTitleText())) {
                    areaCb.setUnCheckedUnExpand();
                } else {
                    areaCb.setCheckedUnExpand();
                }
            }
        };
    }

    private void onAreaFilterChanged(HotelQueryEntity hotelQueryEntity) {
        // A null result keeps the previous query and title, and nothing is reported.
        if (hotelQueryEntity == null) {
            return;
        }
        // Same order as the price/brand confirm: store the query, refresh the title, then notify
        // the listener.
        this.hotelQueryEntity = hotelQueryEntity;
        setAreaFilterTitle(hotelQueryEntity);
        if (listFilterBarListener != null) {
            listFilterBarListener.onHotelQueryChanged(hotelQueryEntity);
        }
    }

    private void setAreaFilterTitle(HotelQueryEntity hotelQueryEntity) {
        // The title is the query's areaName when it is non-empty, otherwise the default str_407; a
        // null query also gives the default, cleared.
        if (hotelQueryEntity != null) {
            StringBuilder sb = new StringBuilder();
            if (!StringUtil.isEmpty(hotelQueryEntity.areaName)) {
                if (!StringUtil.isEmpty(sb.toString())) {
                    sb.append(",");
                }
                sb.append(hotelQueryEntity.areaName);
            }
            if (StringUtil.isEmpty(sb.toString())) {
                areaCb.setTitleText(getResources().getString(R.string.str_407));
                areaCb.setUnCheckedUnExpand();
            } else {
                areaCb.setTitleText(sb.toString());
                areaCb.setCheckedUnExpand();
            }
        } else {
            areaCb.setTitleText(getResources().getString(R.string.str_407));
            areaCb.setUnCheckedUnExpand();
        }
    }

    /**
     * 点击筛选按钮
     */
    private void clickConditionBtn() {
        // Closes the other created panels before toggling the special panel.
        if (sortView != null) {
            sortView.colseView();
        }
        if (priceAndBrandFilterView != null) {
            priceAndBrandFilterView.closeView();
        }
        if (cvAreaFilterList != null) {
            cvAreaFilterList.colseView();
        }
        // Created once; its listener and placement in popRootView are set only on this first
        // click.
        if (cvHotelFilterSpecial == null) {
            cvHotelFilterSpecial = new CVHotelFilterSpecial(mContext);
            cvHotelFilterSpecial.setFilterSpecialListener(getFilterSpecialListener());
            popRootView.addView(cvHotelFilterSpecial, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        if (cvHotelFilterSpecial.getVisibility() == View.VISIBLE) {
            cvHotelFilterSpecial.hideViewAnim();

        } else {
            //打开特殊筛选
            filterCb.setCheckedExpand();
            // Passes the live selectedSpecialFilters list and the quick tags, so the panel opens
            // showing what is already chosen.
            cvHotelFilterSpecial.showViewAnim(cityCode, sourceType, selectedSpecialFilters, selectedQuickTags, pageNumStr);
        }
    }

    @NonNull
    private CVHotelFilterSpecial.FilterSpecialListener getFilterSpecialListener() {
        return new CVHotelFilterSpecial.FilterSpecialListener() {
            @Override
            public void onConfirm(List<SearchItemConfigurableItem> configurableItems) {
                onSpecialFIlterChanged(configurableItems);
            }

            @Override
            public void onClose() {
                // The default title str_408, compared ignoring case, means nothing is chosen; any
                // other title keeps the button checked.
                if (getResources().getString(R.string.str_408).equalsIgnoreCase(filterCb.getTitleText())) {
                    filterCb.setUnCheckedUnExpand();
                } else {
                    //已选择
                    filterCb.setCheckedUnExpand();
                }
            }
        };
    }

    private void onSpecialFIlterChanged(List<SearchItemConfigurableItem> configurableItems) {
        // Copies the items into the bar's own list instead of keeping the panel's list. A null or
        // empty result clears every choice and resets the title, while the listener still gets the
        // original argument, which may be null.
        selectedSpecialFilters.clear();
        if (!StringUtil.isEmpty(configurableItems)) {
            selectedSpecialFilters.addAll(configurableItems);
        }
        setSpeciaFilterTitle();
        if (listFilterBarListener != null) {
            listFilterBarListener.onSpecialFilterChanged(configurableItems);
        }
    }

    private void addQuickTagToSelectGroups() {
        // Does nothing unless quick tags are selected and filter data is ready for the current
        // city and source type; both fields must be set before this runs.
        if (!StringUtil.isEmpty(selectedQuickTags) && FilterDataLoader.isDataReady(cityCode, sourceType)) {
            SearchItemConfigurableGroupList searchItemConfigurableGroupList
                    = FilterDataLoader.getInstance().getSearchItemResult().getConfigurableGroupList();
            if (searchItemConfigurableGroupList == null || StringUtil.isEmpty(searchItemConfigurableGroupList.getGroups())) {
                return;
            }
            // Checks every configurable item in every group against every selected tag, matching
            // names while ignoring case.
            for (SearchItemConfigurableGroup itemGroup : searchItemConfigurableGroupList.getGroups()) {
                if (!StringUtil.isEmpty(itemGroup.getItems())) {
                    for (SearchItemConfigurableItem configurableItem : itemGroup.getItems()) {
                        for (QuickFilterTag tag : selectedQuickTags) {
                            if(configurableItem.getDisplayName() != null &&configurableItem.getDisplayName().equalsIgnoreCase(tag.TagText)) {
                                boolean isContinue = false;
                                // Skips adding when an already chosen item's name equals the tag
                                // text exactly. For example, tag "Pool" adds the first item named
                                // "Pool", and a later item with the same name is skipped.
                                for (SearchItemConfigurableItem item : selectedSpecialFilters) {
                                    if ((item.getDisplayName()).equals(tag.TagText)) {
                                        isContinue = true;
                                        break;
                                    }
                                }
                                if (!isContinue) {
                                    selectedSpecialFilters.add(configurableItem);
                                }
                            }

                        }
                    }
                }
            }
        }
    }

    private void setSpeciaFilterTitle() {
        // Joins the display names with commas in list order, for example three items A, B, C give
        // "A,B,C"; an empty list gives the default title str_408, cleared.
        if (!StringUtil.isEmpty(selectedSpecialFilters)) {
            StringBuilder strBuilder=new StringBuilder();
            for(int i=0;i<selectedSpecialFilters.size();i++){
                strBuilder.append(selectedSpecialFilters.get(i).getDisplayName());
                if(i<selectedSpecialFilters.size()-1){
                    strBuilder.append(",");
                }
            }

            filterCb.setTitleText(strBuilder.toString());
            //已选择
            filterCb.setCheckedUnExpand();
        } else {
            filterCb.setTitleText(getResources().getString(R.string.str_408));
            filterCb.setUnCheckedUnExpand();
        }

    }

    /**
     * 获取筛选选项
     */
    private List<SortBean> setSortList(String promotionType, String cityCode, String sortBy) {
        // Rebuilt in place, so the sort panel, which holds the same instance, sees the new entries
        // next time setData runs.
        sortBeanList.clear();
        SortBean sortBean_default_sort = new SortBean(1, getResources().getString(R.string.str_420), R.id.hotel_sort_default_sort, "");
        SortBean sortBean_price_up_sort = new SortBean(2, getResources().getString(R.string.str_421), R.id.hotel_sort_price_up_sort, "PRICEASC");
        SortBean sortBean_price_down_sort = new SortBean(3, getResources().getString(R.string.str_422), R.id.hotel_sort_price_down_sort, "PRICEDESC");
        SortBean sortBean_comment_sort = new SortBean(4, getResources().getString(R.string.str_423), R.id.hotel_sort_comment_sort, "COMMENT");
        sortBeanList.add(sortBean_default_sort);
        // Hour-room promotions get no price-ascending or price-descending option. For example,
        // "HourRoom", a city without distance sort and a null sortBy give just default and
        // comment.
        if (!"HourRoom".equals(promotionType)) {
            sortBeanList.add(sortBean_price_up_sort);
            sortBeanList.add(sortBean_price_down_sort);
        }
        sortBeanList.add(sortBean_comment_sort);
        // Distance is added when the city supports it, or when the current sort is already
        // "Distance" (ignoring case), so that sort can still be found by getSortNameBySortBy.
        if (AppUtils.isDistanceSortSupported(cityCode) || "Distance".equalsIgnoreCase(sortBy)) {
            SortBean sortBean_distance_sort = new SortBean(5, getResources().getString(R.string.str_424), R.id.hotel_sort_distance_sort, "Distance");
            sortBeanList.add(sortBean_distance_sort);
        }
        // The title is refreshed only after the list is rebuilt, because the name lookup searches
        // this list.
        setSortView(sortBy);
        return sortBeanList;
    }

    private String getSortNameBySortBy(String sortBy) {
        // A null or empty key, and any key not found in sortBeanList (compared ignoring case),
        // both give the default sort label.
        if (StringUtil.isEmpty(sortBy)) {
            return getResources().getString(R.string.str_420);
        }
        if (!StringUtil.isEmpty(sortBeanList)) {
            for (SortBean sortBean : sortBeanList) {
                if (sortBy.equalsIgnoreCase(sortBean.sortBy)) {
                    return sortBean.sortDesc;
                }
            }
        }
        return getResources().getString(R.string.str_420);
    }

    /**
     * Each view is null-checked before use, so this is a no-op for any of them that is missing.
     */
    public void showSortView() {
        if (sortCb != null) {
            sortCb.setVisibility(View.VISIBLE);
        }
        if (sortDivider != null) {
            sortDivider.setVisibility(View.VISIBLE);
        }
    }

    public void initFilterBar(HotelQueryEntity hotelQueryEntity, String promotionType, String cityCode, int sourceType, List<SearchItemConfigurableItem> lastFilterSelectedItems, List<QuickFilterTag> selectedQuickTags, int commonSearchResultType) {
        // All fields are stored first because the calls below read them: setPriceBrandText reads
        // sourceType, and addQuickTagToSelectGroups reads cityCode and sourceType.
        this.commonSearchResultType = commonSearchResultType;
        this.promotionType = promotionType;
        this.sourceType = sourceType;
        this.cityCode = cityCode;
        this.hotelQueryEntity = hotelQueryEntity;
        this.selectedQuickTags = selectedQuickTags;
        // With a null query, the sort, price/brand and area titles keep whatever they showed
        // before.
        if (this.hotelQueryEntity != null) {
            //设置价格和品牌的标题
            setPriceBrandText(this.hotelQueryEntity);
            // Seeding sortBy from the query means picking the same sort again later sends no
            // onSortChanged.
            sortBy = hotelQueryEntity.SortBy;
            // This lookup uses the sort list from any earlier init, which may be empty and give
            // the default label; the setSortList call at the end sets the title again from the
            // rebuilt list.
            sortCb.setTitleText(getSortNameBySortBy(this.hotelQueryEntity.SortBy));
            sortCb.setCheckedUnExpand();
            setAreaFilterTitle(this.hotelQueryEntity);
        }
        // Special choices are reset even with a null query, then filled from the saved items, then
        // the matching quick tags are added, and finally the title is written.
        selectedSpecialFilters.clear();
        if (!StringUtil.isEmpty(lastFilterSelectedItems)) {
            selectedSpecialFilters.addAll(lastFilterSelectedItems);
        }
        addQuickTagToSelectGroups();
        //设置筛选标题
        setSpeciaFilterTitle();
        setSortList(promotionType, cityCode, sortBy);
    }

    /**
     * Hides every button and divider first, then shows each one that has data. The returned flag
     * reports whether any button was shown. The bar itself is only ever set to GONE here and never
     * back to VISIBLE.
     */
    public boolean setBarDisplay(String cityCode, int sourceType, int searchResultType) {
        //默认都不显示
        sortCb.setVisibility(View.GONE);
        sortDivider.setVisibility(View.GONE);
        brandAndPriceCb.setVisibility(View.GONE);
        brandAndPriceDivider.setVisibility(View.GONE);
        areaCb.setVisibility(View.GONE);
        areaDivider.setVisibility(View.GONE);
        filterCb.setVisibility(View.GONE);

        boolean isShow = false;
        //列表模式，显示排序按钮
        if (TYPE_MODE_LIST == searchResultType) {
            showSortView();
            isShow = true;
        }
        // With no filter data for this city and source type, the whole bar is hidden, whatever was
        // decided for the sort button.
        if (FilterDataLoader.isDataReady(cityCode, sourceType)) {
            SearchItemResult searchItemResult = FilterDataLoader.getInstance().getSearchItemResult();
            //显示品牌和价格
            if ((searchItemResult.getPrice() != null && searchItemResult.getPrice().getMaxPrice() > 0)
                    || (searchItemResult.getHotelStyleGroupList() != null && !StringUtil.isEmpty(searchItemResult.getHotelStyleGroupList().getGroups()))) {
                // Price/brand shows when the data has a maximum price above zero or at least one
                // hotel style group.
                brandAndPriceCb.setVisibility(View.VISIBLE);
                brandAndPriceDivider.setVisibility(View.VISIBLE);
                isShow = true;
            }
            //显示区域
            if (TYPE_MODE_LIST == searchResultType &&
                    ((searchItemResult.getStationList() != null && !StringUtil.isEmpty(searchItemResult.getStationList().getItems())) ||
                            (searchItemResult.getBusinessDistrictList() != null && !StringUtil.isEmpty(searchItemResult.getBusinessDistrictList().getItems())) ||
                            (searchItemResult.getSubwayStationGroupList() != null && !StringUtil.isEmpty(searchItemResult.getSubwayStationGroupList().getGroups())) ||
                            (searchItemResult.getDistrictList() != null && !StringUtil.isEmpty(searchItemResult.getDistrictList().getItems())))) {
                // Area shows only in list mode, and only when at least one of stations, business
                // districts, subway groups or districts has entries.
                areaCb.setVisibility(View.VISIBLE);
                areaDivider.setVisibility(View.VISIBLE);
                isShow = true;
            }
            //筛选
            if (searchItemResult.getConfigurableGroupList() != null && !StringUtil.isEmpty(searchItemResult.getConfigurableGroupList().getGroups())) {
                // The filter button has no divider to show.
                filterCb.setVisibility(View.VISIBLE);
                isShow = true;
            }
            if (!isShow) {
                setVisibility(View.GONE);
            }
        } else {
            setVisibility(View.GONE);
        }
        return isShow;
    }

    /**
     * 当quickTag筛选改变时，更新标题
     */
    public void updateFilterBarTitleByQuickTagChanged(HotelQueryEntity hotelQueryEntity, List<QuickFilterTag> selectedQuickTags, QuickFilterTag tag, boolean isSelect) {
        // Replaces the query and tag list, then refreshes the price/brand title; the listener is
        // not called from this method.
        this.hotelQueryEntity = hotelQueryEntity;
        this.selectedQuickTags = selectedQuickTags;
        if (this.hotelQueryEntity != null) {
            //设置价格和品牌的标题
            setPriceBrandText(this.hotelQueryEntity);
        }
        // With no tag, the special filter title is left as it is.
        if (tag == null) {
            return;
        }
        if (!isSelect) {
            if (!StringUtil.isEmpty(selectedSpecialFilters)) {
                //取消选中
                for (SearchItemConfigurableItem item : selectedSpecialFilters) {
                    // Removes the first chosen item whose name matches the tag, ignoring case. The
                    // loop must break right after remove, because continuing a for-each over a
                    // list changed that way throws ConcurrentModificationException.
                    if(item != null && item.getDisplayName() != null &&item.getDisplayName().equalsIgnoreCase(tag.TagText)) {
                        selectedSpecialFilters.remove(item);
                        break;
                    }
                }
            }
        } else {
            // If filter data is not ready, nothing is added but the title is still refreshed
            // below.
            if (FilterDataLoader.isDataReady(cityCode, sourceType)) {
                SearchItemConfigurableGroupList searchItemConfigurableGroupList = FilterDataLoader.getInstance().getSearchItemResult().getConfigurableGroupList();
                if (searchItemConfigurableGroupList == null || StringUtil.isEmpty(searchItemConfigurableGroupList.getGroups())) {
                    // This return also skips the title refresh at the end of the method.
                    return;
                }
                for (SearchItemConfigurableGroup itemGroup : searchItemConfigurableGroupList.getGroups()) {
                    if (!StringUtil.isEmpty(itemGroup.getItems())) {
                        for (SearchItemConfigurableItem configurableItem : itemGroup.getItems()) {
                            // Same matching and duplicate rule as addQuickTagToSelectGroups,
                            // applied to one tag.
                            if(configurableItem.getDisplayName() != null &&configurableItem.getDisplayName().equalsIgnoreCase(tag.TagText)) {
                                boolean isContinue = false;
                                for (SearchItemConfigurableItem item : selectedSpecialFilters) {
                                    if ((item.getDisplayName()).equals(tag.TagText)) {
                                        isContinue = true;
                                        break;
                                    }
                                }
                                if (!isContinue) {
                                    selectedSpecialFilters.add(configurableItem);
                                }
                            }
                        }
                    }
                }
            }
        }//else 结束
        //设置筛选标题
        setSpeciaFilterTitle();
    }

    public void setSortView(String sortBy) {
        // Changes only the label and checked state, even for the default sort; the sortBy field
        // used to skip repeat notifications is left alone.
        sortCb.setTitleText(getSortNameBySortBy(sortBy));
        sortCb.setCheckedUnExpand();
    }

    public void setRequestHotels(boolean flag) {
        // Callers set this true while hotels load and false afterward; while it is true, all four
        // buttons ignore taps.
        isRequestHotels = flag;
    }

    public void setPageNumStr(String pageNumStr) {
        this.pageNumStr = pageNumStr;
    }

    public void updateCommonSearchResultType(int commonSearchResultType) {
        // Only stored; it takes effect the next time the area panel opens.
        this.commonSearchResultType = commonSearchResultType;
    }


    /**
     * Each callback is called after the bar has already updated its own state and titles.
     */
    public interface FilterBarListener {

        /**
         * Receives the same object the bar now holds as its current query.
         */
        void onHotelQueryChanged(HotelQueryEntity hotelQueryEntity);

        void onSortChanged(SortBean sortBean);

        void onSpecialFilterChanged(List<SearchItemConfigurableItem> configurableItems);
    }


    /**
     * Closes only the panels created so far; the button states are left to each panel's close
     * callback.
     */
    public void closeAllView() {
        if (sortView != null) {
            sortView.colseView();
        }
        if (priceAndBrandFilterView != null) {
            priceAndBrandFilterView.closeView();
        }
        if (cvAreaFilterList != null) {
            cvAreaFilterList.colseView();
        }

        if (cvHotelFilterSpecial != null) {
            cvHotelFilterSpecial.colseView();
        }
    }
}
