/*
 * Each request's result arrives through its own method, so the implementer handles each part of
 * the check-in page separately and must check every argument for null before using it.
 */
package com.almenex.hotel.order.listener;

import com.pelvevik.entity.PermanentPerson;
import com.almenex.hotel.onlinecheckin.model.RoomSelectModule;
import com.almenex.hotel.order.bookingsuccess.model.checkin.CheckInAddOnLieEntity;
import com.almenex.hotel.order.bookingsuccess.model.checkin.CheckInMainInfo;
import com.almenex.hotel.order.bookingsuccess.model.checkin.CheckInProductInfo;
import com.almenex.hotel.order.bookingsuccess.model.checkin.HealthRegistrationResp;

import java.util.List;

/**
 * The answers of the self check-in page's requests (CheckInPresenter); null when a request failed.
 */
public interface CheckInEditCallback {
    void onCheckInInfoLoaded(CheckInMainInfo info);

    void onHealthRecordLoaded(HealthRegistrationResp healthRegistrationResp);

    void onProductInfoLoaded(CheckInProductInfo productInfo);

    /**
     * Gives the room that was chosen; as with the other methods, a null argument means no room
     * came back.
     */
    void onRoomSelected(RoomSelectModule roomSelectModule);

    void onPersonsLoaded(List<PermanentPerson> personList);

    /** The answer to submitting the check-in (with the goods bought), and the server's message. */
    void onAddOnPayResult(CheckInAddOnLieEntity entity, String msg);
}
