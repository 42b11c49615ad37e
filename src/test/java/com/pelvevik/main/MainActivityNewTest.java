package com.pelvevik.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.na517.flight.FlightSearchActivity;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.hotel.HotelListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main screen with its tabs: a page it opened may come back with an answer of its own; the service tab opens flights. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityNewTest {

    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> null);

    @Test
    public void aPageThatComesBackWithAnEmptyAnswerLeavesTheHomePageAsItWas() {
        MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String city = ((TextView) activity.findViewById(R.id.txtCityName)).getText().toString();
        AppUtils.setTime(0);
        activity.findViewById(R.id.btnQuery).performClick();
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals(HotelListActivity.class.getName(), list.getComponent().getClassName());

        shadowOf(activity).receiveResult(list, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals(city, ((TextView) activity.findViewById(R.id.txtCityName)).getText().toString());
    }

    @Test
    public void aSignedInMemberOpensTheFlightSearchFromTheServiceTab() {
        GuestInfo member = new GuestInfo();
        member.MemberID = "M-1";
        GuestInfo.setInstance(member);
        try {
            MainActivityNew activity = Robolectric.buildActivity(MainActivityNew.class).setup().get();
            activity.findViewById(R.id.linService).performClick();
            // only the tab's own change runs before the tap, no answer or tick left waiting
            activity.getSupportFragmentManager().executePendingTransactions();
            activity.findViewById(R.id.airLay).performClick();
            Intent search = shadowOf(activity).getNextStartedActivity();
            assertEquals(FlightSearchActivity.class.getName(), search.getComponent().getClassName());
        } finally {
            GuestInfo.setInstance(null);
        }
    }
}
