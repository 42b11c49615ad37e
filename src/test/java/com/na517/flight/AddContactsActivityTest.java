/*
 * Fills the add-contact form and presses save, then reads the result the activity set for its
 * caller. A valid contact comes back as RESULT_OK with the contact in the extras, while a refused
 * one leaves no result intent at all.
 */
package com.na517.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.na517.model.Contacts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A new contact goes back to the contact list only with a valid name and mobile number. */
@RunWith(RobolectricTestRunner.class)
public class AddContactsActivityTest {

    @Test
    public void validContactIsHandedBack() {
        AddContactsActivity activity = Robolectric.buildActivity(AddContactsActivity.class).setup().get();
        // The surrounding spaces are expected to be trimmed before the contact is handed back.
        activity.holder.nameInput.setText(" 王五 ");
        activity.holder.telInput.setText("13912345678");

        activity.holder.saveButton.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The extra key is spelled "contancts", as the activity writes it.
        Contacts back = (Contacts) shadowOf(activity).getResultIntent().getSerializableExtra("contancts");
        assertEquals("王五", back.getName());
        assertEquals("13912345678", back.getTel());
    }

    @Test
    public void nameWithDigitsIsRefused() {
        AddContactsActivity activity = Robolectric.buildActivity(AddContactsActivity.class).setup().get();
        // A single digit inside the name is enough to refuse it.
        activity.holder.nameInput.setText("王5");
        activity.holder.telInput.setText("13912345678");

        activity.holder.saveButton.performClick();

        // A refused contact leaves no result intent, so the caller would receive no data.
        assertNull(shadowOf(activity).getResultIntent());
    }
}
