/*
 * Checks account deletion by SMS code. Confirming with no code shows a toast and sends nothing. A
 * typed code is trimmed, sent to the DestroyAccount endpoint and followed by the success page. The
 * server answers null to every path, so only the requests sent and the next started activity are
 * checked.
 */
package com.almenex.profile.accountlogout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.EditText;

import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.SignedIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Deleting the account: the SMS code the member typed is sent, and the success page follows. */
@RunWith(RobolectricTestRunner.class)
public class SmsVerifyActivityTest {

    /**
     * Every path gets null. The test checks what is sent, not what comes back.
     */
    @Rule
    public LocalApiServer api = new LocalApiServer(path -> null);

    /**
     * Signs in member M-77 with a mobile number for the test's duration.
     */
    @Rule
    public SignedIn signedIn = new SignedIn("M-77", "13800000000");

    @Test
    public void theTypedCodeDeletesTheAccountAndOpensTheSuccessPage() throws Exception {
        SmsVerifyActivity activity = Robolectric.buildActivity(SmsVerifyActivity.class).setup().get();

        // With the code field empty the click only shows a toast, and the request list stays
        // empty.
        activity.findViewById(R.id.btn_apply_logout_confirm).performClick();
        assertEquals("请输入短信验证码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, api.bodies.size());

        ((EditText) activity.findViewById(R.id.et_sms_code)).setText(" 246810 ");
        // The field holds the code with spaces around it. The body's checkNo must be the trimmed
        // 246810.
        activity.findViewById(R.id.btn_apply_logout_confirm).performClick();
        // Waits until the activity starts another one and returns that intent.
        Intent next = LocalApiServer.waitForStart(activity);
        assertEquals("/local/guest/DestroyAccount/", api.paths.get(0));
        assertEquals("246810", new JSONObject(api.bodies.get(0)).getString("checkNo"));
        assertNotNull(next);
        assertEquals(LogoutSuccessActivity.class.getName(), next.getComponent().getClassName());
    }
}
