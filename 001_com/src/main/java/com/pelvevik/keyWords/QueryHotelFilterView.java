/*
 * Drives a two-pane hotel filter panel: the left ListView lists filter groups and the right one
 * shows the rows of the group that is selected. setContentView stores the caller's query entity,
 * wires the buttons for popup or embedded-fragment mode and sends one city-area request. The
 * response reaches setData, which builds the groups and childrenMap, restores earlier selections
 * from the entity and shows the first group. Row, brand and tag taps update the selection indices
 * and check lists held in fields, then refresh each group's used flag. filter_completed writes
 * those fields back into the entity for OnFilterSearchListener, and filter_clear resets them.
 */
package com.pelvevik.keyWords;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.CityDataManager;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.StringUtils2;
import com.pelvevik.R;
import com.pelvevik.biz.HttpExecuterListener;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.CityAreaResponse;
import com.pelvevik.entity.AirportStation;
import com.pelvevik.entity.City;
import com.pelvevik.entity.CityArea;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.keywordBrand;
import com.pelvevik.hotel.hotellist.adapter.FilterBrandListAdapter;
import com.pelvevik.hotel.hotellist.adapter.FilterListChildAdapter;
import com.pelvevik.hotel.hotellist.adapter.FilterListParentAdapter;
import com.pelvevik.hotel.hotellist.model.CityAreaGroup;
import com.pelvevik.widget.LoadingView;
import com.almenex.base.ServiceAndSelect;
import com.almenex.base.ServiceAndSelectChilder;
import com.almenex.common.EventTracker;
import com.almenex.util.LogUtil;
import com.almenex.home.entity.QuickFilterTag;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the request listener so the city-area response comes back to this view, and the three
 * adapter click interfaces so taps in either list are routed back into this view's selection
 * state.
 */
public class QueryHotelFilterView extends LinearLayout implements HttpExecuterListener,
        FilterBrandListAdapter.OnBrandItemClickListener,
        FilterListChildAdapter.OnChildItemClickListener,
        FilterListParentAdapter.OnItemPositionClickListener {
    /**
     * Tag sent with the city-area request and matched in onResponseSuccess to recognise its
     * response.
     */
    private final int REQUEST_HOTELLIST_BY_CityAreaList = 1;
    private LoadingView loadingView;
    private Button clearBtn_forPopupWindow;
    private Button okBtn_forPopupWidow;
    private Button okBtn_forkeywordFragment;
    private LinearLayout linearLayout_keywordFragment;
    private LinearLayout linearLayout_popupWindow;
    /**
     * Groups for the left list, in the order setData adds them; each carries the areaType used as
     * its key in childrenMap and a used flag that the two status methods recompute.
     */
    private List<CityAreaGroup> cityAreaGroups = new ArrayList<>();
    /**
     * Rows for each group keyed by areaType; the raw List holds CityArea, AirportStation, String,
     * keywordBrand or ServiceAndSelectChilder depending on the group, and index 0 is the
     * placeholder row that setData or putServiceAndSelectValue inserts (the allbrand entry for
     * brands).
     */
    private Map<String, List> childrenMap = new HashMap<>();
    /**
     * Brand rows with the synthetic allbrand entry at index 0; while that entry is checked,
     * getBrandCodeStr and getBrandNameStr return empty strings.
     */
    private List<keywordBrand> brandList = new ArrayList<>();
    /**
     * Query entity shared with the caller: read to restore selections, written by
     * filter_completed, and created empty by setData or filter_completed when none is given.
     */
    private HotelQueryEntity queryEntity_filter;
    private static final String AREA_TYPE_BRAND = "keywordBrand";
    private boolean isInfragment;//false：不属于关键字搜索页的一部分，其它（一部分）ture
    private boolean isYaGaoHotelSearch;
    private boolean isYHYXShow;
    /**
     * Holds the entity's string form, unlike the boolean setContentView parameter of the same
     * name; a non-blank value keeps the clear button purple, and tag class "2" sets or clears it.
     */
    private String isVatOnly;
    private City city;
    /**
     * areaType of the group shown in the right list, set by setListChildAdapter;
     * updateFilter_areas reads it to decide how a ServiceAndSelectChilder tap is applied.
     */
    private String areaType;
    private HDistanceType selectedDistanc = HDistanceType.HDistance_all;
    private CityArea selected_cityarea;
    /**
     * Row indices within each group's children list: -1 means none, 0 the placeholder, above 0 a
     * real row. At most one of SQ, XZ, DT and the airport-station index is above 0, because
     * choosing one sets the other three to -1.
     */
    private int SQ_selected_index = -1, XZ_selected_index = -1, DT_selected_index = -1, airportStation_selected_index = -1, roomType_selected_index = -1;
    private ServiceAndSelectChilder selectedPriceRange;
    private ServiceAndSelectChilder selected_roomType;
    /**
     * Chosen rows for the multi-select SC and JG groups and the single-select YHYX group;
     * setQueryFilterService joins their SearchCodes into comma strings.
     */
    private List<ServiceAndSelectChilder> scCheckList = new ArrayList<>();
    private List<ServiceAndSelectChilder> yHYXCheckList = new ArrayList<>();
    private List<ServiceAndSelectChilder> jgCheckList = new ArrayList<>();

    private OnFilterSearchListener onFilterSearchListener;

    private FilterListParentAdapter filterListParentAdapter;
    private FilterListChildAdapter filterListChildAdapter;
    private FilterBrandListAdapter filterBrandListAdapter;

    private ListView filterParentLv;
    private ListView filterChildLv;
    private Context context;
    /**
     * When false, putServiceAndSelectValue adds no JG, SC or YHYX groups, so it has to be set
     * before the response arrives.
     */
    private boolean showServiceflag = true;
    /**
     * Set by filter_clear and reset by any row, brand or tag selection, so a second clear with
     * nothing chosen in between returns early without notifying the listener.
     */
    private boolean isClear = false;

    /**
     * Only inflates the layout; child views are looked up in setContentView, so that has to run
     * before the request callbacks or tap handlers touch them.
     */
    public QueryHotelFilterView(Context context) {
        super(context);
        this.context = context;
        init(context);

    }

    public QueryHotelFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context);
    }

    /**
     * Read only when the area response is turned into groups, so it takes effect only if set
     * before that response arrives.
     */
    public void setShowServiceflag(boolean flag) {
        this.showServiceflag = flag;
    }

    /**
     * 设置过滤条件选择完毕的监听
     */
    public void setOnFilterSearchListener(OnFilterSearchListener l) {
        // Without a listener filter_completed does nothing, and the item-selected and cleared
        // notifications are skipped.
        this.onFilterSearchListener = l;
    }

    /**
     * 过滤条件搜索监听
     */
    public interface OnFilterSearchListener {

        /**
         * 某项条件选择后
         *
         * @param keywordBrand 品牌
         */
        void onItemSelected(keywordBrand keywordBrand, ServiceAndSelectChilder selectChilder);

        /**
         * 筛选条件已选定后
         *
         * @param query 已选定得过滤条件
         */
        void onFilterCompleted(HotelQueryEntity query);

        /**
         * 筛选条件清空时调用
         */
        void onFilterCleared(HotelQueryEntity query);
    }

    /**
     * Left-list tap: switches the right list to the tapped group's rows.
     */
    @Override
    public void onItemPositionClick(int position) {
        selectionParentListView(position);
    }

    /**
     * Right-list tap; resetting isClear lets the next clear run again.
     */
    @Override
    public void onChilidItemPositionClick(int position) {
        isClear = false;
        selectionChildListView(position);
    }

    /**
     * Brand check toggled at checkPosition in the brand adapter; applied and then reported to the
     * listener.
     */
    @Override
    public void onBrandItemClick(int checkPosition, Boolean checkState) {
        isClear = false;
        updateFilter_brands(checkPosition, checkState);
    }

    /**
     * 初始化过滤条件信息
     */
    public void setContentView(boolean isVatOnly, City city, HotelQueryEntity entity_filter, boolean isInfragment, boolean isYaGaoHotelSearch) {
        // Stores the inputs, wires the buttons for the chosen mode, then requests the area data.
        // The request uses the boolean isVatOnly parameter while the field takes the entity's
        // string value; a null entity leaves the distance at HDistance_all.
        this.city = city;
        this.queryEntity_filter = entity_filter;
        this.isVatOnly = entity_filter == null ? null : entity_filter.isVatOnly;
        this.selectedDistanc = stringToDistanceType(entity_filter != null ? entity_filter.distance : null);
        this.isInfragment = isInfragment;
        this.isYaGaoHotelSearch = isYaGaoHotelSearch;
        setFilterContent();
        QueryCityAreaList(city,isVatOnly);
    }

    /**
     * 初始化过滤条件信息
     */
    public void setContentView(boolean isVatOnly, City city, HotelQueryEntity entity_filter, boolean isInfragment, boolean isYHYXShow, boolean isYaGaoHotelSearch) {
        // Same as the other overload but also sets isYHYXShow, which makes onResponseSuccess pass
        // no service groups to setData.
        this.city = city;
        this.queryEntity_filter = entity_filter;
        this.isVatOnly = entity_filter == null ? null : entity_filter.isVatOnly;
        this.selectedDistanc = stringToDistanceType(entity_filter != null ? entity_filter.distance : null);
        this.isInfragment = isInfragment;
        this.isYHYXShow = isYHYXShow;
        this.isYaGaoHotelSearch = isYaGaoHotelSearch;
        setFilterContent();
        QueryCityAreaList(city, isVatOnly);
    }

    /**
     * Inflates into this view itself, so the layout's views become its children and findViewById
     * on this view finds them.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.cv_hotel_list_filter_popup_window, this);
    }

    /**
     * 过滤条件
     */
    private void setFilterContent() {
        // The fragment OK bar starts hidden here; selectionParentListView shows it only for the
        // brand group in fragment mode.
        filterChildLv = (ListView) findViewById(R.id.cv_hotel_list_filter_popup_window_child_lv_id);
        linearLayout_popupWindow = (LinearLayout) findViewById(R.id.linearlayout_for_popwindow);
        linearLayout_keywordFragment = (LinearLayout) findViewById(R.id.linearlayout_for_keyword_fragment);
        findViewById(R.id.filter_seperate_line_id).setVisibility(isInfragment ? GONE : VISIBLE);
        linearLayout_popupWindow.setVisibility(isInfragment ? GONE : VISIBLE);
        linearLayout_keywordFragment.setVisibility(GONE);
        // Fragment mode: the popup button bar gets height 0 as well as GONE, only the fragment OK
        // button is wired, and clearBtn_forPopupWindow stays null, so the status methods skip its
        // styling.
        if (isInfragment) {
            ViewGroup.LayoutParams params1 = linearLayout_popupWindow.getLayoutParams();
            params1.height = 0;
            linearLayout_popupWindow.setLayoutParams(params1);
            okBtn_forkeywordFragment = (Button) findViewById(R.id.keyword_fragment_ok_btn_id);
            okBtn_forkeywordFragment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Instrumentation enter and exit hooks bracket each click handler; the
                    // completion call sits between them.
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (v.getId() == R.id.keyword_fragment_ok_btn_id) {
                        filter_completed();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            // Popup mode: the child list gets a fixed 300dp height and both the OK and clear
            // buttons are wired.
            ViewGroup.LayoutParams params1 = filterChildLv.getLayoutParams();
            params1.height = StringUtils.dip2px(context, 300f);
            filterChildLv.setLayoutParams(params1);
            clearBtn_forPopupWindow = (Button) findViewById(R.id.cv_hotel_list_filter_popwin_clear_btn_id);
            okBtn_forPopupWidow = (Button) findViewById(R.id.cv_hotel_list_filter_popwin_ok_btn_id);
            okBtn_forPopupWidow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    if (v.getId() == R.id.cv_hotel_list_filter_popwin_ok_btn_id) {
                        filter_completed();
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            clearBtn_forPopupWindow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Clearing returns the button to its grey look; only the status methods turn
                    // it purple again.
                    filter_clear();
                    clearBtn_forPopupWindow.setTextColor(context.getResources().getColor(R.color.color_hint));
                    clearBtn_forPopupWindow.setBackgroundResource(R.drawable.shape_grayborder_btnbg);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        }
        // Assigned before setContentView sends the request, which the loading callbacks rely on.
        loadingView = (LoadingView) findViewById(R.id.loadView);
    }

    /**
     * The child adapter is created once with the first areaType and reused; each call swaps in the
     * new group's rows and re-sends all three selection lists, so marks survive switching groups.
     */
    private void setListChildAdapter(String areaType) {
        if (filterListChildAdapter == null) {
            filterListChildAdapter = new FilterListChildAdapter(context, this, areaType);
        }
        // Assigned before the index lookup below, whose RT branch reads this field.
        this.areaType = areaType;
        filterChildLv.setAdapter(filterListChildAdapter);
        filterListChildAdapter.setData(childrenMap.get(areaType), areaType);
        List list = childrenMap.get(areaType);
        // Row 1, the first row after the placeholder, is inspected to learn the group's row type.
        // For nearBy it is a String, giving selectedDistanc.ordinal(), e.g. 2 for
        // HDistance_threeK; for SC, JG and YHYX rows the lookup gives -1 and the check lists drive
        // the marks. A list holding only the placeholder gives -1.
        final int selected_index = list != null && list.size() > 1 ? getSelectedIndexByAreaType(list.get(1)) : -1;
        filterListChildAdapter.setSelected_index(selected_index);

        // All three lists are sent whichever group is shown; a blank joined string reaches the
        // adapter as null.
        List<String> strings = updateCheckList(setQueryFilterService(scCheckList));

        List<String> strings2 = updateCheckList(setQueryFilterService(yHYXCheckList));

        List<String> jgLis = updateCheckList(setQueryFilterService(jgCheckList));
        this.filterListChildAdapter.setSelectJGS(jgLis);
        this.filterListChildAdapter.setSelectS(strings);
        this.filterListChildAdapter.setServiceS(strings2);
    }

    /**
     * Splits a comma string into a list, e.g. "a,b" gives [a, b]; a blank string gives null rather
     * than an empty list.
     */
    private List<String> updateCheckList(String queryFilterService) {
        List<String> strings = null;
        if (!StringUtils2.isBlank(queryFilterService)) {
            strings = new ArrayList<String>();
            String[] ff = queryFilterService.split(",");
            Collections.addAll(strings, ff);
        }
        return strings;
    }

    /**
     * Brand rows use their own adapter on the same right-hand ListView; it is created once and fed
     * the shared brandList.
     */
    private void setBrandChildAdapter() {
        if (filterBrandListAdapter == null)
            filterBrandListAdapter = new FilterBrandListAdapter(context, this);
        filterChildLv.setAdapter(filterBrandListAdapter);
        filterBrandListAdapter.setData(brandList);
    }

    /**
     * Fragment mode only: index 0 (the brand group) leaves 80dp at the bottom of the child list
     * for the OK bar that is visible only then, and other groups get no margin. The cast needs the
     * list's parent to be a RelativeLayout.
     */
    private void setListP(int index) {
        if (isInfragment) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) filterChildLv.getLayoutParams();
            if (index == 1) {
                params.setMargins(0, 0, 0, 0);
            } else {
                params.setMargins(0, 0, 0, StringUtils.dip2px(context, 80f));
            }
            filterChildLv.setLayoutParams(params);
        }
    }

    /**
     * Recomputes each group's used flag from the selection fields and, unlike
     * updateParentAreasStatus, also from the entity's stored facilityList, priceRange and
     * userOptimization and from the brand list, so an entity passed in marks its groups before any
     * tap. It needs queryEntity_filter to be non-null whenever SC, JG or YHYX groups exist.
     */
    private void updateParentListStatus() {
        for (CityAreaGroup group : cityAreaGroups) {
            if ("nearBy".equals(group.getAreaType())) {
                group.setUsed(selectedDistanc != HDistanceType.values()[0]);
            } else if ("SQ".equals(group.getAreaType())) {
                group.setUsed(SQ_selected_index > 0);
            } else if ("AirportStation".equals(group.getAreaType())) {
                group.setUsed(airportStation_selected_index > 0);
            } else if ("XZ".equals(group.getAreaType())) {
                group.setUsed(XZ_selected_index > 0);
            } else if ("DT".equals(group.getAreaType())) {
                group.setUsed(DT_selected_index > 0);
            } else if (group.getAreaType().equals(AREA_TYPE_BRAND)) {
                // The brand group counts as used unless the allbrand row is checked; an empty
                // brandList also counts as used.
                group.setUsed(!(brandList.size() > 0 && brandList.get(0).isCheck));
            } else if ("SC".equals(group.getAreaType())) {
                // A stored facilityList or userOptimization must be longer than one character to
                // count, while a priceRange needs only one non-blank character.
                boolean hasFacilities = queryEntity_filter.facilityList != null && !queryEntity_filter.facilityList.equals("") && queryEntity_filter.facilityList.length() > 1;
                group.setUsed(scCheckList.size() > 0 ? true : hasFacilities);
            } else if ("JG".equals(group.getAreaType())) {
                boolean hasPriceRange = queryEntity_filter.priceRange != null && !queryEntity_filter.priceRange.trim().equals("") && queryEntity_filter.priceRange.length() > 0;
                group.setUsed(jgCheckList.size() > 0 ? true : hasPriceRange);
            } else if ("YHYX".equals(group.getAreaType())) {
                boolean hasUserOptimization = queryEntity_filter.userOptimization != null && !queryEntity_filter.userOptimization.equals("") && queryEntity_filter.userOptimization.length() > 1;
                group.setUsed(yHYXCheckList.size() > 0 ? true : hasUserOptimization);
            } else if ("RT".equals(group.getAreaType())) {
                group.setUsed(roomType_selected_index > 0);
            }
        }

        // The clear button exists only in popup mode and is only turned purple here; with a
        // non-blank isVatOnly it turns purple even when no group is used.
        if (clearBtn_forPopupWindow != null) {
            if (StringUtils2.isBlank(isVatOnly)) {
                boolean anyUsed = false;
                for (CityAreaGroup group : cityAreaGroups) {
                    if (group.getUsed()) {
                        anyUsed = true;
                        break;
                    }
                }
                if (anyUsed) {
                    clearBtn_forPopupWindow.setTextColor(context.getResources().getColor(R.color.color_common_purple));
                    clearBtn_forPopupWindow.setBackgroundResource(R.drawable.shape_common_purple_stoke_two_dp_corners);
                }
            } else {
                clearBtn_forPopupWindow.setTextColor(context.getResources().getColor(R.color.color_common_purple));
                clearBtn_forPopupWindow.setBackgroundResource(R.drawable.shape_common_purple_stoke_two_dp_corners);
            }
        }
    }

    /**
     * Applies a quick-filter tag: class "1" toggles a brand, "3" toggles a facility code, "2" sets
     * or clears isVatOnly, then group flags are refreshed. Before the brand adapter exists the
     * brand is found in brandList by BrandCode; afterwards the adapter resolves it from the tag.
     * Brand tags need the parent adapter from setData, and facility tags need the child adapter,
     * so a group must have been shown first.
     */
    public void updateEntityFilterByTags(QuickFilterTag tag, boolean isChecked) {
        isClear = false;
        if (tag == null)
            return;
        if ("1".equals(tag.TagClassId) && filterBrandListAdapter == null) {//品牌
            for (keywordBrand brand : brandList) {
                if (tag.TagValue.equals(brand.BrandCode)) {
                    updateFilterBrandsHandle(brand, isChecked);
                    break;
                }
            }
        } else if ("3".equals(tag.TagClassId)) {
            // Built from the tag so updateSCCheckList can match it against existing entries by
            // SearchCode.
            ServiceAndSelectChilder childer = new ServiceAndSelectChilder();
            childer.SearchCode = tag.TagValue;
            childer.DisplayName = tag.TagText;
            updateSCCheckList(childer);
        } else if ("2".equals(tag.TagClassId)) {
            if (isChecked) {
                isVatOnly = tag.TagValue;
            } else {
                isVatOnly = null;
            }
        } else {
            if ("1".equals(tag.TagClassId)) {
                updateFilterBrandsHandle(filterBrandListAdapter.getItemByTag(tag), isChecked);
            }
        }
        updateParentAreasStatus();
    }

    /**
     * 根据品牌编码更新品牌状态
     */
    private void updateBrandSelectedStatus(String brandCodes) {
        // Marks every brand whose BrandCode appears in the comma list and leaves other flags as
        // they are. Java's split drops trailing empty strings, so a getBrandCodeStr value like
        // "A,B," gives [A, B].
        if (brandCodes != null) {
            String[] codes = brandCodes.split(",");
            int count = codes == null ? 0 : codes.length;
            for (int i = 0; i < count; i++) {
                for (int j = 0; j < brandList.size(); j++) {
                    if (codes[i].equals(brandList.get(j).BrandCode)) {
                        brandList.get(j).isCheck = true;
                    }
                }
            }
        }
    }

    /**
     * Stores the checked codes without their trailing comma: "A,B," becomes "A,B"; null or empty
     * input stores null.
     */
    private void updateQueryHotelStyle(String checkedBrandCodeStr) {
        if (queryEntity_filter != null) {
            queryEntity_filter.hotelStyle = checkedBrandCodeStr == null || checkedBrandCodeStr.length() <= 0 ? null : checkedBrandCodeStr;
            if (!TextUtils.isEmpty(queryEntity_filter.hotelStyle)) {
                int lastIndex = queryEntity_filter.hotelStyle.lastIndexOf(",");
                queryEntity_filter.hotelStyle = queryEntity_filter.hotelStyle.substring(0, lastIndex);
            }
        }
    }

    /**
     * Copies the chosen area into the query entity. With no area an empty one is built for the
     * current city, which needs city to be non-null. A keyword with geo info switches to distance
     * sorting and clears hotelName and distance, overriding the distance filter_completed wrote
     * just before; without geo info the keyword becomes the hotel name. pageSize becomes 10 either
     * way.
     */
    private void setResultCityArea(CityArea cityArea) {
        if (cityArea == null) {
            cityArea = new CityArea();
            cityArea.areaName = "";
            cityArea.areaType = "";
            cityArea.areaCode = "";
            cityArea.CityCode = city.cityCode;
            cityArea.KeyWord = "";
            cityArea.KeyWordGEOInfo = "";
        }
        if (cityArea.areaCode == null) {
            cityArea.areaCode = "";
        }
        LogUtil.log("setResultCityArea:", "name:" + cityArea.areaName);
        if (cityArea != null) {
            queryEntity_filter.areaCode = cityArea.areaCode;
            queryEntity_filter.areaName = cityArea.areaName;
            queryEntity_filter.areaType = cityArea.areaType;
            queryEntity_filter.keyword = cityArea.KeyWord;
            queryEntity_filter.keywordGeo = cityArea.KeyWordGEOInfo;
            if (TextUtils.isEmpty(queryEntity_filter.keywordGeo)) {
                queryEntity_filter.hotelName = cityArea.KeyWord;
                queryEntity_filter.pageSize = 10;
            } else {
                queryEntity_filter.hotelName = null;
                queryEntity_filter.SortBy = "Distance";
                queryEntity_filter.distance = "";
                queryEntity_filter.pageSize = 10;
            }
            // A real area chosen under the literal city name 附近酒店 drops the distance and
            // locationGeo and stores the looked-up city name in cityName.
            if (cityArea.areaCode.length() > 0) {
                if (city.cityName.equals("附近酒店")) {
                    queryEntity_filter.distance = "";
                    queryEntity_filter.locationGeo = "";
                    queryEntity_filter.cityName = getCityNameByCityCode(city);
                }
            }
        }
    }

    /**
     * Unchecks every row including allbrand, so no brand is checked until a caller sets one.
     */
    private void resetAllBrand() {
        for (keywordBrand brand : brandList) {
            brand.isCheck = false;
        }
    }

    /**
     * Toggles a facility by SearchCode: a matching entry is removed, otherwise the given one is
     * added. With [a], toggling a gives [] and toggling b gives [a, b]. The refreshed codes go
     * straight to the child adapter, which must already exist.
     */
    private void updateSCCheckList(ServiceAndSelectChilder childer) {
        boolean sames = true;
        for (int i = 0; i < scCheckList.size(); i++) {
            if (scCheckList.get(i).SearchCode.equals(childer.SearchCode)) {
                scCheckList.remove(i);
                sames = false;
                break;
            }
        }
        if (sames) {
            scCheckList.add(childer);
        }

        List<String> list = updateCheckList(setQueryFilterService(scCheckList));
        this.filterListChildAdapter.setSelectS(list);
    }

    /**
     * Handles the row at currPosition of the current group, where row 0 is the placeholder. The
     * row's class picks the branch: CityArea for SQ, XZ and any other type (kept as DT),
     * AirportStation, String for distance, and ServiceAndSelectChilder for SC, YHYX, JG and RT.
     */
    private void updateFilter_areas(Object object, int currPosition) {
        // The null check matters because initSelectedArea calls this before any child adapter is
        // built.
        if (filterListChildAdapter != null)
            filterListChildAdapter.setFirstRowSelectedList(0);
        if (object instanceof CityArea) {
            CityArea ca = (CityArea) object;
            if (ca.areaType != null && ca.areaType.equals("SQ")) {
                if (currPosition > 0) {
                    //筛选埋点
                    EventTracker.trackEvent(context, "\u9152\u5e97\u9884\u8ba2-\u9152\u5e97\u5217\u8868\u9875-\u7b5b\u9009-\u5546\u5708");
                    // Picking a real SQ row drops the XZ, DT and airport-station selections; the
                    // XZ and DT branches below do the same for their siblings.
                    XZ_selected_index = airportStation_selected_index = DT_selected_index = -1;
                    SQ_selected_index = currPosition;
                } else {
                    SQ_selected_index = -1;
                }
            } else if (ca.areaType != null && ca.areaType.equals("XZ")) {
                if (currPosition > 0) {
                    //筛选埋点
                    EventTracker.trackEvent(context, "\u9152\u5e97\u9884\u8ba2-\u9152\u5e97\u5217\u8868\u9875-\u7b5b\u9009-\u533a\u57df");
                    SQ_selected_index = airportStation_selected_index = DT_selected_index = -1;
                    XZ_selected_index = currPosition;
                } else {
                    XZ_selected_index = -1;
                }
            } else {
                if (currPosition > 0) {
                    //筛选埋点
                    EventTracker.trackEvent(context, "\u9152\u5e97\u9884\u8ba2-\u9152\u5e97\u5217\u8868\u9875-\u7b5b\u9009-\u5730\u94c1");
                    SQ_selected_index = airportStation_selected_index = XZ_selected_index = -1;
                    DT_selected_index = currPosition;
                } else {
                    DT_selected_index = -1;
                }
            }
            // A placeholder tap leaves selected_cityarea as it was; the check at the end clears it
            // once no area index is above 0.
            if (currPosition > 0)
                selected_cityarea = ca;
        } else if (object instanceof AirportStation) {
            if (currPosition > 0) {
                //筛选埋点
                EventTracker.trackEvent(context, "\u9152\u5e97\u9884\u8ba2-\u9152\u5e97\u5217\u8868\u9875-\u7b5b\u9009-\u673a\u573a\u8f66\u7ad9");
                SQ_selected_index = XZ_selected_index = DT_selected_index = -1;
                airportStation_selected_index = currPosition;
                AirportStation station = (AirportStation) object;
                // The station becomes a CityArea with areaType "JC", its name as areaName and
                // "lng|lat" as KeyWordGEOInfo; initSelectedArea matches "JC" against PositionName,
                // so a saved station is found again.
                CityArea cityArea = new CityArea();
                if (city != null) {
                    cityArea.CityCode = city.cityCode;
                }
                cityArea.areaName = station.PositionName;
                cityArea.KeyWord = "";
                cityArea.areaType = "JC";
                cityArea.areaCode = station.CityCode;
                cityArea.KeyWordGEOInfo = station.Lng + "|" + station.Lat;
                selected_cityarea = cityArea;
            } else {
                airportStation_selected_index = -1;
            }
        } else if (object instanceof String) {// 距离
            // The nearBy rows line up with the five enum constants, so position 2 gives
            // HDistance_threeK and position 0 gives HDistance_all.
            selectedDistanc = HDistanceType.values()[currPosition];
        } else if (object instanceof ServiceAndSelectChilder) {
            ServiceAndSelectChilder childer = (ServiceAndSelectChilder) object;
            if (currPosition > 0) {
                // For service rows the branch follows the shown group's areaType field, not the
                // row itself.
                if ("SC".equals(areaType)) {//多选
                    updateSCCheckList(childer);
                    if (onFilterSearchListener != null) {
                        onFilterSearchListener.onItemSelected(null, childer);
                    }
                } else if ("YHYX".equals(areaType)) {
                    // YHYX is single-select: tapping the chosen row again leaves it chosen, and
                    // tapping another replaces it.
                    boolean sames = true;
                    for (int i = 0; i < yHYXCheckList.size(); i++) {
                        if (yHYXCheckList.get(i).SearchCode
                                .equals(childer.SearchCode)) {
                            sames = false;
                            break;
                        }
                    }
                    if (sames) {
                        yHYXCheckList.clear();
                        yHYXCheckList.add(childer);
                    }

                    List<String> list1 = updateCheckList(setQueryFilterService(yHYXCheckList));
                    this.filterListChildAdapter.setServiceS(list1);
                } else if ("JG".equals(areaType)) {
                    // JG toggles like SC: an entry with the same SearchCode is removed, otherwise
                    // the row is added.
                    boolean equ = false;
                    for (int i = 0; i < jgCheckList.size(); i++) {
                        if (jgCheckList.get(i).SearchCode
                                .equals(childer.SearchCode)) {
                            equ = true;
                            jgCheckList.remove(i);
                            break;
                        }
                    }
                    if (!equ) {
                        jgCheckList.add(childer);
                    }
                    List<String> list1 = updateCheckList(setQueryFilterService(jgCheckList));
                    this.filterListChildAdapter.setSelectJGS(list1);
                } else if ("RT".equals(areaType)) {
                    roomType_selected_index = currPosition;
                    selected_roomType = childer;
                }
            } else {
                // A placeholder tap empties that group's list; the number passed to
                // updateItemNoSelect (2 for SC, 3 for YHYX, 1 for JG) is interpreted by the
                // adapter. Only SC also notifies the listener, with a synthetic row whose
                // SearchCode is empty.
                if ("SC".equals(areaType)) {
                    scCheckList.clear();
                    updateItemNoSelect(2);
                    if (onFilterSearchListener != null) {
                        ServiceAndSelectChilder c = new ServiceAndSelectChilder();
                        c.DisplayName = "不限";
                        c.SearchCode = "";
                        onFilterSearchListener.onItemSelected(null, c);
                    }
                } else if ("YHYX".equals(areaType)) {
                    yHYXCheckList.clear();
                    updateItemNoSelect(3);
                } else if ("JG".equals(areaType)) {
                    jgCheckList.clear();
                    updateItemNoSelect(1);
                } else if ("RT".equals(areaType)) {
                    // The RT placeholder sets index 0 while filter_clear sets -1; both leave the
                    // RT group unused.
                    roomType_selected_index = 0;
                    selected_roomType = null;
                }
            }
        }

        // Runs after every branch, so distance and service taps also drop the area once no area
        // index is above 0.
        if (DT_selected_index <= 0 && SQ_selected_index <= 0 && XZ_selected_index <= 0 && airportStation_selected_index <= 0) {
            selected_cityarea = null;
        }
    }

    /**
     * Does nothing until the child adapter exists; otherwise passes the group code and redraws.
     */
    private void updateItemNoSelect(final int position) {
        if (filterListChildAdapter == null) {
            return;
        }
        filterListChildAdapter.setFirstRowSelectedList(position);
        filterListChildAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the brand from the adapter at checkPosition, so the position must index the adapter's
     * current data.
     */
    private void updateFilter_brands(int checkPosition, Boolean checkState) {
        keywordBrand brand = (keywordBrand) filterBrandListAdapter.getItem(checkPosition);
        updateFilterBrandsHandle(brand, checkState);

        if (onFilterSearchListener != null) {
            onFilterSearchListener.onItemSelected(brand, null);
        }
    }

    /**
     * Keeps allbrand consistent. Choosing an ordinary brand (or null) unchecks allbrand and the
     * 精品酒店 entry; when unchecking, it counts rows already unchecked. count is size minus 2
     * (allbrand and the row being unchecked). E.g. 5 rows with only B checked: unchecking B counts
     * allbrand plus three others, 4 > 3, so allbrand is re-checked; with B and C checked it counts
     * 3 and allbrand stays off. Checking allbrand or 精品酒店 first unchecks every row.
     */
    private void updateFilterBrandsHandle(keywordBrand brand, Boolean stateSet) {
        int nums = 0;
        if (brand == null || !("allbrand".equals(brand.Name) || "精品酒店".equals(brand.Name))) {
            for (keywordBrand brand1 : brandList) {
                if ("allbrand".equals(brand1.Name) || "精品酒店".equals(brand1.Name)) {
                    brand1.isCheck = false;
                }
                if (!stateSet && !brand1.isCheck) {
                    nums++;
                }
            }
        } else {
            if (stateSet)
                resetAllBrand();
        }
        // Set after the loop, so the count above sees this brand's previous state.
        if (brand != null)
            brand.isCheck = stateSet;

        int count = brandList.size() - 2;
        if (nums > count) {
            brandList.get(0).isCheck = true;
        }
        // Needs the parent adapter, so brand changes only apply after setData has built the left
        // list.
        updateParentListStatus();
        filterListParentAdapter.setData(cityAreaGroups);
        if (filterBrandListAdapter != null)
            filterBrandListAdapter.notifyBrandsStatesChanged(brandList);
    }

    /**
     * Maps a sample row to the stored index: the distance ordinal for Strings; the SQ, DT or XZ
     * index for CityArea, with other area types falling to XZ; the station index; or the RT index
     * when the shown group is RT. Everything else gives -1.
     */
    private int getSelectedIndexByAreaType(Object object) {
        if (object instanceof String) {
            return selectedDistanc.ordinal();
        } else if (object instanceof CityArea) {
            CityArea ca = (CityArea) object;
            if (ca.areaType != null && ca.areaType.equals("SQ")) {
                return SQ_selected_index;
            } else if (ca.areaType != null && ca.areaType.equals("DT")) {
                return DT_selected_index;
            } else {
                return XZ_selected_index;
            }
        } else if (object instanceof AirportStation) {
            return airportStation_selected_index;
        } else if (object instanceof ServiceAndSelectChilder) {
            if ("RT".equals(areaType))
                return roomType_selected_index;
        }
        return -1;
    }

    /**
     * Drops the group list; setData builds a new one when the next response arrives.
     */
    public void resetAreaDatas() {
        if (cityAreaGroups != null) {
            cityAreaGroups.clear();
            cityAreaGroups = null;
        }
    }

    /**
     * Order matters: ordinals match the nearBy rows added in setData and are used directly as row
     * indices.
     */
    public enum HDistanceType {
        HDistance_all,
        HDistance_oneK,
        HDistance_threeK,
        HDistance_fiveK,
        HDistance_tenK
    }

    /**
     * Builds the request body with cityId, isOversea (true for any non-zero cityType) and, when
     * the flag is set, isHbookingOnly "1"; a null city sends an empty object. The answer returns
     * through the callbacks below with this class's tag, and a JSONException is printed with no
     * request sent.
     */
    private void QueryCityAreaList(City city, boolean isvatonly) {
        try {
            getCityNameByCityCode(city);

            JSONObject params = new JSONObject();
            if (city != null) {
                params.put("cityId", city.cityCode);
                params.put("isOversea", city.cityType != 0);
                if (isvatonly) {
                    params.put("isHbookingOnly", "1");
                }
            }
            RequestInfo requestInfo = new RequestInfo(REQUEST_HOTELLIST_BY_CityAreaList, "/local/City/CityArea/", params, new CityAreaResponse(), this);
            RequestSender.send(context, requestInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the loading state while the request runs.
     */
    @Override
    public boolean onBeforeRequest(int tag) {
        loadingView.startLoading();
        return false;
    }

    /**
     * Only the city-area tag is handled. Service groups are passed only when isYHYXShow is false;
     * otherwise setData gets null and builds none.
     */
    @Override
    public boolean onResponseSuccess(ResponseResult response, int tag) {
        loadingView.finished();
        switch (tag) {
            case REQUEST_HOTELLIST_BY_CityAreaList: {
                CityAreaResponse res = (CityAreaResponse) response;
                setData(res.getCityAreas(), res.getAirportStations(), res.getKeywordBrands(), !isYHYXShow ? (res.getServiceAndSelects()) : null);
            }
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult response, int tag) {
        return false;
    }

    /**
     * Switches the loading view to its failed state; no groups are built.
     */
    @Override
    public boolean onResponseError(Throwable e, String message, int tag) {
        loadingView.showFaildView();
        return false;
    }

    @Override
    public boolean onFinishRequest(int tag) {
        return false;
    }

    /**
     * Builds all groups in a fixed order: nearBy, then SQ, XZ, DT, airport stations, brands, then
     * JG, SC and YHYX. An empty response returns before touching existing state. Afterwards it
     * restores selections stored in the entity, builds the left list and shows the first group.
     * Any exception while building is printed and the remaining steps are skipped.
     */
    private void setData(List<CityArea> cityAreas, List<AirportStation> airportStations,
                         List<keywordBrand> keywordBrands, List<ServiceAndSelect> services) {
        int areaSize = cityAreas == null ? 0 : cityAreas.size();
        int stationsSize = airportStations == null ? 0 : airportStations.size();
        int brandSize = keywordBrands == null ? 0 : keywordBrands.size();
        int serviceSize = services == null ? 0 : services.size();
        int nums = areaSize + stationsSize + brandSize + serviceSize;
        if (nums == 0)
            return;
        // Later steps read hotelStyle, areaName and the service strings from the entity, so it
        // cannot be null.
        if (queryEntity_filter == null) {
            queryEntity_filter = new HotelQueryEntity();
        }
        cityAreaGroups = new ArrayList<>();
        childrenMap = new HashMap<>();
        //附近
        if (!isInfragment && AppUtils.currentLocation != null && city != null && !StringUtils.isEmpty(AppUtils.currentLocation.cityCode) && AppUtils.currentLocation.cityCode.equals(city.cityCode) && "附近酒店".equals(city.cityName)) {
            CityAreaGroup group = new CityAreaGroup("nearBy", "附近");
            cityAreaGroups.add(group);
            List<String> children = new ArrayList<>();
            children.add("不限");
            children.add("1公里");
            children.add("3公里");
            children.add("5公里");
            children.add("10公里");
            childrenMap.put(group.getAreaType(), children);
        }

        try {
            //区域列表
            if (cityAreas != null) {
                // Groups are created when an areaType is first seen but added afterwards in SQ,
                // XZ, DT order, whatever order the response uses. Other area types get a
                // placeholder list in childrenMap but no group and no rows.
                CityAreaGroup groupSQ = null, groupXZ = null, groupDT = null;
                List<CityArea> cityAreas1 = new ArrayList<>();
                boolean isDT = true, isXZ = true;//现在规定有热门标签的，把热门标签放在第二个
                for (CityArea area : cityAreas) {
                    // A null city throws here, and the catch below leaves the panel unbuilt.
                    area.CityCode = city.cityCode;
                    List children1 = childrenMap.get(area.areaType);
                    if (children1 == null) {
                        CityAreaGroup group = new CityAreaGroup();
                        group.setAreaType(area.areaType);
                        group.setGroupName(getGroupName(area.areaType));
                        if (area.areaType.equals("SQ")) {
                            groupSQ = group;
                        } else if (area.areaType.equals("XZ")) {
                            groupXZ = group;
                        } else if (area.areaType.equals("DT")) {
                            groupDT = group;
                        }
                        children1 = new ArrayList();
                        CityArea cityArea = new CityArea();
                        cityArea.areaName = "不限";
                        cityArea.areaType = area.areaType;
                        cityArea.isHot = "";
                        children1.add(0, cityArea);
                        childrenMap.put(area.areaType, children1);
                    }

                    if (area != null && !TextUtils.isEmpty(area.areaType)) {
                        if (area.areaType.equals("SQ")) {
                            // Hot SQ areas go to index 1, right after the placeholder, so later
                            // hot areas land before earlier ones: hot H1 then H2 end up as
                            // [placeholder, H2, H1, ...]; others are appended.
                            if (area != null && !TextUtils.isEmpty(area.isHot) && area.isHot.equals("True")) {
                                children1.add(1, area);
                            } else {
                                children1.add(area);
                            }
                            continue;
                        } else if (area.areaType.equals("XZ")) {
                            // Only the first XZ and the first DT area get a label through isHot
                            // and stay at index 1; the rest are appended in response order.
                            if (isXZ) {
                                area.isHot = "行政区域";
                                children1.add(1, area);
                                isXZ = false;
                            } else {
                                children1.add(area);
                            }
                            continue;
                        } else if (area.areaType.equals("DT")) {
                            if (isDT) {
                                area.isHot = "地铁沿线";
                                children1.add(1, area);
                                isDT = false;
                            } else {
                                children1.add(area);
                            }
                        }
                    }
                }
                if (groupSQ != null)
                    cityAreaGroups.add(groupSQ);
                if (groupXZ != null)
                    cityAreaGroups.add(groupXZ);
                if (groupDT != null)
                    cityAreaGroups.add(groupDT);
            }
            //机场车站
            if (stationsSize > 0) {
                CityAreaGroup group = new CityAreaGroup();
                group.setAreaType("AirportStation");
                group.setGroupName("机场车站");
                cityAreaGroups.add(group);
                AirportStation airportStation = new AirportStation();
                airportStation.PositionName = "不限";
                // The placeholder is inserted into the response list itself, so childrenMap and
                // the list passed to initSelectedArea share the same indices.
                airportStations.add(0, airportStation);
                childrenMap.put(group.getAreaType(), airportStations);
            }
            //品牌
            if (keywordBrands != null && brandSize > 0) {
                CityAreaGroup group = new CityAreaGroup();
                group.setAreaType(AREA_TYPE_BRAND);
                group.setGroupName("品牌");
                cityAreaGroups.add(group);
                // Cleared and refilled in place, so rows from an earlier response do not remain.
                brandList.clear();
                // With a hotelStyle already in the entity, allbrand starts unchecked and the
                // stored codes are re-checked; otherwise allbrand starts checked.
                int hotelStylesSize = queryEntity_filter.hotelStyle == null ? 0 : queryEntity_filter.hotelStyle.length();
                String isBrandHaveSelect = hotelStylesSize > 0 ? "0" : "1";
                keywordBrand brand = new keywordBrand();
                brand.Name = "allbrand";
                brand.BrandCode = "allbrand";
                if (isBrandHaveSelect.equals("0")) {
                    brand.isCheck = false;
                } else {
                    brand.isCheck = true;
                }
                brand.isCheckMore = false;
                brandList.add(brand);
                for (keywordBrand kb : keywordBrands) {
                    // Commas inside a code become "n" so the comma-joined hotelStyle splits back
                    // into whole codes in updateBrandSelectedStatus.
                    if (kb.BrandCode.contains(",")) {
                        kb.BrandCode = kb.BrandCode.replace(",", "n");
                    }
                    brandList.add(kb);
                }
                if (isBrandHaveSelect.equals("0")) {
                    updateBrandSelectedStatus(queryEntity_filter.hotelStyle);
                }
                childrenMap.put(group.getAreaType(), brandList);
            }

            putServiceAndSelectValue(services);

            // Restoration runs after all lists are built because it looks rows up by name and uses
            // their indices.
            initSelectedArea(childrenMap.get("SQ"), childrenMap.get("XZ"), childrenMap.get("DT"), airportStations);
            initParentListView();

            // Shows the first group's rows; with no groups this throws and the catch below handles
            // it.
            selectionParentListView(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 服务与优选
     */
    private void putServiceAndSelectValue(List<ServiceAndSelect> services) {
        // Adds the JG, SC and YHYX groups, matched on exact DisplayTitle strings, and restores
        // their check lists from the entity. One shared placeholder instance goes to index 0 of
        // each Items list. Groups are added in JG, SC, YHYX order regardless of response order,
        // and a group whose Items is null is not added.
        if (services == null || services.size() == 0 || !showServiceflag)
            return;
        CityAreaGroup groupSC = null;
        CityAreaGroup groupYHYX = null;
        CityAreaGroup groupJG = null;
        ServiceAndSelectChilder forSCBuxian = new ServiceAndSelectChilder();
        forSCBuxian.DisplayName = "不限";
        forSCBuxian.SearchCode = "";
        ServiceAndSelect children_SC = null;
        ServiceAndSelect children_YHYX = null;
        ServiceAndSelect children_JG = null;

        for (int i = 0; i < services.size(); i++) {
            ServiceAndSelect ss = services.get(i);
            if (ss.DisplayTitle.equals("设施")) {
                CityAreaGroup group = new CityAreaGroup();
                group.setAreaType("SC");
                group.setGroupName(ss.DisplayTitle);
                group.setUsed(ss.Items != null ? false : true);
                ArrayList<ServiceAndSelectChilder> children = ss.Items;
                if (children != null) {
                    ss.Items.add(0, forSCBuxian);
                    children_SC = ss;
                    groupSC = group;
                }
                // Restores checked rows from the entity's facilityList; with null Items nothing is
                // restored.
                setScCheckList(children);
            } else if (ss.DisplayTitle.equals("用户优选")) {
                CityAreaGroup group = new CityAreaGroup();
                group.setAreaType("YHYX");
                group.setGroupName(ss.DisplayTitle);
                group.setUsed(ss.Items != null ? false : true);
                ArrayList<ServiceAndSelectChilder> children = ss.Items;
                if (children != null) {
                    ss.Items.add(0, forSCBuxian);
                    children_YHYX = ss;
                    groupYHYX = group;
                }
                setyHYXCheckList(children);
            } else if (ss.DisplayTitle.equals("价格区间")) {
                CityAreaGroup group = new CityAreaGroup();
                group.setAreaType("JG");
                group.setGroupName("价格");
                group.setUsed(ss.Items != null ? false : true);
                ArrayList<ServiceAndSelectChilder> children = ss.Items;
                if (children != null) {
                    ss.Items.add(0, forSCBuxian);
                    children_JG = ss;
                    groupJG = group;
                }
                setJgCheckList(children);
            }
        }

        if (groupJG != null && children_JG != null) {
            cityAreaGroups.add(groupJG);
            childrenMap.put(groupJG.getAreaType(), children_JG.Items);
        }

        if (groupSC != null && children_SC != null) {
            cityAreaGroups.add(groupSC);
            childrenMap.put(groupSC.getAreaType(), children_SC.Items);
        }

        if (groupYHYX != null && children_YHYX != null) {
            cityAreaGroups.add(groupYHYX);
            childrenMap.put(groupYHYX.getAreaType(), children_YHYX.Items);
        }
    }

    /**
     * 父列表
     */
    private void initParentListView() {
        // A new parent adapter is made on each setData. Flags come from updateParentListStatus so
        // an entity passed in marks its groups before any tap.
        filterParentLv = (ListView) findViewById(R.id.cv_hotel_list_filter_popup_window_parent_lv_id);
        if (isInfragment) {
            ViewGroup.LayoutParams params = filterParentLv.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            filterParentLv.setLayoutParams(params);
        }
        filterListParentAdapter = new FilterListParentAdapter(context, this);
        filterParentLv.setAdapter(filterListParentAdapter);
        updateParentListStatus();
        filterListParentAdapter.setData(cityAreaGroups);
    }

    /**
     * index must be a valid position in cityAreaGroups. Brand groups use the brand adapter and, in
     * fragment mode, show the OK bar, since brand taps, unlike row taps, never call
     * filter_completed; other groups hide it and use the child adapter.
     */
    private void selectionParentListView(int index) {
        filterListParentAdapter.setClickItemPosition(index);
        String areaType = cityAreaGroups.get(index).getAreaType();
        if (!AREA_TYPE_BRAND.equals(areaType)) {
            linearLayout_keywordFragment.setVisibility(GONE);
            setListP(1);
            setListChildAdapter(areaType);
        } else {
            linearLayout_keywordFragment.setVisibility(isInfragment ? VISIBLE : GONE);
            setListP(0);
            setBrandChildAdapter();
        }
    }

    /**
     * 子列表
     */
    private void selectionChildListView(int position) {
        // Order matters: the adapter's old marks are cleared before updateFilter_areas pushes new
        // lists, and a placeholder tap also clears the SC and JG marks. In fragment mode every row
        // tap completes the filter at once.
        if (filterListChildAdapter == null)
            return;
        filterListChildAdapter.setSelected_index(position);
        filterListChildAdapter.clearServiceOld();
        if (position == 0)
            filterListChildAdapter.clearSelectOld();
        if (position == 0)
            filterListChildAdapter.clearSelectOldJG();
        Object item = filterListChildAdapter.getItem(position);
        updateFilter_areas(item, position);
        updateParentAreasStatus();
        if (isInfragment) {
            filter_completed();
        }
    }

    /**
     * Refresh used after taps: flags come only from the selection fields and check lists, not from
     * the entity, and the brand group's flag is left as it was. Ends by pushing the groups to the
     * parent adapter.
     */
    private void updateParentAreasStatus() {
        for (CityAreaGroup group : cityAreaGroups) {
            if ("nearBy".equals(group.getAreaType())) {
                group.setUsed(selectedDistanc != HDistanceType.values()[0]);
            } else if ("SQ".equals(group.getAreaType())) {
                group.setUsed(SQ_selected_index > 0);
            } else if ("AirportStation".equals(group.getAreaType())) {
                group.setUsed(airportStation_selected_index > 0);
            } else if ("XZ".equals(group.getAreaType())) {
                group.setUsed(XZ_selected_index > 0);
            } else if ("DT".equals(group.getAreaType())) {
                group.setUsed(DT_selected_index > 0);
            } else if ("SC".equals(group.getAreaType())) {
                group.setUsed(scCheckList.size() > 0);
            } else if ("JG".equals(group.getAreaType())) {
                group.setUsed(jgCheckList.size() > 0);
            } else if ("YHYX".equals(group.getAreaType())) {
                group.setUsed(yHYXCheckList.size() > 0);
            } else if ("RT".equals(group.getAreaType())) {
                group.setUsed(roomType_selected_index > 0);
            }
        }

        if (clearBtn_forPopupWindow != null) {
            if (StringUtils2.isBlank(isVatOnly)) {
                boolean has = false;
                for (CityAreaGroup group : cityAreaGroups) {
                    if (group.getUsed()) {
                        has = true;
                        break;
                    }
                }
                if (has) {
                    clearBtn_forPopupWindow.setTextColor(context.getResources().getColor(R.color.color_common_purple));
                    clearBtn_forPopupWindow.setBackgroundResource(R.drawable.shape_common_purple_stoke_two_dp_corners);
                }
            } else {
                clearBtn_forPopupWindow.setTextColor(context.getResources().getColor(R.color.color_common_purple));
                clearBtn_forPopupWindow.setBackgroundResource(R.drawable.shape_common_purple_stoke_two_dp_corners);
            }
        }
        if (filterListParentAdapter != null)
            filterListParentAdapter.setData(cityAreaGroups);
    }

    /**
     * 初始化已选区域
     */
    private void initSelectedArea(List<CityArea> listSQ, List<CityArea> listXZ, List<CityArea> listDT, List<AirportStation> listJC) {
        // Finds the row whose name matches the entity's areaName in the list for its areaType and
        // selects it through updateFilter_areas with that row index; the placeholder at index 0
        // keeps indices aligned with the child list. With no stored name or type all area indices
        // become -1, and a name that matches nothing leaves them unchanged.
        int lenth = queryEntity_filter.areaName == null ? 0 : queryEntity_filter.areaName.length();
        int typeLenth = queryEntity_filter.areaType == null ? 0 : queryEntity_filter.areaType.length();

        if (lenth > 0 && typeLenth > 0) {
            if ("SQ".equals(queryEntity_filter.areaType) && listSQ != null) {
                for (int i = 0; i < listSQ.size(); i++) {
                    CityArea cityArea = listSQ.get(i);
                    if (cityArea.areaName != null && cityArea.areaName.equals(queryEntity_filter.areaName)) {
                        updateFilter_areas(cityArea, i);
                        break;
                    }
                }
            } else if ("XZ".equals(queryEntity_filter.areaType) && listXZ != null) {
                for (int i = 0; i < listXZ.size(); i++) {
                    CityArea cityArea = listXZ.get(i);
                    if (cityArea.areaName != null && cityArea.areaName.equals(queryEntity_filter.areaName)) {
                        updateFilter_areas(cityArea, i);
                        break;
                    }
                }
            } else if ("DT".equals(queryEntity_filter.areaType) && listDT != null) {
                for (int i = 0; i < listDT.size(); i++) {
                    CityArea cityArea = listDT.get(i);
                    if (cityArea.areaName != null && cityArea.areaName.equals(queryEntity_filter.areaName)) {
                        updateFilter_areas(cityArea, i);
                        break;
                    }
                }

            } else if ("JC".equals(queryEntity_filter.areaType) && listJC != null) {
                for (int i = 0; i < listJC.size(); i++) {
                    AirportStation airportStation = listJC.get(i);
                    if (airportStation.PositionName != null && airportStation.PositionName.equals(queryEntity_filter.areaName)) {
                        updateFilter_areas(airportStation, i);
                        break;
                    }
                }
            }
        } else {
            SQ_selected_index = XZ_selected_index = DT_selected_index = airportStation_selected_index = -1;
        }
    }

    /**
     * Any other type gives an empty name.
     */
    private String getGroupName(String areaType) {
        if ("DT".equals(areaType))
            return context.getResources().getString(R.string.Subway);
        else if ("SQ".equals(areaType))
            return context.getResources().getString(R.string.District);
        else if ("XZ".equals(areaType))
            return context.getResources().getString(R.string.Administrative);
        else if ("PP".equals(areaType))
            return context.getResources().getString(R.string.Brand);
        return "";
    }

    /**
     * Inverse of stringToDistanceType: HDistance_threeK gives "3000" and HDistance_all an empty
     * string.
     */
    private String distanceTypeToString(HDistanceType type) {
        String rs = "";
        switch (type) {
            case HDistance_all:
                rs = "";
                break;
            case HDistance_oneK:
                rs = "1000";
                break;
            case HDistance_threeK:
                rs = "3000";
                break;
            case HDistance_fiveK:
                rs = "5000";
                break;
            case HDistance_tenK:
                rs = "10000";
                break;
            default:
                break;
        }

        return rs;
    }

    /**
     * Any string other than the four listed values, including null and empty, maps to
     * HDistance_all.
     */
    private HDistanceType stringToDistanceType(String distance) {
        HDistanceType type = HDistanceType.HDistance_all;
        if (distance != null) {
            if (distance.equals("1000"))
                type = HDistanceType.HDistance_oneK;
            else if (distance.equals("3000"))
                type = HDistanceType.HDistance_threeK;
            else if (distance.equals("5000"))
                type = HDistanceType.HDistance_fiveK;
            else if (distance.equals("10000"))
                type = HDistanceType.HDistance_tenK;
        }
        return type;
    }

    /**
     * Prefers the name from CityDataManager's list for the same cityCode and falls back to the
     * city's own name; null names become empty. An exception while iterating is printed and the
     * fallback used.
     */
    private String getCityNameByCityCode(City mCity) {
        String rs = "";

        if (mCity == null || CityDataManager.getCities() == null)
            return rs;

        try {
            for (City city : CityDataManager.getCities()) {
                if (city != null && !StringUtils.isEmpty(city.cityCode) && city.cityCode.equals(mCity.cityCode))
                    return city.cityName == null ? "" : city.cityName;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mCity.cityName == null ? "" : mCity.cityName;
    }

    /**
     * 筛选完成
     */
    private void filter_completed() {
        // Writes the whole selection into the entity and passes it to the listener, doing nothing
        // without one. Distance is written before setResultCityArea, which may clear it for geo
        // keywords. roomType and its title are cleared on every call, and each non-empty field
        // fires its own tracking event.
        if (onFilterSearchListener != null) {
            if (queryEntity_filter == null) {
                queryEntity_filter = new HotelQueryEntity();
            }
            queryEntity_filter.distance = distanceTypeToString(selectedDistanc);
            setResultCityArea(selected_cityarea);
            // getCheckBrandList also blanks hotelStyle; the next lines overwrite it with the
            // joined codes, which end with a comma.
            List<keywordBrand> checkBrands = getCheckBrandList();
            queryEntity_filter.keywordBrandName = getBrandNameStr(checkBrands);
            queryEntity_filter.hotelStyle = getBrandCodeStr(checkBrands);
            queryEntity_filter.facilityList = setQueryFilterService(scCheckList);
            queryEntity_filter.userOptimization = setQueryFilterService(yHYXCheckList);
            queryEntity_filter.roomType = null;
            queryEntity_filter.roomTypeTitle = null;
            queryEntity_filter.priceRange = setQueryFilterService(jgCheckList);
            // Written back from the field, so a tag or clear change to isVatOnly reaches the
            // entity here.
            queryEntity_filter.isVatOnly = isVatOnly;
            if (!StringUtils.isEmpty(queryEntity_filter.keywordBrandName)) {
                //筛选埋点
                EventTracker.trackEvent(context, "\u9152\u5e97\u9884\u8ba2-\u9152\u5e97\u5217\u8868\u9875-\u7b5b\u9009-\u54c1\u724c");
            }
            if (!StringUtils.isEmpty(queryEntity_filter.priceRange)) {
                //筛选埋点
                EventTracker.trackEvent(context, "\u9152\u5e97\u9884\u8ba2-\u9152\u5e97\u5217\u8868\u9875-\u7b5b\u9009-\u4ef7\u683c");
            }
            if (!StringUtils.isEmpty(queryEntity_filter.userOptimization)) {
                //筛选埋点
                EventTracker.trackEvent(context, "\u9152\u5e97\u9884\u8ba2-\u9152\u5e97\u5217\u8868\u9875-\u7b5b\u9009-\u7528\u6237\u4f18\u9009");
            }
            if (!StringUtils.isEmpty(queryEntity_filter.facilityList)) {
                //筛选埋点
                EventTracker.trackEvent(context, "\u9152\u5e97\u9884\u8ba2-\u9152\u5e97\u5217\u8868\u9875-\u7b5b\u9009-\u8bbe\u65bd");
            }
            if (!StringUtils.isEmpty(queryEntity_filter.distance)) {
                //筛选埋点
                EventTracker.trackEvent(context, "\u9152\u5e97\u9884\u8ba2-\u9152\u5e97\u5217\u8868\u9875-\u7b5b\u9009-\u8ddd\u79bb");
            }
            onFilterSearchListener.onFilterCompleted(queryEntity_filter);
        }
    }

    /**
     * 筛选条件清空
     */
    private void filter_clear() {
        // The tracking event fires even when the guard below returns early.
        EventTracker.trackEvent(context, "\u9152\u5e97\u9884\u8ba2-\u9152\u5e97\u5217\u8868\u9875-\u7b5b\u9009-\u6e05\u7a7a\u7b5b\u9009\u6761\u4ef6");
        if (isClear) {
            return;
        }
        isClear = true;

        selectedDistanc = HDistanceType.HDistance_all;
        selected_cityarea = null;
        XZ_selected_index = SQ_selected_index = DT_selected_index = airportStation_selected_index = -1;

        resetAllBrand();
        if (filterBrandListAdapter != null)
            filterBrandListAdapter.notifyBrandsStatesChanged(brandList);
        scCheckList.clear();
        yHYXCheckList.clear();
        roomType_selected_index = -1;
        selected_roomType = null;
        jgCheckList.clear();

        for (CityAreaGroup group : cityAreaGroups) {
            group.setUsed(false);
        }

        if (filterListParentAdapter != null)
            filterListParentAdapter.setData(cityAreaGroups);
        // Index -1 and null selection lists remove every mark in the shown group.
        if (filterListChildAdapter != null) {
            filterListChildAdapter.setSelected_index(-1);
            filterListChildAdapter.setSelectJGS(null);
            filterListChildAdapter.setServiceS(null);
            filterListChildAdapter.setSelectS(null);
        }
        isVatOnly = null;
        // The entity itself is not reset here; the listener receives it with its previous values.
        if (onFilterSearchListener != null) {
            onFilterSearchListener.onFilterCleared(queryEntity_filter);
        }

    }

    /**
     * Joins checked codes, each followed by a comma: [A, B] gives "A,B,". Returns empty when
     * brandList is empty or its allbrand row is checked.
     */
    private String getBrandCodeStr(List<keywordBrand> checkBrands) {
        StringBuffer brandCodeStr = new StringBuffer();
        if (!StringUtils.isEmpty(brandList) && !brandList.get(0).isCheck) {
            for (keywordBrand brand : checkBrands) {
                brandCodeStr.append(brand.BrandCode + ",");
            }
        } else {
            return "";
        }
        return brandCodeStr.toString();
    }

    /**
     * Joins names with commas between them and none at the end: [A, B] gives "A,B", and a single
     * brand gives its name alone. Empty when allbrand is checked or the list is null.
     */
    private String getBrandNameStr(List<keywordBrand> checkBrands) {
        StringBuffer brandNameStr = new StringBuffer();
        if ((!StringUtils.isEmpty(brandList) && brandList.get(0).isCheck) || (checkBrands == null)) {
            return "";
        }
        for (int i = 0; i < checkBrands.size(); i++) {
            if (checkBrands.size() == 1) {
                brandNameStr.append(checkBrands.get(i).Name);
            } else if (i < checkBrands.size() - 1) {
                brandNameStr.append(checkBrands.get(i).Name + ",");
            } else {
                brandNameStr.append(checkBrands.get(i).Name);
            }

        }
        return brandNameStr.toString();
    }

    /**
     * Collects checked rows in list order. Also blanks the entity's hotelStyle, so the entity must
     * be non-null.
     */
    private List<keywordBrand> getCheckBrandList() {
        List<keywordBrand> checkBrands = new ArrayList<keywordBrand>();
        keywordBrand keywordBrand = null;
        for (int i = 0; i < brandList.size(); i++) {
            keywordBrand = brandList.get(i);
            if (keywordBrand.isCheck)
                checkBrands.add(keywordBrand);
        }
        queryEntity_filter.hotelStyle = "";
        return checkBrands;
    }

    /**
     * Joins SearchCodes with commas and no trailing comma: [a, b, c] gives "a,b,c", one item gives
     * its code, and null or empty gives an empty string.
     */
    private String setQueryFilterService(List<ServiceAndSelectChilder> scs) {
        StringBuffer temps = new StringBuffer();
        if (scs != null && scs.size() == 1) {
            temps.append(scs.get(0).SearchCode);
        } else if (scs != null && scs.size() > 1) {
            for (int i = 0; i < scs.size(); i++) {
                ServiceAndSelectChilder ssc = scs.get(i);
                if (i < scs.size() - 1)
                    temps.append(ssc.SearchCode + ",");
                else
                    temps.append(ssc.SearchCode);
            }
        }
        return temps.toString();
    }

    /**
     * 价格区间选中哪些
     */
    private void setJgCheckList(List<ServiceAndSelectChilder> children) {
        // Adds each JG row whose SearchCode appears in the entity's priceRange, once per row and
        // in row order; e.g. priceRange "p2,p1" with rows [placeholder, p1, p2] adds p1 then p2.
        if (children == null)
            return;
        if (StringUtils2.isEmpty(queryEntity_filter.priceRange)) {
            return;
        }
        String[] sss = queryEntity_filter.priceRange.split(",");
        if (sss.length > 0) {
            for (int j = 0; j < children.size(); j++) {
                for (int i = 0; i < sss.length; i++) {
                    if (sss[i].equals(children.get(j).SearchCode)) {
                        jgCheckList.add(children.get(j));
                        break;
                    }
                }
            }
        }
    }

    /**
     * 用户优选
     */
    private void setyHYXCheckList(List<ServiceAndSelectChilder> children) {
        // Single-select: only the first code of userOptimization is matched, and every row with
        // that code is added.
        if (queryEntity_filter.userOptimization == null || queryEntity_filter.userOptimization.equals(""))
            return;
        if (children == null)
            return;
        String[] sss = queryEntity_filter.userOptimization.split(",");
        if (sss.length > 0) {
            // 单选，只取第一个
            String sk = sss[0];
            for (int i = 0; i < children.size(); i++) {
                if (sk.equals(children.get(i).SearchCode)) {
                    yHYXCheckList.add(children.get(i));
                }
            }
        }
    }

    /**
     * 设施checklist
     */
    private void setScCheckList(List<ServiceAndSelectChilder> children) {
        // Like setJgCheckList but without stopping at the first match, so a row is added once for
        // each time its code appears in facilityList.
        if (queryEntity_filter.facilityList == null || queryEntity_filter.facilityList.equals(""))
            return;
        if (children == null)
            return;
        String[] sss = queryEntity_filter.facilityList.split(",");
        if (sss.length > 0) {
            for (int j = 0; j < children.size(); j++) {
                for (int i = 0; i < sss.length; i++) {
                    if (sss[i].equals(children.get(j).SearchCode)) {
                        scCheckList.add(children.get(j));
                    }
                }
            }
        }
    }

    /**
     * 查找房型
     */
    private void initRoomTypeList(List<ServiceAndSelectChilder> children) {
        // Finds the first row whose SearchCode equals the entity's roomType and stores its index
        // and row; nothing changes when roomType is empty or no row matches.
        if (children == null || StringUtils2.isEmpty(queryEntity_filter.roomType))
            return;
        ServiceAndSelectChilder item;
        for (int i = 0; i < children.size(); i++) {
            item = children.get(i);
            if (item.SearchCode.equals(queryEntity_filter.roomType)) {
                roomType_selected_index = i;
                selected_roomType = item;
                break;
            }
        }
    }

}
