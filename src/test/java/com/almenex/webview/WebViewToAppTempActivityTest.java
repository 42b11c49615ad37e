package com.almenex.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.almenex.htrip.continuelive.complete.ContinueToLiveCompleteActivity;
import com.almenex.main.MainActivity;
import com.almenex.profile.mycompany.ui.MyCompanyInactivatedActivity;
import com.almenex.webview.model.JtappData;
import com.pelvevik.R;
import com.pelvevik.UI.Order.CancelOrderFragment;
import com.pelvevik.biz.LocalApiServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A web page's "jtapp:" link to the trips page brings the main screen up on its trips tab; a link to the company
 * page opens it also when it carries no params; a link to a continued stay awaiting payment opens it so that its
 * cancel goes to its hotel.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewToAppTempActivityTest {

    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> {
        if (path.endsWith("/GetScenarioDetail/")) {
            return "{\"RsvnOrderId\":\"R-1\",\"ReceiveOrderID\":\"C-1\",\"RoomNo\":\"8101\",\"HotelSimpleInfo\":{\"ID\":\"H-1\"}}";
        }
        if (path.endsWith("/GetContinueRoomLog/")) {
            return "{\"State\":0,\"ResvNo\":\"R-2\",\"CheckInDate\":\"2026-12-13\",\"CheckOutDate\":\"2026-12-16\",\"Price\":300}";
        }
        return null;
    });

    @Test
    public void theTripsLinkOpensTheTripsTab() {
        JtappData data = WebViewNavigator.parse("jtapp:{\"targetID\":9,\"targetName\":\"%E8%A1%8C%E7%A8%8B\",\"params\":{\"pageLevel\":0}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewToAppTempActivity.class)
                .putExtra("jtappData", data);
        WebViewToAppTempActivity activity = Robolectric.buildActivity(WebViewToAppTempActivity.class, intent).setup().get();

        assertEquals("行程", data.getTargetName());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("changeHtripPage", next.getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCompanyLinkWithoutParamsOpensTheCompanyPage() {
        JtappData data = WebViewNavigator.parse("jtapp:{\"targetID\":23,\"targetName\":\"%E6%88%91%E7%9A%84%E5%85%AC%E5%8F%B8\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewToAppTempActivity.class)
                .putExtra("jtappData", data);
        WebViewToAppTempActivity activity = Robolectric.buildActivity(WebViewToAppTempActivity.class, intent).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCompanyInactivatedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aContinuedStayAwaitingPaymentIsCancelledAtItsHotel() throws Exception {
        JtappData data = WebViewNavigator.parse("jtapp:{\"targetID\":8,\"targetName\":\"%E7%BB%AD%E4%BD%8F\",\"params\":{\"resno\":\"R-1\",\"receiveOrderId\":\"C-1\"}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewToAppTempActivity.class)
                .putExtra("jtappData", data);
        WebViewToAppTempActivity activity = Robolectric.buildActivity(WebViewToAppTempActivity.class, intent).setup().get();
        Intent next = LocalApiServer.waitForStart(activity);
        assertEquals(ContinueToLiveCompleteActivity.class.getName(), next.getComponent().getClassName());

        ContinueToLiveCompleteActivity complete = Robolectric.buildActivity(ContinueToLiveCompleteActivity.class, next).setup().get();
        complete.findViewById(R.id.continue_to_live_complete_header_cancle_order_tv_id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((CancelOrderFragment) complete.getSupportFragmentManager().getFragments().get(0)).getView().findViewById(R.id.btnCancel).performClick();
        LocalApiServer.waitFor(() -> server.bodyOf("/local/resv/OrderCancel/") != null);
        assertEquals("H-1", new JSONObject(server.bodyOf("/local/resv/OrderCancel/")).getString("hotelID"));
    }
}
