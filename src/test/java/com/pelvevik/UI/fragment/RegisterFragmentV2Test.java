/*
 * Hosts RegisterFragmentV2 in a plain FragmentActivity, enters a mobile number and presses next,
 * against a server that answers every path with ResultType 0 and no obj. Two requests are expected
 * in order: VerifyMobile carrying szMobile, then GetMobileCheckNo carrying checkType register and
 * mobileNo. In between, the number is stored under register_mobile and RegisterCodeFragment is
 * added.
 */
package com.pelvevik.UI.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Registering by mobile: a number not registered yet goes on to the text-message code. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentV2Test {

    /**
     * Every path succeeds with no obj, and such a VerifyMobile answer lets the flow go on as for a
     * number not registered yet.
     */
    @Rule
    public final LocalApiServer server = new LocalApiServer(path -> null);

    @Test
    public void anUnregisteredNumberAsksForARegisterCode() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RegisterFragmentV2 fragment = RegisterFragmentV2.newInstance(null, null, null);
        // commitNow adds the fragment at once, so getView() below is not null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ((EditText) fragment.getView().findViewById(R.id.edtPhone)).setText("13800000000");
        fragment.getView().findViewById(R.id.btnPhoneNext).performClick();
        // Waits for two requests, because the code request follows only after the VerifyMobile
        // answer has moved the flow to RegisterCodeFragment.
        LocalApiServer.waitFor(() -> server.paths.size() >= 2);

        assertEquals("/local/guest/VerifyMobile/", server.paths.get(0));
        assertEquals("13800000000", new JSONObject(server.bodies.get(0)).getString("szMobile"));
        assertEquals("13800000000", PreferenceUtils.getString("register_mobile", null));
        assertNotNull(activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof RegisterCodeFragment).findFirst().orElse(null));
        assertEquals("/local/guest/GetMobileCheckNo/", server.paths.get(1));
        JSONObject codeRequest = new JSONObject(server.bodies.get(1));
        assertEquals("register", codeRequest.getString("checkType"));
        assertEquals("13800000000", codeRequest.getString("mobileNo"));
    }
}
