/*
 * Stand-in for the NetworkBench (Tingyun) agent's method trace engine. Tracing only reports to the
 * NetworkBench service, which is not here; the hooks return.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceEngine {

    public static void startTracing(String name) {
    }

    public static void startTracingInFragment(String name) {
    }
}
