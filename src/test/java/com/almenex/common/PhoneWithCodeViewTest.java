/*
 * Taps the country-code area and reads the uniqueSign from the React link the view starts. It then
 * publishes two results and checks that only the one carrying that sign updates the field.
 */
package com.almenex.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.pelvevik.R;
import com.pelvevik.reactnative.ReactModuleEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The phone field of the login and sign-up pages: its country code is picked on the React page. */
@RunWith(RobolectricTestRunner.class)
public class PhoneWithCodeViewTest {

    @Test
    public void theCodePickedOnTheReactPageForThisTapIsShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PhoneWithCodeView phone = new PhoneWithCodeView(activity);
        activity.setContentView(phone);

        phone.findViewById(R.id.ll_code_parent).performClick();

        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pelvevik.reactnative.MyReactActivity", picker.getComponent().getClassName());
        String link = picker.getStringExtra("KEY_RN_SCHEME");
        assertTrue(link.startsWith("RNHanting://SelectCountryCode?"));
        // The sign ties a picker result to this particular tap.
        String sign = Uri.parse(link).getQueryParameter("uniqueSign");

        // Carries a foreign sign, so it must leave the field unchanged.
        ReactModuleEvent.canPublishEvent("SelectCodeResult", "{\"uniqueSign\":\"other\",\"selectCode\":\"1\"}");
        ReactModuleEvent.canPublishEvent("SelectCodeResult", "{\"uniqueSign\":\"" + sign + "\",\"selectCode\":\"852\"}");
        // Runs the main-thread work posted by the events before the view is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("852", phone.getPhoneCode());
        // The stored code has no plus sign; the label adds it.
        assertEquals("+852", phone.getCodeTextView().getText().toString());
    }
}
