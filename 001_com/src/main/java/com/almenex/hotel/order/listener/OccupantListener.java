package com.almenex.hotel.order.listener;

/**
 * What the occupant card of the self check-in page (CVSelectOccupantView) asks of its page.
 */
public interface OccupantListener {
    /** Open the room selection page (its url). */
    void onOpenRoomSelect(String url);

    /** Choose (add) the guests who check in. */
    void onAddOccupant();
}
