/*
 * Shows a PrivacyPopup for a plain activity while a LocalApiServer returns the body held in
 * answer, then checks the two outcomes. onAgree fires for a member the server marks as agreed. The
 * consent dialog is shown otherwise, including when the server reports a failure.
 */
package com.almenex.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The privacy consent asked when the network comes up: the member's state is read from the server first. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyPopupTest {

    /**
     * Set by each test before show; volatile so the write is seen from any thread that runs the
     * answering lambda.
     */
    private volatile String answer;
    private int agreed;

    @Rule
    public LocalApiServer api = LocalApiServer.answering(path -> answer);

    private void showAndWait() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new PrivacyPopup(activity, 0, new PrivacyPopup.PrivacyPopupListener() {
            @Override
            public void onAgree() {
                agreed++;
            }
        }).show();
        // Waits for whichever outcome comes first, a callback or the consent dialog, so one helper
        // serves every test.
        LocalApiServer.waitFor(() -> agreed > 0 || consentDialog() != null);
        // Drains main-thread work still queued after the wait, before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/local/Guest/GetPrivacyPolicyInfo/", api.paths.get(0));
    }

    private static Dialog consentDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts as the consent dialog only if it holds the info text view, so any other
        // dialog reads as none.
        return dialog != null && dialog.findViewById(R.id.tv_privacy_popup_info) != null ? dialog : null;
    }

    @Test
    public void aMemberWhoAgreedOnTheServerIsLetThroughAndTheVersionIsKept() throws Exception {
        answer = "{\"ResultType\":0,\"Message\":\"ok\",\"obj\":{\"IsAgreed\":true}}";
        showAndWait();

        assertEquals(1, agreed);
        // The key ends with the member id, or with nothing when there is none, and the kept value
        // begins with version "2.0|".
        assertTrue(PreferenceUtils.getString("policy_version_" + (AppUtils.getMemberId() == null ? "" : AppUtils.getMemberId()), "").startsWith("2.0|"));
    }

    @Test
    public void aMemberWhoHasNotAgreedSeesTheConsentDialog() throws Exception {
        answer = "{\"ResultType\":0,\"Message\":\"ok\",\"obj\":{\"IsAgreed\":false}}";
        showAndWait();

        assertEquals(0, agreed);
        Dialog dialog = consentDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        TextView info = dialog.findViewById(R.id.tv_privacy_popup_info);
        assertTrue(info.getText().toString().contains("《会员协议》"));
    }

    @Test
    public void aRefusedStatusAnswerStillShowsTheConsentDialog() throws Exception {
        // A non-zero ResultType must still lead to the consent dialog, not to a silent pass.
        answer = "{\"ResultType\":-1,\"Message\":\"busy\"}";
        showAndWait();

        assertEquals(0, agreed);
        Dialog dialog = consentDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
    }
}
