/*
 * Serializable holder of a visibility flag and a list of parking position detail strings. The
 * setter stores the list reference and the getter returns it, so it is null until set.
 */
package com.almenex.htrip.multiphtrip.model.hotel.richdetail;

import java.io.Serializable;
import java.util.List;

/**
 * 停车位模块
 */
public class ParkingPosModule implements Serializable {

    private boolean Visible;
    private List<String> ParkingPosDetails;

    public boolean isVisible() {
        return Visible;
    }

    public void setVisible(boolean visible) {
        Visible = visible;
    }

    public List<String> getParkingPosDetails() {
        return ParkingPosDetails;
    }

    public void setParkingPosDetails(List<String> parkingPosDetails) {
        ParkingPosDetails = parkingPosDetails;
    }
}
