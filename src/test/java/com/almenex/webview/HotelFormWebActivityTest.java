package com.almenex.webview;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The payment form page leaves only on the back key; other keys (volume) keep it open. */
@RunWith(RobolectricTestRunner.class)
public class HotelFormWebActivityTest {

    @Test
    public void volumeKeyKeepsThePageOpenAndBackLeavesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelFormWebActivity.class)
                .putExtra("HOTELFORMWEB", "<form action=\"https://pay.example/\" method=\"post\"></form>");
        HotelFormWebActivity activity = Robolectric.buildActivity(HotelFormWebActivity.class, intent).setup().get();

        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertFalse(activity.isFinishing());

        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }
}
