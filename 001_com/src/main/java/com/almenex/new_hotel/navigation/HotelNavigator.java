/*
 * Turns the state of a hotel search into the explicit intent that opens HotelListActivity79. The
 * city, search type, time zone and chosen filters go in as extras under the keys that list reads.
 * The brand filters are wrapped in a SelectFilterItemData inside a nested Bundle. Nothing is
 * started here; the caller starts the returned intent and must handle null.
 */
package com.almenex.new_hotel.navigation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.almenex.home.entity.CommonSearchResult;
import com.almenex.home.model.SearchItem;
import com.almenex.hotel.hotellistv3.fliter.model.FilterItemData;
import com.almenex.hotel.hotellistv3.fliter.model.SelectFilterItemData;
import com.almenex.hotel.hotellistv3.list.HotelListActivity79;
import com.almenex.hotel.hotellistv3.list.model.QuickTagFilterItem79;

import java.util.List;

/**
 * Builds the intent of the hotel list (HotelListActivity79) with the extras it reads.
 */
public class HotelNavigator {

    /**
     * The hotel list of a city with the search's conditions; null without a city.
     *
     * @param brandFilters     the chosen brands (the list's "brandFilterItems", in its "bundle")
     * @param minPrice         the lowest price chosen
     * @param maxPrice         the highest price chosen
     * @param sortBy           the city's sort ("Distance" sorts by distance from here)
     * @param quickTags        the chosen quick filters
     * @param anxinzhuTags     the chosen "安心住" filters
     * @param sourceType       the search type (1 hotels, 3 hour rooms ...)
     * @param searchItem       the searched keyword item
     * @param ecouponQuickTag  the coupon the list filters by
     * @param searchResult     the searched filter result
     * @param isSupportDawnRoom the dawn-room search (the list keeps its early-morning dates)
     * @param lastRoomActivities the last-room activities chosen (JSON)
     */
    public static Intent createHotelListIntent(Context context, List<FilterItemData> brandFilters, FilterItemData minPrice,
                                               FilterItemData maxPrice, String cityId, String cityName, int cityType,
                                               String sortBy, String quickTags, String anxinzhuTags, int sourceType,
                                               String timeZone, SearchItem searchItem, QuickTagFilterItem79 ecouponQuickTag,
                                               CommonSearchResult searchResult, boolean isSupportDawnRoom, String lastRoomActivities) {
        // Only the city name is checked; a valid name with an empty or null cityId still gives an
        // intent.
        if (TextUtils.isEmpty(cityName)) {
            return null;
        }
        Intent intent = new Intent(context, HotelListActivity79.class);
        intent.putExtra("cityId", cityId);
        intent.putExtra("cityName", cityName);
        intent.putExtra("cityType", cityType);
        intent.putExtra("sourceType", sourceType);
        intent.putExtra("timeZone", timeZone);
        intent.putExtra("isSupportDawnRoom", isSupportDawnRoom);
        // An exact, case-sensitive match: "Distance" gives true, while "distance" or null gives
        // false.
        intent.putExtra("isNeedInitLocationSort", "Distance".equals(sortBy));
        // When no brands are chosen, the "bundle" extra is left out altogether rather than
        // carrying an empty selection.
        if (brandFilters != null && !brandFilters.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("brandFilterItems", new SelectFilterItemData(brandFilters));
            intent.putExtra("bundle", bundle);
        }
        // Key names are kept exactly as the list reads them, including "selecMinPrice". The
        // prices, search item, coupon tag and search result go in as given, nulls included.
        intent.putExtra("selecMinPrice", minPrice);
        intent.putExtra("selectMaxPrice", maxPrice);
        intent.putExtra("quickTags", quickTags);
        intent.putExtra("anxinzhuTags", anxinzhuTags);
        intent.putExtra("commonSearchData", searchItem);
        intent.putExtra("ecouponQuickTag", ecouponQuickTag);
        intent.putExtra("hotelFilterSearchFilter", searchResult);
        // The last-room activities travel as a JSON string under "lastroom", not as a parsed
        // object.
        intent.putExtra("lastroom", lastRoomActivities);
        return intent;
    }
}
