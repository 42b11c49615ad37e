/*
 * Exercises the member's data page, opened with a GuestInfo in its DATA extra. The tests check
 * that the stored sex is selected and the stored ID locked, that saving without a name shows a
 * toast and no dialog, that a valid change asks for confirmation first, and that saving does
 * nothing when no member was given and the profile request failed. Toasts and dialogs are read
 * from Robolectric's shadows, which keep the latest ones shown.
 */
package com.pelvevik.UI.My;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;

import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The member's own data page of the first generation (UI.My.EditPersonActivity). */
@RunWith(RobolectricTestRunner.class)
public class EditPersonActivityTest {

    /**
     * A null member still puts a DATA extra, holding null, which is the case the third test uses.
     */
    private static EditPersonActivity open(GuestInfo member) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPersonActivity.class)
                .putExtra("DATA", member);
        return Robolectric.buildActivity(EditPersonActivity.class, intent).setup().get();
    }

    /**
     * Every member gets the same stored ID type and code, so only name and sex vary between tests.
     */
    private static GuestInfo member(String name, String sex) {
        GuestInfo member = new GuestInfo();
        member.Name = name;
        member.sex = sex;
        member.idType = "C01";
        member.idCode = "110101199003074514";
        return member;
    }

    @Test
    public void showsTheStoredSexAndRefusesToSaveWithoutAName() {
        // Sex "2" must check the female button and leave male clear; the empty name makes the save
        // fail its check.
        EditPersonActivity page = open(member("", "2"));

        assertTrue(((RadioButton) page.findViewById(R.id.btnFemale)).isChecked());
        assertFalse(((RadioButton) page.findViewById(R.id.btnMale)).isChecked());
        // The stored ID is locked: it is not typed again.
        assertFalse(page.findViewById(R.id.txtIdentityCode).isEnabled());

        page.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The failed check shows a toast and never builds an AlertDialog, so the latest one is
        // null.
        assertEquals(page.getString(R.string.MSG_MYHTINNS_004), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void askedToConfirmBeforeTheChangeIsSent() {
        // Sex "1" with a changed name gives a form that passes, so saving reaches the confirmation
        // step.
        EditPersonActivity page = open(member("张三", "1"));
        ((EditText) page.findViewById(R.id.txtName)).setText("李四");

        page.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        // getMessage returns a CharSequence, so it is turned into a String before comparing with
        // the resource text.
        assertEquals(page.getString(R.string.MSG_MYHTINNS_038),
                shadowOf(confirm).getMessage().toString());
    }

    @Test
    public void saveDoesNothingWhenTheProfileCouldNotBeLoaded() throws Exception {
        // No member is given and the profile request fails (nothing answers).
        EditPersonActivity page = open(null);
        // Polls until the failure toast shows, which marks that the profile request has failed.
        LocalApiServer.waitFor(() -> "同步个人信息失败.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("同步个人信息失败.", ShadowToast.getTextOfLatestToast());
        ((EditText) page.findViewById(R.id.txtName)).setText("李四");

        // A valid name is typed first, so only the missing profile, not the name check, can stop
        // this save.
        page.findViewById(R.id.btnSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // only the closed loading box, no confirmation
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
