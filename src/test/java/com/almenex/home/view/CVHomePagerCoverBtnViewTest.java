package com.almenex.home.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.almenex.home.entity.HomeSearchStyleObj;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The home header's search boxes: the style's shadow is drawn under their text; unusable shadow values leave it as it was. */
@RunWith(RobolectricTestRunner.class)
public class CVHomePagerCoverBtnViewTest {

    @After
    public void forgetTheConfig() {
        AppEntity.setInstance(null);
    }

    @Test
    public void unusableShadowValuesLeaveBothSearchBoxesAsTheyWere() {
        AppEntity config = AppEntity.getOrCreate();
        config.indexAnimateGroup = "B";
        AppEntity.setInstance(config);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CVHomePagerCoverBtnView view = new CVHomePagerCoverBtnView(activity);
        HomeSearchStyleObj style = new HomeSearchStyleObj();
        style.DefaultText = "搜索酒店";
        style.Shadow = true;
        style.ShadowRadius = "1.5";
        style.ShadowOffsetX = "1";
        style.ShadowOffsetY = "1";
        style.ShadowColor = "#33";
        view.updateHomeBtnStyle(style, null, null, null, false);
        TextView searchA = (TextView) view.findViewById(R.id.homeSearchTV);
        TextView searchB = (TextView) view.findViewById(R.id.homeSearchTVNew);
        assertEquals("搜索酒店", searchA.getText().toString());
        assertEquals(0f, searchA.getShadowRadius(), 0.01f);
        assertEquals(0f, searchB.getShadowRadius(), 0.01f);

        style.ShadowRadius = "2";
        style.ShadowColor = "333333";
        view.updateHomeBtnStyle(style, null, null, null, false);
        assertEquals(StringUtil.dip2px(activity, 2), searchA.getShadowRadius(), 0.01f);
    }
}
