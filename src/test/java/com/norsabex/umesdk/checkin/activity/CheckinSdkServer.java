/*
 * Test rule that starts a LocalApiServer answering every path with one success envelope around the
 * given data. For the test's duration it points the SDK's global base URL, context, preference
 * store and client id at that server.
 */
package com.norsabex.umesdk.checkin.activity;

import com.norsabex.umesdk.helper.Global;
import com.norsabex.umesdk.helper.PreferenceData;
import com.pelvevik.biz.LocalApiServer;

import org.junit.rules.ExternalResource;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;
import org.robolectric.RuntimeEnvironment;

/**
 * The check-in SDK's server for a test: every request is answered as a success carrying the data
 * given, and the SDK (its address, context, store and client id) points at it while the test runs.
 */
final class CheckinSdkServer extends ExternalResource {

    private final LocalApiServer api;

    CheckinSdkServer(String data) {
        api = LocalApiServer.answering(path -> "{\"pret\":1,\"response_data\":{\"perrcode\":0,\"data\":" + data + "}}");
    }

    @Override
    public Statement apply(Statement base, Description description) {
        // The local server's rule wraps this rule's before step. The server is therefore running
        // and its url is known when before() reads it, and it stops only after the test.
        return api.apply(super.apply(base, description), description);
    }

    @Override
    protected void before() {
        Global.setBase_url(api.url() + "/sdk/");
        Global.context = RuntimeEnvironment.getApplication();
        PreferenceData.init(RuntimeEnvironment.getApplication()); // the store of this test's app
        // Every test using this rule starts with the client id client-7 in the store.
        PreferenceData.putMQCString("client_uuid", "client-7");
    }
}
