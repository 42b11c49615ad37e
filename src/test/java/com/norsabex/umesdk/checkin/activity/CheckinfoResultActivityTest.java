/*
 * Builds the result page from a C2sPaCheckIns extra, lets it send the check-in to
 * CheckinSdkServer, and waits until the success list has rows. The first test registers a
 * NorsabexCallback that keeps what the SDK reports. It checks that the row shows the seat and that
 * finishing reports the ticket, the flight and a network result of type CKI_RESULT_REQUEST. The
 * second test taps a row's boarding button and checks the SMS intent. The callback is static SDK
 * state, so it is cleared after each test.
 */
package com.norsabex.umesdk.checkin.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsabex.umesdk.checkin.data.c2s.C2sPaCheckInMessage;
import com.norsabex.umesdk.checkin.data.c2s.C2sPaCheckIns;
import com.norsabex.umesdk.data.CkiResultInfo;
import com.norsabex.umesdk.data.NorsabexCallback;
import com.norsabex.umesdk.flightstatus.R;
import com.norsabex.umesdk.helper.NorsabexSdk;
import com.pelvevik.biz.LocalApiServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Check-in result: the check-in request's answer lists the passengers checked in, and "完成" hands
 * the result to the host app's NorsabexCallback.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckinfoResultActivityTest {

    /**
     * One passenger in successList with seat 31B and an empty failList, so exactly one row is
     * expected. The flight number in checkinTravelInfo is what the host is told.
     */
    private static final String RESULT = "{\"checkinTravelInfo\":{\"flightNo\":\"CA1234\",\"flightDate\":\"2026-12-20\","
            + "\"deptAirportCode\":\"PEK\",\"destAirportCode\":\"SHA\"},"
            + "\"successList\":[{\"passengerName\":\"张三\",\"paSeatNum\":\"31B\",\"tktNum\":\"999-1\","
            + "\"coupon\":\"1\"}],\"failList\":[]}";

    @Rule
    public CheckinSdkServer server = new CheckinSdkServer(RESULT);

    @After
    public void forgetCallback() {
        NorsabexSdk.setCallback(null);
    }

    @Test
    public void checkedInPassengerIsReportedToTheHost() throws Exception {
        // One-slot arrays, because the anonymous callback can only write through final references.
        final CkiResultInfo[] reported = new CkiResultInfo[1];
        final long[] requestType = new long[1];
        NorsabexSdk.setCallback(new NorsabexCallback() {
            @Override
            public void onCkiResult(CkiResultInfo result) {
                reported[0] = result;
            }

            @Override
            public void onNetResult(long type, long resultCode, long startTime, String requestId) {
                requestType[0] = type;
            }
        });
        C2sPaCheckInMessage message = new C2sPaCheckInMessage();
        message.setTktNo("999-1");
        message.setSelectedSeatNum("31B");
        C2sPaCheckIns c2s = new C2sPaCheckIns();
        c2s.setPaCheckInMessages(new C2sPaCheckInMessage[] {message});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckinfoResultActivity.class).putExtra("c2s", c2s);
        CheckinfoResultActivity activity = Robolectric.buildActivity(CheckinfoResultActivity.class, intent).setup().get();

        LinearLayout successRows = (LinearLayout) activity.findViewById(R.id.ll_success);
        LocalApiServer.waitFor(() -> successRows.getChildCount() > 0);
        assertEquals(1, successRows.getChildCount());
        // The row text is a label, two spaces, then paSeatNum from the answer.
        assertEquals("座位  31B", ((TextView) successRows.getChildAt(0).findViewById(R.id.tv_seat)).getText().toString());

        activity.findViewById(R.id.btn_finish).performClick();

        assertNotNull(reported[0]);
        assertEquals("999-1", reported[0].getTktNo());
        assertEquals("CA1234", reported[0].getFlightNo());
        // Only the last type passed to onNetResult is kept, so the check-in result report must be
        // the last one.
        assertEquals(NorsabexSdk.CKI_RESULT_REQUEST, requestType[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowButtonWritesTheCheckInNotice() throws Exception {
        C2sPaCheckIns c2s = new C2sPaCheckIns();
        // The message sent carries no seat, so the 31B in the SMS comes from the server's
        // successList.
        c2s.setPaCheckInMessages(new C2sPaCheckInMessage[] {new C2sPaCheckInMessage()});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckinfoResultActivity.class).putExtra("c2s", c2s);
        CheckinfoResultActivity activity = Robolectric.buildActivity(CheckinfoResultActivity.class, intent).setup().get();
        LinearLayout successRows = (LinearLayout) activity.findViewById(R.id.ll_success);
        LocalApiServer.waitFor(() -> successRows.getChildCount() > 0);

        successRows.getChildAt(0).findViewById(R.id.bt_boarding).performClick();

        // The button starts an ACTION_SENDTO intent whose sms_body holds the check-in notice with
        // the seat.
        Intent sms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertTrue(sms.getStringExtra("sms_body"), sms.getStringExtra("sms_body").contains("您已成功办理乘机手续。座位号:31B"));
    }
}
