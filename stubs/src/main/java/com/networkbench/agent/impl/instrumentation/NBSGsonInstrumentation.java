/*
 * Stand-in for the NetworkBench (Tingyun) agent's Gson wrapper: fromJson and toJson run Gson, as
 * the calls they replaced did.
 */
package com.networkbench.agent.impl.instrumentation;

import com.google.gson.Gson;

public class NBSGsonInstrumentation {

    public static <T> T fromJson(Gson gson, String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Gson gson, Object src) {
        return gson.toJson(src);
    }
}
