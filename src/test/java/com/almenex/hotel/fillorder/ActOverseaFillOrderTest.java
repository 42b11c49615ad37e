package com.almenex.hotel.fillorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.almenex.hotel.fillorder.model.OverseaNeedHotelInfo;
import com.almenex.hotel.order.bookingsuccess.CreateOrderSuccessActivity;
import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteLocalDataInfo;
import com.almenex.hotel.order.createorder.model.BookingFormDto;
import com.almenex.hotel.order.createorder.model.OverseaDailyPrice;
import com.almenex.hotel.order.createorder.model.OverseaPriceItem;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.ArrivalTime;
import com.pelvevik.entity.GuestInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * The overseas fill-order page: a signed-in member's room and arrival time show, the booking is sent and the booking-end page
 * opens; a one-self rate whose identity the server refuses is not booked.
 */
@RunWith(RobolectricTestRunner.class)
public class ActOverseaFillOrderTest {

    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> path.endsWith("/AddOrder/")
            ? "{\"resno\":\"R-77\",\"hotelName\":\"东京店\",\"IsCanPayALL\":false,\"IsCanPayFirstNight\":false}"
            : path.endsWith("/GetDisposableGoods/")
            ? "{\"title\":\"一次性用品\",\"content\":\"牙刷、拖鞋\",\"notChooseToast\":\"请选择\"}"
            : path.endsWith("/GetMemberSubmitInfo/")
            ? "{\"Title\":\"实名认证\",\"Name\":\"李四\",\"IdCardNo\":\"110101199001011234\"}"
            : path.endsWith("/SubmitMemberInfo/")
            ? "null,\"ResultType\":-1,\"Message\":\"证件号码与姓名不符\""
            : null);

    @After
    public void signOut() {
        GuestInfo.setInstance(null);
    }

    /** The page of a signed-in member for a one-night stay (a one-self rate or not), once its goods row shows. */
    private ActOverseaFillOrder openPage(boolean oneSelf) throws Exception {
        GuestInfo member = new GuestInfo();
        member.MemberID = "M-7";
        member.Name = "李四";
        member.Mobile = "13900139000";
        member.mobilePlace = "86";
        GuestInfo.setInstance(member);

        BookingFormDto form = new BookingFormDto();
        form.hotelID = "H-9";
        form.hotelName = "东京店";
        form.roomType = "TWN";
        form.roomTypeName = "双床房";
        form.startDate = "2026-12-20";
        form.endDate = "2026-12-21";
        form.GuaranteePolicy = 2;
        form.memberCanBookingMaxNum = 2;
        form.showArrivalTime = true;
        form.arrivalTimeInfo = new ArrivalTime("18:00", "18:00");
        OverseaPriceItem price = new OverseaPriceItem();
        price.CurrencyCode = "JPY";
        price.currentPrice = 9000;
        OverseaDailyPrice night = new OverseaDailyPrice();
        night.bizDate = "2026-12-20";
        night.Prices = Collections.singletonList(price);
        form.dailyPriceList = Collections.singletonList(night);
        form.IsOneSelf = oneSelf;
        OverseaNeedHotelInfo hotel = new OverseaNeedHotelInfo(1, "Asia/Tokyo", 5, "", "", "", 0, false, "", "2",
                false, null, false, "", false, false, false, false);
        Intent intent = new Intent().putExtra("BookingFormDto", form).putExtra("OverseaNeedHotelInfo", hotel);
        ActivityController<ActOverseaFillOrder> controller = Robolectric.buildActivity(ActOverseaFillOrder.class, intent).setup();
        ActOverseaFillOrder page = controller.get();
        LocalApiServer.waitFor(() -> page.findViewById(R.id.cvHzFillOrderDisposableGoods).getVisibility() == android.view.View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void theMembersBookingIsSentAndTheBookingEndPageOpens() throws Exception {
        ActOverseaFillOrder page = openPage(false);
        assertEquals("房型：双床房", ((TextView) page.findViewById(R.id.cvHZFillOrderPersonNormalRoomInfoTv)).getText().toString());
        assertEquals("到店时间：18:00", ((TextView) page.findViewById(R.id.cvHZFillOrderPersonNormalArriveTimeTv)).getText().toString());

        page.findViewById(R.id.cvHzFillOrderPriceBarSubmitTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.app.DialogFragment goods = (android.support.v4.app.DialogFragment) page.getSupportFragmentManager().findFragmentByTag("disposableGoodsDialog");
        goods.getView().findViewById(R.id.llUnNeed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LocalApiServer.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);

        int at = server.paths.indexOf("/local/resv/AddOrder/");
        JSONObject sent = new JSONObject(server.bodies.get(at));
        assertEquals("H-9", sent.getString("hotelID"));
        assertEquals("TWN", sent.getString("roomType"));
        assertEquals(1, sent.getInt("bookingNum"));
        assertEquals("2026-12-20", sent.getString("checkInDate"));
        JSONObject guest = new JSONArray(sent.getString("guestInfoList")).getJSONObject(0);
        assertEquals("李四", guest.getString("Name"));
        assertEquals("13900139000", guest.getString("Mobile"));
        JSONObject day = new JSONArray(sent.getString("dayPriceList")).getJSONObject(0);
        assertEquals("2026-12-20", day.getString("BizDate"));
        assertEquals("0", sent.getString("needWashSupply"));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(CreateOrderSuccessActivity.class.getName(), next.getComponent().getClassName());
        BookingCompleteLocalDataInfo done = (BookingCompleteLocalDataInfo) next.getSerializableExtra("completeBookingDataInfo");
        assertEquals("R-77", done.getOrderInfo().resno);
        assertEquals("outland", done.getOrderInfo().HotelRegion);
    }

    @Test
    public void aRefusedIdentityKeepsTheOneSelfBookingBackAndAsksAgain() throws Exception {
        ActOverseaFillOrder page = openPage(true);
        page.findViewById(R.id.cvHzFillOrderPriceBarSubmitTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.support.v4.app.DialogFragment goods = (android.support.v4.app.DialogFragment) page.getSupportFragmentManager().findFragmentByTag("disposableGoodsDialog");
        goods.getView().findViewById(R.id.llUnNeed).performClick();
        LocalApiServer.waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("") != null);
        android.view.View form = page.getSupportFragmentManager().findFragmentByTag("").getView();
        ((TextView) form.findViewById(R.id.etCode)).setText("123456");
        form.findViewById(R.id.tvSure).performClick();
        LocalApiServer.waitFor(() -> "证件号码与姓名不符".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(page.getSupportFragmentManager().findFragmentByTag(""));

        // the next tap asks for the identity again instead of booking
        page.findViewById(R.id.cvHzFillOrderPriceBarSubmitTv).performClick();
        LocalApiServer.waitFor(() -> server.paths.stream().filter(p -> p.endsWith("/GetMemberSubmitInfo/")).count() == 2
                || server.paths.contains("/local/resv/AddOrder/"));

        assertFalse(server.paths.contains("/local/resv/AddOrder/"));
        assertEquals(2, server.paths.stream().filter(p -> p.endsWith("/GetMemberSubmitInfo/")).count());
    }
}
