/*
 * Shows the SMS-code dialog fragment in a bare FragmentActivity with a listener that records each
 * confirmed code, then presses confirm twice: empty, expecting the refusal toast and no code, then
 * with a padded code, expecting one trimmed code.
 */
package com.pelvevik.UI.Order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Paying with points / red bag / stored value asks for an SMS code: an empty code is refused, a typed
 * code goes to the cashier's CodeListener.
 */
@RunWith(RobolectricTestRunner.class)
public class GetCheckNumDialogFragmentTest {

    @Test
    public void typedCodeReachesTheCashierAndEmptyCodeIsRefused() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> codes = new ArrayList<String>();
        GetCheckNumDialogFragment dialogFragment = GetCheckNumDialogFragment.newInstance(200, 15f, 0f,
                new GetCheckNumDialogFragment.CodeListener() {
                    @Override
                    public void onCodeConfirmed(String code) {
                        codes.add(code);
                    }
                });
        dialogFragment.show(activity.getSupportFragmentManager(), null);
        // Runs the show transaction at once, so getDialog returns the dialog below.
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = dialogFragment.getDialog();

        // AppUtils' stored time is reset to 0 before each press, so both presses are judged from
        // the same starting value.
        AppUtils.setTime(0);
        dialog.findViewById(R.id.btnYes).performClick();
        assertTrue(codes.isEmpty());
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.txt_pwd)).setText(" 123456 ");
        AppUtils.setTime(0);
        // Spaces around the code are trimmed, so " 123456 " reaches the listener once, as 123456.
        dialog.findViewById(R.id.btnYes).performClick();
        assertEquals(1, codes.size());
        assertEquals("123456", codes.get(0));
    }
}
