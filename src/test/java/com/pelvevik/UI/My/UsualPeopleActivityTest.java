/*
 * Opens the usual-guests page with no server answering and checks that a loading dialog is shown
 * at once and is closed when the load ends with the list hidden. Then the action bar's add entry
 * must be visible, labelled 添加, and open AddPeopleActivity for a result.
 */
package com.pelvevik.UI.My;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The older usual-guests page asks for its loading box by number (it keeps no onCreateDialog of its
 * own): the page opens with its box, which goes once the answer (here: no server, so no guests) is shown;
 * the bar's add button opens the add page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class)
public class UsualPeopleActivityTest {

    @Test
    public void loadingBoxCoversTheLoadUntilTheEmptyListShows() throws Exception {
        GuestInfo guest = new GuestInfo();
        guest.exPermanentCount = "2";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsualPeopleActivity.class).putExtra("DATA", guest);
        UsualPeopleActivity activity = Robolectric.buildActivity(UsualPeopleActivity.class, intent).setup().get();
        // Taken right after setup, before any idling, so it is the box shown while loading.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertNotNull(loading);

        ListView list = activity.findViewById(R.id.listView);
        // The list switching to GONE marks that the empty result has been shown; waitFor polls
        // until then.
        LocalApiServer.waitFor(() -> list.getVisibility() == View.GONE);

        assertEquals(View.GONE, list.getVisibility());
        assertFalse(loading.isShowing());

        ActionBar bar = activity.findViewById(R.id.actionBar);
        // The add entry is the parent of the bar's text view, and it is that parent which carries
        // the visibility and the click.
        View add = (View) bar.txtAction.getParent();
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals("添加", bar.txtAction.getText().toString());
        add.performClick();
        // The Intent is read from the for-result queue, so the add page must be opened with
        // startActivityForResult.
        assertEquals(AddPeopleActivity.class.getName(), shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
