package com.pelvevik.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.pelvevik.R;
import com.pelvevik.UI.MainMenuAdapter;
import com.pelvevik.UI.SettingFragment;
import com.pelvevik.UI.fragment.My.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The side menu of the gen-2 main screen: a row opens its page; a members' page asks to sign in first. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void menuRowsOpenTheirPagesAndMembersPagesAskToSignIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("2") instanceof MainFragmentNew);
        ListView menu = (ListView) activity.findViewById(R.id.behind_list_show);
        MainMenuAdapter adapter = (MainMenuAdapter) menu.getAdapter();
        assertTrue(adapter.getItem(0).selected);

        int settings = adapter.getCount() - 1;
        assertEquals(3, adapter.getItem(settings).type);
        menu.performItemClick(null, settings, settings);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("3") instanceof SettingFragment);
        assertTrue(adapter.getItem(settings).selected);

        assertEquals(0, adapter.getItem(1).type);
        menu.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG) instanceof LoginFragment);
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("0"));
    }
}
