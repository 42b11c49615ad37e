/*
 * Checks the send-code button of the points-booking verify view when the server refuses. The
 * server answers every request with ResultType -1 and a message. The click must disable the button
 * at once, and after the reply the button must be enabled again with the resend text while the
 * server's message shows as the latest toast.
 */
package com.almenex.hotel.order.verify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The code check of a points booking: a code the server refuses to send gives the button back at once. */
@RunWith(RobolectricTestRunner.class)
public class PointOrderVerifyContentViewTest {

    @Rule
    public LocalApiServer api = LocalApiServer.answering(path -> "{\"ResultType\":-1,\"Message\":\"发送过于频繁\"}");

    @Test
    public void aRefusedCodeShowsWhyAndGivesTheSendButtonBack() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PointOrderVerifyContentView view = new PointOrderVerifyContentView(activity);
        activity.setContentView(view);
        // The phone number and area code given here come back in the request as mobile and
        // mobilePlace; the first argument is not checked in the body.
        view.setData("800", "13800000000", "86");
        TextView send = view.findViewById(R.id.sendBtnTV);

        send.performClick();
        // the countdown starts with the request
        assertFalse(send.isEnabled());
        // The button is enabled again once the reply is handled, and idling the main looper
        // afterwards flushes the toast posted with it.
        LocalApiServer.waitFor(send::isEnabled);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, api.paths.size());
        JSONObject sent = new JSONObject(api.bodies.get(0));
        assertEquals("13800000000", sent.getString("mobile"));
        assertEquals("86", sent.getString("mobilePlace"));
        assertEquals("4", sent.getString("source"));
        assertEquals("发送过于频繁", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isEnabled());
        assertEquals(activity.getString(R.string.verify_code_resend), send.getText().toString());
    }
}
