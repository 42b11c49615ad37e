/*
 * A serializable price option for an activity on a room, holding its amounts, per-currency prices,
 * tags, rules and booking texts as public fields. Options order by Rank ascending through
 * compareTo, so sorting a list puts the lowest rank first.
 */
package com.almenex.hotel.model;

import android.support.annotation.NonNull;

import com.almenex.profile.profilemain.model.ImageTextModel;

import java.io.Serializable;
import java.util.List;

public class ActivityPrice implements Serializable, Comparable<ActivityPrice> {
    /**
     * 活动Id
     */
    public String Id;
    /**
     * 排名值
     */
    public int Rank;
    /**
     * 活动价格
     */
    public double Price;
    /**
     * 价格列表
     */
    public List<PriceListObj> Prices;
    /**
     * 当前价格
     */
    public PriceListObj currentPrice;
    /**
     * 支付方式
     */
    public int PrePayType;
    /**
     * 活动节省价
     */
    public double SavedPrice;
    /**
     * 币种
     */
    public String Currency;
    /**
     * 房间Id
     */
    public String roomId;
    /**
     * 活动入口标签
     */
    public List<ActivityTagsObj> ActivityTags;
    /**
     * 价格比较文本,例如"低于*元"
     */
    public String BelowPriceText;
    /**
     * 活动名称
     */
    public String Name;

    /**
     * 最低价属性：有最低价为true 没有为false
     */
    public boolean isMinimumPrice;
    public boolean isMemberPrice;
    public boolean isRoomDiscount;
    public boolean isFixedPrice;

    /**
     * 日连住价格列表
     */
    public List<RoomInfoDailyPrice> DailyPrices;

    /**
     * 全酒店仅剩
     */
    public int Stock;

    public boolean IsAgreement;
    public String RatePlanCodeExt;
    /**
     * 活动类型
     */
    public String ResvType;


    /**
     * 目标渠道
     */
    public String TargetChannel;


    /**
     * 荣耀礼遇商品属性
     */
    public boolean IsHornorgift;
    /**
     * HornorgiftTag and HornorgiftProducts go with the IsHornorgift flag above; each product is a
     * HornorgiftProduct holding Product and Remark strings.
     */
    public String HornorgiftTag;
    public List<HornorgiftProduct> HornorgiftProducts;

    /**
     * 早餐数
     */
    public String BreakfastCount;
    /**
     * 特殊规则
     */
    public boolean IsQuestionMark;
    /**
     * Title and detail lines that go with the IsQuestionMark flag.
     */
    public String QuestionMarkTitle;
    public List<String> QuestionMarkDetails;

    /**
     * 是否协议客户价
     */
    public int IsCompanyPrice;

    /**
     * 不可取消
     */
    public String CanNotCancel;
    /**
     * 取消规则
     */
    public ImageTextModel cancellationTimeText;

    /**
     * 是否需要在线支付
     */
    public boolean IsNeedOnlinePay;
    public boolean IsArActivity;
    /**
     * 填写预定单额外显示信息
     */
    public BookingFormTextModel BookingFormText;

    /**
     * 积分自助兑换房ID
     */
    public String xpmsActivityId;
    /**
     * 积分自助兑换房状态
     */
    public boolean pointExchange;
    /**
     * 是否赠送
     */
    public boolean IsPresent;
    /**
     * 实付金额
     */
    public double showTaxAmount;
    /**
     * 实付标签
     */
    public String PriceExtraInfoText;
    /**
     * 是否最后一个房
     */
    public boolean isLastRoom;
    /**
     * 预定说明信息
     */
    public String bookingTips;

    /**
     * 右侧价格标签信息
     */
    public List<PriceDescTags> priceRightTags;

    @Override
    public int compareTo(@NonNull ActivityPrice another) {
        // Subtracting ranks sorts ascending: ranks 3 and 5 give -2, so the rank 3 option comes
        // first. Equal ranks give 0, and since Collections.sort is stable, such options keep their
        // order.
        return this.Rank - another.Rank;
    }
}
