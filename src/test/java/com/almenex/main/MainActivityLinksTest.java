package com.almenex.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.almenex.util.UrlRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Links the start screen hands to the main screen: an app link opens its app page, the start page's web address the web page. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityLinksTest {

    @Test
    public void theSchemeLinkOpensItsAppPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("schemeUrl", "hanting://home/scanview");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.pelvevik.zxing.CaptureActivity", next.getComponent().getClassName());
    }

    @Test
    public void theStartPagesAddressOpensTheWebPage() {
        String url = "https://campaign.hotelgroup.example/start.html";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("redirectUrl", url);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("com.pelvevik.memberCenter.MemberCenterWebViewActivity", next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("URL"));
        assertEquals(UrlRouter.DEFAULT_WEB_KIND, next.getIntExtra("FragmentKind", -1));
    }
}
