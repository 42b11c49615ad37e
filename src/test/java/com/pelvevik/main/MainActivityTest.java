package com.pelvevik.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.ViewFinder;
import com.pelvevik.R;
import com.pelvevik.UI.MainMenuAdapter;
import com.pelvevik.UI.SettingFragment;
import com.pelvevik.UI.fragment.LetterFragment;
import com.pelvevik.UI.fragment.My.LoginFragment;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The side menu of the gen-2 main screen: a row opens its page; a members' page asks to sign in first. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public final LocalApiServer api = new LocalApiServer(path -> path.equals("/local/guest/Login/")
            ? "{\"Name\":\"张三\",\"Mobile\":\"13812345678\",\"MemberID\":\"M100\",\"TOKEN\":\"tk-1\"}"
            : null);

    @Before // a member left signed in by another test would skip the sign-in page
    @After
    public void signOut() {
        GuestInfo.SaveCache(null);
    }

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

    @Test
    public void aSignInLeftAndAskedAgainForAnotherPageOpensThatPage() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView menu = (ListView) activity.findViewById(R.id.behind_list_show);
        MainMenuAdapter adapter = (MainMenuAdapter) menu.getAdapter();
        assertEquals(0, adapter.getItem(1).type);
        menu.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        View login = activity.getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG).getView();
        AppUtils.setTime(0);
        ((View) ViewFinder.withText(login.findViewById(R.id.actionBar), "返回").getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(9, adapter.getItem(6).type);
        menu.performItemClick(null, 6, 6);
        shadowOf(Looper.getMainLooper()).idle();
        login = activity.getSupportFragmentManager().findFragmentByTag(LoginFragment.TAG).getView();
        AppUtils.setTime(0);
        login.findViewById(R.id.btnDynamicPassword).performClick();
        ((EditText) login.findViewById(R.id.phone_code_view_et_phone)).setText("13812345678");
        ((EditText) login.findViewById(R.id.txtPassword)).setText("secret1");
        AppUtils.setTime(0);
        login.findViewById(R.id.btnLogin).performClick();
        // the answer arrives on another thread; the page opens after the sign-in toast
        LocalApiServer.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            return activity.getSupportFragmentManager().findFragmentByTag("9") != null;
        });

        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("9") instanceof LetterFragment);
        assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("0"));
    }
}
