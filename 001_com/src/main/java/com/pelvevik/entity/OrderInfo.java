/*
 * Holds one hotel order as a flat set of public fields that the code fills and reads directly,
 * with almost no logic. The two naming sets are independent fields: nothing copies a value from
 * Resno to resno or from Status to status, so a screen sees only what its own set was given. The
 * two helpers read only the lower-case set, and the nested BookingProduct and OrderRights hold the
 * parts that come as objects.
 */
package com.pelvevik.entity;

import com.almenex.hotel.fillorder.model.CardOrderInfo;
import com.almenex.profile.order.model.CustomServiceOrde;
import com.pelvevik.pay.commonpay.model.CommonOrderInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One hotel order, as the order, booking and payment screens read it from the server ("obj" of
 * the order calls) and as the booking screens fill it before they pay. The gen-1 screens use the
 * capitalised names (Resno, StartDate ...), the later ones the lower-case ones (resno, startDate ...).
 * status: "RN" booking, "RS" booked, "O" checked in, "X" cancelled, "N" no show, "RI" waiting for
 * the hotel ...; payOK: 1 paid.
 */
public class OrderInfo implements Serializable {

    /**
     * With a fixed serialVersionUID, an order written before fields were added still reads back,
     * with the new fields at their defaults; removing a field or changing its type can break such
     * reads.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The capitalised set starts here; the lower-case set follows from activityCode on.
     */
    public String ActivityCode;
    public String ActivityInfo;
    public String ActivityName;
    public String AliCreditLiveOrderStatus;
    public String AliCreditLiveOrderStatusMsg;
    public String ArStatusText;
    public String ArrTime;
    public int AutoRecommendPattern;
    public String BillID;
    /**
     * A single BookingProduct object, not a list.
     */
    public BookingProduct BookingProducts;
    public String BookingSuccessHint;
    public String BreakfastDisplayInfo;
    /**
     * The field has the same name as its element type, and Java reads such a name as the field
     * where both could fit.
     */
    public List<BreakfastInfo> BreakfastInfo;
    public String BusinessID;
    public String CancelTime;
    public String CancelTips;
    public String CenterResno;
    public String ChannelId;
    public String CheckInPayCall;
    public String CheckInTips;
    public String CheckInURL;
    /**
     * Every field type, this one included, must itself be serializable, or writing the order
     * throws NotSerializableException.
     */
    public CommonOrderInfo CommonPayData;
    public float CostCreditPay;
    public int CostPointPay;
    public int CostPointPayPrice;
    public float CostRedBagPay;
    public float CostThirdPay;
    public CreditAuthEntity CreditAuthorize;
    public String CurrencyCode;
    public String CustomServiceEditUrl;
    public List<CustomServiceOrde> CustomServiceOrderList;
    public String CustomServiceOrderSummary;
    public String Dailypoint;
    public String Dailyprice;
    /**
     * A double here, while discountAmount below is a float; FirstNightPrice and Totalprice
     * likewise differ from firstNightPrice and totalPrice, so values copied between the sets may
     * lose precision.
     */
    public double DiscountAmount;
    public String Email;
    public String EndDate;
    public List<String> ExtraInfoContent;
    public String FastCheckInEntry;
    public double FirstNightPrice;
    public double GuaranteeAmount;
    public String GuaranteeTips;
    public String GuestCount;
    public int HTWalletCost;
    public String Holdtime;
    public String HotelAddr;
    public String HotelBrand;
    public String HotelCityName;
    public String HotelID;
    public String HotelImage;
    public String HotelName;
    public String HotelRegion;
    public String HotelTel;
    public String HotelTips;
    public String HourRoomCheckInTime;
    public String InvoiceContent;
    public String InvoiceTitle;
    public int InvoiceType;
    public boolean IsActivityPointExchange;
    public boolean IsAliCreditLiveOrder;
    public boolean IsArOrder;
    public boolean IsCanChoiceRoom;
    public boolean IsCanComment;
    public boolean IsCanDelete;
    public boolean IsCanDeleteShareOrder;
    public boolean IsCanPayALL;
    public boolean IsCanPayFirstNight;
    public boolean IsCanReserveAgain;
    public boolean IsCanShareOrder;
    public boolean IsCanUseAlipay;
    public boolean IsCanUseCard;
    public boolean IsCommented;
    public boolean IsDawnRoomQuery;
    public boolean IsGoCommonPay;
    public boolean IsHornorGift;
    public boolean IsMidnightRoom;
    public boolean IsNeedOpenCheckIn;
    public boolean IsOpenCheckIn;
    public boolean IsPlaceOrder;
    public boolean IsShareOrder;
    public boolean IsShowCancelButton;
    public boolean IsShowComments;
    public boolean IsShowInvoicePrint;
    public String IsShowJDReadCard;
    public boolean IsSlumpOrder;
    public boolean IsSupportMixPay;
    public boolean IsSupportMixPointPay;
    public boolean IsSupportOnlinePay;
    public boolean IsXpmsPay;
    public String JDReadCardBtnText;
    public String LastCancelTime;
    public String MealPlanDesc;
    public String MemberID;
    public OrderRights MemberRights;
    public String Mobile;
    public String Name;
    public List<String> NewOrderRights;
    public String NotPaidTips;
    public String OrderFirstReturnText;
    public String OrderStatusName;
    public String OutlandStatusName;
    public String PaidTips;
    public String PayCreditID;
    public String PayHintA;
    public String PayHintB;
    public int PaySequenceID;
    public String PayStateModifyTime;
    public String Paytype;
    public String Photo;
    public String PlaceOrderResult;
    public String PointExchangeAmount;
    public int PreAuthPrice;
    public double PrepaidOrderCancelHours;
    public int PrepaidOrderHoldHours;
    public List<String> RecommendComments;
    public String RecommendRoomText;
    public int RefoundSequenceID;
    public String Remark;
    public String Resno;
    public String Resvtime;
    public String RoomLevelUpURL;
    public int RoomNum;
    public String RoomTypeName;
    public String Roomtype;
    public String Scratch_img;
    public String SelectPayWay;
    public List<String> SelectedRoomNum;
    /** What the stay cost, day by day, with coupons, breakfasts and extras (order detail answer). */
    public com.almenex.profile.model.PayDetail PayDetail;
    public String ShareField1;
    public String ShareHotelURL;
    public String ShareId;
    public String ShareMemberId;
    public String ShareOrderDeleteText;
    public String ShareOrderRequest;
    public int ShareState;
    public int ShareType;
    public String SlumpContent;
    public String SlumpTitle;
    public String SpendPoint;
    public String StartDate;
    public String Status;
    public boolean SupportBookingPrintInvoice;
    public String Tips;
    public int Totalpoint;
    public double Totalprice;
    public String UnionPayMaxCouponDescription;
    public String UnionPayMaxCouponValue;
    public String UnionPaySareImg;
    public String UnionPayShareText;
    public String UnionPayShareTitle;
    public String UnionPayShareURL;
    public String UnpaidHint;
    public String Vno;
    /**
     * The lower-case set starts here; some names differ in more than case, for example Holdtime
     * and holdTime, or Totalprice and totalPrice.
     */
    public String activityCode;
    public String assureType;
    public String cardCreditValue;
    public CardOrderInfo cardOrderInfo;
    public String checkInDate;
    public String checkInRoomNumber;
    public String checkOutDate;
    public float discountAmount;
    public String eCoupons;
    public String email;
    public String endDate;
    public float exCardCreditValue;
    public float firstNightPrice;
    public String guaranteeType;
    public String holdTime;
    public String hotelAddr;
    public String hotelBookingTips;
    public String hotelCountry;
    public String hotelID;
    public String hotelName;
    public int hotelRegionID;
    public String hotelStyle;
    public int hotelStyleInt;
    public String hotelTel;
    public String hotelType;
    public String idNumber;
    /**
     * An int, not a boolean like the IsCan flags above, so it is compared as a number.
     */
    public int isCanCancel;
    public int isHistory;
    public boolean isMustOnlinePay;
    public boolean isPointPay;
    public String mobile;
    public String name;
    public String orderHint;
    public String orderId;
    public String orderTitle;
    public String pageName;
    public String passengerCRMID;
    public String passengerId;
    public String payHintA;
    public String payHintB;
    /**
     * isPayOk treats exactly 1 as paid; any other value, including the default 0, counts as
     * unpaid.
     */
    public int payOK;
    public String payStatusName;
    public String pointPayPassword;
    public String promoType;
    public String remark;
    public String resno;
    public int roomNum;
    public String roomNumberStrs;
    public String roomType;
    public String roomTypeName;
    public String sex;
    public String startDate;
    public String startDateText;
    /**
     * isChecking reads this field, not Status, so an order filled only through the capitalised set
     * is never reported as checked in.
     */
    public String status;
    public String statusMsg;
    public boolean success;
    public float totalPrice;
    public int type;
    public String unpayResNo;
    public String vno;

    /** Checked in (status "O"). */
    public boolean isChecking() {
        // Calling equals on the literal keeps a null status false instead of throwing.
        return "O".equals(status);
    }

    public boolean isPayOk() {
        return payOK == 1;
    }

    /** What was bought with the booking (breakfast, goods ...). */
    public static class BookingProduct implements Serializable {
        /**
         * Static nested types hold no reference to an OrderInfo, so they serialize on their own;
         * they declare no serialVersionUID, so theirs is computed from the class and changes when
         * their fields change.
         */
        public String Title;
        public String Products;
        public String Status;
        public String RedirectUrl;
        public String ProductOrderId;
    }

    /** The member's rights on this stay. */
    public static class OrderRights implements Serializable {
        /**
         * Kept as strings exactly as given; nothing here parses them.
         */
        public String LastKeepTime;
        public String LateCheckOutTime;
        public String PendingPoint;
    }
}
