package com.almenex.hotel.order.createorder.china;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import com.almenex.common.dialog.CommonDialog;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.CreateOrderResult;
import com.pelvevik.entity.HotelDetailInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.HotelRoomDetail;
import com.pelvevik.entity.SignedIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The China order page: a points-exchange order goes out with the code the guest typed. */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderChinaActivityTest {

    @Rule
    public LocalApiServer api = LocalApiServer.answering(path -> "{\"ResultType\":1,\"Message\":\"无\"}");

    @Rule
    public SignedIn signedIn = new SignedIn("M-9", "13800138000");

    @Test
    public void aPointsOrderSendsTheTypedCode() throws Exception {
        CreateOrderResult form = new CreateOrderResult();
        form.hotelID = "H-1";
        form.roomType = "DBL";
        form.startDate = "2026-12-20";
        form.endDate = "2026-12-21";
        form.memberCanBookingMaxNum = 3;
        form.dailyPriceList = new ArrayList<>();
        form.IsActivityPointExchange = true;
        form.GuestExpoint = 5000;
        HotelQueryEntity query = new HotelQueryEntity();
        query.checkInDate = "2026-12-20";
        query.checkOutDate = "2026-12-21";
        Bundle bundle = new Bundle();
        bundle.putParcelable("hotelQueryEntity", query);
        HotelDetailInfo hotel = new HotelDetailInfo();
        hotel.hotelID = "H-1";
        Intent intent = new Intent().putExtra("createOrderResult", form).putExtra("hotelDetialInfo", hotel)
                .putExtra("hotelRoomDetail", new HotelRoomDetail()).putExtra("hotelQueryEntityBundle", bundle);
        PlaceOrderChinaActivity page = Robolectric.buildActivity(PlaceOrderChinaActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) page.findViewById(R.id.placeorder_fm_people_name_et_id)).setText("张三");
        ((EditText) page.findViewById(R.id.placeorder_fm_phone_num_ed_id)).setText("13800138000");
        page.findViewById(R.id.placeorder_fm_next_btn_id).performClick();

        CommonDialog verify = (CommonDialog) ShadowDialog.getLatestDialog();
        ((EditText) verify.findViewById(R.id.numberInputET)).setText("4821");
        verify.rightButton.performClick();
        LocalApiServer.waitFor(() -> api.paths.contains("/local/resv/AddOrder/"));

        assertTrue(api.paths.contains("/local/resv/AddOrder/"));
        JSONObject sent = new JSONObject(api.bodyOf("/local/resv/AddOrder/"));
        assertEquals("4821", sent.getString("password"));
    }
}
