/*
 * Collects the inputs of an overseas hotel booking and builds the JSON body for saving that order.
 * The constructor copies the form values and, when an invoice title is given, turns it into
 * invoice parameters. Guarantee info, country code and mobile place come only from setters or
 * direct field access. getRequestJson reads most values from the object passed in, but the
 * agreement, breakfast, point-exchange, fixed-price and alete checks read the receiver's own
 * fields. Passing the receiver itself keeps both sources in agreement. If an exception occurs
 * while building, it is printed and the partly filled object is returned.
 */
package com.almenex.hotel.fillorder.model;

import android.text.TextUtils;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.entity.InvoiceTitle;
import com.almenex.util.json.JsonUtil;
import com.almenex.home.model.MemberSimpleInfo;
import com.almenex.hotel.order.createorder.model.BookingFormDto;
import com.almenex.hotel.order.createorder.model.GuaranteeInfo;
import com.almenex.hotel.order.createorder.model.OverseaDailyPrice;
import com.almenex.hotel.order.createorder.model.OverseaPriceItem;
import com.almenex.hotel.order.createorder.model.SaveOrderDayPrice;
import com.almenex.hotel.order.createorder.model.SaveOrderGuestInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class OverseaSaveOrderNeedParams implements Serializable{
    // guestInfo(guestInfoList)  guestInfoList guestIndex 从1开始
    private String email;
    /**
     * Only one guest entry is ever built, so this stays 1 unless setGuestIndex changes it; the
     * constructor sets it to 1 again as well.
     */
    private int guestIndex = 1;
    private String mobile;
    /**
     * The constructor never sets this, so it is null until setMobilePlace runs, and it is copied
     * as is onto the guest entry.
     */
    private String mobilePlace;
    private String name;
    private String hotelId;
    private String roomType;
    private int roomNum;
    private String remark;
    /**
     * Set only through setGuaranteeInfo, and sent only when its card code is non-empty.
     */
    private GuaranteeInfo guaranteeInfo;
    private String ratePlanCode;
    private boolean isVcc;
    private boolean isNeedNewChannels;
    private String eCoupons;
    private String guestCount;
    //公司协议签约
    private boolean isAgreement;
    private String eFullSubtraction;
    private String benefitTickets;

    /**
     * Built by the constructor from an InvoiceTitle; it stays null when none is given, and then no
     * invoiceInfo key is sent.
     */
    private OverseaSaveOrderInvoiceParams invoiceParams;

    private String holdTime;
    private BookingFormDto bookingFormDto;
    /**
     * Public and never set by the constructor; getRequestJson reads the field directly and sends
     * it only when it is non-empty.
     */
    public String countryCode;


    /**
     * When present, its member level is sent, and its room price item, if any, replaces both the
     * booking form's daily prices and the plain rate plan code.
     */
    private MemberTypeListItem memberTypeListItem;

    //买早餐的基本信息
    private BuyBreakfastRequestParams buyBreakfastRequestParams;

    private String validityCode; // 会员积分订房的卡有效期
    /**
     * A string flag: only the exact value "1" switches to point prices and adds the three point
     * fields; any other value, null included, means normal pricing.
     */
    private String isPointExchange;
    private String pointExchangeAmount;
    // 固定价格房型
    private boolean isFixedPrice;
    //是否预付即保
    private boolean orderAlete;

    /**
     * Put into the request unchecked; with org.json a null value leaves the key out.
     */
    private String needWashSupply;

    /**
     * Copies the form values, but guaranteeInfo, mobilePlace and countryCode are left unset here.
     */
    public OverseaSaveOrderNeedParams(String email, String mobile, String name, String hotelId, String roomType, int roomNum, String remark,
        String ratePlanCode, boolean isVcc, boolean isNeedNewChannels, String eCoupons,
        String guestCount, BookingFormDto bookingFormDto, String holdTime, InvoiceTitle invoiceTitle,
        String eFullSubtraction, String benefitTickets, MemberTypeListItem memberTypeListItem, boolean isAgreement,
        BuyBreakfastRequestParams buyBreakfastRequestParams,
        String isPointExchange, String validityCode, String pointExchangeAmount, String needWashSupply, boolean isFixedPrice, boolean orderAlete) {
        this.email = email;
        this.guestIndex = 1;
        this.mobile = mobile;
        this.name = name;
        this.hotelId = hotelId;
        this.roomType = roomType;
        this.roomNum = roomNum;
        this.remark = remark;
        this.ratePlanCode = ratePlanCode;
        this.isVcc = isVcc;
        this.isNeedNewChannels = isNeedNewChannels;
        this.eCoupons = eCoupons;
        this.guestCount = guestCount;
        this.bookingFormDto = bookingFormDto;
        this.holdTime = holdTime;
        this.eFullSubtraction = eFullSubtraction;
        this.benefitTickets = benefitTickets;
        this.memberTypeListItem = memberTypeListItem;
        this.isAgreement = isAgreement;
        this.buyBreakfastRequestParams = buyBreakfastRequestParams;
        this.isPointExchange = isPointExchange;
        this.validityCode = validityCode;
        this.pointExchangeAmount = pointExchangeAmount;
        this.needWashSupply = needWashSupply;
        this.isFixedPrice = isFixedPrice;
        this.orderAlete = orderAlete;
        if (invoiceTitle != null){
            // The invoice name is the taxpayer name unless that is blank, then the title:
            // TaxpayerName "" with Title "T" gives "T". isOwnInvoice true maps to 0 and false to
            // 1, and sign == 1 becomes true.
            this.invoiceParams = new OverseaSaveOrderInvoiceParams(StringUtil.isBlank(invoiceTitle.TaxpayerName) ? invoiceTitle.Title : invoiceTitle.TaxpayerName,
                    null,invoiceTitle.isOwnInvoice ? 0 : 1, invoiceTitle.sign == 1, invoiceTitle.TaxpayerNo,invoiceTitle.UnifiedSocialCreditCode,invoiceTitle.TaxpayerAddress,invoiceTitle.TaxpayerTel,invoiceTitle.TaxpayerBank,invoiceTitle.TaxpayerAccount);

        }
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGuestIndex() {
        return guestIndex;
    }

    public void setGuestIndex(int guestIndex) {
        this.guestIndex = guestIndex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHotelId() {
        return hotelId;
    }

    public void setHotelId(String hotelId) {
        this.hotelId = hotelId;
    }

    public String getRoomType() {
        return roomType;
    }

    public void setRoomType(String roomType) {
        this.roomType = roomType;
    }

    public int getRoomNum() {
        return roomNum;
    }

    public void setRoomNum(int roomNum) {
        this.roomNum = roomNum;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public GuaranteeInfo getGuaranteeInfo() {
        return guaranteeInfo;
    }

    public void setGuaranteeInfo(GuaranteeInfo guaranteeInfo) {
        this.guaranteeInfo = guaranteeInfo;
    }

    public String getRatePlanCode() {
        return ratePlanCode;
    }

    public void setRatePlanCode(String ratePlanCode) {
        this.ratePlanCode = ratePlanCode;
    }

    public boolean isVcc() {
        return isVcc;
    }

    public void setVcc(boolean vcc) {
        isVcc = vcc;
    }

    public boolean isNeedNewChannels() {
        return isNeedNewChannels;
    }

    public void setNeedNewChannels(boolean needNewChannels) {
        isNeedNewChannels = needNewChannels;
    }

    public String geteCoupons() {
        return eCoupons;
    }

    public void seteCoupons(String eCoupons) {
        this.eCoupons = eCoupons;
    }

    public String getGuestCount() {
        return guestCount;
    }

    public void setGuestCount(String guestCount) {
        this.guestCount = guestCount;
    }

    public BookingFormDto getBookingFormDto() {
        return bookingFormDto;
    }

    public void setBookingFormDto(BookingFormDto bookingFormDto) {
        this.bookingFormDto = bookingFormDto;
    }

    public String getHoldTime() {
        return holdTime;
    }

    public void setHoldTime(String holdTime) {
        this.holdTime = holdTime;
    }

    public OverseaSaveOrderInvoiceParams getInvoiceParams() {
        return invoiceParams;
    }

    public void setInvoiceParams(OverseaSaveOrderInvoiceParams invoiceParams) {
        this.invoiceParams = invoiceParams;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String geteFullSubtraction() {
        return eFullSubtraction;
    }

    public void seteFullSubtraction(String eFullSubtraction) {
        this.eFullSubtraction = eFullSubtraction;
    }

    public String getBenefitTickets() {
        return benefitTickets;
    }

    public void setBenefitTickets(String benefitTickets) {
        this.benefitTickets = benefitTickets;
    }

    public String getMobilePlace() {
        return mobilePlace;
    }

    public void setMobilePlace(String mobilePlace) {
        this.mobilePlace = mobilePlace;
    }

    /**
     * Returns null only when needParams is null; otherwise it returns a JSONObject, even a partly
     * filled one after an exception.
     */
    public JSONObject getRequestJson(OverseaSaveOrderNeedParams needParams, boolean isRentRoom) {
        if (needParams == null) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            List<SaveOrderGuestInfo> guests = new ArrayList<>();
            SaveOrderGuestInfo guestInfo = new SaveOrderGuestInfo();
            guestInfo.Email = needParams.getEmail();
            guestInfo.GuestIndex = needParams.getGuestIndex();
            guestInfo.Mobile = needParams.getMobile();
            guestInfo.mobilePlace = needParams.getMobilePlace();
            // Splits at the first space, last name first. "Ab Cd" gives LastName "Ab" and
            // FirstName "Cd". "Ab Cd Ef" gives FirstName "CdEf", because every remaining space is
            // stripped. A name with no space fills both parts.
            if (!StringUtil.isEmpty(needParams.getName()) && needParams.getName().contains(" ")){
                String name = needParams.getName();
                int end = name.indexOf(" ");
                guestInfo.LastName = name.substring(0,end);
                guestInfo.FirstName = name.substring(end,name.length()).replace(" ","");
            } else {
                guestInfo.FirstName = needParams.getName();
                guestInfo.LastName = needParams.getName();
            }
            guestInfo.Name = needParams.getName();
            guests.add(guestInfo);
            // The list always holds exactly the one guest built above.
            jsonObject.put("guestInfoList", JsonUtil.toJson(guests));
            jsonObject.put("hotelID", needParams.getHotelId());
            jsonObject.put("roomType", needParams.getRoomType());
            jsonObject.put("bookingNum", needParams.getRoomNum());
            if (!StringUtil.isEmpty(needParams.getRemark()))
                jsonObject.put("remark", needParams.getRemark());
            // A guarantee is sent only when it has a non-empty card code; without one the key is
            // left out.
            if (needParams.getGuaranteeInfo() != null && !StringUtils.isEmpty(needParams.getGuaranteeInfo().getCardCode())){
                jsonObject.put("guaranteeInfo", JsonUtil.toJson(needParams.getGuaranteeInfo()));
            }
            // The booleans go out as the strings "1" and "0", not as JSON booleans.
            jsonObject.put("isVCC", needParams.isVcc() ? "1" : "0");
            jsonObject.put("isHpmsPlus", needParams.isNeedNewChannels() ? "1" : "0");
            // org.json drops a key whose value is null, so null coupons, guest count, discounts or
            // benefit tickets are left out rather than sent as null.
            jsonObject.put("eCoupons", needParams.geteCoupons());
            jsonObject.put("guestCount", needParams.getGuestCount());
            jsonObject.put("eFullSubtraction", needParams.geteFullSubtraction());
            jsonObject.put("BenefitsCouponInfo", needParams.getBenefitTickets());
            jsonObject.put("needWashSupply", needParams.needWashSupply);
            if (needParams.getInvoiceParams() != null){
                jsonObject.put("invoiceInfo", JsonUtil.toJson(needParams.getInvoiceParams()));
            }
            // This reads the receiver's isAgreement, not needParams.isAgreement().
            if (isAgreement) {
                jsonObject.put("isAgreement", "1");
                MemberSimpleInfo memberSimpleInfo = PreferenceUtils.getMemberSimpleInfo();
                // companyNo is added only when cached member info exists, has company info, and
                // belongs to the current member, compared ignoring case; otherwise only
                // isAgreement "1" is sent.
                if (memberSimpleInfo != null && memberSimpleInfo.getCompanyInfo() != null
                        && AppUtils.getMemberId().equalsIgnoreCase(memberSimpleInfo.getMemberId())){
                    jsonObject.put("companyNo", memberSimpleInfo.getCompanyInfo().getCardNo());
                }
            }
            // Without a booking form, none of the following is sent: dates, rate plan, prices,
            // breakfast, points, fixed-price or alete fields.
            if (needParams.getBookingFormDto() != null) {
                BookingFormDto bookingFormDto = needParams.getBookingFormDto();
                jsonObject.put("checkInDate", bookingFormDto.startDate);
                jsonObject.put("checkOutDate", bookingFormDto.endDate);
                List<SaveOrderDayPrice> dayPrices = new ArrayList<>();
                List<OverseaDailyPrice>  dailyPriceList = bookingFormDto.dailyPriceList;
                // Stays empty when a member item exists but has no room price item; the booking
                // form's daily prices are then used with an empty rate plan code.
                String ratePlanCode = "";
                if (needParams.getMemberTypeListItem() != null){
                    jsonObject.put("tgtMemLvl", needParams.getMemberTypeListItem().getMemberLevel());
                    if (needParams.getMemberTypeListItem().getMemberRoomPriceListItem() != null){
                        dailyPriceList = needParams.getMemberTypeListItem().getMemberRoomPriceListItem().getOverseaDailyPriceInfo();
                        ratePlanCode = needParams.getMemberTypeListItem().getMemberRoomPriceListItem().getRatePlanCode();
                    }
                } else {
                    ratePlanCode = needParams.getRatePlanCode();
                }
                jsonObject.put("ratePlanCode", ratePlanCode);
                // Each price item of each day becomes one entry that carries the same room type,
                // room count and rate plan code. For example, 2 days with 1 item each give 2
                // entries.
                for (OverseaDailyPrice dailyPrice : dailyPriceList){
                    // Days whose price list is empty add no entries.
                    if (StringUtil.isEmpty(dailyPrice.Prices))continue;
                    for (OverseaPriceItem priceItem : dailyPrice.Prices){
                        SaveOrderDayPrice saveOrderDayPrice;
                        // Uses the receiver's isPointExchange. "1" takes the point price fields
                        // currentPricePrice and marketPricePrice instead of currentPrice and
                        // marketPrice.
                        if ("1".equals(isPointExchange)){
                            saveOrderDayPrice = new SaveOrderDayPrice(dailyPrice.bizDate, priceItem.currentPricePrice,
                                    priceItem.marketPricePrice, null, needParams.getRoomType(), needParams.getRoomNum(),
                                    ratePlanCode, null, priceItem.CurrencyCode,priceItem.getMarketPriceByPms2020());
                        } else {
                            saveOrderDayPrice = new SaveOrderDayPrice(dailyPrice.bizDate, priceItem.currentPrice,
                                    priceItem.marketPrice, null, needParams.getRoomType(), needParams.getRoomNum(),
                                    ratePlanCode, null, priceItem.CurrencyCode,priceItem.getMarketPriceByPms2020());
                        }
                        dayPrices.add(saveOrderDayPrice);
                    }
                }
                // This may be an empty list when no day has prices.
                jsonObject.put("dayPriceList", JsonUtil.toJson(dayPrices));
                jsonObject.put("arrivalTime", needParams.getHoldTime());
                jsonObject.put("mealPlanCode", bookingFormDto.MealPlanCode);
                jsonObject.put("hashString", bookingFormDto.HashString);
                if (!TextUtils.isEmpty(needParams.countryCode)) {
                    jsonObject.put("countryCode", needParams.countryCode);
                }
                //快速订房入口新增的参数
                if (isRentRoom) {
                    jsonObject.put("bookingType", "rentRoom");
                }
                //买早餐信息
                if (buyBreakfastRequestParams != null) {
                    jsonObject.put("breakfastInfo", buyBreakfastRequestParams.getBreakfastInfo());
                    jsonObject.put("breakfastPackageCode", buyBreakfastRequestParams.getBreakfastPackageCode());
                }

                // The receiver's flag again, so the amount and validity code are sent only
                // alongside isPointExchange "1".
                if ("1".equals(getIsPointExchange())) {
                    jsonObject.put("isPointExchange", getIsPointExchange());
                    jsonObject.put("pointExchangeAmount", getPointExchangeAmount());
                    jsonObject.put("validityCode", getValidityCode());
                }

                // The fixed-price and alete flags are sent only as "1" when true; no "0" is ever
                // sent for them.
                if (isFixedPrice){
                    jsonObject.put("isFixedPrice", "1");
                }
                if (orderAlete){
                    jsonObject.put("isAlete", "1");
                }
            }
        } catch (Exception e) {
            // Keys already put stay in the returned object, so a caller may get a partial request.
            e.printStackTrace();
        }
        return jsonObject;
    }

    public MemberTypeListItem getMemberTypeListItem() {
        return memberTypeListItem;
    }

    public void setMemberTypeListItem(MemberTypeListItem memberTypeListItem) {
        this.memberTypeListItem = memberTypeListItem;
    }

    public boolean isAgreement() {
        return isAgreement;
    }

    public void setAgreement(boolean agreement) {
        isAgreement = agreement;
    }

    public BuyBreakfastRequestParams getBuyBreakfastRequestParams() {
        return buyBreakfastRequestParams;
    }

    public void setBuyBreakfastRequestParams(BuyBreakfastRequestParams buyBreakfastRequestParams) {
        this.buyBreakfastRequestParams = buyBreakfastRequestParams;
    }

    public String getValidityCode() {
        return validityCode;
    }

    public void setValidityCode(String validityCode) {
        this.validityCode = validityCode;
    }

    public String getIsPointExchange() {
        return isPointExchange;
    }

    public void setIsPointExchange(String isPointExchange) {
        this.isPointExchange = isPointExchange;
    }

    public String getPointExchangeAmount() {
        return pointExchangeAmount;
    }

    public void setPointExchangeAmount(String pointExchangeAmount) {
        this.pointExchangeAmount = pointExchangeAmount;
    }

    /**
     * There is no setter, so only the constructor decides the fixed-price flag.
     */
    public boolean isFixedPrice() {
        return isFixedPrice;
    }

    public boolean isOrderAlete() {
        return orderAlete;
    }

    public void setOrderAlete(boolean orderAlete) {
        this.orderAlete = orderAlete;
    }
}
