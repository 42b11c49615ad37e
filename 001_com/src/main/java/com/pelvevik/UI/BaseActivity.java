/*
 * Builds one fragment from the launching intent and places it over android.R.id.content,
 * optionally after a sign-in round trip through LoginActivity. onCreate chooses between showing
 * the page at once and asking for sign-in first. onActivityResult then either shows the page or
 * closes the screen. createPage maps the extras to a fragment and passes prePageNumStr to every
 * page that takes it.
 */
package com.pelvevik.UI;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.UI.fragment.BrandsFragment;
import com.pelvevik.UI.fragment.OrderDetailFragment;
import com.pelvevik.UI.fragment.OrderListFragment;
import com.pelvevik.UI.fragment.PromotionFragment;
import com.pelvevik.UI.fragment.My.EcouponListFragment;
import com.pelvevik.entity.HotelQueryEntity;
import com.almenex.main.LoginActivity;
import com.almenex.profile.order.HotelOrderDetailFragment;

/**
 * Hosts one page chosen by the "TYPE" extra:
 * 1 promotions; 6 order detail (orderId = order number, source, hotelRegion, isJx, gototarget);
 * 7 web page (URL, TITLE, AllowZoom); 9 brands (DATA, BRAND_INDEX); 11 e-coupons;
 * 12 and 16 order detail of the member center (orderId, source, isHistory, isSelected, statusMsg);
 * 13 order list (source); 15 Wi-Fi web page (URL, TITLE).
 * Without TYPE a URL extra opens the web page; with neither nothing is added (a subclass adds
 * its own page). The action "login_action" asks for sign-in first when no member is signed in.
 */
public class BaseActivity extends AbstractBaseActivity {

    /**
     * These are the TYPE values createPage knows; any other number reaches the default case and
     * shows nothing.
     */
    public static final int TYPE_PROMOTION = 1;
    public static final int TYPE_ORDER_DETAIL = 6;
    public static final int TYPE_WEB = 7;
    public static final int TYPE_BRANDS = 9;
    public static final int TYPE_ECOUPONS = 11;
    public static final int TYPE_MEMBER_ORDER_DETAIL = 12;
    public static final int TYPE_ORDER_LIST = 13;
    public static final int TYPE_WIFI_WEB = 15;
    public static final int TYPE_PUSH_ORDER_DETAIL = 16;

    /**
     * Request code of the sign-in round trip, matched in onActivityResult.
     */
    private static final int REQUEST_LOGIN = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // after a restore the fragment manager brings the page back
        if (savedInstanceState != null)
            return;
        // Only the login_action action asks for sign-in, and only while AppUtils.isLogin is false;
        // every other launch shows the page straight away.
        if ("login_action".equals(getIntent().getAction()) && !AppUtils.isLogin()) {
            Intent login = new Intent(this, LoginActivity.class);
            login.putExtra("prePageNumStr", prePageNumStr);
            startActivityForResult(login, REQUEST_LOGIN);
            return;
        }
        showPage();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the superclass. For the sign-in request, anything but
        // RESULT_OK carrying loginResult 1 closes the screen instead of showing a page that needs
        // a member.
        if (requestCode == REQUEST_LOGIN) {
            // LoginActivity answers loginResult 1 after a sign-in, 3 after Back
            if (resultCode == RESULT_OK && data != null && data.getIntExtra("loginResult", 0) == 1)
                showPage();
            else
                finish();
        }
    }

    private void showPage() {
        Fragment page = createPage(getIntent());
        // A null page from an unknown TYPE leaves the content area empty for a subclass.
        // commitAllowingStateLoss lets the page be added even when showPage runs from
        // onActivityResult after the state was saved.
        if (page != null)
            fm.beginTransaction().replace(android.R.id.content, page).commitAllowingStateLoss();
    }

    private Fragment createPage(Intent intent) {
        // The getIntExtra default decides the case when TYPE is absent: a URL extra makes it 7
        // (web page), otherwise -1 reaches default. An explicit TYPE always wins, even when URL is
        // present.
        int type = intent.getIntExtra("TYPE", intent.hasExtra("URL") ? TYPE_WEB : -1);
        switch (type) {
            case TYPE_PROMOTION:
                return new PromotionFragment();
            case TYPE_ORDER_DETAIL:
                // The three nulls fill newInstance parameters that this page does not supply; isJx
                // is 0 when absent.
                return HotelOrderDetailFragment.newInstance(intent.getStringExtra("orderId"), null, null,
                        intent.getStringExtra("source"), intent.getStringExtra("gototarget"),
                        intent.getIntExtra("isJx", 0), intent.getStringExtra("hotelRegion"), prePageNumStr);
            case TYPE_WEB:
            case TYPE_WIFI_WEB:
                // Types 7 and 15 share one fragment; AllowZoom is false when absent.
                return WebViewFragment.newInstance(intent.getStringExtra("URL"), intent.getStringExtra("TITLE"),
                        intent.getBooleanExtra("AllowZoom", false), prePageNumStr);
            case TYPE_BRANDS:
                // DATA must be a parcelled HotelQueryEntity; when it is missing, null is handed to
                // BrandsFragment.
                HotelQueryEntity queryEntity = intent.getParcelableExtra("DATA");
                return BrandsFragment.newInstance(queryEntity);
            case TYPE_ECOUPONS:
                return new EcouponListFragment();
            case TYPE_MEMBER_ORDER_DETAIL:
            case TYPE_PUSH_ORDER_DETAIL:
                // Types 12 and 16 build OrderDetailFragment by hand. orderId travels as
                // orderNumber and source as prePageName, with isHistory and isSelected set to 0
                // when absent.
                Bundle args = new Bundle();
                args.putString("orderNumber", intent.getStringExtra("orderId"));
                args.putString("prePageName", intent.getStringExtra("source"));
                args.putInt("isHistory", intent.getIntExtra("isHistory", 0));
                args.putInt("isSelected", intent.getIntExtra("isSelected", 0));
                args.putString("statusMsg", intent.getStringExtra("statusMsg"));
                args.putString("prePageNumStr", prePageNumStr);
                OrderDetailFragment detail = new OrderDetailFragment();
                detail.setArguments(args);
                return detail;
            case TYPE_ORDER_LIST:
                return OrderListFragment.newInstance(intent.getStringExtra("source"));
            default:
                return null;
        }
    }
}
