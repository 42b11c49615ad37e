/*
 * Stand-in for the NetworkBench (Tingyun) agent's application state monitor. The injected
 * activityStarted/activityStopped hooks only report to the NetworkBench service, which is not
 * here; they record nothing the program reads.
 */
package com.networkbench.agent.impl.background;

public class NBSApplicationStateMonitor {
    private static final NBSApplicationStateMonitor INSTANCE = new NBSApplicationStateMonitor();

    public static NBSApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public void activityStarted(String activityName) {
    }

    public void activityStopped(String activityName) {
    }
}
