/*
 * Shows a refund screen for the flight order passed in the launching intent under "flightOrder".
 * The user picks which tickets to refund, one of two refund modes and a reason, and the screen
 * then submits a JSON request through RefundPresenter. onCreate loads the order before the layout,
 * then builds the views, presenter and adapter, then fills the header and passenger rows. The two
 * mode flags stay mutually exclusive, and each mode keeps its own reason in causeForOne or
 * causeForTwo. Ticket selection lives in each AirTicketNo's onClick flag, which the adapter
 * updates and buildTicketNoJson reads.
 */
package com.almenex.traval.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.DialogUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.Common.StringUtils2;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.almenex.traval.adapter.FlightReturnTicketAdapter;
import com.almenex.traval.FlightUtils;
import com.almenex.traval.presenter.RefundPresenter;
import com.almenex.traval.entity.AirTicketNo;
import com.almenex.traval.entity.Order;
import com.almenex.traval.entity.ReturnCauseInfo;
import com.almenex.traval.view.FlightReturnTravelCausePopuWindow;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class FlyReturnTravelActivity extends AbstractBaseActivity implements View.OnClickListener, FlightReturnTicketAdapter.TicketSelectionListener, RefundPresenter.RefundListener, FlightReturnTravelCausePopuWindow.OnGetReturnTravelCauseListener {

    private TextView departCityText, arriveCityText, flightDescText, causeText;
    private LinearLayout returnOneLayout, returnTwoLayout, causeLayout, passengerLayout;
    private Button submitButton;
    private ActionBar actionBar;

    /**
     * oneChecked starts true, so the first mode is selected on entry; after that the click handler
     * keeps exactly one of the two flags true.
     */
    private boolean oneChecked = true, twoChecked;
    /**
     * airTicketNoList is the order's raw list; refundableTickets is the filtered subset that the
     * adapter shows and that the request's ticket array is built from.
     */
    private List<AirTicketNo> refundableTickets, airTicketNoList;
    /**
     * The popup callback sets this, but submitRefund overwrites it with the active mode's stored
     * reason just before building the request.
     */
    private ReturnCauseInfo selectedCause;
    private Order order;
    private FlightReturnTicketAdapter adapter;
    private FlightReturnTravelCausePopuWindow causePopup;

    private RefundPresenter refundPresenter;
    private ReturnCauseInfo causeForOne;
    private ReturnCauseInfo causeForTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Runs before the views exist; it needs the "flightOrder" extra, because the order is
        // dereferenced at once, before bindOrderInfo's null check.
        loadOrderFromIntent();
        setContentView(R.layout.flight_return_travel_ll);
        initViews();
        // The presenter receives the inherited dialog field, and this activity registers to
        // receive onRefundResult.
        refundPresenter = new RefundPresenter(this, dialog, true);
        refundPresenter.setRefundListener(this);
        // The adapter must exist before bindOrderInfo, because refreshPassengerList uses it.
        adapter = new FlightReturnTicketAdapter(this, this);
        bindOrderInfo();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Rows are rebuilt from scratch on every call: each adapter view is created with a null
     * convertView and added in order. For 3 refundable tickets the layout ends with exactly 3
     * children at indexes 0 to 2.
     */
    private void refreshPassengerList() {
        passengerLayout.removeAllViews();
        adapter.setData(refundableTickets);
        for (int i = 0; i < adapter.getCount(); i++) {
            passengerLayout.addView(adapter.getView(i, null, null), i);
        }
    }

    private void initViews() {
        departCityText = (TextView) findViewById(R.id.txtTitleOne);
        arriveCityText = (TextView) findViewById(R.id.txtTitleTwe);
        flightDescText = (TextView) findViewById(R.id.flight_desc_tv);
        returnOneLayout = (LinearLayout) findViewById(R.id.flight_check_return_tracket_ll_one);
        returnTwoLayout = (LinearLayout) findViewById(R.id.flight_check_return_tracket_ll_twe);
        causeLayout = (LinearLayout) findViewById(R.id.flight_return_tacket_cause_ll);
        passengerLayout = (LinearLayout) findViewById(R.id.flight_buy_people_ll);
        causeText = (TextView) findViewById(R.id.flight_cause_text_tv);
        submitButton = (Button) findViewById(R.id.search_submit);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        actionBar.setOnClickActionListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                FlyReturnTravelActivity.this.finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        causeLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        returnOneLayout.setOnClickListener(this);
        returnTwoLayout.setOnClickListener(this);
    }

    /**
     * The header uses only the first flight segment, so the order needs at least one entry in
     * FlightList.
     */
    private void bindOrderInfo() {
        if (order == null) {
            return;
        }
        departCityText.setText(order.FlightList.get(0).DepCityName);
        arriveCityText.setText(order.FlightList.get(0).ArrCityName);
        flightDescText.setText(buildFlightDesc());
        refreshPassengerList();
    }

    private void loadOrderFromIntent() {
        order = (Order) getIntent().getSerializableExtra("flightOrder");
        airTicketNoList = order.AirTicketNoList;
        refundableTickets = filterRefundableTickets();
    }

    /**
     * Joins date, weekday, take-off time, departure airport plus terminal, " - ", arrival time,
     * and arrival airport plus terminal, separated by two spaces. A null arrival terminal becomes
     * an empty string; the departure terminal is appended as it is.
     */
    private String buildFlightDesc() {
        StringBuffer sb = new StringBuffer();
        // The take-off time is parsed twice, once for the date and once for the weekday, each time
        // with a null SimpleDateFormat argument.
        sb.append(FlightUtils.formatDate(FlightUtils.parseDate(order.FlightList.get(0).TakeOffTime, (SimpleDateFormat) null)));
        sb.append("  " + FlightUtils.formatWeek(FlightUtils.parseDate(order.FlightList.get(0).TakeOffTime, (SimpleDateFormat) null)));
        sb.append("  " + FlightUtils.formatTime(order.FlightList.get(0).TakeOffTime));
        sb.append("  " + order.FlightList.get(0).DepAirportName + order.FlightList.get(0).DepTeriminal);
        sb.append(" - " + FlightUtils.formatTime(order.FlightList.get(0).ArriveTime));
        sb.append("  " + order.FlightList.get(0).ArrAirportName + (order.FlightList.get(0).ArrTerminal == null ? "" : order.FlightList.get(0).ArrTerminal));
        return sb.toString();
    }

    private void showCausePopup() {
        // A new popup is created on every tap, seeded with causeForOne and the oneChecked flag,
        // and anchored to the submit button.
        causePopup = new FlightReturnTravelCausePopuWindow(this);
        causePopup.setOnGetReturnTravelCauseListener(this);
        causePopup.init(causeForOne, oneChecked);
        causePopup.show(submitButton);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v.getId() == R.id.search_submit) {
            submitRefund();
        } else if (v.getId() == R.id.flight_return_tacket_cause_ll) {
            showCausePopup();
        } else if (v.getId() == R.id.flight_check_return_tracket_ll_one && !oneChecked) {
            oneChecked = !oneChecked;
            twoChecked = !oneChecked;
            refreshCheckState();
        } else if (v.getId() == R.id.flight_check_return_tracket_ll_twe && !twoChecked) {
            twoChecked = !twoChecked;
            oneChecked = !twoChecked;
            refreshCheckState();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Sets both backgrounds and shows the reason stored for the active mode, or the prompt text if
     * that mode has none yet, so switching modes restores each mode's own reason.
     */
    private void refreshCheckState() {
        if (oneChecked) {
            causeText.setText(causeForOne != null ? causeForOne.reasonText : "选择退票原因");
            returnOneLayout.setBackgroundResource(R.drawable.bg_select_hotel_list_tag);
        } else {
            returnOneLayout.setBackgroundResource(R.drawable.flight_return_select);
        }
        if (twoChecked) {
            causeText.setText(causeForTwo != null ? causeForTwo.reasonText : "选择退票原因");
            returnTwoLayout.setBackgroundResource(R.drawable.bg_select_hotel_list_tag);
        } else {
            returnTwoLayout.setBackgroundResource(R.drawable.flight_return_select);
        }
    }

    @Override
    public void onReturnCauseSelected(ReturnCauseInfo cause, boolean isCauseForAll) {
        // The chosen reason is stored only for the mode that is currently active; isCauseForAll is
        // not used.
        selectedCause = cause;
        if (oneChecked) {
            causeForOne = cause;
        }
        if (twoChecked) {
            causeForTwo = cause;
        }
        causeText.setText(cause.reasonText);
    }

    @Override
    public void onTicketSelected() {
        refreshPassengerList();
    }

    /**
     * Returns an empty object when there is no order or no ticket-order entry. Otherwise the
     * identifiers come from the first AirTicketOrderList entry. RefundType is "0" while the first
     * mode is selected and "1" otherwise.
     */
    private JSONObject buildRefundJson() throws JSONException, UnsupportedEncodingException {
        if (order == null || StringUtils.isEmpty(order.AirTicketOrderList)) {
            return new JSONObject();
        }
        JSONObject json = new JSONObject();
        json.put("DataSource", order.AirTicketOrderList.get(0).ProductSource);
        json.put("MainOrderId", order.AirTicketOrderList.get(0).MainOrderId);
        json.put("OrderId", order.AirTicketOrderList.get(0).OutOrderId);
        if (selectedCause != null) {
            json.put("ReasonKeyId", selectedCause.reasonKeyId);
            json.put("ReasonText", selectedCause.reasonText);
        }
        json.put("RefundType", oneChecked ? "0" : "1");
        json.put("TicketNoList", buildTicketNoJson());
        return json;
    }

    private void submitRefund() {
        try {
            // The checks run in order: first at least one selected ticket with a number, then a
            // reason for the active mode. Either failure shows a dialog and returns without
            // disabling the button.
            if (buildTicketNoJson().length() <= 0) {
                DialogUtil.show(this, "请选择要退票的联系人");
                return;
            }
            if (oneChecked) {
                this.selectedCause = this.causeForOne;
            } else {
                this.selectedCause = this.causeForTwo;
            }
            if (this.selectedCause == null) {
                DialogUtil.show(this, "请选择退票原因");
                return;
            }
            JSONObject refundJson = buildRefundJson();
            refundPresenter.requestRefund(refundJson);
            // The button is disabled only after the request is issued, so repeated taps are
            // blocked until onRefundResult enables it again.
            submitButton.setEnabled(false);
        } catch (JSONException e) {
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * Each selected ticket with a non-empty number becomes "TicketNo|PassengerName|0"; for
     * example, ticket 123 for passenger A gives "123|A|0". Unselected tickets and empty numbers
     * are skipped, so the array can be shorter than the visible selection.
     */
    private JSONArray buildTicketNoJson() throws JSONException {
        AirTicketNo ticket;
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < refundableTickets.size(); i++) {
            ticket = refundableTickets.get(i);
            if (ticket.onClick) {
                String ticketNo = ticket.TicketNo;
                if (!StringUtils2.isEmpty(ticketNo)) {
                    jsonArray.put(new StringBuffer().append(ticket.TicketNo + "|").append(ticket.PassengerName + "|").append(0).toString());
                }
            }
        }
        return jsonArray;
    }

    @Override
    public void onRefundResult(String message, boolean success) {
        // The button is enabled again on both outcomes. On success the incoming message is
        // replaced by the fixed success text, and every "517" substring is removed before the
        // toast is shown.
        submitButton.setEnabled(true);
        if (success) {
            message = "退票成功";
        }
        Toast toast = Toast.makeText(this, message.replace("517", ""), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 30);
        ToastUtil.styleToast(toast);
        toast.show();
        finishWithResult(success);
    }

    /**
     * Keeps only tickets whose Status is 40, 10 or 70, in their original order. An empty result
     * leaves the passenger list empty, and submission then stops at the ticket check.
     */
    private List<AirTicketNo> filterRefundableTickets() {
        AirTicketNo ticket;
        List<AirTicketNo> tickets = new ArrayList();
        for (int i = 0; i < this.airTicketNoList.size(); i++) {
            ticket = this.airTicketNoList.get(i);
            if (!(ticket.Status == 40 || ticket.Status == 10 || ticket.Status == 70)) {
                continue;
            }
            tickets.add(ticket);
        }
        return tickets;
    }

    private void finishWithResult(boolean success) {
        if (success) {
            // The screen finishes only on success. After a failure it stays
            // open with the button re-enabled so the user can retry.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // This override and the lifecycle overrides below only wrap the superclass behavior with
        // monitoring calls; the key result is passed through unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
}
