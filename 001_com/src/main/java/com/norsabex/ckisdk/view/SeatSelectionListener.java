package com.norsabex.ckisdk.view;

/**
 * What the seat map (SeatView) tells its screen; passengers are given by their index.
 */
public interface SeatSelectionListener {

    /** The passenger took a free seat. */
    void onSeatSelected(int passengerIndex);

    /** The passenger gave back his seat. */
    void onSeatDeselected(int passengerIndex);

    /** The passenger's old seat is free again (called before he takes another one). */
    void releaseSeat(int passengerIndex);

    /** The passenger has a reserved seat, which cannot be changed. */
    void showReservedSeatNotice(int passengerIndex);

    /** The map was dragged up: make room by hiding the header. */
    void hideHeader();

    /** The map was dragged down: show the header again. */
    void showHeader();
}
