/*
 * Checks that a signed-in member's unread notices are counted on the Hello tab. The member comes
 * from guest info cached in preferences. MainActivity asks the local server for the unread counts
 * and sums them into a badge. The server rule answers only the unread-count path, and the test
 * waits on the activity because the count arrives after setup returns.
 */
package com.almenex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A signed-in member's unread notices are counted on the Hello tab. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityUnreadTest {

    /**
     * Two notice types with 2 and 3 unread, so the expected sum is 5. Every other path is answered
     * with null.
     */
    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> path.endsWith("/Notice/GetUnreadCount/")
            ? "{\"UnreadCountList\":[{\"NoticeTypeCode\":\"A\",\"UnreadCount\":2},{\"NoticeTypeCode\":\"B\",\"UnreadCount\":3}]}"
            : null);

    @After
    public void signOut() {
        // Clearing the cached guest after each test keeps this signed-in member out of later
        // tests.
        GuestInfo.SaveCache(null);
    }

    @Test
    public void theHelloTabShowsTheUnreadCount() throws Exception {
        // The guest info must be in preferences before the activity is built, so the activity
        // starts with a member and a token.
        PreferenceUtils.putString(PreferenceUtils.KEY_GUEST_INFO, "{\"ResultType\":0,\"Message\":\"\",\"obj\":"
                + "{\"Name\":\"张三\",\"Mobile\":\"13812345678\",\"MemberID\":\"M100\",\"TOKEN\":\"tk-1\"}}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The badge is the second child of the tab view tagged TAB_HELLO.
        TextView badge = (TextView) ((android.view.ViewGroup) activity.findViewById(android.R.id.tabs).findViewWithTag(MainActivity.TAB_HELLO)).getChildAt(1);

        // The count is filled in asynchronously, so the test polls until it turns positive before
        // asserting.
        LocalApiServer.waitFor(() -> activity.getUnreadCount() > 0);

        // The recorded path carries the server's /local prefix.
        assertTrue(server.paths.contains("/local/Notice/GetUnreadCount/"));
        assertEquals(5, activity.getUnreadCount());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", badge.getText().toString());
    }
}
