/*
 * Collects the chosen breakfast coupons from the voucher groups, then prices their discount either
 * locally for one day or through a server request covering several days. getCouponDetails must run
 * first, because it replaces the stored coupon list that toDiscountItems draws from.
 * calculateDiscount instead takes both lists as arguments.
 */
package com.almenex.hotel.fillorder.helper;

import com.almenex.hotel.coupons.model.BenefitGroupItem;
import com.almenex.hotel.coupons.model.EcouponItem77;
import com.almenex.hotel.fillorder.model.BFCouponDetail;
import com.almenex.hotel.fillorder.model.BFPriceDetail;
import com.almenex.hotel.fillorder.model.BreakFastDiscountItem;
import com.almenex.hotel.fillorder.model.BreakfastDiscountCalculateResp;
import com.almenex.util.json.JsonUtil;
import com.net.http.HttpClient;
import com.net.http.callback.ApiCallback;
import com.pritedor.appapi.protobuf.bean.ApiResult;

import java.util.ArrayList;
import java.util.List;

/**
 * What the breakfast coupons chosen on the voucher page take off the breakfasts bought with an
 * overseas booking. One coupon pays one breakfast. With breakfasts on one day only the page works
 * it out itself; over several days the server shares the coupons out
 * (/local/Resv/CalculateBreakfastDiscount/, named after the app's other /local/Resv/ breakfast
 * requests: no other file gives the path).
 */
public class BreakfastDiscountCalculator {

    private static final int BREAKFAST_COUPON_TYPE = 3;

    /**
     * Holds the result of the last getCouponDetails call. It is empty until then, so
     * toDiscountItems saves nothing if called first.
     */
    private List<BFCouponDetail> couponDetails = new ArrayList<>();

    /** The chosen breakfast coupons of all groups. */
    public List<BFCouponDetail> getCouponDetails(List<BenefitGroupItem> groups) {
        // A new list is made on every call, so earlier selections never carry over. The returned
        // list is the same object as the field.
        couponDetails = new ArrayList<>();
        if (groups == null) {
            return couponDetails;
        }
        for (BenefitGroupItem group : groups) {
            if (group == null || group.getBenefitList() == null) {
                continue;
            }
            for (EcouponItem77 coupon : group.getBenefitList()) {
                // Only selected coupons of the breakfast type count. Null coupons, and groups
                // without a benefit list, are skipped.
                if (coupon != null && coupon.isSelected() && coupon.getCouponType() == BREAKFAST_COUPON_TYPE) {
                    couponDetails.add(new BFCouponDetail(coupon.getTiketNo(), coupon.getCouponType()));
                }
            }
        }
        return couponDetails;
    }

    /** The discount of breakfasts bought for one day: the chosen coupons pay as many of them. */
    public List<BreakFastDiscountItem> toDiscountItems(BFPriceDetail priceDetail) {
        List<BreakFastDiscountItem> items = new ArrayList<>();
        if (priceDetail == null) {
            return items;
        }
        // Example: 2 breakfasts at 30 with 3 coupons gives used 2, original 60, saved 60. Example:
        // 3 breakfasts at 30 with 1 coupon gives used 1, original 90, saved 30.
        int used = Math.min(priceDetail.getCount(), couponDetails.size());
        List<String> couponNos = new ArrayList<>();
        for (int i = 0; i < used; i++) {
            // Coupons are taken in the order they were collected, group by group.
            couponNos.add(couponDetails.get(i).getCouponNo());
        }
        BreakFastDiscountItem item = new BreakFastDiscountItem();
        item.setDate(priceDetail.getDate());
        item.setOriginalPrice(priceDetail.getCount() * priceDetail.getPrice());
        // The saved amount is narrowed to float to fit the model, while the original price stays a
        // double.
        item.setSavedPrice((float) (used * priceDetail.getPrice()));
        item.setCouponNo(couponNos);
        items.add(item);
        return items;
    }

    /** Asks the server how the coupons share out over the breakfasts of several days. */
    public void calculateDiscount(List<BFPriceDetail> breakfasts, List<BFCouponDetail> coupons, String hotelId,
                                  String checkInDate, String checkOutDate,
                                  ApiCallback<BreakfastDiscountCalculateResp, ApiResult> callback) {
        // Both lists go as JSON strings in form parameters, and the answer goes straight to the
        // caller's ApiCallback.
        HttpClient.post().tag(this).url("/local/Resv/CalculateBreakfastDiscount/")
                .addParam("hotelId", hotelId)
                .addParam("checkInDate", checkInDate)
                .addParam("checkOutDate", checkOutDate)
                .addParam("bfPriceDetails", JsonUtil.toJson(breakfasts))
                .addParam("bfCouponDetails", JsonUtil.toJson(coupons))
                .build()
                .execute(callback);
    }
}
