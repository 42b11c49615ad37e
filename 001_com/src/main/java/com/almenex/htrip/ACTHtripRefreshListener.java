/*
 * Forwards each refresh callback from the FMHTrip listener interface to the held activity's
 * refresh method.
 */
package com.almenex.htrip;

class ACTHtripRefreshListener implements FMHTrip.FMHTripListener {
    final ACTHtrip activity;

    ACTHtripRefreshListener(ACTHtrip htrip) {
        activity = htrip;
    }

    @Override
    public void onRefresh() {
        activity.refresh();
    }
}
