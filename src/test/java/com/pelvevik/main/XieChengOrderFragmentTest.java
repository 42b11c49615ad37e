package com.pelvevik.main;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.memberCenter.CheckInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The car orders, opened over the taxi page, are recoloured five seconds after their page loads. */
@RunWith(RobolectricTestRunner.class)
public class XieChengOrderFragmentTest {

    @Test
    public void theCarOrderPageIsRecolouredFiveSecondsAfterItLoads() {
        Intent open = new Intent().putExtra("FragmentKind", CheckInActivity.fragmentKindTrain)
                .putExtra("URL", "http://127.0.0.1/taxi").putExtra("URLType", 3);
        CheckInActivity page = Robolectric.buildActivity(CheckInActivity.class, open).setup().get();
        XieChengOrderFragment orders = XieChengOrderFragment.newInstance("http://127.0.0.1/car/orders", 3);
        AppUtils.addFragment(page.getSupportFragmentManager(), page.getSupportFragmentManager()
                .findFragmentById(android.R.id.content), orders, android.R.id.content, "", true);
        shadowOf(Looper.getMainLooper()).idle();
        WebView web = (WebView) orders.getView().findViewById(R.id.webview);
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1/car/orders");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("ui-view-14"));
    }
}
