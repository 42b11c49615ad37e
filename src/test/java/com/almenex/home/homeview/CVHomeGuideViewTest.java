/*
 * Builds the guide view in a bare Activity with a listener that records each callback in `calls`.
 * It then taps next or skip and checks both the view's visibility and the order of callbacks. The
 * listener's onNext always returns true.
 */
package com.almenex.home.homeview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.pelvevik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The home guide overlay: "next" leads through its two steps, "skip" closes it at once. */
@RunWith(RobolectricTestRunner.class)
public class CVHomeGuideViewTest {

    /**
     * JUnit creates a new instance for each test method, so each test sees only its own calls.
     */
    private final List<String> calls = new ArrayList<>();

    private CVHomeGuideView guide() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CVHomeGuideView guide = new CVHomeGuideView(activity);
        activity.setContentView(guide);
        guide.setListener(new CVHomeGuideView.GuideListener() {
            @Override
            public boolean onNext(boolean isNext) {
                calls.add("next:" + isNext);
                return true;
            }

            @Override
            public void onSkip() {
                calls.add("skip");
            }
        });
        return guide;
    }

    @Test
    public void nextShowsTheSecondStepThenCloses() {
        CVHomeGuideView guide = guide();
        guide.findViewById(R.id.guideNextIV).performClick();
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.findViewById(R.id.guideNextIV).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // The first tap reports true and leaves the view visible. The second reports false and the
        // view becomes GONE.
        assertEquals("[next:true, next:false]", calls.toString());
    }

    @Test
    public void skipClosesAndTellsTheListener() {
        CVHomeGuideView guide = guide();
        guide.findViewById(R.id.guideSkipTV).performClick();
        assertEquals(View.GONE, guide.getVisibility());
        // Skip calls only onSkip, never onNext.
        assertEquals("[skip]", calls.toString());
    }
}
