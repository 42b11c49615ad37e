package com.norsabex.ckisdk.view;

/**
 * What the passenger panel (CheckinfoPersonView) tells its screen.
 */
public interface PanelToggleListener {

    /** A passenger was tapped. */
    void onPassengerSelected(int passengerIndex);

    /** A passenger is being taken off (the panel removes his name after this call). */
    void onPassengerRemoved(int passengerIndex);

    /** The panel left its edit mode: seats can be chosen again. */
    void enableSeatSelection();

    /** The panel went into its edit mode: no seat is chosen meanwhile. */
    void disableSeatSelection();
}
