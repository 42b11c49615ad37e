/*
 * Serializable wrapper for a room price list, exposed as "result" through getResult and setResult.
 */
package com.almenex.htrip.continuelive.model;

import com.pelvevik.entity.RoomPrice;

import java.io.Serializable;
import java.util.List;

public class RoomPrices implements Serializable {
    private List<RoomPrice> list;

    public List<RoomPrice> getResult() {
        return list;
    }

    public void setResult(List<RoomPrice> list) {
        this.list = list;
    }
}
