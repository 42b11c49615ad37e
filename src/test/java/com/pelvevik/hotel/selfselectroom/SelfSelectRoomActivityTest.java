package com.pelvevik.hotel.selfselectroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.hotel.selfselectroom.mode.RecommendChamber;
import com.pelvevik.pay.hotelpay.HotelPayActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

/** Choosing a room of an unpaid order: the cashier opens, and once paid the room's number goes back. */
@RunWith(RobolectricTestRunner.class)
public class SelfSelectRoomActivityTest {

    @Rule
    public final LocalApiServer server = new LocalApiServer(path ->
            path.endsWith("/GetOrderDetail/") ? "{\"resno\":\"R-5\",\"orderId\":\"R-5\"}" : null);

    @Test
    public void aRoomPaidForHandsItsNumberBack() throws Exception {
        OrderInfo order = new OrderInfo();
        order.resno = "R-5";
        order.startDate = "2026-12-20";
        order.roomTypeName = "大床房";
        RecommendChamber room = new RecommendChamber();
        room.ChamberNoForView = "8012";
        room.ChamberNoForSubmit = "8012";
        SelfSelectRoomActivity.cacheOrderAndChambers(order, Collections.singletonList(room));
        SelfSelectRoomActivity page = Robolectric.buildActivity(SelfSelectRoomActivity.class).setup().get();
        ListView rooms = page.findViewById(R.id.self_select_room_rooms_lv_id);
        rooms.getAdapter().getView(0, null, rooms).findViewById(R.id.self_select_room_item_info_layout_id).performClick();
        page.findViewById(R.id.self_select_room_act_comfir_tv_id).performClick();

        Intent pay = LocalApiServer.waitForStart(page);
        assertEquals(HotelPayActivity.class.getName(), pay.getComponent().getClassName());
        assertFalse(page.isFinishing());
        shadowOf(page).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra("payResult", true));
        assertEquals("8012", shadowOf(page).getResultIntent().getStringExtra("selectRoomNum"));
    }
}
