/*
 * Serializable bundle of default hotel-search recommendations: a data version string and eleven
 * lists of GeneralSearch entries, one per recommendation kind, all public and left null until
 * assigned.
 */
package com.almenex.home.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 首页酒店搜索默认推荐数据类
 */
public class DefaultRecommendSearchData implements Serializable{
    public String DataVersion;
    public List<GeneralSearch> PPList;
    public List<GeneralSearch> HPPList;
    public List<GeneralSearch> CSList;
    public List<GeneralSearch> HCSList;
    public List<GeneralSearch> HZHOTELList;
    public List<GeneralSearch>YGHOTELList;
    public List<GeneralSearch> H5List;
    //景点
    public List<GeneralSearch> JDList;
    //地标
    public List<GeneralSearch> DBList;
    //商圈
    public List<GeneralSearch> CZList;
    //地铁
    public List<GeneralSearch> GEOList;


}
