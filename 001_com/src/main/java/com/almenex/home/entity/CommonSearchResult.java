/*
 * One entry in a general search result. ResultType holds one of the constants below, and the hotel
 * or brand sub-object carries extra detail for that kind. The highlight keywords and filter
 * mapping travel with the entry.
 */
package com.almenex.home.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 通用搜索结果实体
 */
public class CommonSearchResult implements Serializable {
    /**
     * -1 and 100 lie outside the 1–7 codes listed for ResultType and mark an unclassified result
     * and a map-search result.
     */
    public static final int RESULT_TYPE_NONE = -1;// 暂无分类
    public static final int RESULT_TYPE_GAODE_SEARCH = 100;// 高德地图搜索
    public static final int RESULT_TYPE_CITY = 1;// 城市
    public static final int RESULT_TYPE_BRAND = 2;// 品牌
    public static final int RESULT_TYPE_POINT = 3;// 地点
    public static final int RESULT_TYPE_TRADING_AREA = 4;// 商圈
    public static final int RESULT_TYPE_ADMINIDTRATIVE_AREA = 5;// 行政区
    public static final int RESULT_TYPE_SUBWAY = 6;// 轨道交通
    public static final int RESULT_TYPE_HOTEL = 7;// 酒店

    public String Name;// 搜索项
    public int ResultType;// 类型：1-城市，2-品牌，3-地点，4-商圈，5-行政区，6-轨道交通，7-酒店
    public List<String> HighLight;// 关键字高亮（多个关键字）
    public CommonSearchResultHotelInfo HotelItem;// 酒店
    public CommonSearchResultHotelStyleInfo HotelStyleItem;// 品牌
    public String H5Url;// 搜索项跳转的h5页面
    public double Distance;// 与当前定位点距离（当定位获取不到时为0）
    public String ResultTypeName;// 搜索项分类名称 如品牌、商圈
    public int FilterType;// 筛选类型
    public Map<String, String> HotelListFilterItem;// 搜索映射项

}
