/*
 * Shows the outcome of a finished self-checkout and offers the next steps. newInstance packs the
 * hotel name, two integral figures, coupon, hotel ID and comments date into arguments; onCreate
 * reads them back into fields, and onCreateView binds the views and calls updateViews, which hides
 * each row whose value is zero or empty. The action bar click opens MainActivity, while the
 * booking and comment buttons open their screens and finish the hosting activity.
 */
package com.pelvevik.UI.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.R;
import com.pelvevik.entity.HoteListComment;
import com.pelvevik.main.CommentActivity;
import com.almenex.main.MainActivity;
import com.almenex.new_hotel.BaseNewHotelDetailActivity;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * @description 完成自助退房
 */
@NBSInstrumented
public class SelfCheckOutSuccessFragment extends BaseFragment implements View.OnClickListener {

    // ViewController
    private TextView hotelNameText;
    /**
     * Bound in onCreateView; updateViews sets their text and the rows' visibility.
     */
    private TextView roomIntegralText;
    private TextView selfCheckoutIntegralText;
    private TextView couponText;
    private TableRow couponRow;
    private TableRow selfCheckoutRow;
    private TableRow roomIntegralRow;
    private RelativeLayout commentButton;
    private RelativeLayout bookingButton;

    // View Data
    private String hotelName;
    /**
     * Zero both by default and when the key is absent from the arguments; zero hides its row.
     */
    private int roomIntegral = 0;
    private int selfCheckoutIntegral = 0;
    /**
     * Null or empty hides the coupon row.
     */
    private String coupon;
    private String hotelId;
    private String commentsDate;

    /**
     * The string keys written here must match those read in onCreate exactly, including their
     * casing.
     */
    public static SelfCheckOutSuccessFragment newInstance(String hotelName, int roomIntegral,
                                                          int SelfCheckoutIntegral, String coupon, String hotelId, String commentsDate) {
        SelfCheckOutSuccessFragment fragment = new SelfCheckOutSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Hotelname", hotelName);
        bundle.putInt("Roomintegral", roomIntegral);
        bundle.putInt("Selfcheckoutintegral", SelfCheckoutIntegral);
        bundle.putString("Coupon", coupon);
        bundle.putString("HotelId", hotelId);
        bundle.putString("CommentsDate", commentsDate);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read in onCreate, before onCreateView calls updateViews, so the fields are
        // ready when the views are filled.
        Bundle bundle = getArguments();
        if (bundle != null) {
            hotelName = bundle.getString("Hotelname");
            roomIntegral = bundle.getInt("Roomintegral");
            selfCheckoutIntegral = bundle.getInt("Selfcheckoutintegral");
            coupon = bundle.getString("Coupon");
            hotelId = bundle.getString("HotelId");
            commentsDate = bundle.getString("CommentsDate");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.selfcheckoutsuccuss_fragment, container, false);
        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        actionBar.setFragment(this);
        // The action bar click starts MainActivity; unlike the buttons below, it does not finish
        // the hosting activity.
        actionBar.setOnClickActionListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(activity, MainActivity.class);
                startActivity(intent);
                NBSEventTraceEngine.onClickEventExit();
            }
        });
        hotelNameText = (TextView) view.findViewById(R.id.hotel_name);
        roomIntegralText = (TextView) view.findViewById(R.id.roomintegral);
        selfCheckoutIntegralText = (TextView) view.findViewById(R.id.selfcheckoutintegral);
        couponText = (TextView) view.findViewById(R.id.Coupon);
        commentButton = (RelativeLayout) view.findViewById(R.id.btnComment);
        bookingButton = (RelativeLayout) view.findViewById(R.id.btnBooking);
        couponRow = (TableRow) view.findViewById(R.id.tableCoupon);
        selfCheckoutRow = (TableRow) view.findViewById(R.id.tableSelfCheckout);
        roomIntegralRow = (TableRow) view.findViewById(R.id.tableroomintegral);

        commentButton.setOnClickListener(this);
        bookingButton.setOnClickListener(this);
        updateViews();
        return view;
    }

    /**
     * Each row follows its value: roomIntegral 120 shows its row with the text "120", while
     * roomIntegral 0 hides the row. The hotel name text is only set when the name is non-null.
     */
    private void updateViews() {
        if (hotelName != null) {
            hotelNameText.setText(hotelName + "");
        }
        if (roomIntegral != 0) {
            roomIntegralRow.setVisibility(View.VISIBLE);
            roomIntegralText.setText(String.valueOf(roomIntegral));
        } else if (roomIntegral == 0) {
            roomIntegralRow.setVisibility(View.GONE);
        }
        if (selfCheckoutIntegral != 0) {
            selfCheckoutRow.setVisibility(View.VISIBLE);
            selfCheckoutIntegralText.setText(String.valueOf(selfCheckoutIntegral));
        } else if (selfCheckoutIntegral == 0) {
            selfCheckoutRow.setVisibility(View.GONE);
        }
        if (coupon != null && !coupon.equals("")) {
            couponRow.setVisibility(View.VISIBLE);
            couponText.setText(coupon);
        } else if (coupon == null || coupon.equals("")) {
            couponRow.setVisibility(View.GONE);
        }
    }

    /**
     * Both buttons start another screen and then finish the hosting activity. Booking passes the
     * hotel ID and a fixed source label; comment passes a HoteListComment built from the stored
     * date, hotel ID and name.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        NBSEventTraceEngine.onClickEventEnter(v, this);
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.btnBooking:
                Intent intent = new Intent(activity, BaseNewHotelDetailActivity.class);
                intent.putExtra("hotelID", hotelId);
                intent.putExtra("source", "自住退房成功页");
                startActivity(intent);
                activity.finish();
                break;
            case R.id.btnComment:
                HoteListComment comment = new HoteListComment();
                comment.bdate = commentsDate;
                comment.hotelID = hotelId;
                comment.hotelName = hotelName;
                intent = new Intent(activity, CommentActivity.class);
                intent.putExtra(CommentActivity.EXTRA_COMMENT, comment);
                startActivity(intent);
                // The custom transition is applied right after startActivity and before finish.
                activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
                activity.finish();
                break;
            default:
                break;
        }
        NBSEventTraceEngine.onClickEventExit();
    }
}
