/*
 * Opens the launcher with app settings kept through AppEntity and checks that it refuses the
 * build: the toast appears at once, and the activity finishes only after the main looper has run
 * ten seconds of delayed work. The After method clears the AppEntity singleton so the kept
 * settings do not reach later tests.
 */
package com.almenex.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelvevik.entity.AppEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The launcher: a build not signed with the release key is told so and closes without opening the
 * app, also when app settings from an earlier start are kept.
 */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @After
    public void forgetTheSettings() {
        AppEntity.setInstance(null);
    }

    @Test
    public void anUnsignedBuildIsRefused() {
        AppEntity.getOrCreate().setValue(RuntimeEnvironment.getApplication(), "helloAlmenexUrl",
                "https://hello.hotelgroup.example/index.html");
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        assertEquals("您正在使用盗版app", ShadowToast.getTextOfLatestToast());
        // The activity is not finishing right after setup, so the close runs after a delay rather
        // than during creation.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(activity.isFinishing());
        // No activity was started, so the app itself never opened.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
