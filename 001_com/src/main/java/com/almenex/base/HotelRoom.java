/*
 * Serializable room record inside a hotel detail, holding its texts, photos, sale plans and price
 * strings. It has one helper that finds the lowest average nightly price over a list of plans for
 * one currency.
 */
package com.almenex.base;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class HotelRoom implements Serializable {
    public String HotelRoomCode;//房间代码
    public String HotelRoomName;//房间名称
    public String HotelRoomDesc;//房间描述
    public String HotelRoomBedDesc;//床描述
    public List<String> HotelRoomPhotoUrl;//房间照片
    public List<HotelRoomActivity> HotelRoomActivity;//房间活动计划
    public boolean HotelIsRoomOpenResv;//房间是否可预订
    public String HotelRoomRetailPrice;//房间市场价
    public String HotelRoomLowPrice;//房间最低价

    /**
     * Reads the list passed in, not the HotelRoomActivity field, and skips plans that are null or
     * have no day prices. Each plan's average comes from getAverPrice, so a plan priced only in
     * other currencies counts as 0. A null or empty list returns 0. Example: averages 300.5 and
     * 280 give 280.
     */
    public float getHotelRoomLowPrice(String currencyCode, List<HotelRoomActivity> mHotelRoomActivity) {
        float lowPrice = 0;
        boolean seeded = false;
        if (mHotelRoomActivity != null) {

            for (int i = 0; i < mHotelRoomActivity.size(); i++) {
                HotelRoomActivity rd = mHotelRoomActivity.get(i);
                if (rd != null && rd.HotelRoomActivityPrice != null && rd.HotelRoomActivityPrice.size() > 0) {
                    HashMap<String, Float> map = rd.getAverPrice(rd.HotelRoomActivityPrice, currencyCode);
                    float averPrice = map.get("averPrice");
                    // The first activity that has prices seeds the minimum.
                    if (!seeded || lowPrice > averPrice) {
                        lowPrice = averPrice;
                        seeded = true;
                    }
                }
            }
        }
        return lowPrice;
    }

}
