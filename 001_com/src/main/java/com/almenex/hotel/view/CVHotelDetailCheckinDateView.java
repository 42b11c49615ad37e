/*
 * Shows the check-in and check-out dates with their weekdays, the night count and an optional
 * day/hour room switch button on a detail page. One setData overload builds default dates from a
 * stored date string through PreferenceUtils; in hour-room mode it shows only the check-in side.
 * The other overload takes explicit dates and always shows both sides. setTimeBarClickListener
 * gives the time bar and the switch button the same listener, so that listener has to tell them
 * apart by the clicked view.
 */
package com.almenex.hotel.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.almenex.util.DateUtils;
import com.almenex.widget.iconfont.ICFontTextView;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class CVHotelDetailCheckinDateView extends LinearLayout {
    private TextView hotelDetailCheckinDateTV, hotelDetailCheckinDateWeekTV, hotelDetailDayCountTV,
            hotelDetailCheckoutDateTV, hotelDetailCheckoutDateWeekTV;
    private View hotelTypeChangeBtnRL,hotelDetailHourRoomCheckinDateArrow,hotelDetailTimeRL,hotelDetailDateLine;
    private ICFontTextView tvIcon;
    private TextView hotelTypeChangeBtnTV;

    public CVHotelDetailCheckinDateView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Delegates to the three-argument constructor with defStyleAttr 0, so init runs exactly once.
     */
    public CVHotelDetailCheckinDateView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CVHotelDetailCheckinDateView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context pContext) {
        // The orientation is set before inflating, so the inflated children are laid out side by
        // side.
        setOrientation(HORIZONTAL);

        LayoutInflater.from(pContext).inflate(R.layout.hotel_detail_time_layout,this);

        hotelTypeChangeBtnRL= findViewById(R.id.hotelTypeChangeBtnRL);
        hotelTypeChangeBtnTV = (TextView) findViewById(R.id.hotelTypeChangeBtnTV);
        hotelDetailCheckinDateTV = (TextView) findViewById(R.id.hotelDetailCheckinDateTV);
        hotelDetailCheckinDateWeekTV = (TextView) findViewById(R.id.hotelDetailCheckinDateWeekTV);
        hotelDetailHourRoomCheckinDateArrow = findViewById(R.id.hotelDetailHourRoomCheckinDateArrow);
        hotelDetailCheckoutDateTV = (TextView) findViewById(R.id.hotelDetailCheckoutDateTV);
        hotelDetailCheckoutDateWeekTV = (TextView) findViewById(R.id.hotelDetailCheckoutDateWeekTV);
        hotelDetailDayCountTV = (TextView) findViewById(R.id.hotelDetailDayCountTV);
        hotelDetailTimeRL = findViewById(R.id.hotelDetailTimeRL);
        hotelDetailDateLine = findViewById(R.id.hotelDetailDateLine);
        tvIcon = (ICFontTextView)findViewById(R.id.tvTypeChangeBtnTV);
    }

    /**
     * @param isCheckIn     是否是入住时间
     * @param day           自起是日期之后的日期间隔
     * @param lastDateStr   起始日期
     * @param isDomestic     国内
     */
    private Calendar getDate(boolean isCheckIn, int day, String lastDateStr, boolean isDomestic) {
        Calendar calendarStart = Calendar.getInstance();
        if (isCheckIn) {
            calendarStart.setTime(PreferenceUtils.getDefaultCheckInDate(day, lastDateStr,isDomestic));
        } else {
            calendarStart.setTime(PreferenceUtils.addDays(
                    PreferenceUtils.getDefaultCheckInDate(day,lastDateStr,isDomestic), day));
        }

        // Only the minute, second and millisecond are zeroed; the hour from the returned date is
        // kept.
        calendarStart.set(Calendar.MINUTE, 0); //分
        calendarStart.set(Calendar.SECOND, 0); //秒
        calendarStart.set(Calendar.MILLISECOND, 0); //毫秒
        return calendarStart;
    }

    /**
     * @param isDomestic  国内
     */
    public void setData(boolean isHourRoom, String lastDateStr, boolean isDomestic) {

        // Hour-room mode computes only a check-in date, with day 3. It shows the arrow and hides
        // the divider, the check-out date, its weekday and the night count.
        if (isHourRoom) {
            Calendar checkinDate = getDate(true, 3, lastDateStr,isDomestic);
            // Calendar.MONTH counts from 0, and the int additions are evaluated before the string
            // is appended, so MONTH 0 and day 5 give "1月5日".
            hotelDetailCheckinDateTV.setText(checkinDate.get(Calendar.MONTH) + 1 + "月" +
                    checkinDate.get(Calendar.DAY_OF_MONTH) + "日");
            hotelDetailCheckinDateWeekTV.setText(DateUtils.getWeekOfDate(checkinDate.getTime()));

            hotelDetailHourRoomCheckinDateArrow.setVisibility(VISIBLE);

            hotelDetailDateLine.setVisibility(GONE);

            hotelDetailCheckoutDateTV.setVisibility(GONE);
            hotelDetailCheckoutDateWeekTV.setVisibility(GONE);
            hotelDetailDayCountTV.setVisibility(GONE);
        } else {
            // Both dates come from the same lastDateStr with day 1, so check-out is derived from
            // the same default check-in date plus one day.
            Calendar checkinDate = getDate(true, 1, lastDateStr,isDomestic);
            Calendar checkOutDate = getDate(false, 1, lastDateStr, isDomestic);

            /**
             * 入住日期
             */
            hotelDetailCheckinDateTV.setText(checkinDate.get(Calendar.MONTH) + 1 + "月" +
                    checkinDate.get(Calendar.DAY_OF_MONTH) + "日");
            hotelDetailCheckinDateWeekTV.setText(DateUtils.getWeekOfCalendar(checkinDate));

            hotelDetailHourRoomCheckinDateArrow.setVisibility(GONE);

            hotelDetailDateLine.setVisibility(VISIBLE);

            hotelDetailCheckoutDateTV.setText(checkOutDate.get(Calendar.MONTH) + 1 + "月" +
                    checkOutDate.get(Calendar.DAY_OF_MONTH) + "日");

            hotelDetailCheckoutDateTV.setVisibility(VISIBLE);
            hotelDetailCheckoutDateWeekTV.setText(DateUtils.getWeekOfCalendar(checkOutDate));
            hotelDetailCheckoutDateWeekTV.setVisibility(VISIBLE);
            // Passes the check-out date first and the check-in date second; the result is placed
            // between 共 and 晚.
            hotelDetailDayCountTV.setText("共" + DateUtils.getDaysBetween(checkOutDate.getTime(), checkinDate.getTime()) + "晚");
            hotelDetailDayCountTV.setVisibility(VISIBLE);
        }
    }

    /**
     * The same listener is attached to both views.
     */
    public void setTimeBarClickListener(OnClickListener listener) {
        hotelDetailTimeRL.setOnClickListener(listener);
        hotelTypeChangeBtnRL.setOnClickListener(listener);
    }

    /**
     * The flag chooses both the label and the icon-font glyph before the button is made visible.
     */
    public void showChangeBtn(boolean isHourRoomTypeSelected) {
        hotelTypeChangeBtnTV.setText(isHourRoomTypeSelected ? R.string.rent_room : R.string.room);
        tvIcon.setText(isHourRoomTypeSelected? R.string.iconfont_hour_rent: R.string.iconfont_day_rent);
        hotelTypeChangeBtnRL.setVisibility(View.VISIBLE);
    }

    /**
     * Uses GONE, so the button's space is released.
     */
    public void hideChangeBtn() {
        hotelTypeChangeBtnRL.setVisibility(View.GONE);
    }

    public void setData(Date checkIn, Date checkOut) {
        // Enables the time bar; the other setData overload never changes this enabled state.
        hotelDetailTimeRL.setEnabled(true);
        //入住时间
        Calendar checkinDate = new GregorianCalendar();
        checkinDate.setTime(checkIn);
        //退房时间
        Calendar checkOutDate = new GregorianCalendar();
        checkOutDate.setTime(checkOut);
        /**
         * 入住日期
         */
        hotelDetailCheckinDateTV.setText(checkinDate.get(Calendar.MONTH) + 1 + "月" +
                checkinDate.get(Calendar.DAY_OF_MONTH) + "日");
        hotelDetailCheckinDateWeekTV.setText(DateUtils.getWeekOfCalendar(checkinDate));
        hotelDetailCheckinDateWeekTV.setVisibility(VISIBLE);

        hotelDetailDateLine.setVisibility(VISIBLE);

        hotelDetailCheckoutDateTV.setText(checkOutDate.get(Calendar.MONTH) + 1 + "月" +
                checkOutDate.get(Calendar.DAY_OF_MONTH) + "日");

        hotelDetailCheckoutDateTV.setVisibility(VISIBLE);
        hotelDetailCheckoutDateWeekTV.setText(DateUtils.getWeekOfCalendar(checkOutDate));
        hotelDetailCheckoutDateWeekTV.setVisibility(VISIBLE);
        hotelDetailDayCountTV.setText("共" + DateUtils.getDaysBetween(checkOutDate.getTime(), checkinDate.getTime()) + "晚");
        hotelDetailDayCountTV.setVisibility(VISIBLE);
    }
}
