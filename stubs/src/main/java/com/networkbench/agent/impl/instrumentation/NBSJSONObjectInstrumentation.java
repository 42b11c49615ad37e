/*
 * Stand-in for the NetworkBench (Tingyun) agent's JSONObject wrapper: init builds the JSONObject
 * from the text, as the call it replaced did.
 */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONException;
import org.json.JSONObject;

public class NBSJSONObjectInstrumentation {

    public static JSONObject init(String json) throws JSONException {
        return new JSONObject(json);
    }
}
