/*
 * Checks that BaseActivity picks its page fragment from the TYPE extra, and that with the login
 * action it first asks LoginActivity for a result, adds no page while that request is open, and
 * finishes once the result arrives.
 */
package com.pelvevik.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.almenex.main.LoginActivity;
import com.pelvevik.UI.fragment.OrderListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The page host that 36 screens open with a TYPE extra. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void typeChoosesThePage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class)
                .putExtra("TYPE", BaseActivity.TYPE_ORDER_LIST);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        // Idling lets the fragment transaction commit before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof OrderListFragment);
    }

    @Test
    public void signedOutLoginActionAsksForLoginAndClosesOnBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseActivity.class)
                .setAction("login_action").putExtra("TYPE", BaseActivity.TYPE_ORDER_LIST);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // startActivityForResult is recorded apart from plain starts, so the for-result queue is
        // read here.
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(null, activity.getSupportFragmentManager().findFragmentById(android.R.id.content));

        // Delivering RESULT_OK with loginResult 3 must make the host finish instead of adding its
        // order list page.
        shadow.receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("loginResult", 3));
        assertTrue(activity.isFinishing());
    }
}
