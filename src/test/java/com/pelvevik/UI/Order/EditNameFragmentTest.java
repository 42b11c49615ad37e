package com.pelvevik.UI.Order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.almenex.common.dialog.CommonDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The page that edits a guest's name (UI.Order.EditNameFragment). */
@RunWith(RobolectricTestRunner.class)
public class EditNameFragmentTest {

    @Test
    public void aConfirmedNameReachesTheCallerAndThePageCloses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final List<String> saved = new ArrayList<String>();
        EditNameFragment page = EditNameFragment.newInstance(new EditNameFragment.NameSaveCallback() {
            @Override
            public void onNameSaved(String guestName, String isSecond) {
                saved.add(guestName + "|" + isSecond);
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page)
                .addToBackStack(null).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();

        page.nameEdit.setText("张三");
        page.modifyNameBtn.performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).rightButton.performClick(); // "确定"
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, saved.size());
        assertEquals("张三|True", saved.get(0));
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
    }
}
