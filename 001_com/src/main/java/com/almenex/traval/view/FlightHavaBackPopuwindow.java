/*
 * Full-screen popup that shows a round trip, filling one set of text views from the outbound
 * flight and a parallel set from the return flight. init takes a list whose element 0 is the
 * outbound leg and element 1 the return leg, and it must run before show. setToData and
 * setBackData share the same formatting helpers and differ only in the views they write. Tapping
 * the content area or pressing Back dismisses the popup.
 */
package com.almenex.traval.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelvevik.Common.StringUtils2;
import com.pelvevik.R;
import com.almenex.traval.FlightUtils;
import com.almenex.traval.entity.FlightInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * @Description: 往返 航班信息点击 pupwindow
 */
@NBSInstrumented
public class FlightHavaBackPopuwindow extends PopupWindow implements View.OnClickListener {

    private Context context;
    private LayoutInflater inflater;
    private View view;
    private LinearLayout flight_hava_back_content_ll;
    /**
     * The list passed to init; only its first two entries are read.
     */
    private List<FlightInfo> flightInfos;

    /**
     * Views for the outbound leg, filled by setToData.
     */
    private TextView flight_air_type_tv, flight_time_hour_go_tv,
            flight_fly_place_name_tv, flight_time_hour_to_tv,
            flight_to_place_name_tv, flight_fly_air_name_tv, flight_to_air_name_tv, flight_fly_long_time_tv, flight_desc_tv;


    /**
     * Views for the return leg, filled by setBackData, except flight_go_time_and_bertch_type_tv,
     * which belongs to the outbound leg and is filled by setToData.
     */
    private TextView flight_back_air_type_tv, flight_back_time_hour_go_tv,
            flight_back_fly_place_name_tv, flight_back_time_hour_to_tv,
            flight_back_to_place_name_tv, flight_back_fly_air_name_tv, flight_back_to_air_name_tv, flight_back_fly_long_time_tv, flight_back_desc_tv
            , flight_go_time_and_bertch_type_tv, flight_back_go_time_and_bertch_type_tv;


    public FlightHavaBackPopuwindow(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void init(List<FlightInfo> lists) {
        view = inflater.inflate(R.layout.flight_hava_back_ll, null);
        // views must be bound before the data is filled in
        initView();
        flightInfos = lists;
        // Index 0 fills the outbound views and index 1 the return views; a list with fewer than
        // two entries throws here.
        setToData(flightInfos.get(0));
        setBackData(flightInfos.get(1));
        setContentView(view);
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
        setOutsideTouchable(false);
        // Focus is taken so the key listener set in initView receives the Back key.
        setFocusable(true);
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    private void initView() {
        flight_air_type_tv = (TextView) view.findViewById(R.id.flight_air_type_tv);
        flight_time_hour_go_tv = (TextView) view.findViewById(R.id.flight_time_hour_go_tv);
        flight_fly_place_name_tv = (TextView) view.findViewById(R.id.flight_fly_place_name_tv);
        flight_time_hour_to_tv = (TextView) view.findViewById(R.id.flight_time_hour_to_tv);
        flight_to_place_name_tv = (TextView) view.findViewById(R.id.flight_to_place_name_tv);
        flight_fly_air_name_tv = (TextView) view.findViewById(R.id.flight_fly_air_name_tv);
        flight_to_air_name_tv = (TextView) view.findViewById(R.id.flight_to_air_name_tv);
        flight_fly_long_time_tv = (TextView) view.findViewById(R.id.flight_fly_long_time_tv);
        flight_desc_tv = (TextView) view.findViewById(R.id.flight_desc_tv);

        flight_go_time_and_bertch_type_tv = (TextView) view.findViewById(R.id.flight_go_time_and_bertch_type_tv);

        flight_back_air_type_tv = (TextView) view.findViewById(R.id.flight_back_air_type_tv);
        flight_back_time_hour_go_tv = (TextView) view.findViewById(R.id.flight_back_time_hour_go_tv);
        flight_back_fly_place_name_tv = (TextView) view.findViewById(R.id.flight_back_fly_place_name_tv);
        flight_back_time_hour_to_tv = (TextView) view.findViewById(R.id.flight_back_time_hour_to_tv);
        flight_back_to_place_name_tv = (TextView) view.findViewById(R.id.flight_back_to_place_name_tv);
        flight_back_fly_air_name_tv = (TextView) view.findViewById(R.id.flight_back_fly_air_name_tv);
        flight_back_to_air_name_tv = (TextView) view.findViewById(R.id.flight_back_to_air_name_tv);
        flight_back_fly_long_time_tv = (TextView) view.findViewById(R.id.flight_back_fly_long_time_tv);
        flight_back_desc_tv = (TextView) view.findViewById(R.id.flight_back_desc_tv);
        flight_back_go_time_and_bertch_type_tv = (TextView) view.findViewById(R.id.flight_back_go_time_and_bertch_type_tv);
        flight_hava_back_content_ll = (LinearLayout) view.findViewById(R.id.flight_hava_back_content_ll);
        flight_hava_back_content_ll.setOnClickListener(this);
        // Only Back on its down event is consumed and closes the popup; other keys and the up
        // event return false.
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        closePopupWinodw();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void setToData(FlightInfo info) {
        // The icon is set only when getCarrierIconRes returns something other than -1; otherwise
        // the view keeps its previous drawable. setBounds is needed because setCompoundDrawables
        // draws the drawable at its own bounds, which start empty.
        if (FlightUtils.getCarrierIconRes(info.CarrierName) != -1) {
            Drawable drawable = ContextCompat.getDrawable(context, FlightUtils.getCarrierIconRes(info.CarrierName));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            flight_air_type_tv.setCompoundDrawables(drawable, null, null, null);
        }
        // Carrier name and flight number are joined with no space between them.
        flight_air_type_tv.setText(info.CarrierName + info.FlightNumber);
        // Departure and arrival times go through formatTime, and the duration below is computed
        // from the same two raw times.
        flight_time_hour_go_tv.setText(FlightUtils.formatTime(info.DeptDateTime));
        flight_fly_place_name_tv.setText(info.DeptCityName);
        flight_time_hour_to_tv.setText(FlightUtils.formatTime(info.ArrvDateTime));
        flight_to_place_name_tv.setText(info.ArrvCityName);
        // The suffix 机场 is appended to each airport name.
        flight_fly_air_name_tv.setText(info.DeptAirportName + "机场");
        flight_to_air_name_tv.setText(info.ArrvAirportName + "机场");
        flight_fly_long_time_tv.setText(FlightUtils.getFlightDuration(info.DeptDateTime, info.ArrvDateTime));
        flight_desc_tv.setText(createFlightStr(info));
        flight_go_time_and_bertch_type_tv.setText(createTimeAndBertch(info));
    }

    private void setBackData(FlightInfo info) {
        // Same steps as setToData, written into the return-leg views.
        if (FlightUtils.getCarrierIconRes(info.CarrierName) != -1) {
            Drawable drawable = ContextCompat.getDrawable(context, FlightUtils.getCarrierIconRes(info.CarrierName));
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            flight_back_air_type_tv.setCompoundDrawables(drawable, null, null, null);
        }
        flight_back_air_type_tv.setText(info.CarrierName + info.FlightNumber);
        flight_back_time_hour_go_tv.setText(FlightUtils.formatTime(info.DeptDateTime));
        flight_back_fly_place_name_tv.setText(info.DeptCityName);
        flight_back_time_hour_to_tv.setText(FlightUtils.formatTime(info.ArrvDateTime));
        flight_back_to_place_name_tv.setText(info.ArrvCityName);
        flight_back_fly_air_name_tv.setText(info.DeptAirportName + "机场");
        flight_back_to_air_name_tv.setText(info.ArrvAirportName + "机场");
        flight_back_fly_long_time_tv.setText(FlightUtils.getFlightDuration(info.DeptDateTime, info.ArrvDateTime));
        flight_back_desc_tv.setText(createFlightStr(info));
        flight_back_go_time_and_bertch_type_tv.setText(createTimeAndBertch(info));
    }

    public void closePopupWinodw() {
        // dismiss runs only while the popup is showing, so repeated calls do nothing.
        if (isShowing()) {
            dismiss();

        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.flight_hava_back_content_ll) {
            closePopupWinodw();

        }
        NBSActionInstrumentation.onClickEventExit();
    }

    private String createFlightStr(FlightInfo flightInfo) {
        // Joins four parts with " | ": carrier plus flight number, the craft type name, the
        // punctuality rate and the meal text. A rate of "0" prints as "准点率--" and any other value
        // gets a percent sign, so "85" gives "准点率85%". An empty MealDesc prints "无餐食".
        StringBuffer buffer = new StringBuffer();
        buffer.append(flightInfo.CarrierName).append(flightInfo.FlightNumber).append(" | ")
                .append(FlightUtils.getCraftTypeName(flightInfo.CraftType)).append(" | ")//235中
                .append("准点率" + (flightInfo.PunctualityRate.equals("0") ? "--" : flightInfo.PunctualityRate + "%")).append(" | ")//80%
                .append(StringUtils2.isEmpty(flightInfo.MealDesc) ? "无餐食" : flightInfo.MealDesc);
        return buffer.toString();
    }

    private String createTimeAndBertch(FlightInfo flightInfo) {
        StringBuffer buffer = new StringBuffer();
        // The null argument is cast to SimpleDateFormat to settle which parseDate signature it
        // matches. The split parts are used out of order: indexes 3, 0 and 1 get the 年, 月 and 日
        // suffixes, index 2 follows after two spaces, and the cabin class from checkCabinInfo
        // comes last after two more spaces.
        String[] strings = FlightUtils.splitDate(FlightUtils.parseDate(flightInfo.DeptDateTime, (SimpleDateFormat) null));
        buffer.append(strings[3] + "年").append(strings[0] + "月").append(strings[1] + "日").append("  " + strings[2]).append("  " + flightInfo.checkCabinInfo.CabinClass);
        return buffer.toString();
    }
}
