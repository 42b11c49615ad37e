/*
 * Hosts one order-related screen chosen by the int extra "pageType": 1 shows the hotel order
 * detail, 2 the invoice selection and 3 the review form, each built from the serializable
 * "orderSummary" extra and placed into android.R.id.content. Without a summary, or for any other
 * page type, the activity finishes. The lifecycle overrides report each start, resume, restart,
 * stop and key press to the NBS instrumentation around the superclass calls.
 */
package com.almenex.htrip;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.UI.Order.SelectInvoiceFragmentV2;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.OrderSummary;
import com.almenex.util.HotelStyleUtils;
import com.almenex.profile.comment.PostEvaluationFragmentV3;
import com.almenex.profile.order.HotelOrderDetailFragment;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;

@NBSInstrumented
public class HtripFragmentPageAct extends AbstractBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and every exit path, including the early return,
        // calls activityCreateEndIns to close it.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // A missing extra defaults to 0, which falls into the default branch and finishes.
        int pageType = intent.getIntExtra("pageType", 0);
        OrderSummary orderSummary = (OrderSummary) intent.getSerializableExtra("orderSummary");
        // Every branch reads orderSummary, so without it the activity finishes and returns before
        // the switch.
        if (orderSummary == null) {
            finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }

        switch (pageType) {
            case 1: // 订单详情
                // The style flag is passed as 1 or 0 according to HotelStyleUtils, with "行程助手" as
                // the source page name.
                HotelOrderDetailFragment f = HotelOrderDetailFragment.newInstanceBasic(orderSummary.OrderID,
                        null,
                        "行程助手",
                        HotelStyleUtils.isStyleEnabled(orderSummary.hotelStyle) ? 1 : 0,
                        orderSummary.HotelRegion,
                        pageNumStr);
                // commitAllowingStateLoss lets the transaction go ahead even if state was already
                // saved.
                fm.beginTransaction().replace(android.R.id.content, f).commitAllowingStateLoss();
                break;

            case 2: // 发票
                // Check-in and check-out are parsed with dateFormat and re-formatted with
                // displayDateFormat; on a ParseException only the stack trace is printed and no
                // fragment is added.
                try {
                    SelectInvoiceFragmentV2 f2 = SelectInvoiceFragmentV2.newInstance(null,
                            new SelectInvoiceFragmentV2.InvoiceSelectListener() {
                                @Override
                                public void onInvoiceSelected(InvoiceTitle invoiceTitle) {

                                }
                            },
                            null,

                            AppUtils.displayDateFormat.format(AppUtils.dateFormat.parse(orderSummary.CheckInDate)),
                            AppUtils.displayDateFormat.format(AppUtils.dateFormat.parse(orderSummary.CheckOutDate)),
                            AppUtils.formatRoomNums(orderSummary.SelectedRoomNum),
                            orderSummary.OrderID,
                            orderSummary.HotelID,
                            orderSummary.SupportBookingPrintInvoice);

                    // Unlike the other branches, this uses plain commit.
                    fm.beginTransaction().replace(android.R.id.content, f2).commit();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                break;

            case 3: // 点评
                // The embedded OrderInfo is used when present; otherwise one is built from the
                // summary's fields.
                OrderInfo orderInfo = null;
                if (orderSummary.OrderInfo != null) {
                    orderInfo = orderSummary.OrderInfo;
                } else {
                    orderInfo = new OrderInfo();
                    orderInfo.SelectedRoomNum = new ArrayList<>();
                    // Room numbers are copied into a fresh list rather than shared with the
                    // summary.
                    Collections.addAll(orderInfo.SelectedRoomNum, orderSummary.SelectedRoomNum);
                    orderInfo.hotelID = orderSummary.HotelID;
                    orderInfo.resno = orderSummary.OrderID;
                    orderInfo.hotelName = orderSummary.HotelName;
                    orderInfo.checkInDate = orderSummary.CheckInDate;
                    orderInfo.checkOutDate = orderSummary.CheckOutDate;
                    orderInfo.hotelStyleInt = orderSummary.hotelStyleInt;
                    orderInfo.hotelAddr = orderSummary.hotelAddr;
                }

                PostEvaluationFragmentV3 postEvaluationFragmentV3 = PostEvaluationFragmentV3.newInstance();
                // Passes the order, hotel and stay details as fragment arguments, along with the
                // source page name and the previous page's serial number.
                Bundle bundle = new Bundle();
                bundle.putString("rsvnOrderId", orderInfo.resno);
                bundle.putString("hotelId", orderInfo.hotelID);
                bundle.putString("checkinDate", orderInfo.checkInDate);
                bundle.putString("checkoutDate", orderInfo.checkOutDate);
                bundle.putString("hotelName", orderInfo.hotelName);
                bundle.putInt("hotelStyleInt", orderInfo.hotelStyleInt);
                bundle.putString("hotelAddress", orderInfo.hotelAddr);
                bundle.putString("sourcePageName", "行程助手");
                bundle.putString("prePageNumStr", pageNumStr);//上一页面流水号
                postEvaluationFragmentV3.setArguments(bundle);
                fm.beginTransaction().replace(android.R.id.content, postEvaluationFragmentV3).commitAllowingStateLoss();
                break;

            // Unknown page types close the activity without showing anything.
            default:
                finish();
                break;
        }

        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Records the key press, then keeps the default key handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }


    @Override
    protected void onStart() {
        // Start and stop are reported to the application state monitor before the superclass
        // calls.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
