/*
 * Stand-in for the NetworkBench (Tingyun) agent's @NBSInstrumented marker, which its build plugin
 * puts on the classes it instruments. It carries no behaviour.
 */
package com.networkbench.agent.impl.instrumentation;

public @interface NBSInstrumented {
}
