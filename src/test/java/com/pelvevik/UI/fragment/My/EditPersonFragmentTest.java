/*
 * Exercises the member's own data page with a server rule whose answer function gives null for
 * every path and a rule that keeps a member signed in. Each test builds the page through open(),
 * which seeds GuestDetailInfo's shared instance and passes the same object in the intent. The
 * tests tap an edit control, fill the editor it shows, and then read back both the posted JSON and
 * the text on the page. forgetDetails clears the shared instance so the next test starts without
 * details.
 */
package com.pelvevik.UI.fragment.My;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.CustomValue;
import com.pelvevik.entity.GuestDetailInfo;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.SignedIn;
import com.pelvevik.memberCenter.EditPersonActivity;
import com.pelvevik.memberCenter.ValidateSysPhoneNumberActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The member's own data (memberCenter.EditPersonActivity, opened from the member center with the
 * member's details): a new e-mail and a new name are sent to the server and shown on the page; a
 * new mobile goes through the check page and its number is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class EditPersonFragmentTest {

    /**
     * Only the recorded request bodies and the page text are checked, so no path is given an
     * answer body.
     */
    @Rule
    public LocalApiServer api = new LocalApiServer(path -> null);

    @Rule
    public SignedIn signedIn = SignedIn.kept("{\"Name\":\"张三\",\"MemberID\":\"M100\",\"TOKEN\":\"tk-1\"}");

    @After
    public void forgetDetails() {
        // GuestDetailInfo holds a static instance; without resetting it, the member from one test
        // would still be set in the next.
        GuestDetailInfo.setInstance(null);
    }

    private static EditPersonActivity open() {
        GuestDetailInfo member = new GuestDetailInfo();
        member.Name = "张三";
        member.Email = "old@example.com";
        member.sex = "1";
        member.idType = "C01";
        // The full ID number; the save test checks that exactly this number is sent, whatever the
        // page displays for it.
        member.idCode = "110101199003074514";
        member.CustomValue = new CustomValue();
        // The name-altered flag is held as the string "False", not as a boolean.
        member.CustomValue.IsNameAltered = "False";
        GuestDetailInfo.setInstance(member); // as the member center keeps the details it loaded
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPersonActivity.class)
                .putExtra(EditPersonActivity.guestInfoExtraKey, member);
        EditPersonActivity page = Robolectric.buildActivity(EditPersonActivity.class, intent).setup().get();
        // Runs pending main-looper work so anything the page posts during setup is done before the
        // tests read its views.
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    @Test
    public void newEmailIsSentAndShown() throws Exception {
        EditPersonActivity page = open();
        TextView email = page.findViewById(R.id.txtEmail);
        assertEquals("old@example.com", email.getText().toString());

        // Every tap in these tests is preceded by setting AppUtils' time to zero, and the taps
        // below rely on it.
        AppUtils.setTime(0);
        page.findViewById(R.id.btnEmail).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The email editor is the second fragment in the activity's manager, shown by the tap; its
        // own txtEmail input is a different view from the page's txtEmail text, so the lookup goes
        // through that fragment's view.
        EditText input = (EditText) page.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.txtEmail);
        input.setText("new@example.com");
        // The confirm button is found from the root view of the editor's window, not from the
        // page.
        input.getRootView().findViewById(R.id.btnYes).performClick();
        // The page text changes only after the server answers, so polling on it also makes sure
        // the body read below has been recorded.
        LocalApiServer.waitFor(() -> "new@example.com".contentEquals(email.getText()));

        assertEquals("new@example.com", new JSONObject(api.bodyOf("/local/guest/ModifayMemberEmail/")).getString("newEmail"));
        assertEquals("new@example.com", email.getText().toString());
    }

    @Test
    public void newNameIsSentWithTheIdAndShown() throws Exception {
        EditPersonActivity page = open();
        TextView name = page.findViewById(R.id.txtName);

        AppUtils.setTime(0);
        page.findViewById(R.id.btnName).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) page.findViewById(R.id.edtName)).setText("李四");
        page.findViewById(R.id.btnModifyName).performClick();
        LocalApiServer.waitFor(() -> "李四".contentEquals(name.getText()));

        // A name change posts to UpdateGuest and carries idNo alongside the new name.
        JSONObject sent = new JSONObject(api.bodyOf("/local/guest/UpdateGuest/"));
        assertEquals("李四", sent.getString("name"));
        assertEquals("110101199003074514", sent.getString("idNo"));
        assertEquals("李四", name.getText().toString());
    }

    @Test
    public void saveSendsTheMembersIdNumberNotTheMaskedText() throws Exception {
        EditPersonActivity page = open();

        // The bar's save action needs no field changes; one request is awaited before its body is
        // read.
        page.findViewById(R.id.btnAction_lay).performClick();
        api.waitForRequests(1);

        JSONObject sent = new JSONObject(api.bodyOf("/local/guest/UpdateGuest/"));
        // The expected value is the unmasked number set in open(), so any masked text taken from a
        // view would fail here.
        assertEquals("110101199003074514", sent.getString("idNo"));
        assertEquals("C01", sent.getString("idType"));
        assertEquals("1", sent.getString("sex"));
    }

    @Test
    public void mobileChangeGoesToTheCheckOfTheMemberAndShowsTheNewNumber() {
        EditPersonActivity page = open();

        AppUtils.setTime(0);
        page.findViewById(R.id.btnMobile).performClick();
        // The mobile button does not change the number itself; it starts the check page and waits
        // for its result.
        ShadowActivity.IntentForResult check = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(ValidateSysPhoneNumberActivity.class.getName(), check.intent.getComponent().getClassName());
        // The member reaches the check page as a serializable GuestInfo extra under "guestInfo".
        assertEquals("张三", ((GuestInfo) check.intent.getSerializableExtra("guestInfo")).Name);

        // Feeds the check page's answer back as if it had finished with RESULT_OK; the page shows
        // newPhoneNumber exactly as given, masking included.
        shadowOf(page).receiveResult(check.intent, Activity.RESULT_OK, new Intent().putExtra("newPhoneNumber", "139****5678"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("139****5678", ((TextView) page.findViewById(R.id.txtMobile)).getText().toString());
    }
}
