/*
 * Hands a decoded QR result straight to CaptureActivity.handleDecode, so no camera is involved. It
 * checks that a web address starts the member-center web activity with the code as its URL and the
 * plain web kind, and that the scanner finishes itself. No server rule is declared, so the address
 * opens without a lookup.
 */
package com.almenex.homern.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.zxing.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The scanner (opened from the home tab's scan shortcut): a scanned web address opens in the app's web page. */
@RunWith(RobolectricTestRunner.class)
public class ScanResultTest {

    @Test
    public void aScannedWebAddressOpensTheWebPage() {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        String code = "https://campaign.hotelgroup.example/coupon?id=9";

        // The raw bytes and result points are null; only the text and the QR format are given, and
        // the Bundle is empty.
        activity.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), new Bundle());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(MemberCenterWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(code, next.getStringExtra("URL"));
        assertEquals(MemberCenterWebViewActivity.plainWebKind, next.getIntExtra("FragmentKind", -1));
        assertTrue(activity.isFinishing());
    }
}
