/*
 * Two callbacks: one carries the guest and the check box's new state, the other takes no
 * arguments.
 */
package com.almenex.hotel.order.listener;

import com.pelvevik.entity.PermanentPerson;

/**
 * The clicks of the occupant grid (OccupantAdapter): a guest's check box, and the add button.
 */
public interface OccupantItemListener {
    void selectedClick(PermanentPerson person, boolean isChecked);

    void moreClick();
}
