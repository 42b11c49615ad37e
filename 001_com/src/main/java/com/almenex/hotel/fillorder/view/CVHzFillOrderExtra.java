/*
 * Keeps the page's coupon state: the e-coupon data and nights, the chosen e-coupons by night, the
 * chosen threshold coupon, and the benefit groups, whose tickets carry their own selected flags.
 * Setters store state and then call recalculate. recalculate writes each chosen coupon's discount
 * back into the coupon, sums the discounts, redraws the coupon row and tells the listener. Guest
 * and card changes go through the drop methods, which recompute each coupon's enable flag,
 * unselect what no longer qualifies and only then recalculate. The other rows only show text and
 * forward clicks to the listener.
 */
package com.almenex.hotel.fillorder.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.InvoiceTitle;
import com.almenex.common.TrackUtil;
import com.almenex.hotel.coupons.model.BenefitGroupItem;
import com.almenex.hotel.coupons.model.EcouponData77;
import com.almenex.hotel.coupons.model.EcouponItem77;
import com.almenex.hotel.fillorder.model.ExchangeCouponUseBannerResp;
import com.almenex.hotel.fillorder.model.GetBookingFormPointTipsResp;
import com.almenex.hotel.order.createorder.model.OverseaDailyPrice;
import com.almenex.new_hotel.Entity.BaseDailyPrice;
import com.almenex.new_hotel.Entity.DailyPrice;
import com.almenex.util.PriceFormatter;
import com.almenex.util.TicketType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The coupon and extras part of the fill-order pages (China and overseas): the stay's e-coupons
 * (one per night, chosen on the coupon page) and full-reduction (threshold) coupon, the benefit
 * tickets (vouchers, chosen on the voucher page), the exchange-coupon banner, the points tips, the
 * invoice row with the amount it is made out for, and the order-alert switch.
 * <p>
 * What the chosen coupons take off: per night an e-coupon of type Discount (a rate to pay, 0.85)
 * takes price - price * rate, FixedPrice (the night's price) price - value, FreeRoom the whole
 * night, any other type its face value; never more than the night's price. A threshold coupon takes
 * its face value off the stay, a chosen benefit ticket its own discount (breakfast tickets, type 3,
 * go to breakfast, not the room). The sum goes to {@link FillOrderExtraListener#onDiscountAmountChanged}.
 * Coupons only for the member themself (IsSelfUse) can not be used when someone else stays, and
 * breakfast tickets not with a member card bought at the same time.
 */
public class CVHzFillOrderExtra extends LinearLayout {

    private static final int BREAKFAST_COUPON_TYPE = 3;

    private TextView ecouponTv;
    private TextView rightsTv;
    private TextView exchangeTv;
    private TextView pointTipsTv;
    private View invoiceLayout;
    private TextView invoiceTv;
    private TextView invoicePriceTv;
    private CheckBox orderAleteCb;

    private FillOrderExtraListener listener;
    private String pageNum;
    private boolean pms2020;

    /**
     * Both getters hand out this same object; its coupons are changed in place (enable flag,
     * reason, discount).
     */
    private EcouponData77 ecouponData;
    /**
     * China nights (DailyPrice) and overseas nights (OverseaDailyPrice) are both read through
     * dayPrice. The list is replaced only by a non-null one.
     */
    private List<BaseDailyPrice> dailyPrices;
    private boolean canUseEcoupon;
    private boolean canUseThreshold;
    private boolean allowedBenefitsTicket;
    private String notUseBenefitsReason;
    private String notUseEcouponsReason;
    private String notUseThresholdReason;
    /**
     * Keyed by the night's date cut to 10 characters; it is null, never empty, when nothing is
     * chosen.
     */
    private HashMap<String, EcouponItem77> selectedEcouponMap;
    private EcouponItem77 selectedThreshold;
    /**
     * Never null. Tickets inside are chosen through their own selected flag, and each group keeps
     * a count of its chosen tickets.
     */
    private List<BenefitGroupItem> benefitGroups = new ArrayList<>();
    private ExchangeCouponUseBannerResp exchangeBanner;
    private GetBookingFormPointTipsResp pointTips;
    /**
     * The last sum from recalculate, shown on the coupon row.
     */
    private float discountAmount;

    public CVHzFillOrderExtra(Context context) {
        super(context);
        init(context);
    }

    public CVHzFillOrderExtra(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHzFillOrderExtra(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        // Rows are added in creation order, which is their order on screen: coupon, benefit,
        // exchange, points, invoice, alert.
        ecouponTv = row(context);
        ecouponTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onEcouponClicked();
                }
            }
        });
        rightsTv = row(context);
        rightsTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRightsClicked();
                }
            }
        });
        exchangeTv = row(context);
        exchangeTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is tracked every time, even when no banner or listener is set.
                TrackUtil.trackClick(getContext(), (pageNum == null ? "" : pageNum) + "061");
                if (listener != null && exchangeBanner != null) {
                    listener.onExchangeCouponClicked(exchangeBanner.getDirectUrl());
                }
            }
        });
        pointTipsTv = row(context);
        LinearLayout invoiceRow = new LinearLayout(context);
        invoiceRow.setOrientation(HORIZONTAL);
        invoiceTv = new TextView(context);
        invoiceTv.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        invoicePriceTv = new TextView(context);
        invoiceRow.addView(invoiceTv);
        invoiceRow.addView(invoicePriceTv);
        invoiceRow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onInvoiceClicked();
                }
            }
        });
        invoiceLayout = invoiceRow;
        invoiceLayout.setVisibility(GONE);
        addView(invoiceLayout);
        orderAleteCb = new CheckBox(context);
        // Hidden until setOrderAleteInfo shows it.
        orderAleteCb.setVisibility(GONE);
        orderAleteCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only switching on calls the listener; switching off is silent.
                if (isChecked && listener != null) {
                    listener.onAleteRemindClicked();
                }
            }
        });
        addView(orderAleteCb);
    }

    private TextView row(Context context) {
        TextView tv = new TextView(context);
        // 12 dp in pixels, e.g. 36 px at density 3.0; every row starts hidden.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        tv.setVisibility(GONE);
        addView(tv);
        return tv;
    }

    public void setFillOrderExtraListener(FillOrderExtraListener listener) {
        this.listener = listener;
    }

    public void setExtraPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    /** The overseas hotel prices by the 2020 price system (its nights' prices are in the price items). */
    public void setPms2020(boolean pms2020) {
        this.pms2020 = pms2020;
    }

    // ---------------------------------------------------------------- coupons

    /**
     * The coupons the stay may use, with the nights they go on and what the booking form allows;
     * the server's recommended e-coupons are chosen at first.
     */
    public void setVoucherData(EcouponData77 data, List<BaseDailyPrice> dailyPrices, boolean canUseEcoupon,
                               boolean canUseThreshold, boolean allowedBenefitsTicket, boolean enableRestaurant,
                               String notUseBenefitsReason, String notUseEcouponsReason, String notUseThresholdReason,
                               boolean china) {
        this.ecouponData = data;
        // A null list keeps the nights from earlier calls, so threshold checks and discounts still
        // have prices to use.
        if (dailyPrices != null) {
            this.dailyPrices = dailyPrices;
        }
        this.canUseEcoupon = canUseEcoupon;
        this.canUseThreshold = canUseThreshold;
        this.allowedBenefitsTicket = allowedBenefitsTicket;
        this.notUseBenefitsReason = notUseBenefitsReason;
        this.notUseEcouponsReason = notUseEcouponsReason;
        this.notUseThresholdReason = notUseThresholdReason;
        benefitGroups = new ArrayList<>();
        if (data != null && data.getBenefitGroupList() != null) {
            for (BenefitGroupItem group : data.getBenefitGroupList()) {
                if (group == null) {
                    continue;
                }
                // With the restaurant off, a group is left out when its first ticket is a
                // breakfast ticket; the group's other tickets are not checked.
                if (!enableRestaurant && !StringUtil.isEmpty(group.getBenefitList())
                        && group.getBenefitList().get(0).getCouponType() == BREAKFAST_COUPON_TYPE) {
                    continue;
                }
                benefitGroups.add(group);
            }
        }
        // Runs after all flags and reasons are stored, since it reads them, and before the choice
        // below is made.
        applyUsableRules();
        HashMap<String, EcouponItem77> recommended = null;
        if (canUseEcoupon && data != null && data.getRecommendedCoupons() != null && !data.getRecommendedCoupons().isEmpty()) {
            // Copied so that later drops of self-use coupons change this map and not the one held
            // in the data.
            recommended = new HashMap<>(data.getRecommendedCoupons());
        }
        // Any earlier threshold choice is cleared here. If e-coupons are barred or nothing is
        // recommended, every e-coupon choice is cleared too. The listener then hears the new sum.
        setSelectedEcouponMap(recommended, null, dailyPrices);
        refreshBenefitRow();
    }

    private void applyUsableRules() {
        if (ecouponData == null) {
            return;
        }
        if (ecouponData.getCouponList() != null) {
            for (List<EcouponItem77> coupons : ecouponData.getCouponList().values()) {
                if (coupons == null) {
                    continue;
                }
                for (EcouponItem77 coupon : coupons) {
                    coupon.setEnable(canUseEcoupon && coupon.isCanUse());
                    // When the booking bars e-coupons, the page's reason replaces each coupon's
                    // own reason.
                    coupon.setUnableReason(!canUseEcoupon ? notUseEcouponsReason : coupon.getCanNotUseReason());
                }
            }
        }
        if (ecouponData.getThresholdList() != null) {
            // The stay's full price over the current nights; a threshold coupon is enabled only
            // when its threshold does not exceed it. Example: threshold 300 with nights of 200 and
            // 150 gives a total of 350, so it is enabled; with a single night of 200 it is
            // disabled.
            float total = stayPrice(dailyPrices);
            for (EcouponItem77 coupon : ecouponData.getThresholdList()) {
                boolean enable = canUseThreshold && coupon.isCanUse() && coupon.getThreshold() <= total;
                coupon.setEnable(enable);
                // The reason changes only with the page-level flag; a coupon blocked by the total
                // keeps its own reason.
                coupon.setUnableReason(!canUseThreshold ? notUseThresholdReason : coupon.getCanNotUseReason());
            }
        }
        for (BenefitGroupItem group : benefitGroups) {
            if (group.getBenefitList() == null) {
                continue;
            }
            for (EcouponItem77 coupon : group.getBenefitList()) {
                coupon.setEnable(allowedBenefitsTicket && coupon.isCanUse());
                coupon.setUnableReason(!allowedBenefitsTicket ? notUseBenefitsReason : coupon.getCanNotUseReason());
            }
        }
    }

    public EcouponData77 getEcouponData77() {
        return ecouponData;
    }

    /** The coupons of the stay, once they are known (the coupon page can then be opened). */
    public EcouponData77 getHotelEnabledEcoupon() {
        return ecouponData;
    }

    /**
     * The chosen e-coupons (night date -> coupon) and threshold coupon for these nights; what they
     * take off is worked out again and told to the listener.
     */
    public void setSelectedEcouponMap(HashMap<String, EcouponItem77> ecouponMap, EcouponItem77 threshold,
                                      List<BaseDailyPrice> dailyPrices) {
        // An empty map is stored as null, so other code only needs to check for null.
        this.selectedEcouponMap = ecouponMap == null || ecouponMap.isEmpty() ? null : ecouponMap;
        this.selectedThreshold = threshold;
        if (dailyPrices != null) {
            this.dailyPrices = dailyPrices;
        }
        recalculate();
    }

    public HashMap<String, EcouponItem77> getSelectedEcouponMap() {
        return selectedEcouponMap;
    }

    public EcouponItem77 getSelectedThreshold() {
        return selectedThreshold;
    }

    public boolean isUseThreshold() {
        return selectedThreshold != null;
    }

    /** A chosen e-coupon pays a whole night (FreeRoom). */
    public boolean isUseFreeEcoupon() {
        if (selectedEcouponMap != null) {
            for (EcouponItem77 coupon : selectedEcouponMap.values()) {
                if (coupon != null && TicketType.FREE_ROOM.equalsIgnoreCase(coupon.getTiketType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** What the chosen e-coupons and threshold coupon would take off these nights (e.g. a member card's prices). */
    public float getDiscountPriceByDailyPrice(List<BaseDailyPrice> prices) {
        // Works like recalculate for e-coupons and the threshold coupon, but on the given nights.
        // It leaves the coupons' stored discounts alone, leaves out benefit tickets and tells no
        // one.
        float total = 0;
        if (selectedEcouponMap != null && prices != null) {
            for (BaseDailyPrice day : prices) {
                EcouponItem77 coupon = couponOf(day);
                if (coupon != null) {
                    total += nightDiscount(coupon, dayPrice(day));
                }
            }
        }
        if (selectedThreshold != null) {
            // The threshold coupon counts in full, even when prices is null.
            total += value(selectedThreshold);
        }
        return total;
    }

    private EcouponItem77 couponOf(BaseDailyPrice day) {
        if (selectedEcouponMap == null || day == null || day.bizDate == null) {
            return null;
        }
        // Only the first 10 characters of bizDate are used as the key, so a longer date-time text
        // still matches a 10-character map key.
        String date = day.bizDate.length() >= 10 ? day.bizDate.substring(0, 10) : day.bizDate;
        return selectedEcouponMap.get(date);
    }

    private void recalculate() {
        float total = 0;
        if (selectedEcouponMap != null && dailyPrices != null) {
            for (BaseDailyPrice day : dailyPrices) {
                EcouponItem77 coupon = couponOf(day);
                if (coupon != null) {
                    // A chosen coupon whose date matches no current night adds nothing.
                    float discount = nightDiscount(coupon, dayPrice(day));
                    // Stored on the coupon itself, so coupon lists elsewhere can show what each
                    // coupon takes off.
                    coupon.setDiscountPrice(discount);
                    total += discount;
                }
            }
        }
        if (selectedThreshold != null) {
            selectedThreshold.setDiscountPrice(value(selectedThreshold));
            total += value(selectedThreshold);
        }
        // Benefit tickets bring their own discount price, so nothing is worked out for them here.
        // Breakfast tickets go towards breakfast and are left out of the room discount.
        for (EcouponItem77 benefit : getSelectedBenefit()) {
            if (benefit.getCouponType() != BREAKFAST_COUPON_TYPE) {
                total += benefit.getDiscountPrice();
            }
        }
        discountAmount = total;
        // The row is redrawn before the listener is told, so it already shows the new sum.
        refreshEcouponRow();
        if (listener != null) {
            listener.onDiscountAmountChanged(total);
        }
    }

    /**
     * Example with a night of 400: Discount 0.85 gives 400 - 340 = 60. FixedPrice 300 gives 100,
     * while FixedPrice 450 gives -50 and so 0. FreeRoom gives 400. Another type with value 500 is
     * capped at 400.
     */
    static float nightDiscount(EcouponItem77 coupon, float price) {
        float value = value(coupon);
        float discount;
        if (TicketType.DISCOUNT.equalsIgnoreCase(coupon.getTiketType())) {
            // A rate of 0 (missing or unreadable) takes nothing off; without this guard, price - 0
            // would make the night free.
            discount = value > 0 ? price - price * value : 0;
        } else if (TicketType.FIXED_PRICE.equalsIgnoreCase(coupon.getTiketType())) {
            discount = price - value;
        } else if (TicketType.FREE_ROOM.equalsIgnoreCase(coupon.getTiketType())) {
            discount = price;
        } else {
            discount = value;
        }
        if (discount < 0) {
            return 0;
        }
        return discount > price ? price : discount;
    }

    /**
     * An empty or unreadable couponValue counts as 0 instead of throwing.
     */
    private static float value(EcouponItem77 coupon) {
        try {
            return StringUtil.isEmpty(coupon.getCouponValue()) ? 0 : Float.parseFloat(coupon.getCouponValue());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Nights of any other type, and null nights, count as 0.
     */
    private float dayPrice(BaseDailyPrice day) {
        if (day instanceof DailyPrice) {
            return ((DailyPrice) day).currentPrice;
        }
        if (day instanceof OverseaDailyPrice) {
            OverseaDailyPrice oversea = (OverseaDailyPrice) day;
            // Overseas nights use the first price item when there is one, and otherwise
            // discountRoomPrice.
            if (!StringUtil.isEmpty(oversea.Prices) && oversea.Prices.get(0) != null) {
                return (float) oversea.Prices.get(0).currentPrice;
            }
            return oversea.discountRoomPrice;
        }
        return 0;
    }

    private float stayPrice(List<BaseDailyPrice> prices) {
        float total = 0;
        if (prices != null) {
            for (BaseDailyPrice day : prices) {
                total += dayPrice(day);
            }
        }
        return total;
    }

    private void refreshEcouponRow() {
        // The row shows whenever there is any e-coupon list or threshold coupon, chosen or not.
        boolean hasCoupons = ecouponData != null && ((ecouponData.getCouponList() != null && !ecouponData.getCouponList().isEmpty())
                || !StringUtil.isEmpty(ecouponData.getThresholdList()));
        ecouponTv.setVisibility(hasCoupons ? VISIBLE : GONE);
        String title = getContext().getString(R.string.youhuiquan);
        // A choice shows the sum. Otherwise the reason is shown only when both e-coupons and
        // threshold coupons are barred.
        if (selectedEcouponMap != null || selectedThreshold != null) {
            ecouponTv.setText(title + "  -¥" + PriceFormatter.formatPrice(discountAmount));
        } else if (!canUseEcoupon && !canUseThreshold && !StringUtil.isEmpty(notUseEcouponsReason)) {
            ecouponTv.setText(title + "  " + notUseEcouponsReason);
        } else {
            ecouponTv.setText(title);
        }
    }

    /** The e-coupons' numbers, comma separated ("" with none). */
    public String getCouponNoStrs() {
        // HashMap order is not fixed, so the numbers come in no set order; coupons without a
        // number are skipped.
        StringBuilder numbers = new StringBuilder();
        if (selectedEcouponMap != null) {
            for (EcouponItem77 coupon : selectedEcouponMap.values()) {
                if (coupon == null || StringUtil.isEmpty(coupon.getTiketNo())) {
                    continue;
                }
                if (numbers.length() > 0) {
                    numbers.append(",");
                }
                numbers.append(coupon.getTiketNo());
            }
        }
        return numbers.toString();
    }

    /** The threshold coupon's number ("" with none). */
    public String getEFullSubtractionNo() {
        return selectedThreshold == null || selectedThreshold.getTiketNo() == null ? "" : selectedThreshold.getTiketNo();
    }

    /**
     * Puts the e-coupons, the threshold coupon and the chosen benefit tickets in one fresh list,
     * with nulls left out. The prepay and self-use checks use this list.
     */
    private List<EcouponItem77> selectedCoupons() {
        List<EcouponItem77> coupons = new ArrayList<>();
        if (selectedEcouponMap != null) {
            for (EcouponItem77 coupon : selectedEcouponMap.values()) {
                if (coupon != null) {
                    coupons.add(coupon);
                }
            }
        }
        if (selectedThreshold != null) {
            coupons.add(selectedThreshold);
        }
        coupons.addAll(getSelectedBenefit());
        return coupons;
    }

    /** A chosen coupon is paid ahead (a prepay coupon). */
    public boolean isSelectedPrepayCoupon() {
        for (EcouponItem77 coupon : selectedCoupons()) {
            if (coupon.isPrepayCoupon()) {
                return true;
            }
        }
        return false;
    }

    /** What the chosen prepay coupons cost. */
    public float getCouponPrepayPrice() {
        float total = 0;
        for (EcouponItem77 coupon : selectedCoupons()) {
            if (coupon.isPrepayCoupon()) {
                total += coupon.getPrepayPrice();
            }
        }
        return total;
    }

    // ---------------------------------------------------------------- benefit tickets

    public List<BenefitGroupItem> getBenefitsListItems() {
        return benefitGroups;
    }

    /** The groups as the voucher page left them (chosen tickets); what they take off is worked out again. */
    public void updadtBenefitListItem(List<BenefitGroupItem> groups) {
        // The page's list is stored itself, not copied. Enable flags and reasons are not worked
        // out again here.
        benefitGroups = groups == null ? new ArrayList<BenefitGroupItem>() : groups;
        refreshBenefitRow();
        recalculate();
    }

    public List<EcouponItem77> getSelectedBenefit() {
        // Builds a fresh list on every call, so changing it does not change the choice.
        List<EcouponItem77> selected = new ArrayList<>();
        for (BenefitGroupItem group : benefitGroups) {
            if (group == null || group.getBenefitList() == null) {
                continue;
            }
            for (EcouponItem77 coupon : group.getBenefitList()) {
                if (coupon != null && coupon.isSelected()) {
                    selected.add(coupon);
                }
            }
        }
        return selected;
    }

    /** The chosen breakfast tickets (they pay breakfasts of the booking). */
    public List<EcouponItem77> getUseBreakfastEcoupon() {
        List<EcouponItem77> breakfast = new ArrayList<>();
        for (EcouponItem77 coupon : getSelectedBenefit()) {
            if (coupon.getCouponType() == BREAKFAST_COUPON_TYPE) {
                breakfast.add(coupon);
            }
        }
        return breakfast;
    }

    public void clearSelectedBenefitListItem() {
        // Unselects every ticket and sets each group's count to 0, then redraws the row and
        // reports the new sum.
        for (BenefitGroupItem group : benefitGroups) {
            if (group == null || group.getBenefitList() == null) {
                continue;
            }
            for (EcouponItem77 coupon : group.getBenefitList()) {
                coupon.setSelected(false);
            }
            group.setSelectVoucherNum(0);
        }
        refreshBenefitRow();
        recalculate();
    }

    /** The breakfast tickets are dropped (the breakfast they paid is no longer bought). */
    public void resetBreakfastBenefitCoupon() {
        for (BenefitGroupItem group : benefitGroups) {
            if (group == null || group.getBenefitList() == null) {
                continue;
            }
            boolean changed = false;
            for (EcouponItem77 coupon : group.getBenefitList()) {
                if (coupon.getCouponType() == BREAKFAST_COUPON_TYPE && coupon.isSelected()) {
                    coupon.setSelected(false);
                    changed = true;
                }
            }
            if (changed) {
                // The group's count goes to 0 rather than down by the number of tickets dropped.
                group.setSelectVoucherNum(0);
            }
        }
        refreshBenefitRow();
        recalculate();
    }

    private void refreshBenefitRow() {
        boolean hasBenefits = false;
        for (BenefitGroupItem group : benefitGroups) {
            if (group != null && !StringUtil.isEmpty(group.getBenefitList())) {
                hasBenefits = true;
                break;
            }
        }
        rightsTv.setVisibility(hasBenefits ? VISIBLE : GONE);
        // The row shows the number of chosen tickets; with none chosen and tickets barred, it
        // shows the page's reason.
        int count = getSelectedBenefit().size();
        String title = getContext().getString(R.string.str_026);
        rightsTv.setText(count > 0 ? title + "  ×" + count : (!allowedBenefitsTicket && !StringUtil.isEmpty(notUseBenefitsReason)
                ? title + "  " + notUseBenefitsReason : title));
    }

    /**
     * Who stays or a member card bought changed: the benefit tickets only for the member themself
     * can not be used by another guest, breakfast tickets not with a bought card; such chosen
     * tickets are dropped (and only then is the discount worked out again and told).
     */
    public void updateBenefitsEnableStateByConditionChange(String guestName, boolean isBuyCard) {
        // The row is redrawn in any case, since enable flags may have changed. recalculate runs
        // only when a chosen ticket was dropped.
        if (dropUnusableBenefits(guestName, isBuyCard)) {
            recalculate();
        }
        refreshBenefitRow();
    }

    private boolean dropUnusableBenefits(String guestName, boolean isBuyCard) {
        boolean dropped = false;
        boolean oneself = isMember(guestName);
        for (BenefitGroupItem group : benefitGroups) {
            if (group == null || group.getBenefitList() == null) {
                continue;
            }
            for (EcouponItem77 coupon : group.getBenefitList()) {
                // A ticket is usable when the page allows tickets and the ticket itself can be
                // used. It must also not be self-use unless the member stays, and not be a
                // breakfast ticket while a card is bought.
                boolean enable = allowedBenefitsTicket && coupon.isCanUse()
                        && (oneself || !coupon.isSelfUse())
                        && !(isBuyCard && coupon.getCouponType() == BREAKFAST_COUPON_TYPE);
                coupon.setEnable(enable);
                if (!enable && coupon.isSelected()) {
                    coupon.setSelected(false);
                    // Each dropped ticket lowers its group's count by one. Example: with another
                    // guest staying, a chosen self-use ticket in a group with count 2 is
                    // unselected and the count becomes 1.
                    group.setSelectVoucherNum(group.getSelectVoucherNum() - 1);
                    dropped = true;
                }
            }
        }
        return dropped;
    }

    /** As the benefit tickets, the e-coupons only for the member themself are dropped when someone else stays. */
    public void updateCouponAndBenefitsEnableStateByContitionChange(String guestName, boolean isBuyCard) {
        boolean oneself = isMember(guestName);
        boolean dropped = false;
        if (ecouponData != null && ecouponData.getCouponList() != null) {
            for (List<EcouponItem77> coupons : ecouponData.getCouponList().values()) {
                if (coupons == null) {
                    continue;
                }
                for (EcouponItem77 coupon : coupons) {
                    // Only the e-coupons' enable flags are redone here; threshold coupons keep
                    // theirs.
                    coupon.setEnable(canUseEcoupon && coupon.isCanUse() && (oneself || !coupon.isSelfUse()));
                }
            }
        }
        // When the member stays, nothing chosen is dropped; only enable flags change.
        if (!oneself) {
            if (selectedEcouponMap != null) {
                // Non-self-use e-coupons are copied into a new map. If any coupon was left out,
                // dropped becomes true, and an empty result becomes null.
                HashMap<String, EcouponItem77> kept = new HashMap<>();
                for (String date : selectedEcouponMap.keySet()) {
                    EcouponItem77 coupon = selectedEcouponMap.get(date);
                    if (coupon != null && !coupon.isSelfUse()) {
                        kept.put(date, coupon);
                    }
                }
                dropped = kept.size() != selectedEcouponMap.size();
                selectedEcouponMap = kept.isEmpty() ? null : kept;
            }
            if (selectedThreshold != null && selectedThreshold.isSelfUse()) {
                selectedThreshold = null;
                dropped = true;
            }
        }
        // Benefit tickets are the left operand, so they are always checked even when e-coupons
        // were already dropped. One recalculate covers both.
        if (dropUnusableBenefits(guestName, isBuyCard) || dropped) {
            recalculate();
        }
        refreshBenefitRow();
    }

    /**
     * The tip shown before the guest is changed away from the member: the chosen coupons only for
     * the member themself ("" when none is chosen).
     */
    public String getOneselfSelectCouponMsg() {
        StringBuilder names = new StringBuilder();
        for (EcouponItem77 coupon : selectedCoupons()) {
            if (coupon.isSelfUse()) {
                if (names.length() > 0) {
                    names.append("、");
                }
                names.append(coupon.getCouponName());
            }
        }
        // Names are joined by the separator and followed by the text resource; with no self-use
        // coupon chosen, the result is empty.
        return names.length() == 0 ? "" : names + "：" + getContext().getString(R.string.str_521);
    }

    private static boolean isMember(String guestName) {
        GuestInfo guest = GuestInfo.GetInstance();
        // No stored guest, or an empty name, counts as the member; names are compared ignoring
        // case.
        return guest == null || StringUtil.isEmpty(guestName) || guestName.equalsIgnoreCase(guest.Name);
    }

    // ---------------------------------------------------------------- exchange coupon, points tips

    public void setExchangeCouponBarData(ExchangeCouponUseBannerResp banner) {
        this.exchangeBanner = banner;
        // A null banner leaves the old text, but hasExchangeCouponBar then returns false, so
        // showExChangeCouponBar hides the row. Setting data alone never shows the row.
        if (banner != null) {
            exchangeTv.setText(banner.getContent());
        }
    }

    /** The banner shows when the server offers it (and the page allows it, e.g. for one room). */
    public void showExChangeCouponBar(boolean show) {
        exchangeTv.setVisibility(show && hasExchangeCouponBar() ? VISIBLE : GONE);
    }

    public boolean hasExchangeCouponBar() {
        return exchangeBanner != null && exchangeBanner.isShowEntrance();
    }

    public void setPointTips(GetBookingFormPointTipsResp tips) {
        this.pointTips = tips;
        if (tips == null || !tips.isShow()) {
            pointTipsTv.setVisibility(GONE);
            return;
        }
        // The price is appended after two spaces, only when it is present.
        pointTipsTv.setText(tips.getTipTitle() + (StringUtil.isEmpty(tips.getTipPrice()) ? "" : "  " + tips.getTipPrice()));
        pointTipsTv.setVisibility(VISIBLE);
    }

    /** With credit check-in chosen the points tip is not shown (points are not paid then). */
    public void sesameUnEnablePointTips(boolean sesameChecked) {
        // Turning credit check-in off shows the tip again only when the stored tips say to show
        // it.
        pointTipsTv.setVisibility(!sesameChecked && pointTips != null && pointTips.isShow() ? VISIBLE : GONE);
    }

    // ---------------------------------------------------------------- invoice, order alert

    public void setInvoiceViewVisiablity(boolean show, String message) {
        invoiceLayout.setVisibility(show ? VISIBLE : GONE);
        // The text set here is replaced if setInvoiceInfo runs later.
        invoiceTv.setText(getContext().getString(R.string.invoice) + (StringUtil.isEmpty(message) ? "" : "  " + message));
    }

    /**
     * The chosen invoice title (null: none yet) and what the booking allows: taxPayerType, whether
     * an invoice can be asked now (canFill), a points order (no invoice for points), a text shown
     * instead of the title, and whether it is a China booking.
     */
    public void setInvoiceInfo(InvoiceTitle title, String taxPayerType, boolean canFill, boolean pointExchange,
                               String outerMsg, boolean china) {
        String text = getContext().getString(R.string.invoice);
        // A points order disables the row whatever else is passed; a disabled row does not deliver
        // clicks to onInvoiceClicked.
        if (pointExchange) {
            invoiceLayout.setEnabled(false);
        } else {
            // Otherwise the row can be opened when an invoice can be asked for now or a title is
            // already chosen.
            invoiceLayout.setEnabled(canFill || title != null);
        }
        // A chosen title's text wins over outerMsg; with neither, the row shows only its label.
        if (title != null && !StringUtil.isEmpty(title.Title)) {
            text = text + "  " + title.Title;
        } else if (!StringUtil.isEmpty(outerMsg)) {
            text = text + "  " + outerMsg;
        }
        invoiceTv.setText(text);
    }

    public void setInvoicPrice(float price, String currencyCode) {
        // A null currency code falls back to the yuan sign.
        invoicePriceTv.setText((currencyCode == null ? "¥" : currencyCode) + PriceFormatter.formatPrice(price));
    }

    public void setInvoicPriceVisible(boolean visible) {
        invoicePriceTv.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setOrderAleteInfo(boolean orderAlete) {
        orderAleteCb.setVisibility(orderAlete ? VISIBLE : GONE);
    }

    public boolean isOrderAleteOpen() {
        // The alert counts only when its switch is both shown and checked, so a hidden switch left
        // checked does not count.
        return orderAleteCb.getVisibility() == VISIBLE && orderAleteCb.isChecked();
    }

    public interface FillOrderExtraListener {
        /** The e-coupon row was clicked (the coupon page opens). */
        void onEcouponClicked();

        /** The exchange-coupon banner was clicked: its page opens. */
        void onExchangeCouponClicked(String url);

        /** What the chosen coupons take off changed. */
        void onDiscountAmountChanged(float amount);

        /**
         * The invoice row was clicked; this fires only while the row is enabled (see
         * setInvoiceInfo).
         */
        void onInvoiceClicked();

        /** The order alert was switched on: what it does is shown. */
        void onAleteRemindClicked();

        /** The benefit-ticket row was clicked (the voucher page opens). */
        void onRightsClicked();
    }
}
