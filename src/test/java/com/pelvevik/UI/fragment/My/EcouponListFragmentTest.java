package com.pelvevik.UI.fragment.My;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.memberCenter.MemberPointActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** The member's coupon list: it shows the coupons the server lists, also after binding one by its number. */
@RunWith(RobolectricTestRunner.class)
public class EcouponListFragmentTest {

    private final AtomicInteger lists = new AtomicInteger();
    /** The list is answered once this is open. */
    private volatile CountDownLatch listHeld = new CountDownLatch(0);

    @Rule
    public LocalApiServer api = LocalApiServer.answering(path -> !path.equals("/local/guest/GetEcouponList/")
            ? "{\"ResultType\":0,\"Message\":\"\"}" : listAnswer());

    private String listAnswer() {
        try {
            listHeld.await(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return lists.getAndIncrement() == 0 ? "{\"ResultType\":0,\"Message\":\"\",\"list\":[]}"
                : "{\"ResultType\":0,\"Message\":\"\",\"list\":[{\"ticketNo\":\"T100\",\"amount\":50,\"endDate\":\"2099-12-31 00:00:00\",\"name\":\"住房券\"}]}";
    }

    private static Intent couponList() {
        return new Intent(RuntimeEnvironment.getApplication(), MemberPointActivity.class).putExtra("FragmentKind", 2);
    }

    @Test
    public void aBoundCouponShowsInTheList() throws Exception {
        MemberPointActivity page = Robolectric.buildActivity(MemberPointActivity.class, couponList()).setup().get();
        api.waitForRequests(1);

        ((EditText) page.findViewById(R.id.coupon_edittext)).setText("T100");
        page.findViewById(R.id.mycoupon_btn).performClick();
        api.waitForRequests(3);

        assertEquals("/local/guest/BindTicketNoToMember/", api.paths.get(1));
        assertEquals(1, ((ListView) page.findViewById(R.id.listView)).getAdapter().getCount());
        assertEquals(View.GONE, page.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void turningTheScreenBeforeTheListArrivesAsksForItAgain() throws Exception {
        listHeld = new CountDownLatch(1);
        ActivityController<MemberPointActivity> controller = Robolectric.buildActivity(MemberPointActivity.class, couponList()).setup();
        controller.recreate();
        listHeld.countDown();
        api.waitForRequests(2);

        assertNotNull(((ListView) controller.get().findViewById(R.id.listView)).getAdapter());
    }
}
