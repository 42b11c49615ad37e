/*
 * Starts the online check-in loading page with a BookingCompleteLocalDataInfo built from false,
 * null and true, and checks where it goes. With that data the page is expected to start
 * CreateOrderSuccessActivity during setup and to finish itself, with no request or later step
 * driven by the test.
 */
package com.pelvevik.pay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.almenex.hotel.order.bookingsuccess.CreateOrderSuccessActivity;
import com.almenex.hotel.order.bookingsuccess.model.BookingCompleteLocalDataInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The online check-in step after a booking or a payment: a booking without its order goes on to the booking-end page. */
@RunWith(RobolectricTestRunner.class)
public class RequestIsOnlineCheckInLoadingViewTest {

    @Test
    public void aBookingWithoutItsOrderGoesStraightToTheBookingEndPage() {
        // The extra key must match the one the page reads, or the page would not see the booking
        // data.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RequestIsOnlineCheckInLoadingView.class)
                .putExtra("completeBookingDataInfo", new BookingCompleteLocalDataInfo(false, null, true));
        RequestIsOnlineCheckInLoadingView page = Robolectric.buildActivity(RequestIsOnlineCheckInLoadingView.class, intent).setup().get();

        // Only setup has run, so the next started activity is the one the page opened on its own.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(CreateOrderSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(page.isFinishing());
    }
}
