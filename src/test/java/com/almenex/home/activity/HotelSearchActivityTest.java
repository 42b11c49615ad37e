package com.almenex.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.almenex.home.model.MemberCompany;
import com.almenex.home.model.MemberSimpleInfo;
import com.almenex.hotel.hotellistv3.list.HotelListActivity79;
import com.almenex.hotel.search.HotelSearchActivityV3;
import com.almenex.new_hotel.BaseNewHotelDetailActivity;
import com.almenex.new_hotel.Entity.HotelDetailTypeEntity;
import com.almenex.new_hotel.navigation.HotelNavigator;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.hotel.HotelDetailActivity;
import com.pelvevik.hotel.HotelListActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/**
 * The hotel search of the home tab: the chosen city and stay open the hotel list, and a listed hotel opens its detail;
 * the search page's dawn-room search opens the list as a dawn-room search, the list shows the activity coupons its
 * answer brings, and a hotel's detail asks its rooms at the address of the hotel's kind.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelSearchActivityTest {

    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> path.endsWith("/QueryHotelList/")
            ? "{\"TotalCount\":2,\"HotelList\":[{\"hotelID\":\"H-1\",\"hotelName\":\"外滩店\",\"resvFlag\":\"1\",\"lowestPrice\":299},{\"hotelID\":\"H-2\",\"hotelName\":\"人民广场店\",\"resvFlag\":\"0\"}]}"
            : path.endsWith("/getSearchPageConfig/") ? DAWN_ROOM_TAB
            : path.endsWith("/getHotelListFilter/") ? "{}"
            : path.endsWith("/getHotelBasicInfo/") ? "{\"HotelName\":\"外滩店\"}"
            : path.endsWith("/GetAgreementHotelList/") ? "{\"TotalCount\":3,\"HotelList\":[{\"hotelID\":\"H-1\"},{\"hotelID\":\"H-2\"}]}"
            : path.endsWith("/getHotelList/") ? "{\"totalCount\":0,\"hotels\":[],\"activityCoupon\":{\"title\":\"新客礼券\","
                    + "\"ecouponInfos\":[{\"CouponName\":\"满减券\",\"CouponText\":\"¥##50\"}]}}"
            : null);

    private static final String COMPANY_HOTELS = "/local/Guest/GetAgreementHotelList/";

    private static final String DAWN_ROOM_TAB = "{\"DataList\":[{\"Name\":\"酒店\",\"DataId\":1,\"IsDefault\":true,\"IsSupportDawnRoom\":true}]}";

    @Test
    public void theCityAndStayOpenTheListAndAHotelOpensItsDetail() throws Exception {
        PreferenceUtils.putString("LAST_CITY", "{\"cityCode\":\"3101\",\"cityName\":\"上海\",\"zoneCode\":\"021\"}");
        HotelQueryEntity query = new HotelQueryEntity();
        Bundle bundle = new Bundle();
        bundle.putParcelable("hotelQueryEntity", query);
        Intent open = new Intent().putExtra("bundle", bundle);
        HotelSearchActivity search = Robolectric.buildActivity(HotelSearchActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000); // taps closer than the fast-click gap are dropped

        search.findViewById(R.id.search_submit).performClick();
        Intent list = shadowOf(search).getNextStartedActivity();
        assertEquals(HotelListActivity.class.getName(), list.getComponent().getClassName());
        Bundle sent = list.getBundleExtra("bundle");
        sent.setClassLoader(HotelQueryEntity.class.getClassLoader());
        HotelQueryEntity asked = sent.getParcelable("DATA");
        assertEquals("上海", asked.cityName);
        assertEquals("3101", asked.cityCode);

        HotelListActivity page = Robolectric.buildActivity(HotelListActivity.class, list).setup().get();
        LocalApiServer.waitFor(() -> server.paths.contains("/local/hotel/QueryHotelList/"));
        ListView rows = page.findViewById(R.id.list_view);
        LocalApiServer.waitFor(() -> rows.getAdapter().getCount() > 1);
        JSONObject params = new JSONObject(server.bodies.get(server.paths.indexOf("/local/hotel/QueryHotelList/")));
        assertEquals("3101", params.getString("cityCode"));
        assertEquals(asked.checkInDate, params.getString("checkInDate"));
        assertEquals(asked.checkOutDate, params.getString("checkOutDate"));

        rows.performItemClick(null, 1, 1);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(HotelDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("H-2", detail.getStringExtra("hotelID"));
    }

    @Test
    public void aDawnRoomSearchOpensTheListAsADawnRoomSearch() throws Exception {
        // the search types as the page keeps them (JsonUtil.toJson of its answer), shown before its own answer comes
        PreferenceUtils.putString("searchConfigData", "{\"dataList\":[{\"name\":\"酒店\",\"dataId\":1,\"default\":true,\"supportDawnRoom\":true}]}");
        HotelSearchActivityV3 search = Robolectric.buildActivity(HotelSearchActivityV3.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(1000); // taps closer than the fast-click gap are dropped

        search.findViewById(R.id.cvHotelSearchPageOneStartSearchTv).performClick();
        Intent list = shadowOf(search).getNextStartedActivity();
        assertEquals(HotelListActivity79.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("isSupportDawnRoom", false));
    }

    @Test
    public void theCompanyHotelsLoadAgainWhenTheSearchComesBack() throws Exception {
        GuestInfo member = new GuestInfo();
        member.MemberID = "M-1";
        GuestInfo.setInstance(member);
        try {
            MemberCompany company = new MemberCompany();
            company.setHasAgreementHotel(true);
            MemberSimpleInfo info = new MemberSimpleInfo();
            info.setMemberId("M-1");
            info.setCompanyInfo(company);
            PreferenceUtils.putString(PreferenceUtils.KEY_MEMBER_SIMPLE_INFO, JSON.toJSONString(info));
            ActivityController<HotelSearchActivityV3> search = Robolectric.buildActivity(HotelSearchActivityV3.class).setup();
            ListView hotels = search.get().findViewById(R.id.cvHotelSearchPageDownRv);
            LocalApiServer.waitFor(() -> hotels.getAdapter() != null && hotels.getAdapter().getCount() >= 2);

            search.pause().resume(); // back from a hotel the list opened
            LocalApiServer.waitFor(() -> server.paths.lastIndexOf(COMPANY_HOTELS) > server.paths.indexOf(COMPANY_HOTELS));
            assertEquals(2, Collections.frequency(server.paths, COMPANY_HOTELS));
        } finally {
            GuestInfo.setInstance(null);
        }
    }

    @Test
    public void anApartmentTabWithOnlyShortRentOpensWithoutATagStrip() throws Exception {
        PreferenceUtils.putString("searchConfigData",
                "{\"dataList\":[{\"name\":\"公寓\",\"dataId\":8,\"default\":true,\"showShortRent\":true}]}");
        HotelSearchActivityV3 search = Robolectric.buildActivity(HotelSearchActivityV3.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.GONE, search.findViewById(R.id.cvHotelSearchPageOneApartmentType).getVisibility());
    }

    @Test
    public void theListShowsTheActivityCouponsItsAnswerBrings() throws Exception {
        Intent open = HotelNavigator.createHotelListIntent(RuntimeEnvironment.getApplication(), null, null, null, "3101", "上海", 0,
                null, null, null, 1, null, null, null, null, false, null);
        HotelListActivity79 list = Robolectric.buildActivity(HotelListActivity79.class, open).setup().get();
        LocalApiServer.waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("NewUserGuideDialogFragment") != null);

        DialogFragment coupons = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("NewUserGuideDialogFragment");
        assertTrue(server.paths.contains("/client/hotel/getHotelList/"));
        assertEquals("新客礼券", ((TextView) coupons.getView().findViewById(R.id.new_user_guide_title_tv)).getText().toString());
    }

    @Test
    public void aHotelsDetailAsksItsRoomsAtTheAddressOfItsKind() throws Exception {
        Intent open = new Intent().putExtra("hotelID", "H-1").putExtra("sourceType", 1)
                .putExtra("ShowPattern", new HotelDetailTypeEntity(1, 1, 1, 1));
        Robolectric.buildActivity(BaseNewHotelDetailActivity.class, open).setup();
        LocalApiServer.waitFor(() -> server.paths.contains("/local/hotel/QueryRoomInfo73/"));

        assertTrue(server.paths.contains("/local/hotel/QueryRoomInfo73/"));
        JSONObject asked = new JSONObject(server.bodies.get(server.paths.indexOf("/local/hotel/QueryRoomInfo73/")));
        assertEquals("H-1", asked.getString("hotelId"));
    }
}
