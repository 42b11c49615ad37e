package com.pelvevik.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View.MeasureSpec;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.pelvevik.Common.StringUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The arc progress bar laid out to wrap its content. */
@RunWith(RobolectricTestRunner.class)
public class CircleProgressBarTest {

    @Test
    public void wrappedItTakesItsDefaultSizeAndNotTheWholeSpace() {
        Context context = RuntimeEnvironment.getApplication();
        CircleProgressBar bar = new CircleProgressBar(context, Robolectric.buildAttributeSet().build());
        FrameLayout parent = new FrameLayout(context);
        parent.addView(bar, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        parent.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY));

        int defaultSize = StringUtil.dip2px(context, 100f);
        assertEquals(defaultSize, bar.getMeasuredWidth());
        assertEquals(defaultSize, bar.getMeasuredHeight());
    }
}
