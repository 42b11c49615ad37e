package com.almenex.hotel.order.createorder.china;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almenex.hotel.order.bookingsuccess.CreateOrderSuccessActivity;
import com.almenex.hotel.coupons.model.EcouponItem77;
import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteLocalDataInfo;
import com.almenex.hotel.order.createorder.popupwindow.ChinaOrderPriceDetialPopupwindow;
import com.almenex.util.TicketType;
import com.pelvevik.R;
import com.pelvevik.UI.Order.SelectCouponFragment;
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

import java.util.ArrayList;
import java.util.List;

/**
 * The China order form: the guest's booking is sent and the booking-end page opens with the booked order; coupons
 * turned off no longer come off the total.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaceOrderChinaFragmentTest {

    /** The answer about the coupons the stay may use; none when null. */
    private String coupons;

    @Rule
    public LocalApiServer api = LocalApiServer.answering(path -> path.endsWith("/AddOrder/")
            ? "{\"ResultType\":0,\"Message\":\"\",\"obj\":{\"resno\":\"R-88\",\"hotelName\":\"外滩店\",\"IsCanPayALL\":false,\"IsCanPayFirstNight\":false}}"
            : path.endsWith("/GetHotelEnabledEcoupon/") && coupons != null ? coupons
            : "{\"ResultType\":1,\"Message\":\"无\"}");

    @Rule
    public SignedIn signedIn = new SignedIn("M-9", null);

    @Test
    public void theGuestsBookingIsSentAndTheBookingEndPageOpens() throws Exception {
        CreateOrderResult form = new CreateOrderResult();
        form.hotelID = "H-1";
        form.hotelName = "外滩店";
        form.roomType = "DBL";
        form.roomTypeName = "大床房";
        form.startDate = "2026-12-20";
        form.endDate = "2026-12-22";
        form.memberCanBookingMaxNum = 3;
        form.dailyPriceList = new ArrayList<>();
        HotelRoomDetail room = new HotelRoomDetail();
        HotelDetailInfo hotel = new HotelDetailInfo();
        hotel.hotelID = "H-1";
        hotel.hotelStyle = "1";
        HotelQueryEntity query = new HotelQueryEntity();
        query.checkInDate = "2026-12-20";
        query.checkOutDate = "2026-12-22";
        Bundle args = new Bundle();
        args.putSerializable("createOrderResult", form);
        args.putSerializable("hotelRoomDetail", room);
        args.putSerializable("hotelDetialInfo", hotel);
        args.putParcelable("hotelQueryEntity", query);
        PlaceOrderChinaFragment page = new PlaceOrderChinaFragment();
        page.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) page.getView().findViewById(R.id.placeorder_fm_people_name_et_id)).setText("张三");
        ((EditText) page.getView().findViewById(R.id.placeorder_fm_phone_num_ed_id)).setText("13800138000");
        page.getView().findViewById(R.id.placeorder_fm_next_btn_id).performClick();

        Intent next = LocalApiServer.waitForStart(host);

        JSONObject sent = new JSONObject(api.bodyOf("/local/resv/AddOrder/"));
        assertEquals("H-1", sent.getString("hotelID"));
        assertEquals("DBL", sent.getString("roomType"));
        assertEquals("张三", sent.getString("name"));
        assertEquals("13800138000", sent.getString("mobile"));
        assertEquals(1, sent.getInt("bookingNum"));
        assertEquals("2026-12-20", sent.getString("checkInDate"));
        assertNotNull(next);
        assertEquals(CreateOrderSuccessActivity.class.getName(), next.getComponent().getClassName());
        BookingCompleteLocalDataInfo done = (BookingCompleteLocalDataInfo) next.getSerializableExtra("completeBookingDataInfo");
        assertEquals("R-88", done.getOrderInfo().resno);
    }

    @Test
    public void thePriceDetailShowsTheAmountAnUnnamedCouponTakesOff() {
        CreateOrderResult.DailyPrice night = new CreateOrderResult.DailyPrice();
        night.bizDate = "2026-12-20";
        night.currentPrice = 300;
        night.discountPrice = 50;
        night.selectEcoupon = new EcouponItem77();
        night.selectEcoupon.setTiketType(TicketType.REDUCE);
        night.selectEcoupon.setCouponValue("50");
        List<CreateOrderResult.DailyPrice> nights = new ArrayList<>();
        nights.add(night);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ChinaOrderPriceDetialPopupwindow detail = new ChinaOrderPriceDetialPopupwindow(host);

        detail.setData(nights, 1, 300, 0, "¥", null, 0, 50, false, null, 0);

        ListView rows = detail.getContentView().findViewById(R.id.roomPriceList);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("¥250(减¥50)", ((TextView) row.findViewById(R.id.china_order_price_tv_id)).getText().toString());
    }

    @Test
    public void turningCouponsOffShowsTheTotalWithoutTheirDiscount() throws Exception {
        coupons = "{\"ResultType\":0,\"Message\":\"\",\"obj\":{\"dateInfo\":{\"2026-12-20\":\"E-1\"},"
                + "\"defaultCoupons\":{\"2026-12-20\":{\"ecouponID\":\"E-1\"}},\"ecouponItem\":{\"E-1\":{\"ecouponID\":\"E-1\","
                + "\"name\":\"房券\",\"amount\":100,\"ticketType\":\"\",\"ticketNo\":\"T-1\",\"ticketCount\":1}}}}";
        CreateOrderResult form = new CreateOrderResult();
        form.hotelID = "H-1";
        form.roomType = "DBL";
        form.startDate = "2026-12-20";
        form.endDate = "2026-12-21";
        form.memberCanBookingMaxNum = 3;
        CreateOrderResult.DailyPrice night = new CreateOrderResult.DailyPrice();
        night.bizDate = "2026-12-20";
        night.currentPrice = 300;
        form.dailyPriceList = new ArrayList<>();
        form.dailyPriceList.add(night);
        HotelDetailInfo hotel = new HotelDetailInfo();
        hotel.hotelStyle = "1";
        Bundle args = new Bundle();
        args.putSerializable("createOrderResult", form);
        args.putSerializable("hotelRoomDetail", new HotelRoomDetail());
        args.putSerializable("hotelDetialInfo", hotel);
        args.putParcelable("hotelQueryEntity", new HotelQueryEntity());
        PlaceOrderChinaFragment page = new PlaceOrderChinaFragment();
        page.setArguments(args);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        LocalApiServer.waitFor(() -> host.getSupportFragmentManager().getFragments().size() > 1);
        SelectCouponFragment couponPage = (SelectCouponFragment) host.getSupportFragmentManager().getFragments().get(1);
        couponPage.getView().findViewById(R.id.btnAction_lay).performClick();
        TextView total = page.getView().findViewById(R.id.placeorder_fm_total_price_tv_id);
        assertEquals("待支付：100.0", total.getText().toString());

        page.getView().findViewById(R.id.placeorder_fm_ecoupon_sb_id).performClick();

        assertEquals("待支付：300.0", total.getText().toString());
    }
}
