/*
 * Checks AbstractBaseActivity through AddOrderActivity under MyApplication. A built page becomes
 * the app's current activity, and exit() finishes it. A page created with a saved-state Bundle
 * either stays or hands over to the loading screen, depending on the static
 * MyApplication.mainActivityStarted. That flag is process-wide, so each restore test sets it and
 * every test clears it afterwards.
 */
package com.pelvevik.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.pelvevik.UI.AddOrderActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A first-commit page on AbstractBaseActivity, run under the manifest's MyApplication. */
@RunWith(RobolectricTestRunner.class)
public class AbstractBaseActivityTest {

    @After
    public void resetStartFlag() {
        MyApplication.mainActivityStarted = false;
    }

    @Test
    public void pageJoinsTheAppsActivityStackAndLeavesOnExit() {
        AddOrderActivity page = Robolectric.buildActivity(AddOrderActivity.class).setup().get();
        MyApplication app = (MyApplication) page.getApplication();

        assertSame(app, MyApplication.getInstance());
        assertSame(page, app.getCurrentActivity());

        app.exit();

        assertTrue(page.isFinishing());
        assertNull(app.getCurrentActivity());
    }

    @Test
    public void pageRestoredInANewProcessReopensTheStartScreen() {
        MyApplication.mainActivityStarted = false;
        // A non-null Bundle makes create look like a restore in a new process. With the flag
        // false, the page finishes and starts LoadingActivity.
        ActivityController<AddOrderActivity> restored =
                Robolectric.buildActivity(AddOrderActivity.class).create(new Bundle());

        assertTrue(restored.get().isFinishing());
        Intent next = shadowOf(restored.get()).getNextStartedActivity();
        assertEquals("com.almenex.loading.LoadingActivity", next.getComponent().getClassName());
    }

    @Test
    public void pageRestoredWhileTheAppRunsStays() {
        // With the flag true, the same restore keeps the page and starts nothing.
        MyApplication.mainActivityStarted = true;
        ActivityController<AddOrderActivity> restored =
                Robolectric.buildActivity(AddOrderActivity.class).create(new Bundle());

        assertFalse(restored.get().isFinishing());
        assertNull(shadowOf(restored.get()).getNextStartedActivity());
    }
}
