/*
 * Stand-in for the NetworkBench (Tingyun) agent's user-action trace hooks. They only time user
 * actions for the NetworkBench service, which is not here, and return.
 */
package com.networkbench.agent.impl.instrumentation;

import android.view.View;

public class NBSActionInstrumentation {

    public static void onClickEventEnter(View view, Object listener) {
    }

    public static void onClickEventExit() {
    }

    public static void onItemClickEnter(View view, int position, Object listener) {
    }

    public static void onItemClickExit() {
    }

    public static void onKeyDownAction(int keyCode, String className) {
    }
}
