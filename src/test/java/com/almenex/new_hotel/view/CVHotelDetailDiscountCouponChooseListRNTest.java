package com.almenex.new_hotel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.SignedIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.CompletableFuture;

/**
 * The hotel coupon picker asked again while it is open: an answer with no coupons left closes its loading dialog.
 * Asked twice and answered while the page is in the background, it shows when the page is back.
 */
@RunWith(RobolectricTestRunner.class)
public class CVHotelDetailDiscountCouponChooseListRNTest {

    private volatile boolean couponsLeft = true;

    /** The coupons' answer waits for this. */
    private volatile CompletableFuture<Void> answer = CompletableFuture.completedFuture(null);

    @Rule
    public LocalApiServer api = new LocalApiServer(path -> !path.equals("/client/hotelDetail/getCouponAlertInfo/") ? null
            : answer.thenApply(go -> couponsLeft ? "{\"title\":\"领券\",\"buttonText\":\"完成\",\"ecouponList\":[{\"pkId\":7,\"amountText\":\"满200可用\",\"statusCode\":1}]}"
            : "{\"title\":\"领券\",\"buttonText\":\"完成\",\"ecouponList\":[]}").join());

    @Rule
    public SignedIn signedIn = new SignedIn("M100", null);

    @Test
    public void noCouponsLeftClosesTheLoadingDialog() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CVHotelDetailDiscountCouponChooseListRN picker = new CVHotelDetailDiscountCouponChooseListRN(activity, "");
        picker.showCouponDialog(activity.getSupportFragmentManager(), "1001", null, null);
        LocalApiServer.waitFor(() -> picker.isVisible());
        assertTrue(picker.isVisible());

        couponsLeft = false;
        picker.showCouponDialog(activity.getSupportFragmentManager(), "1001", null, null);
        assertTrue(picker.dialog.isShowing());
        LocalApiServer.waitFor(() -> "暂时没有可领的券".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("暂时没有可领的券", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.dialog.isShowing());
    }

    @Test
    public void askedTwiceAndAnsweredWhileThePageIsAwayTheSheetShowsOnceItIsBack() throws Exception {
        answer = new CompletableFuture<>();
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        CVHotelDetailDiscountCouponChooseListRN picker = new CVHotelDetailDiscountCouponChooseListRN(page.get(), "");
        picker.showCouponDialog(page.get().getSupportFragmentManager(), "1001", null, null);
        picker.showCouponDialog(page.get().getSupportFragmentManager(), "1001", null, null);
        page.pause().stop();
        answer.complete(null);
        LocalApiServer.waitFor(() -> api.paths.size() == 2 && picker.isAdded());

        page.start().resume();
        LocalApiServer.waitFor(() -> picker.isVisible());
        assertTrue(picker.isVisible());
    }
}
