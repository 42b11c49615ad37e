/*
 * Checks that the main screen of a signed-in member asks for unread notices and shows their total
 * on the chat tab badge. Sign-in sets a GuestInfo instance that holds only a member ID, and it is
 * reset after the test. The local server answers the unread-count path with two notice types. The
 * test waits for the asynchronous count, then checks the request path, the sum and the badge.
 */
package com.almenex.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almenex.main.MainActivity;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.GuestInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The signed-in member's unread notices: the main screen asks for them and shows their sum on the chat tab. */
@RunWith(RobolectricTestRunner.class)
public class NoticePresenterTest {

    /**
     * Types 99 and 03 carry 2 and 1 unread, so the sum is 3. Their LastMaxNoticeSerial values do
     * not enter the total.
     */
    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> path.endsWith("/Notice/GetUnreadCount/")
            ? "{\"UnreadCountList\":[{\"NoticeTypeCode\":\"99\",\"LastMaxNoticeSerial\":12,\"UnreadCount\":2},"
            + "{\"NoticeTypeCode\":\"03\",\"LastMaxNoticeSerial\":5,\"UnreadCount\":1}]}" : null);

    @Before
    public void login() {
        // A member ID alone is enough for the main screen to request unread notices.
        GuestInfo member = new GuestInfo();
        member.MemberID = "M-1";
        GuestInfo.setInstance(member);
    }

    @After
    public void logout() {
        // Reset so the signed-in member does not reach later tests.
        GuestInfo.setInstance(null);
    }

    @Test
    public void unreadNoticesShowOnTheChatTab() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocalApiServer.waitFor(() -> activity.getUnreadCount() > 0);
        // The recorded path is expected to equal NoticePresenter.REQUEST_URL exactly.
        assertTrue(server.paths.contains(NoticePresenter.REQUEST_URL));
        assertEquals(3, activity.getUnreadCount());
        ViewGroup helloTab = (ViewGroup) activity.findViewById(android.R.id.tabs).findViewWithTag(MainActivity.TAB_HELLO);
        // The badge is the tab view's second child.
        TextView badge = (TextView) helloTab.getChildAt(1);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("3", badge.getText().toString());
    }
}
