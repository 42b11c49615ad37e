/*
 * Runs two requests in order: onCreate asks for the prepared quick order, and book() has nothing
 * to send until that answer arrives. onResponseSuccess tells the answers apart by task code. The
 * first answer fills the list adapter and keeps the raw "obj" JSON; the second opens the order
 * detail page. The book button serves as the guard: it is disabled while an order request runs and
 * re-enabled on its answer or error.
 */
package com.almenex.home.fastbooking;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.home.entity.GetRecommendHotelsInfo;
import com.almenex.home.fastbooking.adapter.FastBookingContentAdapter;
import com.almenex.home.fastbooking.model.QuickOrderInfos;
import com.almenex.profile.order.HotelOrderDetailActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快速预订: the hotel list's one-tap booking of a hotel ("fastBookingHotelInfo", GetRecommendHotelsInfo:
 * id, name, icon). The server prepares the member's quick order for the hotel
 * (/local/Resv/GetQuickOrderInfo/, "obj" = QuickOrderInfos); its ShowText rows (dates, room, price ...)
 * are shown, and "立即预订" sends that order back (/local/Resv/AddQuickOrder/). The created order
 * ("obj" Resno / OrderId) is opened in the order detail page; a refusal shows the server's message.
 */
public class FastBookingHotelActivity extends AbstractBaseActivity {
    static final String URL_QUICK_ORDER_INFO = "/local/Resv/GetQuickOrderInfo/";
    static final String URL_ADD_QUICK_ORDER = "/local/Resv/AddQuickOrder/";
    /**
     * Task codes that route each answer in onResponseSuccess and onResponseError.
     */
    private static final int REQUEST_INFO = 1;
    private static final int REQUEST_ORDER = 2;

    private GetRecommendHotelsInfo hotelInfo;
    /**
     * The parsed form is used only for its ShowText rows; the request body comes from
     * quickOrderJson.
     */
    private QuickOrderInfos quickOrder;
    /** The prepared order as the server sent it; booking sends it back unchanged. */
    private JSONObject quickOrderJson;
    private FastBookingContentAdapter adapter;
    private TextView tipText;
    private Button bookButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_fast_booking_hotel);
        hotelInfo = (GetRecommendHotelsInfo) getIntent().getSerializableExtra("fastBookingHotelInfo");
        // Without a hotel id there is nothing to ask for, so the page closes before any view is
        // set up.
        if (hotelInfo == null || StringUtil.isEmpty(hotelInfo.getId())) {
            finish();
            return;
        }
        ActionBar actionBar = (ActionBar) findViewById(R.id.fast_booking_hotel_actionbar_id);
        actionBar.setTitle("快速预订");
        ((TextView) findViewById(R.id.fast_booking_hotel_name_tv_id)).setText(hotelInfo.getHotelName());
        if (!StringUtil.isEmpty(hotelInfo.getIconImg())) {
            Glide.with(this).load(hotelInfo.getIconImg()).into((ImageView) findViewById(R.id.fast_booking_hotel_icon_iv_id));
        }
        adapter = new FastBookingContentAdapter(this);
        ((ListView) findViewById(R.id.fast_booking_hotel_lv_id)).setAdapter(adapter);
        tipText = (TextView) findViewById(R.id.fast_booking_hotel_tip_tv_id);
        bookButton = (Button) findViewById(R.id.fast_booking_hotel_book_btn_id);
        bookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                book();
            }
        });
        try {
            JSONObject params = new JSONObject();
            params.put("hotelId", hotelInfo.getId());
            RequestSender.send(this, new RequestInfo(REQUEST_INFO, URL_QUICK_ORDER_INFO, params, new ResponseResult(), this, true),
                    QuickOrderInfos.class);
        } catch (JSONException e) {
            // On a JSON error no request is sent, and the page stays without rows and without a
            // prepared order.
            e.printStackTrace();
        }
    }

    private void book() {
        // Until the first answer has supplied an "obj", a tap does nothing.
        if (quickOrderJson == null) {
            return;
        }
        // The button is disabled first, so a second tap cannot send the same order while the
        // request runs.
        bookButton.setEnabled(false);
        RequestSender.send(this, new RequestInfo(REQUEST_ORDER, URL_ADD_QUICK_ORDER, quickOrderJson,
                new QuickOrderResponse(), this, true));
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int taskcode) {
        if (taskcode == REQUEST_INFO) {
            if (result.isSuccess() && result.getData() instanceof QuickOrderInfos) {
                quickOrder = (QuickOrderInfos) result.getData();
                // The raw "obj" is kept so that booking posts back exactly what was received. A
                // missing json or obj leaves it null, and the button then stays disabled.
                quickOrderJson = result.getJson() != null ? result.getJson().optJSONObject(ResponseResult.OBJ) : null;
                adapter.setData(quickOrder.getShowText());
                bookButton.setEnabled(quickOrderJson != null);
            } else {
                // A failed answer, or one whose data is not a QuickOrderInfos, shows the message
                // in the tip line instead of the rows.
                tipText.setText(result.getMessage());
                tipText.setVisibility(View.VISIBLE);
            }
        } else if (taskcode == REQUEST_ORDER) {
            // The button is re-enabled on every order answer, so a refused order can be tried
            // again.
            bookButton.setEnabled(true);
            if (result.isSuccess()) {
                // The cast relies on the answer arriving in the QuickOrderResponse that was passed
                // with the order request.
                QuickOrderResponse order = (QuickOrderResponse) result;
                Intent intent = new Intent(this, HotelOrderDetailActivity.class);
                intent.putExtra("HOTELORDERDETAIL_orderNumber", order.resno);
                intent.putExtra("HOTELORDERDETAIL_orderId", order.orderId);
                startActivity(intent);
                // The booking page closes, so going back from the order detail does not return to
                // it.
                finish();
            } else if (!StringUtil.isEmpty(result.getMessage())) {
                ToastUtil.show(this, result.getMessage());
            }
        }
        return super.onResponseSuccess(result, taskcode);
    }

    @Override
    public boolean onResponseError(Throwable ex, String url, int taskcode) {
        if (taskcode == REQUEST_ORDER) {
            // Only the order request disabled the button, so only its error re-enables it.
            bookButton.setEnabled(true);
        }
        return super.onResponseError(ex, url, taskcode);
    }

    /** The created quick order: its number and id ("obj" Resno, OrderId). */
    static class QuickOrderResponse extends ResponseResult {
        String resno;
        String orderId;

        @Override
        protected void parseData(JSONObject json) throws JSONException {
            JSONObject obj = objJson();
            if (obj != null) {
                // With a null fallback, a missing key leaves the field null.
                resno = obj.optString("Resno", null);
                orderId = obj.optString("OrderId", null);
            }
        }
    }
}
