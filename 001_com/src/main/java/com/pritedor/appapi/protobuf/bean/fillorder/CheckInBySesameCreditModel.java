/*
 * Plain data holder for one credit-based check-in offer: a support flag, two text lines, a title
 * tag whose strings carry their own defaults, an icon, a tag list, a detail link and a pay type,
 * all public fields with no logic.
 */
package com.pritedor.appapi.protobuf.bean.fillorder;

import java.util.List;

public class CheckInBySesameCreditModel {

    /**
     * 是否支持芝麻信用免押住
     */
    public boolean isSupport;

    /**
     * 第一行content
     */
    public String title;

    /**
     * 下半部content
     */
    public String content;

    /**
     * 标题right Tag
     */
    public CheckInBySesameCreditTitleTag titleTag;

    /**
     * Icon
     */
    public String titleIcon;

    /**
     * TagList
     */
    public List<CheckInBySesameCreditTag> tags;

    /**
     * 芝麻信用免押住详情链接
     */
    public String checkInBySesameCreditDetailUrl;

    /**
     * 提交交易时用的支付方式
     */
    public String payType;
}
