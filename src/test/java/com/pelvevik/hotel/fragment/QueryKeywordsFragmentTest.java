/*
 * Opens the keyword search dialog on a plain activity, types a keyword, and waits for the matching
 * hotels to appear as a header above the place results. The keyword box is then tapped again, and
 * the header must still be there exactly once.
 */
package com.pelvevik.hotel.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.HotelQueryEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The keyword search of the hotel pages: a typed keyword shows the hotels it matches above the places. */
@RunWith(RobolectricTestRunner.class)
public class QueryKeywordsFragmentTest {

    /**
     * Only the keyword-hotel search gets an answer: one matching hotel.
     */
    @Rule
    public final LocalApiServer server = LocalApiServer.answering(path -> path.endsWith("/QueryKeyWordHotel/")
            ? "{\"ResultType\":0,\"Message\":\"\",\"list\":[{\"HotelID\":\"H-5\",\"HotelName\":\"人民广场店\"}]}"
            : null);

    @Test
    public void theMatchedHotelsStayWhenTheBoxIsTappedAgain() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QueryKeywordsFragment fragment = QueryKeywordsFragment.GetInstance(null, null, null, null, null, null,
                new HotelQueryEntity(), false);
        fragment.show(activity.getSupportFragmentManager(), null);
        // Runs the dialog's transaction now, so getView() is non-null on the next line.
        activity.getSupportFragmentManager().executePendingTransactions();
        TextView box = fragment.getView().findViewById(R.id.txtKeyWord_1);
        ListView results = fragment.getView().findViewById(R.id.searchList);
        // Setting the text starts the keyword search, and its answer becomes the header.
        box.setText("人民广场");
        LocalApiServer.waitFor(() -> results.getHeaderViewsCount() == 1);
        assertEquals(1, results.getHeaderViewsCount());

        // A down then an up at the same point is a tap on the box.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));

        // Still exactly one header: the tap neither removed the matched hotels nor added them
        // twice.
        assertEquals(1, results.getHeaderViewsCount());
    }
}
