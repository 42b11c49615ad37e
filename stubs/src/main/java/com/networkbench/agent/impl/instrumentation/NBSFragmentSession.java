/*
 * Stand-in for the NetworkBench (Tingyun) agent's fragment lifecycle hooks. They only time the
 * fragment lifecycle for the NetworkBench service, which is not here, and return.
 */
package com.networkbench.agent.impl.instrumentation;

import android.view.ViewGroup;

public class NBSFragmentSession {
    private static final NBSFragmentSession INSTANCE = new NBSFragmentSession();

    public static NBSFragmentSession getInstance() {
        return INSTANCE;
    }

    public static void fragmentOnCreateEnd(String fragmentName) {
    }

    public static void fragmentOnCreateViewBegin(String fragmentName, String className, ViewGroup container) {
    }

    public static void fragmentOnCreateViewEnd(String fragmentName, String className) {
    }

    public static void fragmentSessionResumeBegin(String fragmentName, String className) {
    }

    public static void fragmentSessionResumeEnd(String fragmentName, String className) {
    }

    public static void fragmentStartEnd(String fragmentName, String className) {
    }

    public void fragmentSessionStarted(String fragmentName, String className) {
    }

    public void fragmentSessionPause(String fragmentName, boolean visible) {
    }
}
