/*
 * A dialog in the custom dialog style that closes when the member taps outside it; the caller
 * supplies its content view after constructing it.
 */
package com.almenex.profile.order.dialog;

import android.app.Activity;
import android.app.Dialog;

import com.pelvevik.R;

/**
 * The box the order detail opens when the member takes a screenshot of it: it holds the order's
 * share card (CVShotcutShareOrder, given through setContentView) over the dimmed page.
 */
public class ShotcutSharePop extends Dialog {

    public ShotcutSharePop(Activity activity) {
        super(activity, R.style.almenexCustomDialog);
        setCanceledOnTouchOutside(true);
    }
}
