package com.almenex.hotel.fillorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.almenex.hotel.fillorder.dialog.OrderDialog;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The domestic fill-order page: a signed-in member's room and arrival time show, the booking is sent and the booking-end
 * page opens; with no one-time goods in the answer no goods choice stands in the way, and a booking lost on the network
 * behind the reserve layer is told.
 */
@RunWith(RobolectricTestRunner.class)
public class ActHzFillOrderTest {

    private String goods = "{\"title\":\"一次性用品\",\"content\":\"牙刷、拖鞋\",\"notChooseToast\":\"请选择\"}";
    private boolean orderLost;
    private boolean identityTaken;
    private String memberName = "王五";

    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> {
        if (path.endsWith("/AddOrder/")) {
            if (orderLost) {
                throw new IllegalStateException("the connection drops"); // the exchange closes unanswered
            }
            return "{\"resno\":\"R-55\",\"hotelName\":\"外滩店\",\"IsCanPayALL\":false,\"IsCanPayFirstNight\":false}";
        }
        if (path.endsWith("/GetArrivalTimeList/")) {
            return "null,\"list\":[{\"Title\":\"18:00\",\"Value\":\"18:00\"},{\"Title\":\"20:00\",\"Value\":\"20:00\"},"
                    + "{\"Title\":\"22:00\",\"Value\":\"22:00\"}]";
        }
        if (path.endsWith("/GetMemberSubmitInfo/")) {
            return "{\"Title\":\"实名认证\",\"Name\":\"王五\",\"IdCardNo\":\"110101199001011234\"}";
        }
        if (path.endsWith("/SubmitMemberInfo/")) {
            return identityTaken ? null : "null,\"ResultType\":-1,\"Message\":\"证件号码与姓名不符\"";
        }
        return path.endsWith("/GetDisposableGoods/") ? goods : null;
    });

    @After
    public void signOut() {
        GuestInfo.setInstance(null);
    }

    /** The page of a signed-in member for the booking form given (JSON fields after the stay's dates and nights). */
    private ActHzFillOrder openPage(String formFields) throws Exception {
        GuestInfo member = new GuestInfo();
        member.MemberID = "M-5";
        member.Name = memberName;
        member.Mobile = "13700137000";
        member.mobilePlace = "86";
        GuestInfo.setInstance(member);

        BookingFormLightResp form = JsonUtil.fromJson("{\"startDate\":\"2026-12-20\",\"endDate\":\"2026-12-22\","
                + "\"MemberCanBookingMaxNum\":3," + formFields + "}", BookingFormLightResp.class);
        HzFillOrderNeedHotelInfo hotel = new HzFillOrderNeedHotelInfo(1, 5, false, "", false, "DBL", "大床房", "外滩店", "H-1",
                "", "", "", "inland", "1", 1, "", "", false, false, null, false, false, false);
        Intent intent = new Intent().putExtra("BookingFormLightResp", form).putExtra("HzFillOrderNeedHotelInfo", hotel);
        ActHzFillOrder page = Robolectric.buildActivity(ActHzFillOrder.class, intent).setup().get();
        View goodsRow = page.findViewById(R.id.cvHzFillOrderDisposableGoods);
        LocalApiServer.waitFor(() -> server.paths.contains("/local/Resv/GetDisposableGoods/")
                && (goods == null || goodsRow.getVisibility() == View.VISIBLE));
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void theMembersBookingIsSentAndTheBookingEndPageOpens() throws Exception {
        ActHzFillOrder page = openPage("\"DefaultArrivalTime\":{\"Title\":\"18:00\",\"Value\":\"18:00\"},"
                + "\"DailyPriceList\":[{\"bizDate\":\"2026-12-20\"},{\"bizDate\":\"2026-12-21\"}]");
        assertEquals("房型：大床房", ((TextView) page.findViewById(R.id.cvHZFillOrderPersonNormalRoomInfoTv)).getText().toString());
        assertEquals("到店时间：18:00", ((TextView) page.findViewById(R.id.cvHZFillOrderPersonNormalArriveTimeTv)).getText().toString());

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

    @Test
    public void savingTheArrivalTimesWithoutATapKeepsTheChosenTime() throws Exception {
        ActHzFillOrder page = openPage("\"DefaultArrivalTime\":{\"Title\":\"18:00\",\"Value\":\"18:00\"},"
                + "\"DailyPriceList\":[{\"bizDate\":\"2026-12-20\"},{\"bizDate\":\"2026-12-21\"}]");
        page.findViewById(R.id.cvHzFillOrderPersonNormalEditModeIv).performClick();
        TextView arrival = page.findViewById(R.id.cvHZFillOrderPersonSelectedArriveTimeTv);
        View times = openArrivalTimes(page, 1);
        ((ListView) times.findViewById(R.id.placeorder_room_preference_room_hobbys_lv_id)).performItemClick(null, 1, 1);
        times.findViewById(R.id.placeorder_room_preference_save_btn_id).performClick();
        assertEquals("预计20:00到店", arrival.getText().toString());
        // a time tapped and then closed is not kept
        times = openArrivalTimes(page, 2);
        ((ListView) times.findViewById(R.id.placeorder_room_preference_room_hobbys_lv_id)).performItemClick(null, 2, 2);
        times.findViewById(R.id.placeorder_room_preference_close_iv_id).performClick();

        times = openArrivalTimes(page, 3);
        times.findViewById(R.id.placeorder_room_preference_save_btn_id).performClick();

        assertEquals("预计20:00到店", arrival.getText().toString());
    }

    /** Taps the arrival time and waits for the time list to show; the list's root. */
    private View openArrivalTimes(ActHzFillOrder page, int asks) throws Exception {
        page.findViewById(R.id.cvHZFillOrderPersonSelectedArriveTimeTv).performClick();
        LocalApiServer.waitFor(() -> server.paths.stream().filter(p -> p.endsWith("/GetArrivalTimeList/")).count() == asks
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void withoutGoodsInTheAnswerTheBookingGoesStraightOut() throws Exception {
        goods = null;
        ActHzFillOrder page = openPage("\"DailyPriceList\":[{\"bizDate\":\"2026-12-20\"},{\"bizDate\":\"2026-12-21\"}]");
        page.findViewById(R.id.cvHzFillOrderPriceBarSubmitTv).performClick();
        LocalApiServer.waitFor(() -> server.paths.contains("/local/resv/AddOrder/"));

        assertNull(page.getSupportFragmentManager().findFragmentByTag("disposableGoodsDialog"));
        assertEquals(View.GONE, page.findViewById(R.id.cvHzFillOrderDisposableGoods).getVisibility());
        assertTrue(server.paths.contains("/local/resv/AddOrder/"));
        assertEquals("", new JSONObject(server.bodies.get(server.paths.indexOf("/local/resv/AddOrder/"))).getString("needWashSupply"));
    }

    @Test
    public void aRefusedIdentityKeepsTheOneSelfBookingBackAndAsksAgain() throws Exception {
        goods = null;
        ActHzFillOrder page = openPage("\"oneSelf\":true,\"DailyPriceList\":[{\"bizDate\":\"2026-12-20\"},{\"bizDate\":\"2026-12-21\"}]");
        page.findViewById(R.id.cvHzFillOrderPriceBarSubmitTv).performClick();
        LocalApiServer.waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("") != null);
        View form = page.getSupportFragmentManager().findFragmentByTag("").getView();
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

    @Test
    public void aMemberWithoutAStoredNameConfirmsTheIdentityAndTheBookingGoesOut() throws Exception {
        goods = null;
        identityTaken = true;
        memberName = "";
        ActHzFillOrder page = openPage("\"oneSelf\":true,\"DailyPriceList\":[{\"bizDate\":\"2026-12-20\"},{\"bizDate\":\"2026-12-21\"}]");
        page.findViewById(R.id.cvHzFillOrderPriceBarSubmitTv).performClick();
        LocalApiServer.waitFor(() -> page.getSupportFragmentManager().findFragmentByTag("") != null);
        View form = page.getSupportFragmentManager().findFragmentByTag("").getView();
        ((TextView) form.findViewById(R.id.etCode)).setText("123456");
        form.findViewById(R.id.tvSure).performClick();
        LocalApiServer.waitFor(() -> server.paths.contains("/local/resv/AddOrder/"));

        assertEquals("王五", new JSONObject(server.bodies.get(server.paths.indexOf("/local/resv/AddOrder/"))).getString("name"));
    }

    @Test
    public void aBookingLostOnTheNetworkBehindTheReserveLayerIsTold() throws Exception {
        orderLost = true;
        ActHzFillOrder page = openPage("\"showReserveLayer\":true,\"point\":\"200\","
                + "\"DailyPriceList\":[{\"bizDate\":\"2026-12-20\",\"currentPrice\":299},{\"bizDate\":\"2026-12-21\",\"currentPrice\":299}]");
        page.findViewById(R.id.cvHzFillOrderPriceBarSubmitTv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment goodsDialog = (DialogFragment) page.getSupportFragmentManager().findFragmentByTag("disposableGoodsDialog");
        goodsDialog.getView().findViewById(R.id.llUnNeed).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog() instanceof OrderDialog);
        LocalApiServer.waitFor(() -> "网络繁忙，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("网络繁忙，请稍后重试", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(page).getNextStartedActivity());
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
