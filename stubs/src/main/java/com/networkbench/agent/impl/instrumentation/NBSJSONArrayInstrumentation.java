/*
 * Stand-in for the NetworkBench (Tingyun) agent's JSONArray wrapper: toString gives the array's
 * JSON text, as the call it replaced did.
 */
package com.networkbench.agent.impl.instrumentation;

import org.json.JSONArray;

public class NBSJSONArrayInstrumentation {

    public static String toString(JSONArray array) {
        return array.toString();
    }
}
