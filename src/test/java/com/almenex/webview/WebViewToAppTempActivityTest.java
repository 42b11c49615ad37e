package com.almenex.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.almenex.main.MainActivity;
import com.almenex.profile.mycompany.ui.MyCompanyInactivatedActivity;
import com.almenex.webview.model.JtappData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A web page's "jtapp:" link to the trips page brings the main screen up on its trips tab; a link to the company
 * page opens it also when it carries no params.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewToAppTempActivityTest {

    @Test
    public void theTripsLinkOpensTheTripsTab() {
        JtappData data = WebViewNavigator.parse("jtapp:{\"targetID\":9,\"targetName\":\"%E8%A1%8C%E7%A8%8B\",\"params\":{\"pageLevel\":0}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewToAppTempActivity.class)
                .putExtra("jtappData", data);
        WebViewToAppTempActivity activity = Robolectric.buildActivity(WebViewToAppTempActivity.class, intent).setup().get();

        assertEquals("行程", data.getTargetName());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("changeHtripPage", next.getAction());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theCompanyLinkWithoutParamsOpensTheCompanyPage() {
        JtappData data = WebViewNavigator.parse("jtapp:{\"targetID\":23,\"targetName\":\"%E6%88%91%E7%9A%84%E5%85%AC%E5%8F%B8\"}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewToAppTempActivity.class)
                .putExtra("jtappData", data);
        WebViewToAppTempActivity activity = Robolectric.buildActivity(WebViewToAppTempActivity.class, intent).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyCompanyInactivatedActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
