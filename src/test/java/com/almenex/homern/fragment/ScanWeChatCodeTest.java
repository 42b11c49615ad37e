/*
 * Hands a messaging-app QR code to CaptureActivity. Unlike a plain web address, this code is first
 * posted to the redirect-target path. The server answers with no login needed and a target
 * address. The scanner opens that address in the member-center web activity and finishes. The
 * intent starts only after the answer arrives, so the test polls for it.
 */
package com.almenex.homern.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.pelvevik.zxing.CaptureActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/** The scanner: a WeChat code is looked up on the server and opens the page the server names. */
@RunWith(RobolectricTestRunner.class)
public class ScanWeChatCodeTest {

    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> path.endsWith("/GetScanRedirectTarget/")
            ? "{\"needLogin\":false,\"redirectTarget\":\"https://campaign.hotelgroup.example/room.html\","
            + "\"scanQrCodeInfo\":{\"hotelId\":\"H-7\",\"roomNo\":\"0808\"}}"
            : null);

    @Test
    public void aWeChatCodeOpensTheServersPage() throws Exception {
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        String code = "http://weixin.qq.com/r/abc123";

        activity.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), new Bundle());
        AtomicReference<Intent> next = new AtomicReference<>();
        // getNextStartedActivity removes the intent it returns, so the first hit is kept in the
        // reference rather than fetched again; the reference also lets the lambda store a value.
        LocalApiServer.waitFor(() -> {
            if (next.get() == null)
                next.set(shadowOf(activity).getNextStartedActivity());
            return next.get() != null;
        });

        // The request body must carry the code's last path segment.
        assertTrue(server.bodies.get(server.paths.indexOf("/local/Common/GetScanRedirectTarget/")).contains("abc123"));
        assertEquals(MemberCenterWebViewActivity.class.getName(), next.get().getComponent().getClassName());
        assertEquals("https://campaign.hotelgroup.example/room.html", next.get().getStringExtra("URL"));
        assertTrue(activity.isFinishing());
    }
}
