package com.geetest.sdk;

import android.content.Context;

/**
 * Stand-in for the GeeTest GT3 captcha manager, under the obfuscated name the program calls it by
 * (com.geetest.sdk.d). There is no GeeTest server here, so no captcha can be shown or solved:
 * b() starts the flow by asking the listener for the server parameters (e.a()), and the
 * following a() ends it in the listener's failure callback e.a(c). The program's own handling of
 * a captcha that could not be passed runs; e() (close on success), c() (release) and d()
 * (configuration change) have no dialog to act on.
 */
public class d {
    private b config;

    public d(Context context) {
    }

    public void a(b config) {
        this.config = config;
    }

    /** Starts the flow: asks the program for the server parameters. */
    public void b() {
        if (config != null && config.listener != null) {
            config.listener.a();
        }
    }

    /** Shows the captcha for the parameters given: here it cannot be shown, so it fails. */
    public void a() {
        if (config != null && config.listener != null) {
            config.listener.a(new c("-1", "captcha service not available"));
        }
    }

    public void e() {
    }

    public void c() {
        config = null;
    }

    public void d() {
    }
}
