/*
 * Serializable holder for the groups of search filter options that arrive together: hotel style
 * groups, one price item, flat lists for stations, business districts and districts, a grouped
 * subway station list and configurable groups. It has no logic of its own, and each field is read
 * and written only through its getter and setter pair. Any field left unset stays null, so callers
 * must check before use.
 */
package com.almenex.hotel.hotellistv2.filter.model;

import java.io.Serializable;

/**
 * Implements Serializable with no serialVersionUID, so renaming, retyping or adding a field
 * changes the default value and can stop older serialized copies from loading.
 */
public class SearchItemResult implements Serializable {
    private SearchItemHotelStyleGroupList HotelStyleGroupList;

    private SearchItemPriceItem Price;

    private SearchItemCommonList StationList;

    private SearchItemCommonList BusinessDistrictList;

    /**
     * Unlike the three flat SearchItemCommonList fields, subway stations use the grouped list
     * type, so readers walk groups before reaching stations.
     */
    private SearchItemCommonGroupList SubwayStationGroupList;

    private SearchItemCommonList DistrictList;

    private SearchItemConfigurableGroupList ConfigurableGroupList;

    public SearchItemHotelStyleGroupList getHotelStyleGroupList() {
        return HotelStyleGroupList;
    }

    public void setHotelStyleGroupList(SearchItemHotelStyleGroupList hotelStyleGroupList) {
        HotelStyleGroupList = hotelStyleGroupList;
    }

    public SearchItemPriceItem getPrice() {
        return Price;
    }

    public void setPrice(SearchItemPriceItem price) {
        Price = price;
    }

    public SearchItemCommonList getStationList() {
        return StationList;
    }

    public void setStationList(SearchItemCommonList stationList) {
        StationList = stationList;
    }

    public SearchItemCommonList getBusinessDistrictList() {
        return BusinessDistrictList;
    }

    public void setBusinessDistrictList(SearchItemCommonList businessDistrictList) {
        BusinessDistrictList = businessDistrictList;
    }

    public SearchItemCommonGroupList getSubwayStationGroupList() {
        return SubwayStationGroupList;
    }

    public void setSubwayStationGroupList(SearchItemCommonGroupList subwayStationGroupList) {
        SubwayStationGroupList = subwayStationGroupList;
    }

    public SearchItemCommonList getDistrictList() {
        return DistrictList;
    }

    public void setDistrictList(SearchItemCommonList districtList) {
        DistrictList = districtList;
    }

    public SearchItemConfigurableGroupList getConfigurableGroupList() {
        return ConfigurableGroupList;
    }

    public void setConfigurableGroupList(SearchItemConfigurableGroupList configurableGroupList) {
        ConfigurableGroupList = configurableGroupList;
    }
}
