/*
 * Drives the member order page of a chosen-room order against a local API server and checks what
 * cancelling it does. Before each test a member with 100 points is signed in and the static
 * refresh flag is cleared. The page then loads the order detail, which reports 500 spent points.
 * The cancel is confirmed through the dialog, and the test reads the OrderCancel body, the
 * member's points and the flag. signOut puts the static GuestInfo instance and refreshFlag back,
 * because every test in the process shares them.
 */
package com.pelvevik.UI.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.pelvevik.Common.MyApplication;
import com.pelvevik.R;
import com.pelvevik.UI.BaseActivity;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The member's order page (UI.BaseActivity TYPE_MEMBER_ORDER_DETAIL) of a chosen-room order: the cancel
 * button asks to confirm, the cancel is sent, the points the order spent go back to the member and
 * the order list is marked for refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailFragmentTest {

    /**
     * Only the detail path gets an obj. Every other path, OrderCancel included, is answered with
     * ResultType 0 and no obj.
     */
    @Rule
    public LocalApiServer api = new LocalApiServer(path -> path.endsWith("/GetOrderDetail/")
            ? "{\"resno\":\"R-1\",\"hotelID\":\"0001234\",\"hotelName\":\"外滩店\",\"status\":\"N\",\"statusMsg\":\"已确认\","
            + "\"SpendPoint\":\"500\",\"totalPrice\":398}"
            : null);

    @Before
    public void signIn() {
        GuestInfo member = new GuestInfo();
        member.MemberID = "M-9";
        // The test expects 600 after the cancel: these 100 plus the order's SpendPoint of 500.
        member.exPoint = 100;
        GuestInfo.setInstance(member);
        // refreshFlag is static, so its value is kept here and restored in signOut, and the test
        // can tell its own change apart.
        savedRefreshFlag = MyApplication.refreshFlag;
        MyApplication.refreshFlag = 0;
    }

    @After
    public void signOut() {
        GuestInfo.setInstance(null);
        MyApplication.refreshFlag = savedRefreshFlag;
    }

    private int savedRefreshFlag;

    @Test
    public void aCancelledOrderGivesItsPointsBack() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class)
                .putExtra("TYPE", BaseActivity.TYPE_MEMBER_ORDER_DETAIL).putExtra("orderId", "R-1").putExtra("isSelected", 1);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        // Waits for both the detail request and a filled hotel name, so the cancel handler works
        // on the loaded order (resno R-1, hotelID, SpendPoint).
        LocalApiServer.waitFor(() -> api.paths.contains("/local/resv/GetOrderDetail/")
                && !((android.widget.TextView) activity.findViewById(R.id.txtHotelName)).getText().toString().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.btnCancelOrder).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // In this confirm dialog the negative button is the one that goes on with the cancel.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // refreshFlag turning 1 marks the cancel answer as handled, and only then are the points
        // worth checking.
        LocalApiServer.waitFor(() -> MyApplication.refreshFlag == 1);

        JSONObject sent = new JSONObject(api.bodies.get(api.paths.indexOf("/local/resv/OrderCancel/")));
        assertEquals("R-1", sent.getString("resno"));
        assertEquals("0001234", sent.getString("hotelID"));
        // 100 before plus the 500 the order spent.
        assertEquals(600, GuestInfo.GetInstance().exPoint);
        assertEquals(1, MyApplication.refreshFlag);
    }
}
