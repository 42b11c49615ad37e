/*
 * Fills the passenger form as a child and saves it, then reads the result handed back to the
 * caller. The same form is used each time, with a departure time and an empty passenger list. One
 * test expects the saved passenger and the grown list, the other a refusal with a toast when the
 * identity number does not fit a child.
 */
package com.na517.flight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.na517.model.Passenger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** A passenger added for a flight goes back with the list; a child's identity card must be a child's. */
@RunWith(RobolectricTestRunner.class)
public class AddUpdatePassengerActivityTest {

    /**
     * The departure time is passed because the form judges the passenger type against it, and the
     * list starts empty so the saved passenger is its only entry.
     */
    private AddUpdatePassengerActivity open() {
        Intent intent = new Intent();
        intent.putExtra("ORGTIME", "2026-12-20 08:00");
        intent.putExtra("passengerLists", new ArrayList<Passenger>());
        return Robolectric.buildActivity(AddUpdatePassengerActivity.class, intent).setup().get();
    }

    @Test
    public void childWithChildsIdCardIsAddedToTheList() {
        AddUpdatePassengerActivity activity = open();
        // Type 1 is the child type; the saved passenger carries it as the string "1".
        AddUpdatePassengerActivity.selectPassengerType(activity, 1);
        activity.holder.nameInput.setText("张小明");
        activity.holder.idNumberInput.setText("110105201803150015");

        activity.holder.saveButton.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent back = shadowOf(activity).getResultIntent();
        Passenger passenger = (Passenger) back.getSerializableExtra("passengers");
        assertEquals("张小明", passenger.name);
        assertEquals("1", passenger.pType);
        // The returned list grows from zero to one entry, and EntrTye 0 is what this form returns
        // after an add.
        assertEquals(1, ((ArrayList<?>) back.getSerializableExtra("passengerLists")).size());
        assertEquals(0, back.getIntExtra("EntrTye", -1));
    }

    @Test
    public void childWithAdultsIdCardIsRefused() {
        AddUpdatePassengerActivity activity = open();
        AddUpdatePassengerActivity.selectPassengerType(activity, 1);
        activity.holder.nameInput.setText("张大明");
        // The same form with a number the activity takes for an adult's must be refused for a
        // child.
        activity.holder.idNumberInput.setText("110105198003150012");

        activity.holder.saveButton.performClick();

        assertNull(shadowOf(activity).getResultIntent());
        // The refusal is shown only as a toast, with no result set.
        assertEquals("儿童证件号码不正确", ShadowToast.getTextOfLatestToast());
    }
}
