/*
 * Stand-in for the NetworkBench (Tingyun) agent's trace unit, the type of the _nbs_trace field its
 * build plugin adds to instrumented classes. Nothing fills it here.
 */
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
