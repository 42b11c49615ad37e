/*
 * Serializable view model for one displayed search row, carrying display strings, icon resource
 * ids and several int codes that drive how the row is shown and where a tap leads. It holds no
 * logic and each field is set by outside code.
 */
package com.almenex.home.homeEntity;

import java.io.Serializable;

public class GeneralSearchShow implements Serializable {
    public String showStr;

    public String areaType;// 0,城市;1,景点;2,酒店
    public String geoinfo;//城市Code 如201

    public String txt1;
    public String txt2;
    public String sNameStr;
    public String sCityStr;
    public String sCityCodeStr;
    public String sBrandStr;
    public String sLandmarkStr;
    public String sLandmarkId;
    public String sRoomTypeStr;
    public String sHotelId;
    public String sH5Str;

    /**
     * Both icon ids have no initializer, so they stay 0 until assigned.
     */
    public int iconId;
    public int iconBigId;
    //-1，不跳转；1，GB-无搜直接定位；5，CB-无搜直接定位-活动；6，GB-有搜结果进入详情；7，第一版本：活动；8，城市列表；9，CB-有搜结果进入详情-活动
    // 10，GB-有搜结果进入预办-星级;11,GB-有搜结果进入预办(连续预订，出行旅客) ;12,CB-有搜结果进入预办-活动; 13,H5; 14,下载APP ; 15,配置入口 ; 16,景点; 17,城市景点; 18,景点;19,下载酒店APP
    public int actionType = -1;
    /**
     * dataType starts at -1 rather than the int default 0, so a row never given a type can be told
     * apart from type 0.
     */
    public int dataType = -1;
    public boolean isShowTopLine = false;
    //-1:不显示,0:有下分割线:50dp;1:无下分割线:72dp
    public int isShowBottomLine = -1;

    /**
     * Both flags start false, so a new row shows no top line and no highlight until set.
     */
    public boolean isHighLight = false;

    public String showHistoryStr;
}
