package com.almenex.traval.order.entity;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 创建订单 请求 body 实体
 */

public class OrderCreateRequestBody  implements Serializable {

//    *MainOrderId            无主订单传主订单号,例：0909090909090
//    UsedCouponList          优惠券，用于使用ID
//    *PlatformId             平台ID
//    DataSource              数据源编码
//    *ProductID              产品ID
//    *NeedInsurance          是否购买保险
//    InsuranceTypeList       保险类型列表
//    *FlightSegmentList       航段信息列表
//    *TravelerInfoList        乘客信息列表
//    *ContactPerson              联系人
//    *BillType               发票类型,1:电子发票,2:行程单
//    DeliverInfo             报销数据
//    *MemberId               创建用户Id


    public String MainOrderId;
    /**
     * The table marks the coupon list, data source and insurance type list as optional, so these
     * can stay null.
     */
    public List<String> UsedCouponList;
    public int PlatformId;
    public int DataSource;
    public String ProductID;
    public boolean NeedInsurance;
    public  List<Integer> InsuranceTypeList;
    public List<FlightSegment> FlightSegmentList;
    public  List<Traveler>  TravelerInfoList;
    public  ContactPerson ContactPerson;
    /**
     * The table here gives 1 as electronic invoice and 2 as itinerary, which is not the same
     * coding as DeliverInfo.BillType.
     */
    public int BillType;
    public DeliverInfo DeliverInfo;
    /**
     * The required items in the table are marked with an asterisk; nothing in this class enforces
     * them.
     */
    public String MemberId;
}
