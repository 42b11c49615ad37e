package com.almenex.hotel.fillorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almenex.hotel.fillorder.model.BookingFormLightResp;
import com.almenex.hotel.fillorder.model.HzFillOrderNeedHotelInfo;
import com.almenex.hotel.order.bookingsuccess.CreateOrderSuccessActivity;
import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteLocalDataInfo;
import com.almenex.util.json.JsonUtil;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.pay.view.RequestIsOnlineCheckInLoadingView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The domestic fill-order page: a signed-in member's booking is sent and the booking-end page opens. */
@RunWith(RobolectricTestRunner.class)
public class ActHzFillOrderTest {

    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> path.endsWith("/AddOrder/")
            ? "{\"resno\":\"R-55\",\"hotelName\":\"外滩店\",\"IsCanPayALL\":false,\"IsCanPayFirstNight\":false}"
            : path.endsWith("/GetDisposableGoods/")
            ? "{\"title\":\"一次性用品\",\"content\":\"牙刷、拖鞋\",\"notChooseToast\":\"请选择\"}"
            : null);

    @After
    public void signOut() {
        GuestInfo.setInstance(null);
    }

    @Test
    public void theMembersBookingIsSentAndTheBookingEndPageOpens() throws Exception {
        GuestInfo member = new GuestInfo();
        member.MemberID = "M-5";
        member.Name = "王五";
        member.Mobile = "13700137000";
        member.mobilePlace = "86";
        GuestInfo.setInstance(member);

        BookingFormLightResp form = JsonUtil.fromJson("{\"startDate\":\"2026-12-20\",\"endDate\":\"2026-12-22\","
                + "\"MemberCanBookingMaxNum\":3,\"DailyPriceList\":[{\"bizDate\":\"2026-12-20\"},{\"bizDate\":\"2026-12-21\"}]}",
                BookingFormLightResp.class);
        HzFillOrderNeedHotelInfo hotel = new HzFillOrderNeedHotelInfo(1, 5, false, "", false, "DBL", "大床房", "外滩店", "H-1",
                "", "", "", "inland", "1", 1, "", "", false, false, null, false, false, false);
        Intent intent = new Intent().putExtra("BookingFormLightResp", form).putExtra("HzFillOrderNeedHotelInfo", hotel);
        ActHzFillOrder page = Robolectric.buildActivity(ActHzFillOrder.class, intent).setup().get();
        LocalApiServer.waitFor(() -> server.paths.contains("/local/Resv/GetDisposableGoods/"));
        shadowOf(Looper.getMainLooper()).idle();

        page.findViewById(R.id.cvHzFillOrderPriceBarSubmitTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment goods = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("disposableGoodsDialog");
        goods.getView().findViewById(R.id.llUnNeed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LocalApiServer.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        JSONObject sent = new JSONObject(server.bodies.get(server.paths.indexOf("/local/resv/AddOrder/")));
        assertEquals("H-1", sent.getJSONObject("needHotelInfo").getString("hotelId"));
        assertEquals("DBL", sent.getJSONObject("needHotelInfo").getString("roomType"));
        assertEquals("王五", sent.getString("name"));
        assertEquals("13700137000", sent.getString("mobile"));
        assertEquals(1, sent.getInt("roomNum"));
        assertEquals("0", sent.getString("needWashSupply"));

        // not paid ahead: the online check-in check comes first, then the booking-end page
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(RequestIsOnlineCheckInLoadingView.class.getName(), next.getComponent().getClassName());
        RequestIsOnlineCheckInLoadingView checkIn = Robolectric.buildActivity(RequestIsOnlineCheckInLoadingView.class, next).setup().get();
        LocalApiServer.waitFor(() -> shadowOf(checkIn).peekNextStartedActivity() != null);
        Intent end = shadowOf(checkIn).getNextStartedActivity();
        assertNotNull(end);
        assertEquals(CreateOrderSuccessActivity.class.getName(), end.getComponent().getClassName());
        BookingCompleteLocalDataInfo done = (BookingCompleteLocalDataInfo) end.getSerializableExtra("completeBookingDataInfo");
        assertEquals("R-55", done.getOrderInfo().resno);
        CreateOrderSuccessActivity success = Robolectric.buildActivity(CreateOrderSuccessActivity.class, end).setup().get();
        assertFalse(success.isFinishing());
        assertTrue(shownTexts(success.getWindow().getDecorView()).contains("R-55"));
    }

    private static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
