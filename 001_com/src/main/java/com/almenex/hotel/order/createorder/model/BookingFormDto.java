/*
 * Holds the serializable booking-form data for a hotel order: room and dates, prices, member
 * benefits, contacts, invoices, coupons, breakfast limits, guarantee rules and language settings.
 * Most of it is public fields, filled and read directly by other code. getFirstUserLanguage is the
 * only method with logic: it decides from PrimaryLanguage whether the page renders Chinese first.
 * The other methods are plain accessors over fields that stay public as well, so a setter and a
 * direct assignment change the same state.
 */
package com.almenex.hotel.order.createorder.model;

import com.pelvevik.Common.StringUtils;
import com.pelvevik.entity.ArrivalTime;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.entity.PermanentPerson;
import com.almenex.hotel.fillorder.model.BenefitsTicketsDesc;
import com.almenex.hotel.fillorder.model.CanclePolicyInfo;
import com.almenex.hotel.fillorder.model.FillInvoiceObj;
import com.almenex.hotel.fillorder.model.FillOrderImgs;
import com.almenex.hotel.fillorder.model.GiftPack;
import com.almenex.hotel.fillorder.model.LowRateGuarantee;
import com.almenex.hotel.fillorder.model.MemberBenifitsInfo;
import com.almenex.hotel.fillorder.model.MemberRoomPriceListItem;
import com.almenex.hotel.fillorder.model.MemberTypeListItem;
import com.almenex.hotel.fillorder.model.NewBuyCardTextObj;
import com.almenex.hotel.fillorder.model.TipsTemplet;

import java.io.Serializable;
import java.util.List;

public  class BookingFormDto implements Serializable {
    /**
     * Reachable both directly and through the isPointExchange/setPointExchange pair.
     */
    public boolean isPointExchange;
    public boolean IsEmailRequired , IsMobileRequired;
    public boolean IsSetPromotion;
    public String PmsType;
    public boolean IsOneSelf , IsShowReserveLayer;
    public String memberBenefitsTitle;
    public String memberLevelText;
    public String curMemberLvl;
    public boolean curBuyCard;
    public boolean orderAlete;
    public String orderAleteTitle, orderAleteContent , defaultMemberCard;
    public int  IsEnableRestaurant, MaxCheckInNumPerRoom,  memberCanBookingMaxNum;
    public String roomType, roomTypeName;
    public String hotelID,  vno;
    public String startDate,  endDate;
    public List<String> RoomHobbys;//房间特殊要求
    /**
     * Defaults to 0 when the serialized data does not set it.
     */
    public float MemberDiscount;
    public List<MemberRoomPriceListItem> memberRoomPriceList;
    public List<MemberTypeListItem> memberTypeList;
    public List<PermanentPerson> contactList;//联系人列表
    public boolean allowedBenefitsTicket;
    public BenefitsTicketsDesc benefitsTicketsDesc;
    public GiftPack giftPack;
    public int IsFirstOrder, isCanUseECoupon;
    public List<CreditCardInfo> CreditCardInfos; //信用卡的信息
    public String CountryCallingCode;
    public String MealPlanCode; //餐食类型
    public String Layer3rdLineText;
    public String UpgradeLineText;
    public String selfPriceModifyMobileToast;//手机号码修改提示
    public String selfPriceModifyNameToast;//姓名修改提示
    public List<OverseaDailyPrice> dailyPriceList; //明细
    public List<NewBuyCardTextObj> NewBuyCardTexts;
    public String creditCardNotice ,   reduceAmountTemplate;
    public float currentReduceAmount;
    public int cardCreditValue;
    public String point , pointTipsTitle , pointTipsContent;
    public int cancelPayJmp;
    public String holdTime;//保留时间
    public int templetType;
    public String hotelName;
    public int GuaranteePolicy;
    public CanclePolicyInfo cancelPolicyInfo;
    public boolean showArrivalTime;
    public String hourRoomTimespan;//钟点房日期
    public String hourRoomCheckInTime;//钟点房入离时间
    public String nameNotice;
    public MemberBenifitsInfo memberBenefitsInfo;
    public LowRateGuarantee lowRateGuarantee;
    public boolean showMemberBenefits;
    public FillInvoiceObj fillInvoice;
    public FillOrderImgs imgs;
    public List<InvoiceTitle> FrequentInvoices;
    /**
     * Boxed, unlike the other flags, so it can be null. Unboxing it into a boolean then throws,
     * while the primitive flags default to false.
     */
    public Boolean SupportBookingPrintInvoice;
    public PayWidgetEntity payWidgetInfo;


    // 配置项。是否渲染页面为全中文、全英文
    public boolean IsSupportEnglish,IsSupportChinese;

    // 第一语言
    public String PrimaryLanguage;
    public boolean IsSpecialHotelStyleForBuyCard;
    public boolean IsLocalMobileRequired;
    public ArrivalTime arrivalTimeInfo;//大致到店时间
    public float  BreakfastPoint;
    public TipsTemplet tipsTemplet;
    public boolean IsCanUseThresholdCoupon;
    public boolean shouldPopupHpay;
    public String NotUseECouponsUsableReason , NotUseBenefitsCouponUsableReason , NotUseFullSubtractionUsableReason;
    public String prepayEcouponCancelTips;

    /**
     * These default to 0, 0 and null when missing. Readers should not take 0 as a confirmed limit.
     */
    public float BreakfastAmount;
    public int BreakfastMaxCountEveryNight;
    public String GivingBreakfast;

    public String orderHint;
    public String hotelBookingTips;
    public String HashString;
    /** The overseas form: whether the stay is paid online, guaranteed, needs a credit card, and the arrival time. */
    public boolean IsPay, IsGuarantee, IsNeedCreditCard;
    public String ArrivalTime;
    public TipsTemplet staticInfos;

    /**
     * Returns true for Chinese-first rendering. For example, null or "" gives true, "en" or "EN"
     * gives false, and "zh" gives true.
     */
    public boolean getFirstUserLanguage() {
        // 未配置第一语言时视为中文
        if (StringUtils.isEmpty(PrimaryLanguage)) {
            return true;
        } else {
            // 第一语言是中文,但是忽略大小写
            if (!PrimaryLanguage.equalsIgnoreCase("en")) {
                return true;
            } else {
                return false;
            }
        }
    }
    public boolean isPointExchange() {
        return isPointExchange;
    }

    public void setPointExchange(boolean pointExchange) {
        this.isPointExchange = pointExchange;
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
}
