/*
 * Order wrapper holding either a hotel header or a travel header. It copies that header's two
 * sequence numbers and the given scenario type into the base fields. Each header constructor fills
 * one side and leaves the other null, so the getter for the other kind returns null.
 */
package com.almenex.htrip.multiphtrip.model;

import com.almenex.htrip.multiphtrip.model.hotel.ScenarioListHeader;
import com.almenex.htrip.multiphtrip.model.travel.TravelScenariolListHeader;

import java.io.Serializable;

public class HZOrderInfo extends BaseOrderInfo implements Serializable {
    private ScenarioListHeader hotelOrderInfo;
    private TravelScenariolListHeader htripOrderInfo;

    public HZOrderInfo() {
    }

    /**
     * h must not be null, because its sequence numbers are read at once and a null header throws
     * NullPointerException.
     */
    public HZOrderInfo(ScenarioListHeader h, int ScenarioType) {
        this.hotelOrderInfo = h;
        setScenarioType(ScenarioType);
        setOrderSeq1(h.getOrderSeq1());
        setOrderSeq2(h.getOrderSeq2());
    }

    public HZOrderInfo(TravelScenariolListHeader h, int ScenarioType) {
        this.htripOrderInfo = h;
        setScenarioType(ScenarioType);
        setOrderSeq1(h.getOrderSeq1());
        setOrderSeq2(h.getOrderSeq2());
    }

    public ScenarioListHeader getHotelOrderInfo() {
        return hotelOrderInfo;
    }

    /**
     * The header setters change only the stored header, and the base sequence numbers keep the
     * values copied at construction.
     */
    public void setHotelOrderInfo(ScenarioListHeader hotelOrderInfo) {
        this.hotelOrderInfo = hotelOrderInfo;
    }

    public TravelScenariolListHeader getHtripOrderInfo() {
        return htripOrderInfo;
    }

    public void setHtripOrderInfo(TravelScenariolListHeader htripOrderInfo) {
        this.htripOrderInfo = htripOrderInfo;
    }
}
