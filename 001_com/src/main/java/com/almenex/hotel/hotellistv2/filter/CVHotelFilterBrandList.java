/*
 * Shows a two-column brand filter: the left list holds brand groups and the right list holds the
 * brands of the chosen group, with checked and unchecked images. setData rebuilds the rows from a
 * SearchItemResult for tab 1 only. Each brand is marked selected when its search code appears in
 * the query entity's comma-separated hotelStyle, and codes in hotelStyle that match no listed
 * brand are set aside in noFilterBrandCodeStr. Right-list taps toggle a brand and recompute its
 * group's flag. getHotelQueryEntity writes the selected names and codes back into the same entity
 * and re-appends the set-aside codes. leftLvItemIndex links the two click handlers.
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
import com.almenex.hotel.filter.FilterTypes;
import com.almenex.hotel.filter.model.ListCommonItemData;
import com.almenex.hotel.hotellistv2.filter.adapter.FilterLeftListAdapter;
import com.almenex.hotel.hotellistv2.filter.adapter.FilterRightListAdapter;
import com.almenex.hotel.hotellistv2.filter.model.AppSearchDataItem;
import com.almenex.hotel.hotellistv2.filter.model.SearchItemHotelStyleGroup;
import com.almenex.hotel.hotellistv2.filter.model.SearchItemHotelStyleItem;
import com.almenex.hotel.hotellistv2.filter.model.SearchItemResult;

import java.util.ArrayList;
import java.util.List;

public class CVHotelFilterBrandList extends LinearLayout {
    private final String TAG = CVHotelFilterBrandList.class.getSimpleName();

    private Context mContext;
    private BrandFilterListener commonListListener;
    private ListView leftLv, rightLv;

    private FilterLeftListAdapter leftListAdapter;
    private FilterRightListAdapter rightListAdapter;
    /**
     * One entry per brand group, in the same order as the left list rows; each entry owns its
     * right-list brand items.
     */
    private List<AppSearchDataItem> appSearchDatas = new ArrayList<>();
    private HotelQueryEntity queryEntity;
    private int tabIndex;
    /**
     * Index of the group whose brands the right list shows; the right-click handler uses it to
     * find which group a tap belongs to.
     */
    private int leftLvItemIndex = 0;
    /**
     * Written only by addBrandData when groups exist; getHotelQueryEntity appends it to
     * hotelStyle.
     */
    private String noFilterBrandCodeStr;//非筛选品牌条件

    public void setCommonListListener(BrandFilterListener listener) {
        commonListListener = listener;
    }

    public CVHotelFilterBrandList(Context context) {
        super(context);
        init(context);
    }

    public CVHotelFilterBrandList(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelFilterBrandList(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.cv_hotel_filter_common_list, this);
        leftLv = view.findViewById(R.id.cvHotelFilterCommonLeftLv);
        rightLv = view.findViewById(R.id.cvHotelFilterCommonRightLv);

        leftListAdapter = new FilterLeftListAdapter(mContext);
        rightListAdapter = new FilterRightListAdapter(mContext);
        leftLv.setAdapter(leftListAdapter);
        rightLv.setAdapter(rightListAdapter);

        setClickListener();
    }

    private void setClickListener() {
        //左边列表项点击事件
        leftLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index is stored before the right list can be tapped, so later right taps
                // toggle brands in this group.
                leftLvItemIndex = position;
                leftListAdapter.setSetClickPos(position);
                onClickLeftLvItem(position);
            }
        });

        //右边列表项点击事件
        rightLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int filterType = appSearchDatas.get(leftLvItemIndex).getFilterType();
                // Only groups of filter type 1 toggle a brand; for other types the adapters are
                // just refreshed.
                if (filterType == 1 && !StringUtil.isEmpty(appSearchDatas)) {
                    boolean isHaveSelectedSubitem = false;
                    for (int tmpPos = 0; tmpPos < appSearchDatas.size(); tmpPos++) {
                        if (tmpPos == leftLvItemIndex) {
                            AppSearchDataItem appSearchDataItem = appSearchDatas.get(tmpPos);
                            // Flips the tapped brand, then the scan below sets the group's flag
                            // true if any of its brands is still selected. For example, with two
                            // brands where only the first is on, tapping the first turns the group
                            // off.
                            appSearchDataItem.getThridLevelItems().get(position).setSelected(!appSearchDataItem.getThridLevelItems().get(position).isSelected());
                            isHaveSelectedSubitem = false;
                            for (ListCommonItemData thridLevelItem : appSearchDataItem.getThridLevelItems()) {
                                if (thridLevelItem.isSelected()) {
                                    isHaveSelectedSubitem = true;
                                    break;
                                }
                            }
                            appSearchDataItem.setSelected(isHaveSelectedSubitem);
                            break;
                        }
                    }


                }
                // Both adapters are reloaded so the brand check and the group highlight on the
                // left update together.
                rightListAdapter.setData(appSearchDatas.get(leftLvItemIndex).getThridLevelItems(), filterType);
                leftListAdapter.setData(appSearchDatas);

            }
        });

    }

    /**
     * 初始化数据
     *
     * @param tabIndex
     * @param searchItemResult
     * @param queryEntity
     */
    public void setData(int tabIndex, SearchItemResult searchItemResult, HotelQueryEntity queryEntity) {
        this.tabIndex = tabIndex;
        // The index, row list and adapters are reset before rebuilding, so rows from an earlier
        // call never mix with new ones.
        leftLvItemIndex = 0;
        appSearchDatas.clear();
        leftListAdapter.setData(null);
        rightListAdapter.setData(null);
        // queryEntity must be assigned before setViewData, because addBrandData's selection checks
        // and getNoFilterBrandCode read it.
        this.queryEntity = queryEntity;
        setViewData(this.tabIndex, searchItemResult);
    }

    private void setViewData(int tabIndex, SearchItemResult searchItemResult) {
        // Only tab 1 builds rows; any other index leaves both lists empty.
        switch (tabIndex) {
            case 1:
                addBrandData(searchItemResult);
                break;
            default:
                break;
        }
        leftListAdapter.setData(appSearchDatas, leftLvItemIndex);
        // After a rebuild the right list always shows the first group's brands.
        onClickLeftLvItem(0);
    }

    /**
     * 品牌数据
     *
     * @param searchItemResult
     */
    private void addBrandData(SearchItemResult searchItemResult) {
        if (searchItemResult != null && searchItemResult.getHotelStyleGroupList() != null &&
                !StringUtil.isEmpty(searchItemResult.getHotelStyleGroupList().getGroups())) {

            // Set-aside codes are taken from the incoming entity before any brand is toggled.
            noFilterBrandCodeStr = getNoFilterBrandCode(searchItemResult.getHotelStyleGroupList().getGroups());

            // Screen density above 2 picks the 3x images; 3.0 uses 3x and 2.0 uses 2x.
            boolean is3x = AppUtils.getDensity(mContext) > 2 ? true : false;
            for (SearchItemHotelStyleGroup hotelStyleGroup : searchItemResult.getHotelStyleGroupList().getGroups()) {
                AppSearchDataItem appSearchDataItem = new AppSearchDataItem(1, hotelStyleGroup.getGroupName());
                List<ListCommonItemData> thridLevelItems = new ArrayList<>();
                boolean isHaveSelectedSubitem = false;
                if (!StringUtil.isEmpty(hotelStyleGroup.getItems())) {
                    for (SearchItemHotelStyleItem item : hotelStyleGroup.getItems()) {
                        String imgUrl = is3x ? item.getImgChecked3x() : item.getImgChecked2x();
                        String imgUnSelectedUrl = is3x ? item.getImgUnchecked3x() : item.getImgUnchecked2x();
                        ListCommonItemData listCommonItemData = new ListCommonItemData(item.getHotelStyleName(), imgUrl, imgUnSelectedUrl);
                        // Commas inside a brand's code become "n", so one code such as "12,34" is
                        // stored as "12n34" and survives the comma split of hotelStyle as a single
                        // piece.
                        listCommonItemData.setSearchCode(item.getSearchCode().replace(",", "n"));
                        boolean isIteamSelected = isItemSelected(1, listCommonItemData.getSearchCode());
                        // The group flag latches true once any of its brands matches the query.
                        if (!isHaveSelectedSubitem) isHaveSelectedSubitem = isIteamSelected;
                        listCommonItemData.setSelected(isIteamSelected);
                        thridLevelItems.add(listCommonItemData);
                    }
                }
                appSearchDataItem.setSelected(isHaveSelectedSubitem);
                appSearchDataItem.setThridLevelItems(thridLevelItems);
                appSearchDatas.add(appSearchDataItem);
            }

        }
    }

    /**
     * 左边列表项点击事件
     *
     * @param position 点击索引值
     */
    private void onClickLeftLvItem(final int position) {
        // An empty list or an out-of-range position leaves the right list unchanged.
        if (!StringUtil.isEmpty(appSearchDatas) && position >= 0 && position < appSearchDatas.size()) {
            rightListAdapter.setData(appSearchDatas.get(position).getThridLevelItems(), appSearchDatas.get(position).getFilterType());
        }
    }


    /**
     * 判断item是否已经在查询条件中被选中
     *
     * @param searchType
     * @param searchCodeStr
     * @return
     */
    private boolean isItemSelected(int searchType, String searchCodeStr) {
        // Returns false for a null code, a null entity, or a searchType other than 1, since only
        // type 1 reads hotelStyle.
        if (searchCodeStr == null || queryEntity == null) return false;

        String searchCode = null;
        if (searchType == 1) {
            searchCode = queryEntity.hotelStyle;
        }

        if (StringUtil.isEmpty(searchCode)) return false;

        // Matching is exact and case-sensitive on each comma piece; hotelStyle "12n34,99" matches
        // code "12n34".
        String[] codes = searchCode.split(",");
        if (!StringUtil.isEmpty(codes)) {
            for (String code : codes) {
                if (searchCodeStr.equals(code)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取查询对象
     */
    public HotelQueryEntity getHotelQueryEntity() {
        // The stored entity is changed in place and returned, so the caller who passed it in sees
        // the new values.
        if (queryEntity == null) {
            queryEntity = new HotelQueryEntity();
        }
        // pageSize is reset to 10 on every call.
        queryEntity.pageSize = 10;
        queryEntity.keywordBrandName = getBrandNameOrCode(0);
        queryEntity.hotelStyle = getBrandNameOrCode(1);

        // When no brand is selected, hotelStyle holds only the non-listed codes.
        if (!StringUtil.isEmpty(noFilterBrandCodeStr)) {
            // With selected codes "A,B" and kept code "X", hotelStyle becomes "A,B,X"; with
            // nothing selected it becomes "X".
            queryEntity.hotelStyle = StringUtil.isEmpty(queryEntity.hotelStyle) ? noFilterBrandCodeStr : (queryEntity.hotelStyle + "," + noFilterBrandCodeStr);
        }
        return queryEntity;
    }

    /**
     * 获取选中的品牌中文名称和编码，以,连接
     *
     * @param mode 0代表中文名称 1代表编码
     */
    private String getBrandNameOrCode(int mode) {
        String selectBrand = "";
        if (!StringUtil.isEmpty(appSearchDatas)) {
            for (AppSearchDataItem appSearchDataItem : appSearchDatas) {
                // Only groups whose filter type equals FilterTypes.BrandName add names or codes;
                // any other mode value returns "".
                if (appSearchDataItem.getFilterType() == FilterTypes.BrandName) {
                    for (ListCommonItemData itemData : appSearchDataItem.getThridLevelItems()) {
                        if (itemData.isSelected()) {
                            if (mode == 0) {
                                selectBrand += itemData.getTitleNameStr() + ",";
                            } else if (mode == 1) {
                                selectBrand += itemData.getSearchCode() + ",";
                            }
                        }
                    }
                }
            }
        }
        if (!StringUtil.isEmpty(selectBrand)) {
            // Drops the trailing comma, so "A,B," becomes "A,B"; an empty result stays "".
            selectBrand = selectBrand.substring(0, selectBrand.length() - 1);
        }
        Logger.log(TAG, "selectBrand = " + selectBrand);
        return selectBrand;
    }

    /**
     * Returns the hotelStyle codes that match no listed brand code, in their original order and
     * joined by commas. Brand codes get the same comma-to-"n" change and are compared ignoring
     * case, so "12n34,X9" with only 12n34 listed gives "X9". It returns "" for a null entity or
     * empty hotelStyle.
     */
    private String getNoFilterBrandCode(List<SearchItemHotelStyleGroup> hotelStyleGroupList) {//当前筛选条件中非筛选品牌条件
        if (queryEntity == null || StringUtil.isEmpty(queryEntity.hotelStyle)) {
            return "";
        }

        String hotelStyleClone = queryEntity.hotelStyle;
        String[] brandCodeArr = hotelStyleClone.split(",");
        String code = "";
        for (String brandCode : brandCodeArr) {
            boolean isContainThisCode = false;

            for (SearchItemHotelStyleGroup hotelStyleGroup : hotelStyleGroupList) {
                if (!StringUtil.isEmpty(hotelStyleGroup.getItems())) {
                    for (SearchItemHotelStyleItem item : hotelStyleGroup.getItems()) {
                        if (brandCode.equalsIgnoreCase(item.getSearchCode().replace(",", "n"))) {
                            isContainThisCode = true;
                        }
                    }
                }
            }

            if (!isContainThisCode) {
                if (StringUtil.isEmpty(code)) {
                    code += brandCode;
                } else {
                    code += "," + brandCode;
                }
            }
        }

        return code;
    }

    /**
     * 清除所有品牌属性的筛选条件
     */
    public void clearSelectedBrandCondition() {
        // Only groups of filter type 1 are cleared. queryEntity and noFilterBrandCodeStr are
        // untouched, so set-aside codes are still appended by getHotelQueryEntity.
        if (!StringUtil.isEmpty(appSearchDatas)) {
            for (AppSearchDataItem appSearchDataItem : appSearchDatas) {
                if (1 == appSearchDataItem.getFilterType()) {
                    appSearchDataItem.setSelected(false);
                    if (!StringUtil.isEmpty(appSearchDataItem.getThridLevelItems())) {
                        for (ListCommonItemData itemData : appSearchDataItem.getThridLevelItems()) {
                            itemData.setSelected(false);
                        }
                    }
                }
            }
        }
        // After clearing, the view returns to the first group, as after setData.
        leftLvItemIndex = 0;
        leftListAdapter.setData(appSearchDatas, leftLvItemIndex);
        onClickLeftLvItem(0);
    }

    public interface BrandFilterListener {
    }
}
