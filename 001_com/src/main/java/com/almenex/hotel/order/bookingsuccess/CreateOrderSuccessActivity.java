/*
 * Reads the booking from the intent, closes at once when it or its order is missing, and otherwise
 * builds the whole page in code: an action bar, then a scrolling column with the header and text
 * lines for hotel, room, stay and order number. The header's listener leaves the page in two ways,
 * back to MainActivity with an action it names or on to the order detail page, and both finish
 * this one. onDestroy lets the header clear its handler messages.
 */
package com.almenex.hotel.order.bookingsuccess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.entity.OrderInfo;
import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteLocalDataInfo;
import com.almenex.hotel.order.bookingsuccess.view.CVCreateOrderSuccessHeader;
import com.almenex.main.MainActivity;

/**
 * The page a booking ends on (from the fill-order pages, the payment pages and the web pages):
 * the booking-end header (CVCreateOrderSuccessHeader: pay state, what was paid, the order's
 * detail, the next page) with the order's hotel, room and stay. It is
 * started with the booking as "completeBookingDataInfo"; without it there is nothing to show.
 */
public class CreateOrderSuccessActivity extends AbstractBaseActivity {

    private BookingCompleteLocalDataInfo bookingInfo;
    private CVCreateOrderSuccessHeader header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getSerializableExtra returns null when the extra is absent, which the check below
        // catches.
        bookingInfo = (BookingCompleteLocalDataInfo) getIntent().getSerializableExtra("completeBookingDataInfo");
        // Returns before setContentView, so header stays null; onDestroy checks it for that
        // reason.
        if (bookingInfo == null || bookingInfo.getOrderInfo() == null) {
            finish();
            return;
        }
        setContentView(createContent(bookingInfo.getOrderInfo()));
    }

    private View createContent(final OrderInfo order) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        ActionBar actionBar = new ActionBar(this);
        actionBar.setTitle(R.string.str_147);
        actionBar.setOnClickHomeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(actionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = getResources().getDimensionPixelSize(R.dimen.common_padding);
        content.setPadding(padding, padding, padding, padding);

        // the pay state, what was paid, the order detail and the next page (hour rooms and VIPs
        // go home, other guests to the in-stay page)
        header = new CVCreateOrderSuccessHeader(this);
        header.setOnCreateOrderSuccessHeaderListener(new CVCreateOrderSuccessHeader.OnCreateOrderSuccessHeaderListener() {
            @Override
            public void onChangePage(String action) {
                Intent intent = new Intent();
                intent.setAction(action);
                // CLEAR_TOP brings back a running MainActivity and drops the pages above it; the
                // header's choice of page travels as the intent's action.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setClass(context, MainActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onCheckOrderDetail() {
                openOrderDetail(order);
            }
        });
        header.setData(bookingInfo, null, order.pageName);
        content.addView(header);
        // Uses hotelName and falls back to HotelName when it is empty; if both are empty, addText
        // hides the line.
        addText(content, StringUtil.isEmpty(order.hotelName) ? order.HotelName : order.hotelName);
        addText(content, order.roomTypeName);
        // The booking's own times win over the order's dates, and each side falls back separately.
        String checkIn = StringUtil.isEmpty(bookingInfo.getCheckInTime()) ? order.startDate : bookingInfo.getCheckInTime();
        String checkOut = StringUtil.isEmpty(bookingInfo.getCheckOutTime()) ? order.endDate : bookingInfo.getCheckOutTime();
        // The stay line appears when at least one side is known; a missing side becomes empty
        // text, so a known check-in alone reads as that value followed by " - ".
        if (!StringUtil.isEmpty(checkIn) || !StringUtil.isEmpty(checkOut)) {
            addText(content, (checkIn == null ? "" : checkIn) + " - " + (checkOut == null ? "" : checkOut));
        }
        addText(content, order.resno);


        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        // Height 0 with weight 1 lets the scroll area take all the height under the action bar.
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private void openOrderDetail(OrderInfo order) {
        Intent intent = new Intent(context, BaseActivity.class);
        intent.putExtra("TYPE", BaseActivity.TYPE_ORDER_DETAIL);
        // resno is preferred, and orderId is used when it is empty.
        intent.putExtra("orderId", StringUtil.isEmpty(order.resno) ? order.orderId : order.resno);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        if (header != null) {
            header.removeHandlerMessage();
        }
        super.onDestroy();
    }

    private TextView addText(LinearLayout parent, String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextSize(15);
        // These paddings are raw pixels, not dp.
        textView.setPadding(0, 8, 0, 8);
        // An empty text still adds a view, but GONE, so it takes no space.
        textView.setVisibility(StringUtil.isEmpty(text) ? View.GONE : View.VISIBLE);
        parent.addView(textView);
        return textView;
    }
}
