package com.almenex.hotel.order.bookingsuccess;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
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

/**
 * The page a booking ends on (from the fill-order pages, the payment pages and the web pages):
 * "booked" with the order's hotel, room and stay, and the way to the order's detail. It is
 * started with the booking as "completeBookingDataInfo"; without it there is nothing to show.
 */
public class CreateOrderSuccessActivity extends AbstractBaseActivity {

    private BookingCompleteLocalDataInfo bookingInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookingInfo = (BookingCompleteLocalDataInfo) getIntent().getSerializableExtra("completeBookingDataInfo");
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

        TextView title = addText(content, getString(R.string.str_147));
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER_HORIZONTAL);
        addText(content, StringUtil.isEmpty(order.hotelName) ? order.HotelName : order.hotelName);
        addText(content, order.roomTypeName);
        String checkIn = StringUtil.isEmpty(bookingInfo.getCheckInTime()) ? order.startDate : bookingInfo.getCheckInTime();
        String checkOut = StringUtil.isEmpty(bookingInfo.getCheckOutTime()) ? order.endDate : bookingInfo.getCheckOutTime();
        if (!StringUtil.isEmpty(checkIn) || !StringUtil.isEmpty(checkOut)) {
            addText(content, (checkIn == null ? "" : checkIn) + " - " + (checkOut == null ? "" : checkOut));
        }
        addText(content, order.resno);

        TextView detail = addText(content, getString(R.string.pay_result_btn));
        detail.setGravity(Gravity.CENTER_HORIZONTAL);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, BaseActivity.class);
                intent.putExtra("TYPE", BaseActivity.TYPE_ORDER_DETAIL);
                intent.putExtra("orderId", StringUtil.isEmpty(order.resno) ? order.orderId : order.resno);
                startActivity(intent);
                finish();
            }
        });

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        root.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    private TextView addText(LinearLayout parent, String text) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextSize(15);
        textView.setPadding(0, 8, 0, 8);
        textView.setVisibility(StringUtil.isEmpty(text) ? View.GONE : View.VISIBLE);
        parent.addView(textView);
        return textView;
    }
}
