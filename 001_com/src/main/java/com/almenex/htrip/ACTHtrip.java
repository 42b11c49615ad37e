/*
 * Hosts FMHTrip full-screen in android.R.id.content. The fragment is created with true and an
 * ACTHtripRefreshListener bound to this activity, and refresh() closes the page.
 */
package com.almenex.htrip;

import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;

/**
 * The older trip page on its own (opened from the front page, with Back): it only holds FMHTrip.
 * The page's "book a hotel" tap (no order yet) reaches refresh(): the guest goes back to the
 * front page, where hotels are booked.
 */
public class ACTHtrip extends AbstractBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after a recreate the fragment manager restores FMHTrip itself,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FMHTrip fragment = FMHTrip.newInstance(true, new ACTHtripRefreshListener(this));
            fm.beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    void refresh() {
        finish();
    }
}
