package com.pelvevik.reactnative;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelvevik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A React Native page link opens its page: its title in the bar, or no bar with needHideNav=hide. */
@RunWith(RobolectricTestRunner.class)
public class MyReactActivityTest {

    private MyReactActivity open(String link) {
        Intent intent = ReactNativeRouter.buildIntent(RuntimeEnvironment.getApplication(), link);
        return Robolectric.buildActivity(MyReactActivity.class, intent).setup().get();
    }

    @Test
    public void linkTitleIsShownInTheBar() {
        MyReactActivity activity = open("RNHanting://Hotel/List?title=%E9%85%92%E5%BA%97%E5%88%97%E8%A1%A8");
        View bar = activity.findViewById(R.id.actionBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(true, containsText(bar, "酒店列表"));
    }

    @Test
    public void needHideNavHidesTheBar() {
        MyReactActivity activity = open("RNHanting://AppComment?needHideNav=hide&orderId=1");
        assertEquals(View.GONE, activity.findViewById(R.id.actionBar).getVisibility());
    }

    private static boolean containsText(View view, String text) {
        if (view instanceof TextView)
            return text.equals(((TextView) view).getText().toString());
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                if (containsText(group.getChildAt(i), text))
                    return true;
        }
        return false;
    }
}
