/*
 * Tests the back key of MyWalletActivity while a detail page is open over it. A GuestDetailInfo is
 * set before the activity starts and cleared afterwards. The points row is tapped and the looper
 * runs 400 ms of delayed tasks, then a back key-down event is sent straight to onKeyDown. The
 * activity must stay open, with the action button container gone and the home button container
 * visible again.
 */
package com.pelvevik.memberCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestDetailInfo;
import com.pelvevik.entity.SignedIn;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The member's wallet: points, stored value, bank cards and red packets, each opening its detail
 * page over the wallet.
 */
@RunWith(RobolectricTestRunner.class)
public class MyWalletActivityTest {

    /**
     * Every request gets null, so only the preset GuestDetailInfo supplies the member's data.
     */
    @Rule
    public LocalApiServer api = new LocalApiServer(path -> null);

    @Rule
    public SignedIn signedIn = new SignedIn("M100", "13800001111");

    @After
    public void forgetDetails() {
        // GuestDetailInfo is held statically; clearing it keeps the preset instance from reaching
        // other tests.
        GuestDetailInfo.setInstance(null);
    }

    @Test
    public void backClosesTheOpenDetailAndStaysInTheWallet() {
        GuestDetailInfo.setInstance(new GuestDetailInfo()); // as the member center keeps the details it loaded
        MyWalletActivity page = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        page.findViewById(R.id.layoutPoint).performClick();
        // idleFor runs main-looper tasks scheduled up to 400 ms ahead, so delayed work from the
        // tap is done before back is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));

        // onKeyDown is called directly with a key-down back event, as the framework would dispatch
        // it.
        page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertFalse(page.isFinishing());
        assertEquals(View.GONE, page.findViewById(R.id.btnAction_lay).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.btnHome_lay).getVisibility());
    }
}
