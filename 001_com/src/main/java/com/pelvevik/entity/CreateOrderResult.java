package com.pelvevik.entity;

import com.alibaba.fastjson.annotation.JSONField;

import com.almenex.hotel.coupons.model.EcouponItem77;

import java.io.Serializable;
import java.util.List;

/**
 * Order creation response. Many flags are ints where 1 means yes and 0 means no.
 */
public class CreateOrderResult implements Serializable {
    private static final long serialVersionUID = 5809961952895367516L;

    public boolean SupportBookingPrintInvoice;
    public String MemberName;
    /**
     * 发票类型
     */
    public String TaxPayerType;
    /**
     * 发票内容展示文本
     */
    public String TaxPayerText;
    /**
     * 是否含有发票抬头
     */
    public boolean ExistIdentity;
    /**
     * 预付附加优惠码
     */
    public String Activitycode;
    /**
     * 交易流水号
     */
    public String paySequenceID;
    /**
     * 退款流水号
     */
    public String refoundSequenceID;
    /**
     * 订单总金额
     */
    public int totalPrice;
    // roomNum 房间数量
    public int roomNum, exPoint;

    // IsEnableRestaurant 餐厅是否启用 1为启用 0为未启用
    public int IsEnableRestaurant;
    //是否是首次预定
    public String IsFirstOrder;

    public String OrderFirstType;
    /**
     * roomType 房型ID roomTypeName 房型名称
     */
    public String roomType, vno, roomTypeName;
    /**
     * hotelID 酒店ID startDate 开始时间 endDate 结束时间
     */
    public String hotelID, startDate, endDate;
    /**
     * hotelName 酒店名称 ErrorMessage 错误消息 BreakfastPoint 早餐兑换点数 IsCanUseECoupon 是否可用E礼品
     * 1可以0 不可以
     */
    public String hotelName, ErrorMessage, GivingBreakfast,
            OpenCheckInHelpComments;
    /**
     * isCanUseECoupon is 1 when usable and 0 when not, as the comment above states.
     */
    public int isCanUseECoupon, BreakfastMaxCountEveryNight, BreakfastAmount,
            BreakfastPoint, isCanUseReduce, isCanExtraPoints;
    public boolean IsOpenCheckIn, IsNeedGendarRemark;
    public boolean IsCanOnlinePay;

    public boolean IsCanUseThresholdCoupon;

    public float GuestExpoint; // 积分总数
    public String ExtraPointsDescription;// 订单额外累计积分返回说明
    public String CancelPolicyContent, CancelPolicyTitle;
    //点数兑换活动文描
    public String PointPromotionContext;

    public String CreditReserveTitle;
    public String CreditReserveContent;
    public String OrderAleteTitle;
    public String OrderAleteContent;
    /**
     * 会员专享权益浮层
     **/
    //非本人入住权益标题
    public String MemberLevelRightNotSelfTitle;
    //本人入住权益标题
    public String MemberLevelRightSelfTitle;

    //超级无忧提示
    public String aliCreditHotelBookingTips;
    public String hotelBookingTips;//欠款 弹窗文案

    // 非本人入住权益
    public String MemberLevelRightNotSelf;
    // 本人入住权益
    public String MemberLevelRightSelf;
    /**
     * E卡额度(单位是 元)
     ***/
    public float exCardCreditValue;
    public String cardCreditValue;
    public int HTWalletBalance;
    public String HTWalletCost;
    //阿里礼金开关
    public boolean IsAliCreditLiveEnable;
    public boolean AliCreditLiveIsFirstOrder;
    public String AliCreditLiveFirstOrderTag;
    public boolean AliCreditLiveCanBuyBreakfast;//早餐券按钮是否需要置灰
    public int AliCreditLiveMaxRoomNights;//房间多天数判断
    public int AliCreditLiveMaxRoomCounts;//房间多数量判断
    public boolean AliCreditLiveIsBindedUserInfo;//用户手机号是否绑定支付宝
    public String AliCreditLiveAliADUrl;//支付宝 AD url
    public float firstNightPrice;
    /**
     * 是否可以优惠券支付
     */
    public int isCanUseAdvance;
    public String AdvanceDays;
    public String AdvanceDiscountPrice;
    public String AdvanceTitle;
    public int BookingDays;
    public String CurrencyCode;
    public int isMustOnlinePay;
    /**
     * 最晚到店时间
     */
    public ArrivalTime DefaultArrivalTime;
    public double guaranteeAmount;
    public String holdTime;
    public String mobile;
    public String name;
    public String email;
    public int sex;
    public boolean IsOnlineMultipleBooking;//多房间支持
    public int memberCanBookingMaxNum;//最大可订房间数量

    public List<String> RoomHobbys;//入住偏好


    /**
     * One day of the booking (dailyPriceList), as the booking pages read it (whole-yuan prices).
     */
    public static class DailyPrice implements Serializable {
        private static final long serialVersionUID = -5770711686360563530L;
        public String rateCode, bizDate, point;
        public float PriceToCNY;
        public int currentPrice, payment, exchangeRoomPoint, usableRoomCount,
                breakfastCount, marketPrice, discountPrice;
        public boolean IsFirstOrder;
        //是否选择了ecoupon
        public EcouponItem77 selectEcoupon;
    }

    /** The days of the booking (the nested DailyPrice; getDailyPrices() gives them as the newer screens' class). */
    public List<DailyPrice> dailyPriceList;

    @JSONField(serialize = false, deserialize = false)
    private transient List<com.almenex.new_hotel.Entity.DailyPrice> dailyPrices;

    /**
     * The days of dailyPriceList as com.almenex.new_hotel.Entity.DailyPrice (the continued-stay
     * page and its price popup); made once, so what a page writes on them (the chosen coupon) stays.
     */
    @JSONField(serialize = false, deserialize = false)
    public List<com.almenex.new_hotel.Entity.DailyPrice> getDailyPrices() {
        if (dailyPrices == null && dailyPriceList != null) {
            List<com.almenex.new_hotel.Entity.DailyPrice> days = new java.util.ArrayList<com.almenex.new_hotel.Entity.DailyPrice>();
            for (DailyPrice day : dailyPriceList) {
                if (day == null)
                    continue;
                com.almenex.new_hotel.Entity.DailyPrice d = new com.almenex.new_hotel.Entity.DailyPrice();
                d.bizDate = day.bizDate;
                d.currentPrice = day.currentPrice;
                d.marketPrice = day.marketPrice;
                d.discountPrice = day.discountPrice;
                d.selectEcoupon = day.selectEcoupon;
                days.add(d);
            }
            dailyPrices = days;
        }
        return dailyPrices;
    }
    public boolean IsShowInvoice;

    //IsActivityPointExchange 是否点数兑换
    public boolean IsActivityPointExchange;

    public boolean IsOneSelf;

    public boolean IsCanBreakfastSlump;

    //早餐券降低描述
    public String BreakfastSlumpText;

    /**
     * 是否支持入住人关联
     */
    public int isAllowUseContactUsers;

    public String HourRoomMapSelectRoomUrl;

    /**
     * 下单提示消息
     */
    public String orderHint;
    /**
     * 订单提示
     */
    public boolean IsOrderAlete;

    public boolean IsShowPillow;

    public List<PermanentPerson> contactList;

    /**
     * 发票抬头
     */
    public List<InvoiceTitle> FrequentInvoices;

    /**
     * 支付成功
     */
    public int payOK;

    public boolean IsShowCustomized;

    public boolean IsDawnRoomQuery;


    public CreateOrderSwitch CustomValue;

    /** A reduction of one day (gen-1 GetOrderCreate). */
    public static class Reduce implements Serializable {
        public String date;
        public double amount;
    }

    // ---- gen-1 booking form (BusinessLogic.GetOrderCreate); not part of the JSON of this class ----
    @JSONField(serialize = false, deserialize = false)
    public List<Reduce> reduceList;
    /** 1 when the gen-1 call succeeded, -1 when not (then ErrorMessage). */
    @JSONField(serialize = false, deserialize = false)
    public int ActionResult;
}
