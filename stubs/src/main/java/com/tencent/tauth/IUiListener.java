package com.tencent.tauth;

import org.json.JSONObject;

/**
 * Stand-in for the QQ Connect SDK's result listener (com.tencent.tauth.IUiListener).
 * The program's listeners implement onComplete in two forms: some take the answer as an Object,
 * older ones as a JSONObject. Both are defaults here, and the Object form hands a JSONObject on to
 * the JSONObject form, so either kind of listener gets the answer.
 */
public interface IUiListener {

    default void onComplete(Object response) {
        if (response instanceof JSONObject) {
            onComplete((JSONObject) response);
        }
    }

    default void onComplete(JSONObject response) {
    }

    void onError(UiError error);

    void onCancel();
}
