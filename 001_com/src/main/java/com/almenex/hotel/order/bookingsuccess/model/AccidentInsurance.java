/*
 * A serializable data holder for an accident insurance offer: a visibility switch, display texts,
 * clause and declaration links, an icon URL, and the list of selectable products that the
 * insurance views show.
 */
package com.almenex.hotel.order.bookingsuccess.model;

import java.io.Serializable;
import java.util.List;

public class AccidentInsurance implements Serializable {

    /**
     * 后台控制开关，是否显示本保险。
     */
    public  boolean IsVisible;

    /**
     * 保险产品名称
     */
    public String ProviderComment;

    /**
     * 保险条款URL地址。
     */
    public  String ClauseUrl;

    /**
     * 保险条款按钮名称
     */
    public String ClauseIconText;

    /**
     * 保险声明URL地址。
     */
    public  String DeclarationUrl;

    /**
     * 保险声明按钮名称。
     */
    public String DeclarationIconText;

    /**
     * 保险项目图标URL地址
     */
    public String ImgUrl;

    /**
     * 保险项目内容信息展示列表
     */
    public List<AccidentInsuranceProduct> Products;
}
