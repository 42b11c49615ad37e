package com.geetest.sdk;

/**
 * Stand-in for the GeeTest GT3 captcha SDK's listener, under the obfuscated name the program
 * uses (com.geetest.sdk.e). As the program uses them: a() asks for the server parameters
 * (the program then calls b.a(JSONObject) and d.a()), e(String) hands over the JSON with
 * geetest_challenge / geetest_seccode / geetest_validate, a(c) reports a failure, and
 * a(int), a(String), b(String), c(String), d(String) report progress and state.
 */
public abstract class e {
    public abstract void a();

    public abstract void a(int value);

    public abstract void a(String result);

    public abstract void b(String result);

    public abstract void c(String result);

    public abstract void d(String result);

    public abstract void e(String result);

    public abstract void a(c error);
}
