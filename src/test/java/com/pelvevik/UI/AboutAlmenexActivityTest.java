/*
 * Opens the about page, follows its usual-people button to the guide, jumps to the guide's last
 * page and checks that the start button shows only there and that pressing it finishes the guide
 * without starting any other screen.
 */
package com.pelvevik.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pelvevik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about page: its guide button shows the guide again, which closes after its last page. */
@RunWith(RobolectricTestRunner.class)
public class AboutAlmenexActivityTest {

    @Test
    public void theGuideIsShownAgainAndClosesAtItsEnd() {
        AboutAlmenexActivity about = Robolectric.buildActivity(AboutAlmenexActivity.class).setup().get();
        // Drains work queued on the main looper during setup before the button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        about.findViewById(R.id.btnUsualPeople).performClick();
        Intent guideIntent = shadowOf(about).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());

        // The Intent captured from the about page is reused, so the guide gets exactly the extras
        // the about page sent.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePager);
        View start = guide.findViewById(R.id.btnGuideStart);
        assertEquals(View.GONE, start.getVisibility());
        // Jumping straight to the last index, count minus one, goes through the pager's
        // page-change handling just as a swipe would.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertTrue(guide.isFinishing());
        // Null shows the guide only finishes back to the about page instead of opening another
        // screen.
        assertNull(shadowOf(guide).getNextStartedActivity());
    }
}
