/*
 * Serializable data entry describing one choice in a search list returned for a city. It carries
 * display text and an id, tags, and a map of list filter conditions. It also holds flags for
 * whether it is preselected and which room options apply, hint text for the two levels of the
 * search box, a default city name and a redirect URL. It only holds values, and every field starts
 * at its Java default (null, 0 or false) until set.
 */
package com.almenex.hotel.search.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 二级列表，搜酒店列表根据CityId返回的列表中的元素
 */
public class HotelSearchDataListItem implements Serializable{

    private String Name;// 文本
    private int DataId;// Id
    private List<HotelSearchTagListItem> TagList;// 标签
    /**
     * A plain int that is stored and returned as given; nothing in this class sets it beyond its
     * accessor, so it reads 0 until setIndex is called.
     */
    private int index;
    /**
     * Kept by reference: getHotelListFilterItem returns this same map, so edits made through it
     * change this item.
     */
    private Map<String,String> HotelListFilterItem;// 列表筛选条件
    private boolean IsDefault;// 是否选中
    private boolean ShowShortRent;// 短租房
    private boolean ShowLongRent;// 长租房
    private boolean IsSupportDawnRoom;// 凌晨钟点房
    private String SearchDefaultText1;// 酒店搜索框第一级默认文字提示
    private String SearchDefaultText2;// 酒店搜索框第二级默认文字提示
    private boolean IsLowPrice;// 是否支持低价
    private boolean IsPeaceOfMindWithCheckIn;// 支持安心住
    private String defaultCityName;// 默认城市填充
    private String redirectUrl;

    /**
     * Leaves every field at its default, so all flags read false and all strings, lists and the
     * filter map read null.
     */
    public HotelSearchDataListItem(){}

    /**
     * Fills only the name, id and tags; the flags, texts, filter map, index, city name and
     * redirect URL keep their defaults.
     */
    public HotelSearchDataListItem(String n,int id,List<HotelSearchTagListItem> tags){
        Name=n;
        DataId=id;
        TagList=tags;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getDataId() {
        return DataId;
    }

    public void setDataId(int dataId) {
        DataId = dataId;
    }

    public List<HotelSearchTagListItem> getTagList() {
        return TagList;
    }

    public void setTagList(List<HotelSearchTagListItem> tagList) {
        TagList = tagList;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public Map<String, String> getHotelListFilterItem() {
        return HotelListFilterItem;
    }

    public void setHotelListFilterItem(Map<String, String> hotelListFilterItem) {
        HotelListFilterItem = hotelListFilterItem;
    }

    /**
     * Boolean accessors drop the Is prefix of their fields; for example isDefault reads IsDefault
     * and setDefault writes it, and the same pattern holds for the dawn room, low price and
     * check-in flags.
     */
    public boolean isDefault() {
        return IsDefault;
    }

    public void setDefault(boolean aDefault) {
        IsDefault = aDefault;
    }

    public boolean isShowShortRent() {
        return ShowShortRent;
    }

    public void setShowShortRent(boolean showShortRent) {
        ShowShortRent = showShortRent;
    }

    public boolean isShowLongRent() {
        return ShowLongRent;
    }

    public void setShowLongRent(boolean showLongRent) {
        ShowLongRent = showLongRent;
    }

    public boolean isSupportDawnRoom() {
        return IsSupportDawnRoom;
    }

    public void setSupportDawnRoom(boolean supportDawnRoom) {
        IsSupportDawnRoom = supportDawnRoom;
    }

    public String getSearchDefaultText1() {
        return SearchDefaultText1;
    }

    public void setSearchDefaultText1(String searchDefaultText1) {
        SearchDefaultText1 = searchDefaultText1;
    }

    public String getSearchDefaultText2() {
        return SearchDefaultText2;
    }

    public void setSearchDefaultText2(String searchDefaultText2) {
        SearchDefaultText2 = searchDefaultText2;
    }

    public boolean isLowPrice() {
        return IsLowPrice;
    }

    public void setLowPrice(boolean lowPrice) {
        IsLowPrice = lowPrice;
    }

    public boolean isPeaceOfMindWithCheckIn() {
        return IsPeaceOfMindWithCheckIn;
    }

    public void setPeaceOfMindWithCheckIn(boolean peaceOfMindWithCheckIn) {
        IsPeaceOfMindWithCheckIn = peaceOfMindWithCheckIn;
    }

    public String getDefaultCityName() {
        return defaultCityName;
    }

    public void setDefaultCityName(String defaultCityName) {
        this.defaultCityName = defaultCityName;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }
}
