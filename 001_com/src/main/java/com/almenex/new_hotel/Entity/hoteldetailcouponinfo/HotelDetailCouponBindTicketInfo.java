/*
 * Serializable bean holding a boolean and a text behind plain accessors.
 */
package com.almenex.new_hotel.Entity.hoteldetailcouponinfo;

import java.io.Serializable;

/**
 * The answer of taking a coupon on the hotel detail: whether it was bound and a text for the guest.
 */
public class HotelDetailCouponBindTicketInfo implements Serializable {
    /**
     * False until set; its getter follows the isX naming used for booleans.
     */
    private boolean binding;
    /**
     * Text for the guest, null until set.
     */
    private String description;

    public boolean isBinding() {
        return binding;
    }

    public void setBinding(boolean binding) {
        this.binding = binding;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
