package com.almenex.home.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.almenex.home.entity.HomeSearchListObj;
import com.almenex.home.entity.HomeSearchStyleObj;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An entry of the home search bar: the style's shadow is drawn under its label; unusable shadow values leave it as it was. */
@RunWith(RobolectricTestRunner.class)
public class CVHomeBusinessViewTest {

    @Test
    public void theStyleShadowIsDrawnAndUnusableValuesLeaveIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CVHomeBusinessView view = new CVHomeBusinessView(activity);
        view.hideDivideLine();
        HomeSearchListObj item = new HomeSearchListObj();
        item.Text = "酒店";
        HomeSearchStyleObj style = new HomeSearchStyleObj();
        style.Shadow = true;
        style.ShadowRadius = "2";
        style.ShadowOffsetX = "1";
        style.ShadowOffsetY = "-1";
        style.ShadowColor = "333333";
        view.setData(item, 0, true, style);
        TextView label = (TextView) view.findViewById(R.id.home_bussiness_tv);
        assertEquals(StringUtil.dip2px(activity, 2), label.getShadowRadius(), 0.01f);
        assertEquals(StringUtil.dip2px(activity, -1), label.getShadowDy(), 0.01f);
        assertEquals(Color.parseColor("#333333"), label.getShadowColor());

        style.ShadowRadius = "1.5";
        style.ShadowColor = "#33";
        view.setData(item, 0, true, style);
        assertEquals(StringUtil.dip2px(activity, 2), label.getShadowRadius(), 0.01f);
        assertEquals("酒店", label.getText().toString());
    }
}
