/*
 * Stores a Hello address in the shared AppEntity settings, opens MainActivity and taps the Hello
 * tab. It then checks that the web view inside that tab's fragment loaded the stored address. The
 * @After hook clears the settings instance so the address does not carry over into other tests.
 */
package com.almenex.hello;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.almenex.main.MainActivity;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Hello tab: a tap on it shows the Hello web page at the address the app settings give. */
@RunWith(RobolectricTestRunner.class)
public class FMHelloTest {

    @After
    public void forgetTheSettings() {
        AppEntity.setInstance(null);
    }

    @Test
    public void theHelloTabLoadsTheHelloPage() {
        String url = "https://hello.hotelgroup.example/index.html";
        AppEntity.getOrCreate().setValue(org.robolectric.RuntimeEnvironment.getApplication(), "helloAlmenexUrl", url);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.findViewById(android.R.id.tabs).findViewWithTag(MainActivity.TAB_HELLO).performClick();
        // Idling the main looper runs the pending tab switch before the fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();

        // The tab's fragment is registered under the tag "tab" followed by the tab id.
        FMHello hello = (FMHello) activity.getSupportFragmentManager().findFragmentByTag("tab" + MainActivity.TAB_HELLO);
        assertNotNull(hello);
        WebView webView = hello.getView().findViewById(R.id.webview);
        String loaded = shadowOf(webView).getLastLoadedUrl();
        assertNotNull(loaded);
        // The check uses startsWith rather than equals because the loaded address may carry extra
        // text after the stored one.
        assertTrue(loaded, loaded.startsWith(url));
    }
}
