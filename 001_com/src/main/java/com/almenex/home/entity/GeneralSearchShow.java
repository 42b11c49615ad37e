/*
 * Serializable view model for one search-result row, holding the displayed text, the parameters
 * passed on when the row is chosen, and flags for action, data kind, divider and highlight
 * styling.
 */
package com.almenex.home.entity;

import java.io.Serializable;

/**
 * 界面显示的bean的对象
 */
public class GeneralSearchShow implements Serializable {

    public CharSequence showStr;   //显示在界面上的 #K
    public String sHotelId;    //参数  酒店信息
    public String sLandmarkId;  //参数  标记地址信息
    public String sLandmarkStr;  //参数
    public String sCityCodeStr;  //参数
    public String sCityStr;      //参数
    public String sBrandStr;     //参数  品牌
    public String sH5Str;         //参数  H5
    public String showHistoryStr;   //关键字
    public String geoinfo;
    public String areaType;         //CityType是0才使用CityArea
    public int actionType = -1;  //-1代表不跳转,0代表跳转到列表页,1代表跳转到详情页，2:跳转到列表页，并添加列表页左侧搜索项，3:跳转到列表页，并搜索热点，4: 跳转到列表页，并搜索检索
    public int dataType = -1;   //0代表数据是历史节点信息,1代表数据是可被搜索信息,2代表数据是搜索带出的#K.搜索、自动补全,3:代表数据是热点相关的#K
    public String sRoomTypeStr;
    public boolean isShowTopLine = false;//控制item的吊顶样式
    public int isShowBottomLine = -1;//识别是否是最底下一条数据-1代表正常数据,0代表底部补充的数据
    public String iconBigUrl;
    public int iconBigId;
    public int iconId;
    public boolean isHighLight = false; //是否高亮显示
    public String txt1;
    public String txt2;


    /**
     * Every field starts at its declared default: -1 for actionType, dataType and
     * isShowBottomLine, false for the two boolean flags, and null or 0 otherwise.
     */
    public GeneralSearchShow() {

    }

    public CharSequence getShowStr() {
        return showStr;
    }

    public void setShowStr(CharSequence showStr) {
        this.showStr = showStr;
    }

    @Override
    public String toString() {
        // Delegates to Object.toString, so the result shows the class name and hash code, not
        // field values.
        return super.toString();
    }

    public String sNameStr;     //参数  名称（酒店、地点）
}
