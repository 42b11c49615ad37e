/*
 * Shows one flight's details in a full-screen popup placed at the bottom of a window. A caller
 * constructs it with a Context, calls init with a FlightInfo to inflate the layout, find its views
 * and fill them, then calls show with any view from the target window. show adds no content
 * itself, so init must come first. Tapping the detail layout or pressing back both lead to
 * closePopupWinodw, which dismisses only while the popup is showing.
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

import com.pelvevik.R;
import com.almenex.traval.FlightUtils;
import com.almenex.traval.entity.FlightInfo;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.text.SimpleDateFormat;

@NBSInstrumented
public class FlightToPopuwindow extends PopupWindow implements View.OnClickListener {
    /**
     * Root of the inflated layout; each init call replaces it with a fresh copy, which initView
     * and setData then fill.
     */
    private View view;
    private LayoutInflater inflater;

    private TextView flight_air_type_tv;

    private TextView flight_time_hour_go_tv;

    private TextView flight_fly_place_name_tv;

    private TextView flight_time_hour_to_tv;

    private TextView flight_to_place_name_tv;

    private TextView flight_fly_air_name_tv;

    private TextView flight_to_air_name_tv;

    private TextView flight_fly_long_time_tv;

    private TextView flight_go_time_and_bertch_type_tv;

    private TextView flight_desc_tv;

    private LinearLayout flight_to_detail_content_ll;

    private FlightInfo flightInfo;

    private Context context;

    public FlightToPopuwindow(Context context) {
        super();
        this.context = context;
        // The inflater is cached here, but no content view exists until init runs.
        inflater = LayoutInflater.from(context);
    }

    public void init(FlightInfo flightInfo) {
        // Inflated with no parent, so the root's own layout params are not generated and show's
        // MATCH_PARENT mode sizes the window.
        view = inflater.inflate(R.layout.flight_go_detail_desc_ll, null);
        this.flightInfo = flightInfo;
        // initView must run before setData, since setData writes into the views that initView
        // looks up.
        initView();
        setData();
        setContentView(view);
    }

    public void show(View view) {
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(null);
        setOutsideTouchable(true);
        // A focusable window takes the back key, which closes it.
        setFocusable(true);
        // The parameter serves only as the anchor whose window the popup attaches to; BOTTOM
        // gravity with zero offsets places it at that window's bottom edge.
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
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
        flight_to_detail_content_ll = (LinearLayout) view.findViewById(R.id.flight_to_detail_content_ll);
        flight_to_detail_content_ll.setOnClickListener(this);
        flight_go_time_and_bertch_type_tv = (TextView) view.findViewById(R.id.flight_go_time_and_bertch_type_tv);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of back is consumed and closes the popup; the release and
                // every other key return false and pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    closePopupWinodw();
                    return true;
                }
                return false;
            }
        });
    }


    private void setData() {
        // A result of -1 means this carrier has no icon, so the text is shown without one.
        if (FlightUtils.getCarrierIconRes(flightInfo.CarrierName) != -1) {
            Drawable img = ContextCompat.getDrawable(context, FlightUtils.getCarrierIconRes(flightInfo.CarrierName));
            // setCompoundDrawables draws nothing unless bounds are set, so the icon is sized to
            // its minimum width and height.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            flight_air_type_tv.setCompoundDrawables(img, null, null, null);
        }

        // Carrier name and flight number are joined with no separator.
        flight_air_type_tv.setText(flightInfo.CarrierName + flightInfo.FlightNumber);
        flight_time_hour_go_tv.setText(FlightUtils.formatTime(flightInfo.DeptDateTime));

        flight_fly_place_name_tv.setText(flightInfo.DeptCityName);

        flight_time_hour_to_tv.setText(FlightUtils.formatTime(flightInfo.ArrvDateTime));

        flight_to_place_name_tv.setText(flightInfo.ArrvCityName);
        // Airport name, the literal "机场" and the terminal ID are concatenated; a null terminal ID
        // shows as the text "null", as Java string concatenation renders it.
        flight_fly_air_name_tv.setText(flightInfo.DeptAirportName + "机场" + flightInfo.DeptTerminalID);
        flight_to_air_name_tv.setText(flightInfo.ArrvAirportName + "机场" + flightInfo.ArrvTerminalID);
        flight_fly_long_time_tv.setText(FlightUtils.getFlightDuration(flightInfo.DeptDateTime, flightInfo.ArrvDateTime));

        flight_desc_tv.setText(createFlightStr(flightInfo));
        flight_go_time_and_bertch_type_tv.setText(createTimeAndBertch(flightInfo));
    }

    /**
     * The isShowing guard lets the back key, the tap and outside callers all call this without
     * dismissing a popup that is not on screen.
     */
    public void closePopupWinodw() {
        if (isShowing()) {
            this.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls of the click instrumentation bracket the handling; ids other
        // than the detail layout do nothing between them.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.flight_to_detail_content_ll:
                closePopupWinodw();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Builds "carrier+number | craft type name", with the craft type code mapped to a display name
     * by FlightUtils.
     */
    private String createFlightStr(FlightInfo flight) {
        StringBuffer sb = new StringBuffer();
        sb.append(flight.CarrierName).append(flight.FlightNumber).append(" | ");
        sb.append(FlightUtils.getCraftTypeName(flight.CraftType));
        return sb.toString();

    }

    private String createTimeAndBertch(FlightInfo flight) {
        StringBuffer sb = new StringBuffer();
        // 日期拆分结果: [0]月 [1]日 [2]星期 [3]年
        String[] timetxt = FlightUtils.splitDate(FlightUtils.parseDate(flight.DeptDateTime, (SimpleDateFormat) null));
        // Produces year年month月day日, two spaces, the weekday, two spaces, then the cabin class;
        // checkCabinInfo must be non-null or this throws.
        sb.append(timetxt[3] + "年").append(timetxt[0] + "月").append(timetxt[1] + "日").append("  " + timetxt[2]).append("  " + flight.checkCabinInfo.CabinClass);
        return sb.toString();

    }

}
