/*
 * Builds a CVBreakfast card from a bring-breakfast module, clicks its package label and drives the
 * CommonDialog that appears, recording the card's listener calls in fields. canReserveNum decides
 * the path: 0 gives a one-button buy dialog, and 3 gives a dialog that reports a package count.
 */
package com.almenex.common.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.almenex.htrip.htripv2.view.CVBreakfast;
import com.almenex.htrip.multiphtrip.model.hotel.richdetail.BreakfastModule;
import com.almenex.htrip.multiphtrip.model.hotel.richdetail.BringBreakfastModule;
import com.pelvevik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The trip page's breakfast card opens its dialog through DialogBuilder; the dialog's button calls back. */
@RunWith(RobolectricTestRunner.class)
public class DialogBuilderTest {

    /**
     * Count of onBuyConfirmed calls and the last reported package number, which stays -1 until
     * reported; JUnit makes a new instance per test, so both start fresh.
     */
    private int buyConfirmed;
    private int packageNum = -1;

    /**
     * Every card gets curReserveNum 2; only canReserveNum varies between tests.
     */
    private CVBreakfast breakfastCard(int canReserveNum) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CVBreakfast card = new CVBreakfast(activity);
        card.setListener(new CVBreakfast.BreakfastListener() {
            @Override
            public void onPackageNumChanged(int packageBreakfastNum) {
                packageNum = packageBreakfastNum;
            }

            @Override
            public void onBuyConfirmed() {
                buyConfirmed++;
            }
        });
        BringBreakfastModule bring = new BringBreakfastModule();
        bring.setTitle("Breakfast set");
        bring.setContent("Served in the lobby");
        bring.setWhereToTake("Floor 2");
        bring.setShow(true);
        bring.setState(1);
        bring.setCanReserveNum(canReserveNum);
        bring.setCurReserveNum(2);
        BreakfastModule module = new BreakfastModule();
        module.setBringBreakfastModule(bring);
        card.setData(module, "1001");
        return card;
    }

    @Test
    public void buyDialogButtonCallsBackAndCloses() {
        CVBreakfast card = breakfastCard(0);

        card.findViewById(R.id.htripDetailBreakfastPackageTv).performClick();

        // The latest dialog Robolectric has seen, which is the one the click just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CommonDialog);
        assertTrue(dialog.isShowing());
        CommonDialog commonDialog = (CommonDialog) dialog;
        // The buy dialog offers a single action, on its right button.
        assertEquals(View.GONE, commonDialog.leftButton.getVisibility());
        assertEquals(View.VISIBLE, commonDialog.rightButton.getVisibility());

        commonDialog.rightButton.performClick();

        assertEquals(1, buyConfirmed);
        // Clicking the button also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void packageDialogButtonReportsTheChosenNumber() {
        CVBreakfast card = breakfastCard(3);

        card.findViewById(R.id.htripDetailBreakfastPackageTv).performClick();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        dialog.rightButton.performClick();

        // 2 equals the curReserveNum given in breakfastCard, reported when the dialog is confirmed
        // without changes.
        assertEquals(2, packageNum);
        // The package path must not fire the buy callback.
        assertEquals(0, buyConfirmed);
        assertFalse(dialog.isShowing());
    }
}
