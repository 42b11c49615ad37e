/*
 * Stand-in for the GrowingIO analytics client. Page groups, page properties (PS1..PS8) and banner
 * tracking are only reported to the GrowingIO service, which is not here, so they are taken and
 * dropped.
 */
package com.growingio.android.sdk.collection;

import android.view.View;

import java.util.List;

public class GrowingIO {
    private static final GrowingIO INSTANCE = new GrowingIO();

    public static GrowingIO getInstance() {
        return INSTANCE;
    }

    /**
     * Empty in this stub, as are the PS and trackBanner setters below: GrowingIO keeps these
     * values and sends them with the page's events, while this stub keeps nothing.
     */
    public void setPageGroup(Object page, String group) {
    }

    public void setPS1(Object page, Object value) {
    }

    public void setPS2(Object page, Object value) {
    }

    public void setPS3(Object page, Object value) {
    }

    public void setPS4(Object page, Object value) {
    }

    public void setPS5(Object page, Object value) {
    }

    public void setPS6(Object page, Object value) {
    }

    public void setPS7(Object page, Object value) {
    }

    public void setPS8(Object page, Object value) {
    }

    public void trackBanner(View banner, List<String> descriptions) {
    }
}
