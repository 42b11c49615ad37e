/*
 * Checks the device-id SDK's public entry point under Robolectric. With no loadable dex payload,
 * init followed by generateDeviceId must call only actionFailed, with status 201 and the
 * loading-error text, and the version query must return the 未加载 marker. A second case checks which
 * native library the download controller picks on a 64-bit x86 device. It clears the controller's
 * cached singleton before and after, so the ABI is chosen from the shadowed build values and no
 * later test inherits that instance.
 */
package com.priderex.caesar.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.priderex.caesar.sdk.dload.PriderexDloadController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowVMRuntime;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device-id SDK's host side: the SDK is loaded from the dex bundled as an asset; where that
 * cannot be loaded, generateDeviceId reports the failure through its callback.
 */
@RunWith(RobolectricTestRunner.class)
public class PriderexDidSdkTest {

    @Test
    public void deviceIdRequestReportsALoadFailure() {
        PriderexDidSdk sdk = PriderexDidSdk.getInstance();
        sdk.init(RuntimeEnvironment.getApplication(), "app-1", "pwd-1", "http://127.0.0.1:1/did");

        // One-element arrays let the anonymous callback store results that the test reads
        // afterwards. The assertions follow the call with no looper idling, so the failure must be
        // delivered before generateDeviceId returns.
        final PriderexDidMessage[] failed = new PriderexDidMessage[1];
        final PriderexDidMessage[] succeeded = new PriderexDidMessage[1];
        sdk.generateDeviceId("tag-1", new PriderexDidCallback() {
            @Override
            public void actionSucceed(PriderexDidMessage message) {
                succeeded[0] = message;
            }

            @Override
            public void actionFailed(PriderexDidMessage message) {
                failed[0] = message;
            }
        });

        assertNull(succeeded[0]);
        assertNotNull(failed[0]);
        assertEquals(201, failed[0].getStatus());
        assertEquals("SDK loading error.", failed[0].getMessage());
        assertEquals("未加载", sdk.getDexVersion());
    }

    @Test
    public void sixtyFourBitX86DeviceTakesTheX64Library() {
        ShadowBuild.setSupportedAbis(new String[]{"x86_64", "x86"});
        ShadowVMRuntime.setIs64Bit(true);
        // Without this reset, getInstance could return an instance built under other ABI settings
        // and skip detection.
        ReflectionHelpers.setStaticField(PriderexDloadController.class, "instance", null);
        try {
            PriderexDloadController.getInstance(RuntimeEnvironment.getApplication());
            assertEquals(PriderexDloadController.ABI_X64, PriderexDloadController.getCurrentAbi());
        } finally {
            ReflectionHelpers.setStaticField(PriderexDloadController.class, "instance", null);
        }
    }
}
