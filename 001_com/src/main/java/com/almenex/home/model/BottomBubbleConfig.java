/*
 * Groups several configuration parts in one object: a popup activity, company review and company
 * detail records, a frequency number and a bubble list.
 */
package com.almenex.home.model;

import com.almenex.profile.mycompany.model.CheckCompanyInfo;
import com.almenex.profile.mycompany.model.UserCompanyDetailInfo;

import java.io.Serializable;
import java.util.List;

public class BottomBubbleConfig implements Serializable {
    public HomePopupActivity HomePopupActivity;   //首页浮动icon区域
    public CheckCompanyInfo Object1;            //公司审核状态信息
    public UserCompanyDetailInfo Object2;       //公司凭证单位信息
    public int Frequency;
    public List<BubbleListObj> BubbleList;  //新活动潮泡
}
