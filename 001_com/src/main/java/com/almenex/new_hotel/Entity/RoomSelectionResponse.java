/*
 * A public-field, Serializable response combining a status, texts and two tag lists. Nothing here
 * interprets roomSelectionStatus, which stays a free string.
 */
package com.almenex.new_hotel.Entity;

import java.io.Serializable;
import java.util.List;

/**
 * The answer about choosing a room for a booking (the room selection card of the booking-success,
 * order-detail and trip pages): whether the hotel supports it, the card's texts, the guest's
 * preferences, the rooms offered, and the page where the guest chooses. roomSelectionStatus is the
 * guest's state (e.g. "RECORD_PREFERENCE", "PREFERENCE_ROOM_SELECTED").
 */
public class RoomSelectionResponse implements Serializable {
    /**
     * False by default, so a response that never sets it reads as not supported.
     */
    public boolean isSupport;
    public String roomSelectionStatus;
    public String title;
    public RoomSelectionContent content;
    public String subContent;
    public String roomSelectionUrl;
    public String roomSelectionUrlContext;
    public List<RoomSelectionTag> userPreferencesTags;
    public List<RoomSelectionDetail> roomSelectionDetails;
}
