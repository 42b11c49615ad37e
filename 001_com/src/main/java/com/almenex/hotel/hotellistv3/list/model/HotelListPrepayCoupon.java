/*
 * Holds the fields of a prepay coupon banner in the hotel list and turns its activity details into
 * an ordered map of one state per day.
 */
package com.almenex.hotel.hotellistv3.list.model;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.almenex.util.Logger;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Calendar;
import java.util.LinkedHashMap;

public class HotelListPrepayCoupon implements Serializable {

    public String imgUrl;
    public String title;
    public String button;
    public String tag;
    public String redirectUrl;
    public int activityState;
    public PrepayCouponActivityDetail activityDetails;

    public int getActivityState() {
        return activityState;
    }

    public void setActivityState(int activityState) {
        this.activityState = activityState;
    }

    public void setActivityDetails(PrepayCouponActivityDetail activityDetails) {
        this.activityDetails = activityDetails;
    }

    /**
     * Returns null when details, begin date or room state is missing; if the begin date fails to
     * parse, the result is an empty map, not null.
     */
    public LinkedHashMap<String, String> getEcouponAllowUseState() {
        if (activityDetails == null || StringUtil.isEmpty(activityDetails.getBeginDate()) || StringUtil.isEmpty(activityDetails.getRoomState())) {
            return null;
        }

        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        try {
            Calendar calendar = Calendar.getInstance();
            // The same date format parses the begin date and formats every key, so the keys take
            // the form the begin date came in.
            calendar.setTime(AppUtils.dateFormat.parse(activityDetails.getBeginDate()));
            // Each character of the room state is one day's state: with begin date D and room
            // state "xy", the map gets D -> "x", then D+1 -> "y", in that order.
            for (int i = 0; i < activityDetails.getRoomState().length(); i++) {
                char state = activityDetails.getRoomState().charAt(i);
                String key = AppUtils.dateFormat.format(calendar.getTime());
                map.put(key, String.valueOf(state));
                Logger.log("HotelListPrepayCoupon", "key = " + key + ", state = " + state);
                // Calendar.add rolls over month and year ends, so the next character always gets
                // the following calendar date.
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return map;
    }

}
