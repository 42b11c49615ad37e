/*
 * Drives MainActivity's bottom tabs against a server that answers only the app home page and gives
 * the home page two navigation tags. Tabs are found in android.R.id.tabs by tag, and their
 * fragments by the name "tab" plus the index. A shown tab hides the others instead of removing
 * them, and the static MainActivity.currentTab records the shown one. Tests idle the main looper
 * after each tap or intent so the queued fragment transactions run. The last test reaches the
 * React Common module and answers its sign-in through a LoginActivity result.
 */
package com.almenex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.almenex.homern.fragment.FMHomeV3;
import com.almenex.homern.fragment.FMHomeV3Like;
import com.almenex.homern.fragment.FMHomeV3Main;
import com.almenex.htrip.htripv2.FMHtripBaseV2;
import com.almenex.profile.profilemain.FMProfileV2;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.reactnative.MyReactActivityTest;
import com.pelvevik.reactnative.ReactModuleCommon;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The bottom-tab main screen: the home page first, a tap on a tab shows its page, a page's request opens its tab; built again (a turned phone) it shows the same tab; the sign-in the React home page asks for answers the page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The answer has two leftNavigationTags, and the tests below wait for the home page to hold
     * two child fragments.
     */
    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> path.endsWith("/GetAppHomePage/")
            ? "{\"leftNavigationTags\":[{\"content\":\"预订\",\"navigationType\":\"Reservation\",\"navigationBarBackgroundColour\":\"#FFFFFF\"},"
            + "{\"content\":\"喜欢\",\"navigationType\":\"HaveToCheckIn\",\"navigationBarBackgroundColour\":\"#FFFFFF\"}]}"
            : null);

    @Test
    public void tabsShowTheirPages() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Idling runs the transactions queued during setup, so tab0 is present.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment home = activity.getSupportFragmentManager().findFragmentByTag("tab0");
        assertTrue(home instanceof FMHomeV3);

        View profileTab = activity.findViewById(android.R.id.tabs).findViewWithTag(MainActivity.TAB_PROFILE);
        profileTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab4") instanceof FMProfileV2);
        // When the profile tab is shown, the home fragment is only hidden and stays in the manager
        // under tab0.
        assertTrue(home.isHidden());
        assertEquals(MainActivity.TAB_PROFILE, MainActivity.currentTab);

        // The changeHtripPage intent moves to the trips tab from whatever tab is shown, here the
        // profile tab.
        controller.newIntent(new Intent("changeHtripPage"));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment trips = activity.getSupportFragmentManager().findFragmentByTag("tab1");
        assertTrue(trips instanceof FMHtripBaseV2);
        assertFalse(trips.isHidden());
        assertEquals(MainActivity.TAB_HTRIP, MainActivity.currentTab);
    }

    @Test
    public void theScreenBuiltAgainShowsTheTabItShowed() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        FMHomeV3 home = (FMHomeV3) activity.getSupportFragmentManager().findFragmentByTag("tab0");
        // The two children appear once the home answer has arrived, first FMHomeV3Main and then
        // FMHomeV3Like.
        LocalApiServer.waitFor(() -> home.getChildFragmentManager().getFragments().size() == 2);
        assertTrue(home.getChildFragmentManager().getFragments().get(0) instanceof FMHomeV3Main);
        assertTrue(home.getChildFragmentManager().getFragments().get(1) instanceof FMHomeV3Like);
        activity.findViewById(android.R.id.tabs).findViewWithTag(MainActivity.TAB_HTRIP).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // recreate replaces the activity with a new instance built from saved state; the checks
        // below show the trips tab still shown, home hidden and home's children restored.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity again = controller.get();
        assertTrue(again != activity);
        Fragment trips = again.getSupportFragmentManager().findFragmentByTag("tab1");
        assertTrue(trips instanceof FMHtripBaseV2);
        assertFalse(trips.isHidden());
        Fragment homeAgain = again.getSupportFragmentManager().findFragmentByTag("tab0");
        assertTrue(homeAgain.isHidden());
        assertTrue(homeAgain.getChildFragmentManager().getFragments().get(1) instanceof FMHomeV3Like);
        // currentTab is static, so it stays TAB_HTRIP across the rebuild.
        assertEquals(MainActivity.TAB_HTRIP, MainActivity.currentTab);
    }

    @Test
    public void homePageSignInAnswersItsCallback() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        FMHomeV3 home = (FMHomeV3) activity.getSupportFragmentManager().findFragmentByTag("tab0");
        LocalApiServer.waitFor(() -> home.getChildFragmentManager().getFragments().size() == 2);
        shadowOf(Looper.getMainLooper()).idle();
        // The React module map comes from MyReactActivityTest.modules(), keyed by the module name
        // Common.
        ReactModuleCommon common = (ReactModuleCommon) MyReactActivityTest.modules().get("Common");

        AppUtils.setTime(0);
        List<Object> answer = new ArrayList<>();
        // The callback collects every argument it receives into answer.
        common.appLogin(args -> answer.addAll(Arrays.asList(args)));
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        // Handing back RESULT_OK with loginResult 1 for the sign-in intent gives the callback the
        // arguments null and 1, in that order.
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, new Intent().putExtra("loginResult", 1));
        assertEquals(Arrays.asList(null, 1), answer);
    }
}
