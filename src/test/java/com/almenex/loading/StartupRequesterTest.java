/*
 * Calls StartupRequester.loadAppConfig against a server that answers only /local/app/start/ and
 * collects the AppEntity handed to the listener. The checks read the same setting three ways: from
 * the delivered entity, from the AppEntity singleton and from the APPCONFIG preference. The
 * settings must therefore be stored as well as handed over. The After method clears the singleton
 * for later tests.
 */
package com.almenex.loading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.almenex.home.model.AppH5IndexData;
import com.almenex.loading.model.LoadingAdEntity;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.AppEntity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/** The start screen's start-up call (past its signature check): the app settings are taken and kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class StartupRequesterTest {

    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> path.equals("/local/app/start/")
            ? "{\"helloAlmenexUrl\":\"https://hello.hotelgroup.example/index.html\"}"
            : null);

    @After
    public void forgetTheSettings() {
        AppEntity.setInstance(null);
    }

    @Test
    public void theAppSettingsAreTakenAndKept() throws Exception {
        // An AtomicReference lets the anonymous listener store the result while the test thread
        // polls it in waitFor.
        AtomicReference<AppEntity> got = new AtomicReference<>();
        StartupRequester startup = new StartupRequester(RuntimeEnvironment.getApplication(), null);
        // Only onAppEntity records anything; the other callbacks stay empty because this test
        // checks only the settings.
        startup.setListener(new StartupRequester.StartupListener() {
            @Override public void onImSync() { }
            @Override public void onAppEntity(AppEntity app) { got.set(app); }
            @Override public void onAppEntityFailed() { }
            @Override public void onStartUrl(GetStartUrlRespone response) { }
            @Override public void onStartUrlFailed() { }
            @Override public void onLoadingAd(LoadingAdEntity loadingAdEntity) { }
            @Override public void onH5IndexData(AppH5IndexData appH5IndexData) { }
        });

        startup.loadAppConfig();
        LocalApiServer.waitFor(() -> got.get() != null);

        assertNotNull(got.get());
        assertEquals("https://hello.hotelgroup.example/index.html", got.get().helloAlmenexUrl);
        assertEquals("https://hello.hotelgroup.example/index.html", AppEntity.GetInstance().helloAlmenexUrl);
        // The kept APPCONFIG string must contain the host of the answered address, where a later
        // start can read it back.
        assertTrue(PreferenceUtils.getString("APPCONFIG", "").contains("hello.hotelgroup.example"));
    }
}
