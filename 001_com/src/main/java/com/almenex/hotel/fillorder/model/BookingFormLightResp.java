/*
 * Serializable data holder for a lighter fill-in-order response: booking tips, arrival time,
 * breakfast choices, payment and coupon flags, member card and benefit data, daily prices and
 * hour-room hints. Each private field is reached through one getter and one setter that store or
 * return the value unchanged, with no checks, defaults or derived values, so primitives read 0 or
 * false and references read null until set. The three roomCountAlertType fields are public and
 * have no accessors. Field names keep mixed casing and Is prefixes while accessors follow bean
 * style, so IsCanOnlinePay is reached through isCanOnlinePay and setCanOnlinePay.
 */
package com.almenex.hotel.fillorder.model;

import com.pelvevik.entity.ArrivalTime;
import com.almenex.new_hotel.Entity.DailyPrice;

import java.io.Serializable;
import java.util.List;

/**
 * 填写订单信息(轻量)
 */
public class BookingFormLightResp implements Serializable {
    /**
     * The setter keeps the reference itself, so any later change to that ArrivalTime object shows
     * through the getter.
     */
    private ArrivalTime DefaultArrivalTime;
    private String AliCreditHotelBookingTips;
    private String AliCreditLiveFirstOrderTag;

    /**
     * Held as a float; an amount such as 0.1 is kept as the nearest float value, so sums read back
     * may differ from the decimal in the last digits.
     */
    private float BreakfastAmount;
    /**
     * BreakfastCount and BreakfastMaxCountEveryNight are stored independently and their setters
     * accept any int, so keeping the count within the nightly maximum is up to the code that fills
     * them.
     */
    private int BreakfastCount;
    private int BreakfastMaxCountEveryNight;
    /**
     * Stored apart from BreakfastSlumpText; setting one never changes the other.
     */
    private boolean IsCanBreakfastSlump;
    private boolean IsCanOnlinePay;
    private boolean IsCanUseThresholdCoupon;//是否能使用满减
    private boolean IsNeedGendarRemark;
    private boolean IsOneSelf;
    private boolean AliCreditLiveIsFirstOrder;
    private boolean IsActivityPointExchange; //是否是积分兑换
    /**
     * A plain String with no check against any currency list.
     */
    private String CurrencyCode;
    /**
     * An int cap that reads 0 until set; this class does not compare it with any room count.
     */
    private int MemberCanBookingMaxNum;
    /**
     * This field, IsEnableRestaurant and IsMustOnlinePay are ints rather than booleans, so their
     * getters are getIsCanUseECoupon, getIsEnableRestaurant and getIsMustOnlinePay and return the
     * raw number; the meaning of each value is not fixed in this class.
     */
    private int IsCanUseECoupon;
    private int IsEnableRestaurant;
    private int IsMustOnlinePay;
    private boolean IsShowInvoice;
    private String Layer3rdLineText;     //补差价3rd脚注文案
    private String UpgradeLineText;     //愿意补差价2nd脚注文案
    private boolean IsShowReserveLayer; //是否显示补差价
    private String ArBookingCompleteText;
    private String HotelBookingTips;
    private String OrderAleteTitle;
    private String OrderAleteContent;
    /**
     * The alert flag and its title and content are three separate fields; clearing the flag leaves
     * the texts as they were.
     */
    private boolean IsOrderAlete;
    private boolean IsContainsSmallCommodity;

    private String HourRoomMapSelectRoomUrl;//地图选择房型标签Url
    private String BreakfastSlumpText;
    private List<NewBuyCardTextObj> NewBuyCardTexts;//礼包文案
    /**
     * Set apart from NewBuyCardTexts; the flag neither requires nor clears the texts.
     */
    private boolean IsSpecialHotelStyleForBuyCard;
    private String GivingBreakfast;
    /**
     * The field shares its name with the getter isNameValid, which Java allows because fields and
     * methods have separate namespaces; the setter is setNameValid.
     */
    private boolean isNameValid;// 客人姓名是否合法

    /**
     * CancelTipsResponse has a field of the same name; nothing in this class copies between the
     * two.
     */
    private String prepayEcouponCancelTips;

    // 极速房提示信息
    private String hourRoomCheckInTime;
    /**
     * Both hour-room values are Strings, so their format is whatever the setter was given.
     */
    private String hourRoomTimespan;

    /**
     * giftPack, tipsTemplet and lowRateGuarantee are single nested objects, each null until its
     * setter runs.
     */
    private GiftPack giftPack;
    /**
     * Null until setDailyPriceList is called; the getter hands back the same list object, so
     * callers that add or remove entries change this response.
     */
    private List<DailyPrice> DailyPriceList;
    private TipsTemplet tipsTemplet; // 统一提示模板
    private LowRateGuarantee lowRateGuarantee; //低价保证
    /**
     * A plain flag; the member fields below are stored whether it is true or false, since no
     * setter reads it.
     */
    private boolean showMemberBenefits;
    private String curMemberLvl;
    private String curMemberLvlMsg;
    private boolean curBuyCard;
    private float curReduceAmount;
    /**
     * Like the other lists here, stored and returned as the same reference, not a copy.
     */
    private List<MemberRoomPriceListItem> memberRoomPriceList;
    private List<MemberTypeListItem> memberTypeList;    //我的会员卡
    /**
     * Dates are Strings; no format check or start-before-end check is made here.
     */
    private String startDate;
    private String endDate;
    private FillOrderImgs imgs;
    /**
     * Kept apart from memberTypeList; nothing checks that this String matches an entry in that
     * list.
     */
    private String defaultMemberCard;
    private MemberBenifitsInfo memberBenefitsInfo;
    /**
     * Field and getter are both named isIdentityConfirmed; the setter is setIdentityConfirmed.
     */
    private boolean isIdentityConfirmed;
    private float breakfastDiscount;
    /**
     * Set separately from isIdentityConfirmed; this class draws no link between the two flags.
     */
    private boolean mustCompleteIdentity;
    /**
     * The flag and benefitsTicketsDesc are independent, so the description may be set while the
     * flag is false.
     */
    private boolean allowedBenefitsTicket;
    private BenefitsTicketsDesc benefitsTicketsDesc;
    /**
     * Points are carried as a String, so any arithmetic needs the caller to parse it.
     */
    private String point;

    /**
     * Another float amount, alongside BreakfastAmount, breakfastDiscount and curReduceAmount; each
     * is set on its own and none is derived from the others.
     */
    private float MemberDiscount;

    //选择优惠券/体验金时的不可用提示文案
    private String NotUseBenefitsCouponUsableReason;
    private String NotUseECouponsUsableReason;
    private String NotUseFullSubtractionUsableReason;

    /**
     * Two toast strings, each with its own accessor pair and no default text.
     */
    private String selfPriceModifyNameToast;
    private String selfPriceModifyMobileToast;
    /**
     * Public fields with no getter or setter, read and written directly, unlike every other field
     * here.
     */
    public String roomCountAlertTypeC;
    public String roomCountAlertTypeD;
    public String roomCountAlertTypeE;

    /**
     * Title and content of the points tips are independent Strings; setting one leaves the other
     * untouched.
     */
    private String pointTipsTitle;
    private String pointTipsContent;

    /**
     * Accessor names drop the field's Is prefix: isSpecialHotelStyleForBuyCard and
     * setSpecialHotelStyleForBuyCard.
     */
    public boolean isSpecialHotelStyleForBuyCard() {
        return IsSpecialHotelStyleForBuyCard;
    }

    public void setSpecialHotelStyleForBuyCard(boolean specialHotelStyleForBuyCard) {
        IsSpecialHotelStyleForBuyCard = specialHotelStyleForBuyCard;
    }

    /**
     * Returns the stored list, not a copy, and null if it was never set.
     */
    public List<NewBuyCardTextObj> getNewBuyCardTexts() {
        return NewBuyCardTexts;
    }

    public void setNewBuyCardTexts(List<NewBuyCardTextObj> newBuyCardTexts) {
        NewBuyCardTexts = newBuyCardTexts;
    }

    public boolean isNameValid() {
        return isNameValid;
    }

    public void setNameValid(boolean nameValid) {
        isNameValid = nameValid;
    }

    public boolean isActivityPointExchange() {
        return IsActivityPointExchange;
    }

    public void setActivityPointExchange(boolean activityPointExchange) {
        IsActivityPointExchange = activityPointExchange;
    }

    public List<DailyPrice> getDailyPriceList() {
        return DailyPriceList;
    }

    public void setDailyPriceList(List<DailyPrice> dailyPriceList) {
        DailyPriceList = dailyPriceList;
    }

    public String getGivingBreakfast() {
        return GivingBreakfast;
    }

    public void setGivingBreakfast(String givingBreakfast) {
        GivingBreakfast = givingBreakfast;
    }

    public boolean isNeedGendarRemark() {
        return IsNeedGendarRemark;
    }

    public void setNeedGendarRemark(boolean needGendarRemark) {
        IsNeedGendarRemark = needGendarRemark;
    }

    public boolean isOneSelf() {
        return IsOneSelf;
    }

    public void setOneSelf(boolean oneSelf) {
        IsOneSelf = oneSelf;
    }

    public int getMemberCanBookingMaxNum() {
        return MemberCanBookingMaxNum;
    }

    public void setMemberCanBookingMaxNum(int memberCanBookingMaxNum) {
        MemberCanBookingMaxNum = memberCanBookingMaxNum;
    }

    /**
     * Returns the int as stored, 0 if it was never set.
     */
    public int getIsEnableRestaurant() {
        return IsEnableRestaurant;
    }

    public void setIsEnableRestaurant(int isEnableRestaurant) {
        IsEnableRestaurant = isEnableRestaurant;
    }

    /**
     * Returns BreakfastAmount as set; it is not computed from BreakfastCount or DailyPriceList.
     */
    public float getBreakfastAmount() {
        return BreakfastAmount;
    }

    public void setBreakfastAmount(float breakfastAmount) {
        BreakfastAmount = breakfastAmount;
    }

    public ArrivalTime getDefaultArrivalTime() {
        return DefaultArrivalTime;
    }

    public void setDefaultArrivalTime(ArrivalTime defaultArrivalTime) {
        DefaultArrivalTime = defaultArrivalTime;
    }

    public String getAliCreditHotelBookingTips() {
        return AliCreditHotelBookingTips;
    }

    public void setAliCreditHotelBookingTips(String aliCreditHotelBookingTips) {
        AliCreditHotelBookingTips = aliCreditHotelBookingTips;
    }

    public String getHotelBookingTips() {
        return HotelBookingTips;
    }

    public void setHotelBookingTips(String hotelBookingTips) {
        HotelBookingTips = hotelBookingTips;
    }

    public int getBreakfastMaxCountEveryNight() {
        return BreakfastMaxCountEveryNight;
    }

    public void setBreakfastMaxCountEveryNight(int breakfastMaxCountEveryNight) {
        BreakfastMaxCountEveryNight = breakfastMaxCountEveryNight;
    }

    public String getBreakfastSlumpText() {
        return BreakfastSlumpText;
    }

    public void setBreakfastSlumpText(String breakfastSlumpText) {
        BreakfastSlumpText = breakfastSlumpText;
    }

    public boolean isCanBreakfastSlump() {
        return IsCanBreakfastSlump;
    }

    public void setCanBreakfastSlump(boolean canBreakfastSlump) {
        IsCanBreakfastSlump = canBreakfastSlump;
    }

    public boolean isCanOnlinePay() {
        return IsCanOnlinePay;
    }

    public void setCanOnlinePay(boolean canOnlinePay) {
        IsCanOnlinePay = canOnlinePay;
    }

    public String getHourRoomMapSelectRoomUrl() {
        return HourRoomMapSelectRoomUrl;
    }

    public void setHourRoomMapSelectRoomUrl(String hourRoomMapSelectRoomUrl) {
        HourRoomMapSelectRoomUrl = hourRoomMapSelectRoomUrl;
    }

    public String getOrderAleteContent() {
        return OrderAleteContent;
    }

    public void setOrderAleteContent(String orderAleteContent) {
        OrderAleteContent = orderAleteContent;
    }

    public String getOrderAleteTitle() {
        return OrderAleteTitle;
    }

    public void setOrderAleteTitle(String orderAleteTitle) {
        OrderAleteTitle = orderAleteTitle;
    }

    /**
     * Reports only the flag; the title and content need their own getters.
     */
    public boolean isOrderAlete() {
        return IsOrderAlete;
    }

    public void setOrderAlete(boolean orderAlete) {
        IsOrderAlete = orderAlete;
    }

    public int getIsCanUseECoupon() {
        return IsCanUseECoupon;
    }

    public void setIsCanUseECoupon(int isCanUseECoupon) {
        IsCanUseECoupon = isCanUseECoupon;
    }

    public boolean isAliCreditLiveIsFirstOrder() {
        return AliCreditLiveIsFirstOrder;
    }

    public void setAliCreditLiveIsFirstOrder(boolean aliCreditLiveIsFirstOrder) {
        AliCreditLiveIsFirstOrder = aliCreditLiveIsFirstOrder;
    }

    public String getAliCreditLiveFirstOrderTag() {
        return AliCreditLiveFirstOrderTag;
    }

    public void setAliCreditLiveFirstOrderTag(String aliCreditLiveFirstOrderTag) {
        AliCreditLiveFirstOrderTag = aliCreditLiveFirstOrderTag;
    }

    public int getBreakfastCount() {
        return BreakfastCount;
    }

    public void setBreakfastCount(int breakfastCount) {
        BreakfastCount = breakfastCount;
    }

    public boolean isIdentityConfirmed() {
        return isIdentityConfirmed;
    }

    public void setIdentityConfirmed(boolean identityConfirmed) {
        isIdentityConfirmed = identityConfirmed;
    }

    public int getIsMustOnlinePay() {
        return IsMustOnlinePay;
    }

    public void setIsMustOnlinePay(int isMustOnlinePay) {
        IsMustOnlinePay = isMustOnlinePay;
    }

    public boolean isShowInvoice() {
        return IsShowInvoice;
    }

    public void setShowInvoice(boolean showInvoice) {
        IsShowInvoice = showInvoice;
    }

    public String getCurrencyCode() {
        return CurrencyCode;
    }

    public void setCurrencyCode(String currencyCode) {
        CurrencyCode = currencyCode;
    }

    public boolean isCurBuyCard() {
        return curBuyCard;
    }

    public void setCurBuyCard(boolean curBuyCard) {
        this.curBuyCard = curBuyCard;
    }

    /**
     * Returns the float as set; nothing here recomputes it from the member lists.
     */
    public float getCurReduceAmount() {
        return curReduceAmount;
    }

    public void setCurReduceAmount(float curReduceAmount) {
        this.curReduceAmount = curReduceAmount;
    }

    public List<MemberRoomPriceListItem> getMemberRoomPriceList() {
        return memberRoomPriceList;
    }

    public void setMemberRoomPriceList(List<MemberRoomPriceListItem> memberRoomPriceList) {
        this.memberRoomPriceList = memberRoomPriceList;
    }

    public List<MemberTypeListItem> getMemberTypeList() {
        return memberTypeList;
    }

    public void setMemberTypeList(List<MemberTypeListItem> memberTypeList) {
        this.memberTypeList = memberTypeList;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public LowRateGuarantee getLowRateGuarantee() {
        return lowRateGuarantee;
    }

    public void setLowRateGuarantee(LowRateGuarantee lowRateGuarantee) {
        this.lowRateGuarantee = lowRateGuarantee;
    }

    public TipsTemplet getTipsTemplet() {
        return tipsTemplet;
    }

    public void setTipsTemplet(TipsTemplet tipsTemplet) {
        this.tipsTemplet = tipsTemplet;
    }

    /**
     * Returns the nested object itself, so changes made through it affect this response.
     */
    public GiftPack getGiftPack() {
        return giftPack;
    }

    public void setGiftPack(GiftPack giftPack) {
        this.giftPack = giftPack;
    }


    public FillOrderImgs getImgs() {
        return imgs;
    }

    public void setImgs(FillOrderImgs imgs) {
        this.imgs = imgs;
    }

    public String getDefaultMemberCard() {
        return defaultMemberCard;
    }

    public void setDefaultMemberCard(String defaultMemberCard) {
        this.defaultMemberCard = defaultMemberCard;
    }

    public MemberBenifitsInfo getMemberBenefitsInfo() {
        return memberBenefitsInfo;
    }

    public void setMemberBenefitsInfo(MemberBenifitsInfo memberBenefitsInfo) {
        this.memberBenefitsInfo = memberBenefitsInfo;
    }

    /**
     * Returns the breakfast discount as set; no calculation happens here.
     */
    public float getBreakfastDiscount() {
        return breakfastDiscount;
    }

    public void setBreakfastDiscount(float breakfastDiscount) {
        this.breakfastDiscount = breakfastDiscount;
    }

    public boolean isMustCompleteIdentity() {
        return mustCompleteIdentity;
    }

    public void setMustCompleteIdentity(boolean mustCompleteIdentity) {
        this.mustCompleteIdentity = mustCompleteIdentity;
    }

    public boolean isAllowedBenefitsTicket() {
        return allowedBenefitsTicket;
    }

    public void setAllowedBenefitsTicket(boolean allowedBenefitsTicket) {
        this.allowedBenefitsTicket = allowedBenefitsTicket;
    }

    public BenefitsTicketsDesc getBenefitsTicketsDesc() {
        return benefitsTicketsDesc;
    }

    public void setBenefitsTicketsDesc(BenefitsTicketsDesc benefitsTicketsDesc) {
        this.benefitsTicketsDesc = benefitsTicketsDesc;
    }

    public String getCurMemberLvl() {
        return curMemberLvl;
    }

    public void setCurMemberLvl(String curMemberLvl) {
        this.curMemberLvl = curMemberLvl;
    }

    public String getCurMemberLvlMsg() {
        return curMemberLvlMsg;
    }

    public void setCurMemberLvlMsg(String curMemberLvlMsg) {
        this.curMemberLvlMsg = curMemberLvlMsg;
    }

    public boolean isShowMemberBenefits() {
        return showMemberBenefits;
    }

    public void setShowMemberBenefits(boolean showMemberBenefits) {
        this.showMemberBenefits = showMemberBenefits;
    }

    public boolean isCanUseThresholdCoupon() {
        return IsCanUseThresholdCoupon;
    }

    public void setCanUseThresholdCoupon(boolean canUseThresholdCoupon) {
        IsCanUseThresholdCoupon = canUseThresholdCoupon;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getLayer3rdLineText() {
        return Layer3rdLineText;
    }

    /**
     * Stores the text unchanged, null included.
     */
    public void setLayer3rdLineText(String layer3rdLineText) {
        Layer3rdLineText = layer3rdLineText;
    }

    public boolean isShowReserveLayer() {
        return IsShowReserveLayer;
    }

    public void setShowReserveLayer(boolean showReserveLayer) {
        IsShowReserveLayer = showReserveLayer;
    }

    public float getMemberDiscount() {
        return MemberDiscount;
    }

    public void setMemberDiscount(float memberDiscount) {
        MemberDiscount = memberDiscount;
    }


    public boolean isContainsSmallCommodity() {
        return IsContainsSmallCommodity;
    }

    public void setContainsSmallCommodity(boolean containsSmallCommodity) {
        IsContainsSmallCommodity = containsSmallCommodity;
    }

    /**
     * This and the two reason getters after it return null when no reason was set, so a caller
     * showing the text must handle null.
     */
    public String getNotUseBenefitsCouponUsableReason() {
        return NotUseBenefitsCouponUsableReason;
    }

    public void setNotUseBenefitsCouponUsableReason(String notUseBenefitsCouponUsableReason) {
        NotUseBenefitsCouponUsableReason = notUseBenefitsCouponUsableReason;
    }

    public String getNotUseECouponsUsableReason() {
        return NotUseECouponsUsableReason;
    }

    public void setNotUseECouponsUsableReason(String notUseECouponsUsableReason) {
        NotUseECouponsUsableReason = notUseECouponsUsableReason;
    }

    public String getNotUseFullSubtractionUsableReason() {
        return NotUseFullSubtractionUsableReason;
    }

    public void setNotUseFullSubtractionUsableReason(String notUseFullSubtractionUsableReason) {
        NotUseFullSubtractionUsableReason = notUseFullSubtractionUsableReason;
    }

    public String getUpgradeLineText() {
        return UpgradeLineText;
    }

    public void setUpgradeLineText(String upgradeLineText) {
        UpgradeLineText = upgradeLineText;
    }

    public String getArBookingCompleteText() {
        return ArBookingCompleteText;
    }

    public void setArBookingCompleteText(String arBookingCompleteText) {
        ArBookingCompleteText = arBookingCompleteText;
    }

    public String getSelfPriceModifyMobileToast() {
        return selfPriceModifyMobileToast;
    }

    public void setSelfPriceModifyMobileToast(String selfPriceModifyMobileToast) {
        this.selfPriceModifyMobileToast = selfPriceModifyMobileToast;
    }

    public String getSelfPriceModifyNameToast() {
        return selfPriceModifyNameToast;
    }

    public void setSelfPriceModifyNameToast(String selfPriceModifyNameToast) {
        this.selfPriceModifyNameToast = selfPriceModifyNameToast;
    }

    public String getPointTipsTitle() {
        return pointTipsTitle;
    }

    public void setPointTipsTitle(String pointTipsTitle) {
        this.pointTipsTitle = pointTipsTitle;
    }

    public String getPointTipsContent() {
        return pointTipsContent;
    }

    public void setPointTipsContent(String pointTipsContent) {
        this.pointTipsContent = pointTipsContent;
    }

    /**
     * The check-in time and timespan getters return whatever Strings were set, or null.
     */
    public String getHourRoomCheckInTime() {
        return hourRoomCheckInTime;
    }

    public void setHourRoomCheckInTime(String hourRoomCheckInTime) {
        this.hourRoomCheckInTime = hourRoomCheckInTime;
    }

    public String getHourRoomTimespan() {
        return hourRoomTimespan;
    }

    public void setHourRoomTimespan(String hourRoomTimespan) {
        this.hourRoomTimespan = hourRoomTimespan;
    }

    /**
     * Like every other accessor here, this pair neither trims nor checks the tips text.
     */
    public String getPrepayEcouponCancelTips() {
        return prepayEcouponCancelTips;
    }

    public void setPrepayEcouponCancelTips(String prepayEcouponCancelTips) {
        this.prepayEcouponCancelTips = prepayEcouponCancelTips;
    }
}
