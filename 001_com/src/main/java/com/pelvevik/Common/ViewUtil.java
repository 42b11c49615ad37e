package com.pelvevik.Common;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;

/** Click hook of the gen-1 screens: hands the click to the analytics agent. */
public class ViewUtil {

    public static void onClick(View v) {
        if (v != null)
            VdsAgent.onClick(v, v);
    }
}
