/*
 * A room sale plan with meal, cancel and payment codes and a list of day prices. Two helpers turn
 * meal and cancel codes into Chinese display text. getAverPrice averages the day prices in one
 * currency, rounded to two decimals, and HotelRoom.getHotelRoomLowPrice uses it to pick a room's
 * lowest price.
 */
package com.almenex.base;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

/**
 * 销售计划
 */
public class HotelRoomActivity implements Serializable {

    public String HotelRoomActivityCode;//房间活动代码
    public String HotelRoomActivityDesc;//房间活动描述
    public String HotelRoomFloorCode;//楼层
    public String MealPlanCode;//房间餐食计划
    public String CancelPolicy;//房间取消政策
    public List<RoomActivityPrice> HotelRoomActivityPrice;//酒店活动价
    public boolean IsSetPromotion;//是否为共有计划
    public int PrePayType;//预付类型 0：不可预付 1：支持支付宝预付 2：支持微信预付 3：支持支付宝和微信预付
    public String TargetChannel;//Channel相关字段,筛选共有计划

    public int GuaranteePolicy;//0：保证可订 3：非保证可订 4：3+4保证可订

    public int HotelRoomActivityMustPay = 0;//是否必须付款扣押额 0不用        1必须

    public boolean HotelIsRatePlanOpenResv;//售卖计划是否可预订



    /*处理餐食计划*/
    public String getMealPlanCodeStr(String mealPlanCode) {
        // The argument is used, not the MealPlanCode field. A null argument or any code not listed
        // below gives an empty string.
        String meals = "";
        if (mealPlanCode != null) {
            if (mealPlanCode.equals("14")) {
                meals = "不含餐饮";
            } else if (mealPlanCode.equals("1")) {
                meals = "一价全包";
            } else if (mealPlanCode.equals("3")) {
                meals = "仅早餐";
            } else if (mealPlanCode.equals("10")) {
                meals = "全食宿";
            } else if (mealPlanCode.equals("12")) {
                meals = "半食宿";
            }
        }
        return meals;
    }

    /*处理取消政策*/
    public String getCancelPolicyStr(String cancelPolicy) {
        // The argument is used, not the CancelPolicy field. Codes other than 0, 1 and 2, and null,
        // give an empty string.
        String policy = "";
        if (cancelPolicy != null) {
            if (cancelPolicy.equals("1")) {
                policy = "不可取消";
            } else if (cancelPolicy.equals("2")) {
                policy = "限制取消";
            } else if (cancelPolicy.equals("0")) {
                policy = "可取消";
            }
        }
        return policy;
    }

    /**
     * 处理销售计划多日价格
     */
    public HashMap<String, Float> getAverPrice(List<RoomActivityPrice> HotelRoomActivityPrice, String CurrencyCode) {

        // size counts matching price entries, not days, so a day holding two entries in the
        // currency weighs twice in the average.
        int size = 0;
        float totalAmount = 0;
        float totalTaxAmount = 0;
        float averPrice = 0;
        float averServicePrice = 0;
        if (HotelRoomActivityPrice != null && HotelRoomActivityPrice.size() > 0) {

            int length = HotelRoomActivityPrice.size();
            for (int i = 0; i < length; i++) {
                // Days with a null or empty Prices list add nothing to the sums or the count.
                List<RoomPrice> RoomPrice = HotelRoomActivityPrice.get(i).Prices;
                if (RoomPrice != null && RoomPrice.size() > 0) {
                    int pSize = RoomPrice.size();
                    for (int j = 0; j < pSize; j++) {

                        RoomPrice mPrice = RoomPrice.get(j);
                        // Currency matching is exact and case-sensitive. A null CurrencyCode
                        // argument matches nothing, so both averages stay 0.
                        if (mPrice.CurrencyCode != null && mPrice.CurrencyCode.equals(CurrencyCode)) {
                            size++;
                            totalAmount += mPrice.Amount;
                            totalTaxAmount += mPrice.TaxAmount;
                        }
                    }
                }
            }
            if (size != 0) {//防止除0
                averPrice = totalAmount / size;
                averServicePrice = totalTaxAmount / size;
            } else {
                averPrice = 0;
                averServicePrice = 0;
            }
        }

        // new BigDecimal(float) takes the float's exact binary value, then HALF_UP rounds to two
        // places. Example: amounts 300 and 301.25 average 300.625, which rounds to 300.63. Turning
        // the result back to float can still give a value that is not exact in binary.
        BigDecimal bigDecimal1 = new BigDecimal(averPrice);
        averPrice = bigDecimal1.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        BigDecimal bigDecimal2 = new BigDecimal(averServicePrice);
        averServicePrice = bigDecimal2.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        // A new map is built on each call with keys averPrice and averServicePrice. HotelRoom
        // reads only averPrice.
        HashMap<String, Float> hashMap = new HashMap<String, Float>();
        hashMap.put("averPrice", averPrice);//房间起价：平均价要去掉TaxAmount
        hashMap.put("averServicePrice", averServicePrice);
        return hashMap;

    }
}
