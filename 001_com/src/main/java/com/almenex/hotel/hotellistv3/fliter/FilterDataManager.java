/*
 * Requests the hotel list filters for a city name and search type. The last successful answer is
 * kept in a static field shared across instances, tagged with the city and type of the latest
 * request so hasFilterData can check whether it fits. The static helpers work on FilterItemData
 * trees: they join selected brand names and ids into comma strings, and scan other-filter groups
 * for new tags not yet seen. Lookups go by display name ignoring case, or by search value
 * searching children depth first.
 */
package com.almenex.hotel.hotellistv3.fliter;

import android.content.Context;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.hotel.hotellistv3.fliter.model.AppFilterDataConfig;
import com.almenex.hotel.hotellistv3.fliter.model.FilterData;
import com.almenex.hotel.hotellistv3.fliter.model.FilterItemData;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

/**
 * Loads the filters of the hotel list (sort, brand and price, area, other) for a city and search type
 * and keeps the last answer, which the filter views and the search page read again.
 */
public class FilterDataManager implements RequestCallback {

    /**
     * The last filter data loaded, with the city and search type it belongs to.
     */
    private static AppFilterDataConfig cachedConfig;

    /**
     * context goes to RequestSender. cityName and sourceType hold the latest loadFilterData
     * arguments, so the answer can be tagged with them.
     */
    private Context context;
    private LoadCallback loadCallback;
    private String cityName;
    private int sourceType;

    public FilterDataManager(Context context) {
        this.context = context;
    }

    /**
     * The last filter data loaded (null before the first load).
     */
    public static AppFilterDataConfig getInstance() {
        return cachedConfig;
    }

    /**
     * True when the kept filter data belongs to this city and search type.
     */
    public static boolean hasFilterData(String cityName, int sourceType) {
        // A null cityName never matches, and names are compared case sensitively.
        return cachedConfig != null && cachedConfig.getFilterData() != null && cachedConfig.getSourceType() == sourceType
                && cachedConfig.getCityName() != null && cachedConfig.getCityName().equals(cityName);
    }

    public void setLoadCallback(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    /**
     * Requests the filters of the city and search type; the callback hears whether they came.
     */
    public void loadFilterData(String cityName, int sourceType) {
        // These are stored before sending, since onResponseSuccess tags the answer with whatever
        // these fields hold when it arrives.
        this.cityName = cityName;
        this.sourceType = sourceType;
        JSONObject params = new JSONObject();
        try {
            params.put("cityName", cityName);
            params.put("sourceType", sourceType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The callbacks never read request code 1. The answer is parsed into FilterData.
        RequestInfo requestInfo = new RequestInfo(1, "/client/hotel/getHotelListFilter/", params, new ResponseResult(), this, false);
        RequestSender.send(context, requestInfo, FilterData.class);
    }

    /**
     * The brand names of the selected brand filters joined with ",". A selected filter whose name is
     * not known is named after the brand of the same search value in brandList (the brand groups and their children).
     */
    public static String getBrandNames(List<FilterItemData> selectedBrands, List<FilterItemData> brandList) {
        StringBuilder names = new StringBuilder();
        if (StringUtil.isEmpty(selectedBrands)) {
            return names.toString();
        }
        for (FilterItemData selected : selectedBrands) {
            if (selected == null) {
                continue;
            }
            String name = selected.getDisplayName();
            // An unnamed entry falls back to the brand with the same search value anywhere in
            // brandList's tree. Entries still unnamed are dropped, not left blank. For example:
            // "A"; unnamed value 7, where brandList names 7 "B"; and unnamed value 9, found
            // nowhere, give "A,B".
            if (StringUtil.isEmpty(name)) {
                FilterItemData brand = findBySearchValue(brandList, selected.getSearchValue());
                name = brand == null ? null : brand.getDisplayName();
            }
            if (StringUtil.isEmpty(name)) {
                continue;
            }
            // The comma goes before every name but the first, so the result never starts or ends
            // with one.
            if (names.length() > 0) {
                names.append(",");
            }
            names.append(name);
        }
        return names.toString();
    }

    /**
     * The search values (brand ids) of the selected brand filters joined with ",".
     */
    public static String getBrandIds(List<FilterItemData> selectedBrands) {
        StringBuilder ids = new StringBuilder();
        if (StringUtil.isEmpty(selectedBrands)) {
            return ids.toString();
        }
        for (FilterItemData selected : selectedBrands) {
            // Entries without a search value are skipped, so there may be fewer ids than selected
            // entries.
            if (selected == null || StringUtil.isEmpty(selected.getSearchValue())) {
                continue;
            }
            if (ids.length() > 0) {
                ids.append(",");
            }
            ids.append(selected.getSearchValue());
        }
        return ids.toString();
    }

    /**
     * Whether the other-filter groups still hold a new tag (red dot) that the member has not looked
     * at. seenTags are the new tags already clicked: their items lose the new mark. On the first
     * call for fresh data (isInitFilterData) seenTags keeps only the tags that are still among the groups.
     */
    public static boolean hasNewTag(List<FilterItemData> groups, List<FilterItemData> seenTags, boolean isSelected, boolean isInitFilterData) {
        if (StringUtil.isEmpty(groups)) {
            return false;
        }
        boolean hasNew = false;
        for (FilterItemData group : groups) {
            if (group == null || StringUtil.isEmpty(group.getChildren())) {
                continue;
            }
            for (FilterItemData child : group.getChildren()) {
                // Only children still marked new count. A match in seenTags by display name,
                // ignoring case, clears the mark on the child itself, which changes the caller's
                // data.
                if (child == null || !child.isNewTags()) {
                    continue;
                }
                if (findByDisplayName(seenTags, child.getDisplayName()) != null) {
                    child.setNewTags(false);
                } else {
                    // One unseen new child makes the result true, but the loop goes on so every
                    // seen child is still cleared.
                    hasNew = true;
                }
            }
        }
        // Any seen tag whose display name is no longer a child of some group is removed from
        // seenTags in place. Null entries are always removed. For example, if seenTags holds
        // "Pool" and "Gym" and only "Gym" remains, "Pool" is dropped.
        if (isInitFilterData && seenTags != null) {
            Iterator<FilterItemData> it = seenTags.iterator();
            while (it.hasNext()) {
                FilterItemData seen = it.next();
                boolean present = false;
                for (FilterItemData group : groups) {
                    if (group != null && findByDisplayName(group.getChildren(), seen == null ? null : seen.getDisplayName()) != null) {
                        present = true;
                        break;
                    }
                }
                if (!present) {
                    it.remove();
                }
            }
        }
        return hasNew;
    }

    private static FilterItemData findByDisplayName(List<FilterItemData> items, String displayName) {
        // This searches only the top level of items and returns the first match. A null or empty
        // list, or a null name, finds nothing.
        if (StringUtil.isEmpty(items) || displayName == null) {
            return null;
        }
        for (FilterItemData item : items) {
            if (item != null && displayName.equalsIgnoreCase(item.getDisplayName())) {
                return item;
            }
        }
        return null;
    }

    private static FilterItemData findBySearchValue(List<FilterItemData> items, String searchValue) {
        if (StringUtil.isEmpty(items) || searchValue == null) {
            return null;
        }
        for (FilterItemData item : items) {
            if (item == null) {
                continue;
            }
            if (searchValue.equals(item.getSearchValue())) {
                return item;
            }
            // The search is depth first: each item is checked before its children, and an earlier
            // item's whole subtree before later siblings.
            FilterItemData child = findBySearchValue(item.getChildren(), searchValue);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    @Override
    public boolean onBeforeRequest(int requestCode) {
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        // A failed or wrongly typed answer keeps the previous cached config, which may belong to
        // another city.
        boolean loaded = result != null && result.isSuccess() && result.getData() instanceof FilterData;
        if (loaded) {
            cachedConfig = new AppFilterDataConfig((FilterData) result.getData(), sourceType, cityName);
        }
        if (loadCallback != null) {
            loadCallback.onLoaded(loaded);
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        if (loadCallback != null) {
            loadCallback.onLoaded(false);
        }
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        if (loadCallback != null) {
            loadCallback.onLoaded(false);
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        return false;
    }

    /**
     * Hears whether the filter data came.
     */
    public interface LoadCallback {
        void onLoaded(boolean success);
    }
}
