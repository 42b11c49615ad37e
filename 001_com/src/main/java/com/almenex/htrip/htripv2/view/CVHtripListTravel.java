/*
 * Shows one travel leg (a train or a flight) as a card built from an `HZOrderInfo`. Construction
 * inflates the layout and caches its child views. `setTravelData` fills in the dates, stations,
 * passengers and duration. It then uses `pageType` to choose between the train and flight action
 * views and attaches one shared click listener to all five of them. That listener forwards each
 * click to the optional `TravelActionListener`, which is checked at click time, so it may be set
 * before or after data binding.
 */
package com.almenex.htrip.htripv2.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.htrip.multiphtrip.model.HZOrderInfo;
import com.almenex.htrip.multiphtrip.model.travel.TravelScenariolListHeader;
import com.almenex.htrip.multiphtrip.view.CVPassengerInfo;
import com.almenex.traval.FlightUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class CVHtripListTravel extends LinearLayout {

    private ImageView startImageView;
    private TextView startTimeTv;
    private TextView trainNumTv;
    private ImageView typeIconTv;
    private TextView startHeaderTimeTv;
    private TextView startStationTv;
    private TextView arriveStationTv;
    private TextView arriveTimeTv;
    private ImageView airPlanIconIv;
    private TextView airPlanInfoTv;
    private TextView shuttleTrainTv;
    private TextView timeTableTv;
    private TextView deleteFlightTv;
    private TextView shutteAirPlanTv;
    private TextView flightInfoTv;
    private TextView needTimeTv;
    private CVPassengerInfo passengerInfoView;
    /**
     * Each callback belongs to one action view. It fires only if a listener is set when that view
     * is clicked.
     */
    public interface TravelActionListener{
        void onShuttleTrainClick();
        void onTimeTableClick();
        void onDeleteClick();
        void onShuttleAirPlaneClick();
        void onFlightInfoClick();
    }

    private TravelActionListener listener;

    public TravelActionListener getListener() {
        return listener;
    }

    public void setListener(TravelActionListener listener) {
        this.listener = listener;
    }

    private Context mContext;
    public CVHtripListTravel(Context context) {
        super(context);
        init(context);
    }

    public CVHtripListTravel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHtripListTravel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        // Inflating with this view as root attaches the layout's children directly to this
        // `LinearLayout`, which is why the lookups on `v` below find them.
        View v = LayoutInflater.from(mContext).inflate(R.layout.htrip_list_travel_item, this);
        findTravelViewById(v);

    }

    private void findTravelViewById(View v){
        startImageView = v.findViewById(R.id.htripListTravelItemStartIv);
        airPlanInfoTv = v.findViewById(R.id.htripListTravelAirPlanInfoTv);
        startHeaderTimeTv = v.findViewById(R.id.htripListTravelCheckinDateTv);
        airPlanIconIv = v.findViewById(R.id.htripListTravelAirPlanImgTv);
        passengerInfoView = v.findViewById(R.id.htripListPassengerInfoView);
        startTimeTv = v.findViewById(R.id.htripListTravelStartTimeTv);
        startStationTv = v.findViewById(R.id.htripListTravelStartStationTv);
        trainNumTv = v.findViewById(R.id.htripListTrainNumTv);
        typeIconTv = v.findViewById(R.id.htripListTravelTypeIconIv);
        arriveTimeTv = v.findViewById(R.id.htripListArriveTimeTv);
        arriveStationTv = v.findViewById(R.id.htripListArriveStationTv);
        shuttleTrainTv = v.findViewById(R.id.htripListTravelShuttleTrainTv);
        timeTableTv = v.findViewById(R.id.htripListTravelTimeTableTv);
        deleteFlightTv = v.findViewById(R.id.htripListDeleteTravelTv);
        shutteAirPlanTv = v.findViewById(R.id.htripListShuttleAirPlaneTv);
        flightInfoTv = v.findViewById(R.id.htripListFlightInfoTv);
        needTimeTv = v.findViewById(R.id.htripListTravelNeedTimeTv);
    }

    /**
     * `orderInfo` must be non-null because it is dereferenced at once. A null
     * `getHtripOrderInfo()` skips all content binding but still updates the separator and click
     * wiring.
     */
    public void setTravelData(int position, int pageType, HZOrderInfo orderInfo, boolean isLastCard){

        TravelScenariolListHeader orderDetail = orderInfo.getHtripOrderInfo();
        // Only the first card, and only when it is not also the last, gets the circular separator
        // with a 20dp top inset. For example, position 0 in a one-card list (`isLastCard` true)
        // gets the plain separator with no padding.
        if (isLastCard || position != 0) {
            startImageView.setPadding(0, 0, 0, 0);
            startImageView.setImageResource(R.drawable.htrip_seperator);
        } else {
            final int minusSpace = StringUtil.dip2px(mContext, 20.0F);
            startImageView.setPadding(0, minusSpace, 0, 0);
            startImageView.setImageResource(R.drawable.htrip_seperator_circle);
        }
        if (orderDetail != null) {
            Date start = null;
            Date end = null;

            // If the primary format rejects either time, both times are reparsed with the
            // alternate format. If that also fails, a time may stay null, and the matching text
            // views then keep whatever they showed from an earlier bind.
            try {
                start = AppUtils.dateTimeFormat.parse(orderDetail.getPlanDepartTime());
                end = AppUtils.dateTimeFormat.parse(orderDetail.getPlanArriveTime());
            } catch (ParseException e1) {
                try {
                    start = AppUtils.DATE_TIME_FORMAT_ALT.parse(orderDetail.getPlanDepartTime());
                    end = AppUtils.DATE_TIME_FORMAT_ALT.parse(orderDetail.getPlanArriveTime());
                } catch (ParseException e2) {
                }
            }
            if(start != null){
                // The header shows a relative day label followed by the weekday, for example the
                // today label plus that day's weekday string.
                startHeaderTimeTv.setText(getDayStr(start) + " " + getDayOfWeekStr(start));
                startTimeTv.setText(AppUtils.TIME_FORMAT.format(start));
            }
            if(end != null){
                arriveTimeTv.setText(AppUtils.TIME_FORMAT.format(end));
            }
            // Stations, passengers and train/flight number are set without null checks. Their
            // handling of null values is up to the views and `CVPassengerInfo`.
            startStationTv.setText(orderDetail.getDepartStation());
            arriveStationTv.setText(orderDetail.getArriveStation());
            passengerInfoView.setData(orderDetail.getPassengerList());
            trainNumTv.setVisibility(View.VISIBLE);
            trainNumTv.setText(orderDetail.getTrainFlightNumber());
            needTimeTv.setVisibility(View.VISIBLE);
            // `getUseTime` is split into whole hours and leftover minutes. For example, 135 gives
            // "2时15分", 120 gives "2时" with no minute part, 45 gives "45分", and 0 or less gives an
            // empty string.
            String needTime = "";
            int time = orderDetail.getUseTime();
            if (time >= 60) {
                int h = time / 60;
                needTime += h + "时";
                time -= 60 * h;
            }
            if (time > 0) {
                needTime += time + "分";
            }
            needTimeTv.setText(needTime);
            // `pageType` 2 uses the train layout, and every other value uses the flight layout.
            // Every action view's visibility is set explicitly in both branches, so rebinding with
            // a different type leaves no stale buttons.
            if(pageType == 2){  // 火车
                airPlanIconIv.setVisibility(View.GONE);
                typeIconTv.setImageResource(R.drawable.icon_htrip_train);
                deleteFlightTv.setVisibility(View.GONE);
                shutteAirPlanTv.setVisibility(View.GONE);
                flightInfoTv.setVisibility(View.GONE);
                airPlanInfoTv.setVisibility(View.GONE);
                // Timetable and transfer buttons appear only when their URLs are non-empty.
                timeTableTv.setVisibility(StringUtil.isEmpty(orderDetail.getTimeLinePageUrl()) ? View.GONE : View.VISIBLE);
                shuttleTrainTv.setVisibility(StringUtil.isEmpty(orderDetail.getTransferUrl()) ? View.GONE : View.VISIBLE);
            }else {
                airPlanIconIv.setVisibility(View.VISIBLE);
                airPlanIconIv.setImageResource(FlightUtils.getCarrierIconRes(orderDetail.getCarrierCode()));
                typeIconTv.setImageResource(R.drawable.icon_htrip_ariplane);
                shuttleTrainTv.setVisibility(View.GONE);
                timeTableTv.setVisibility(View.GONE);
                deleteFlightTv.setVisibility(View.GONE);
                // Within the flight layout, only `pageType` 3 shows the delete action.
                if(pageType == 3){
                    deleteFlightTv.setVisibility(View.VISIBLE);
                }
                flightInfoTv.setVisibility(View.VISIBLE);
                airPlanInfoTv.setVisibility(View.VISIBLE);
                airPlanInfoTv.setText(orderDetail.getCarrierShortName());
                shutteAirPlanTv.setVisibility(StringUtil.isEmpty(orderDetail.getTransferUrl()) ? View.GONE : View.VISIBLE);
            }
        }
        // This runs on every bind, even without order details. Re-registering the same listener
        // object only replaces it, so repeated binds add nothing.
        setOnClickListener();
    }

    private void setOnClickListener(){
        shuttleTrainTv.setOnClickListener(onClickListener);
        timeTableTv.setOnClickListener(onClickListener);
        deleteFlightTv.setOnClickListener(onClickListener);
        shutteAirPlanTv.setOnClickListener(onClickListener);
        flightInfoTv.setOnClickListener(onClickListener);
    }

    /**
     * Dispatches by view id to the matching callback. Clicks are dropped while no listener is set.
     */
    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.htripListTravelShuttleTrainTv:
                    if(listener != null){listener.onShuttleTrainClick();}
                    break;
                case R.id.htripListTravelTimeTableTv:
                    if(listener != null){listener.onTimeTableClick();}
                    break;
                case R.id.htripListDeleteTravelTv:
                    if(listener != null){listener.onDeleteClick();}
                    break;
                case R.id.htripListShuttleAirPlaneTv:
                    if(listener != null){listener.onShuttleAirPlaneClick();}
                    break;
                case R.id.htripListFlightInfoTv:
                    if(listener != null){listener.onFlightInfoClick();}
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Compares the date with the device's current day. It returns the today label, the tomorrow
     * label, or a formatted date otherwise.
     */
    private String getDayStr(Date date) {
        if (date == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar target = Calendar.getInstance();
        target.setTime(date);
        if (isSameDay(now, target)) {
            return "今天";
        }
        // `Calendar.add` carries over year boundaries. For example, on Dec 31 a target of Jan 1 of
        // the next year still matches as tomorrow.
        now.add(Calendar.DAY_OF_YEAR, 1);
        if (isSameDay(now, target)) {
            return "明天";
        }
        else {
            return AppUtils.dateFormat.format(date);
        }
    }

    /**
     * Compares calendar days only, ignoring time of day, in the default time zone.
     */
    private boolean isSameDay(Calendar first, Calendar second) {
        return first.get(Calendar.YEAR) == second.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR);
    }


    /**
     * Maps the `Calendar` weekday to its own string resource. `date` must be non-null, and the
     * empty default is only returned for values outside the seven weekdays.
     */
    private String getDayOfWeekStr(Date date) {
        Calendar now = Calendar.getInstance();
        now.setTime(date);
        int dayOfWeek = now.get(Calendar.DAY_OF_WEEK);
        String dayStr = "";
        switch (dayOfWeek) {
            case Calendar.MONDAY:
                dayStr = mContext.getResources().getString(R.string.str_360);
                break;
            case Calendar.TUESDAY:
                dayStr = mContext.getResources().getString(R.string.str_361);
                break;
            case Calendar.WEDNESDAY:
                dayStr = mContext.getResources().getString(R.string.str_362);
                break;
            case Calendar.THURSDAY:
                dayStr = mContext.getResources().getString(R.string.str_363);
                break;
            case Calendar.FRIDAY:
                dayStr = mContext.getResources().getString(R.string.str_364);
                break;
            case Calendar.SATURDAY:
                dayStr = mContext.getResources().getString(R.string.str_365);
                break;
            case Calendar.SUNDAY:
                dayStr = mContext.getResources().getString(R.string.str_366);
                break;
            default:
                break;
        }
        return dayStr;
    }

}
