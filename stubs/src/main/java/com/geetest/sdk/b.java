package com.geetest.sdk;

import org.json.JSONObject;

/**
 * Stand-in for the GeeTest GT3 captcha SDK's configuration, under the obfuscated name the program
 * calls it by (com.geetest.sdk.b). Written as called: c(int), b(boolean), a(boolean), a(String),
 * a(int) and b(int) set display options that nothing here shows, a(e) sets the listener and
 * a(JSONObject) the parameters from the program's server.
 */
public class b {
    e listener;
    JSONObject params;

    public void c(int pattern) {
    }

    public void b(boolean value) {
    }

    public void a(boolean value) {
    }

    public void a(String lang) {
    }

    public void a(int timeout) {
    }

    public void b(int timeout) {
    }

    public void a(e listener) {
        this.listener = listener;
    }

    public void a(JSONObject params) {
        this.params = params;
    }
}
