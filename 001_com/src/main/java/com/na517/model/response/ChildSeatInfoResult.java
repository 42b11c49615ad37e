package com.na517.model.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * 儿童座位
 */
public class ChildSeatInfoResult implements Serializable {
    /**
     * 序列号
     */
    private static final long serialVersionUID = 1L;
    /**
     * Fastjson fills each field from the key in its annotation; fields without one, such as
     * ReturnMoney, are matched by name instead.
     */
    @JSONField(name="FlightNo")
    public String mFlightNo;//航班号
    @JSONField(name="PlaneType")
    public int mPlaneType;//飞机尺寸 0小 1中 2大
    /**
     * Only 1 to 8 are exact counts: 0 means no data was found and 9 means nine or more seats.
     */
    @JSONField(name="ClassSeatNum")
    public int mClassSeatNum;//剩余座位数 0查无 9有9个以上 1-8具体个数
    @JSONField(name="SeatType")
    public int mSeatType; //座位类型
    @JSONField(name="SeatStatus")
    public String mSeatStatus;  //舱位状态
    @JSONField(name="Discount")
    public float mDiscount;//折扣
    @JSONField(name="OrgJetquay")
    public String mOrgJetquay;//C 航站楼
    @JSONField(name="DstJetquay")
    public String mDstJetquay;//C 航站楼
    /**
     * This field and mDouSpePrice have package access, yet fastjson still fills them through the
     * annotated names.
     */
    @JSONField(name="ChildPackPrice")
    int mChildPackPrice;              //人别 建设费
    @JSONField(name="ChdTicketPrice")
    public int mChdTicketPrice;// 儿童票面价
    @JSONField(name="douSpePrice")
    double mDouSpePrice;              //公共建设费
    @JSONField(name="ChdOilFee")
    public int mChdOilFee;//儿童燃油费
    @JSONField(name="ChdTax")
    public int mChdTax;//儿童机场建设费
    /**
     * The settle price is given as the sum of the parts, e.g. 500 fare + 60 fuel + 50 airport tax
     * + 0 public fee = 610.
     */
    @JSONField(name="ChildSettlePrice")
    public int mChildSettlePrice;//儿童结算价（ 儿童机建+ 儿童燃油+ 儿童票面价+ 公共建设）
    @JSONField(name="Itemid")
    public String mItemid;              //ItemId序列号
    public double ReturnMoney;       //团购返点
    @JSONField(name="ProductType")
    public int mProductType;         //11 表示散客常规（小白产品）12 表示 散客的特价；
    @JSONField(name="ProductMsg")
    public int mProductMsg;           //7 特殊运价标记；M MIN 低消运价
    @JSONField(name="PolicyInfo")
    public PolicyInfoResult mPolicyInfo;//政策信息
    @JSONField(name="SeatCode")
    public String mSeatCode;     //舱位代码
    @JSONField(name="SeatMsg")
    public String mSeatMsg;       //座位信息

}
