/*
 * Checks the member's company page. On start it loads the company detail, shows the name and
 * email, and keeps the state and company info in preferences. Unbinding goes through a confirm
 * dialog, sends the company member ID from the detail and opens the unbound page. Each test waits
 * on the server's request count, because requests are answered off the main thread.
 */
package com.almenex.profile.mycompany.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.ViewFinder;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.SignedIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The member's company page: the company detail from the server, and unbinding the company. */
@RunWith(RobolectricTestRunner.class)
public class MyCompanyInfoActivityTest {

    /**
     * The detail path returns a company with member ID CM-9. Every other path, including the
     * unbind, returns response code 200.
     */
    @Rule
    public LocalApiServer api = new LocalApiServer(path -> path.endsWith("/GetUserCompanyDetail/")
            ? "{\"CompanyState\":1,\"EmpoyeeCompanyEmail\":\"li@example.com\","
            + "\"CompanyInfo\":{\"CompanyName\":\"示例科技\",\"BasicLevel\":\"L1\",\"CompanyMemberID\":\"CM-9\"}}"
            : "{\"ResponseCode\":\"200\"}");

    @Rule
    public SignedIn signedIn = new SignedIn("M-77", null);

    @Test
    public void theCompanyDetailIsShownAndKept() throws Exception {
        MyCompanyInfoActivity activity = Robolectric.buildActivity(MyCompanyInfoActivity.class).setup().get();
        // Waits until the detail request has been recorded and answered.
        api.waitForRequests(1);

        assertEquals("/local/Guest/GetUserCompanyDetail/", api.paths.get(0));
        assertEquals("示例科技", ((TextView) activity.findViewById(R.id.myconpany_result_companyname)).getText().toString());
        assertEquals("li@example.com", ((TextView) activity.findViewById(R.id.myconpany_result_email)).getText().toString());
        // The detail's CompanyState of 1 is kept under companyState, and the serialized
        // CompanyInfo is kept under companyInfo.
        assertEquals(1, PreferenceUtils.getInt("companyState", 0));
        assertTrue(PreferenceUtils.getString("companyInfo", "").contains("CM-9"));
    }

    @Test
    public void unbindingSendsTheCompanyMemberAndOpensTheUnboundPage() throws Exception {
        MyCompanyInfoActivity activity = Robolectric.buildActivity(MyCompanyInfoActivity.class).setup().get();
        api.waitForRequests(1);

        // The edit button opens the confirm dialog, not the request.
        activity.findViewById(R.id.myconpany_result_edit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        // The 解绑 button is found by its text inside the dialog's decor view.
        ViewFinder.withText(confirm.getWindow().getDecorView(), "解绑").performClick();
        api.waitForRequests(2);

        assertEquals("/local/Guest/UnbindCompany/", api.paths.get(1));
        // The ID sent is the CompanyMemberID from the detail loaded earlier.
        assertEquals("CM-9", new JSONObject(api.bodies.get(1)).getString("CompanyMemberId"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MyCompanyInactivatedActivity.class.getName(), next.getComponent().getClassName());
        // The kept state is still 1 after unbinding.
        assertEquals(1, PreferenceUtils.getInt("companyState", 0));
    }
}
