package com.pelvevik.UI.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.pelvevik.Common.MyApplication;
import com.pelvevik.R;
import com.pelvevik.UI.PromotionDetailActivity;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.memberCenter.HotelMemberCommentActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The member's letters: after the screen is turned, a tapped letter still opens. */
@RunWith(RobolectricTestRunner.class)
public class LetterFragmentTest {

    @Rule
    public LocalApiServer api = new LocalApiServer(path -> path.endsWith("/GetMemberSystemNotice/")
            ? "null,\"list\":[{\"NoticeID\":7,\"Title\":\"欢迎入住\",\"IsRead\":false}]"
            : null);

    @Test
    public void aLetterOpensAfterTheScreenIsTurned() throws Exception {
        MyApplication.mainActivityStarted = true; // the app runs; the screen is only turned
        try {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelMemberCommentActivity.class)
                    .putExtra("FragmentKind", HotelMemberCommentActivity.letterKind);
            ActivityController<HotelMemberCommentActivity> page = Robolectric.buildActivity(HotelMemberCommentActivity.class, intent).setup();
            LocalApiServer.waitFor(() -> ((ListView) page.get().findViewById(R.id.list_letter)).getAdapter().getCount() == 1);

            page.recreate();
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = page.get().findViewById(R.id.list_letter);
            assertEquals(1, list.getAdapter().getCount());
            list.performItemClick(null, 0, 0);

            Intent opened = shadowOf(page.get()).getNextStartedActivity();
            assertNotNull(opened);
            assertEquals(PromotionDetailActivity.class.getName(), opened.getComponent().getClassName());
        } finally {
            MyApplication.mainActivityStarted = false;
        }
    }
}
