package com.na517.flight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.na517.model.Passenger;
import com.na517.util.data.LocalPassengerStore;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The frequent travellers read from the device: listed by initials, and read again after a sync. */
@RunWith(RobolectricTestRunner.class)
public class PassengerListActivityTest {

    private static Passenger passenger(String keyId, String name, String qpy, String pType) {
        Passenger p = new Passenger();
        p.keyId = keyId;
        p.name = name;
        p.qpy = qpy;
        p.pType = pType;
        p.idType = Passenger.ID_TYPE_CARD;
        p.idNumber = "11010519800315001" + keyId;
        p.phoneNo = "";
        return p;
    }

    private static void store(Passenger... passengers) {
        ArrayList<Passenger> list = new ArrayList<Passenger>();
        for (Passenger p : passengers) {
            list.add(p);
        }
        LocalPassengerStore store = new LocalPassengerStore(RuntimeEnvironment.getApplication());
        store.savePassengers(list);
        store.close();
    }

    private static PassengerListActivity open(int count) throws InterruptedException {
        Intent intent = new Intent().putExtra("actionType", 4);
        PassengerListActivity activity = Robolectric.buildActivity(PassengerListActivity.class, intent).setup().get();
        LocalApiServer.waitFor(() -> activity.travellersListView.getCount() == count);
        assertEquals(count, activity.travellersListView.getCount());
        return activity;
    }

    private static boolean readingTheStore() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof PassengerListActivity.LoadThread && t.isAlive()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void syncReloadChangesTheListTogetherWithItsRows() throws Exception {
        store(passenger("1", "王芳", "WF", Passenger.USER_TYPE_ADULT),
                passenger("2", "李明", "LM", Passenger.USER_TYPE_ADULT));
        PassengerListActivity activity = open(2);

        store(passenger("3", "张伟", "ZW", Passenger.USER_TYPE_ADULT));
        activity.sendBroadcast(new Intent("UPDATE_PASSENGER").putExtra("success", true));
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 500 && readingTheStore(); i++) {
            Thread.sleep(10);
        }

        // Until the main thread takes the new passengers, the list and its adapter agree.
        assertEquals(activity.travellersListView.getCount(), activity.travellersAdapter.getCount());

        LocalApiServer.waitFor(() -> activity.travellersListView.getCount() == 3);
        assertEquals(3, activity.travellersAdapter.getCount());
        assertEquals("共3条", activity.totalSizeView.getText().toString());
    }

    @Test
    public void anInfantIsListedAsAnInfant() throws Exception {
        store(passenger("1", "王小宝", "WXB", Passenger.USER_TYPE_INFANT));
        PassengerListActivity activity = open(1);

        View row = activity.travellersAdapter.getView(0, null, activity.travellersListView);

        assertEquals("婴儿", ((TextView) row.findViewById(R.id.tv_p_type)).getText().toString());
    }
}
