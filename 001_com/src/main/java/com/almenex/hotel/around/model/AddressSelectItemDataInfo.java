/*
 * Room entity for one picked route place. Room builds rows through the no-argument constructor and
 * the public fields, while app code uses the four-value constructor and reads values through the
 * getters.
 */
package com.almenex.hotel.around.model;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.Ignore;
import android.arch.persistence.room.PrimaryKey;

import java.io.Serializable;

/**
 * A place picked as start or end of a route around the hotel: its title, address and position.
 * The picked places are kept as history in RoomInfoDataBase (table AddressSelectItemDataInfo).
 */
@Entity
public class AddressSelectItemDataInfo implements Serializable {
    /**
     * Left at 0 by the four-value constructor, so Room assigns the next key on insert; inserting
     * the same place twice makes two history rows.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String title;
    public String address;
    public double lat;
    public double lon;

    public AddressSelectItemDataInfo() {
    }

    @Ignore
    public AddressSelectItemDataInfo(String title, String address, double lat, double lon) {
        this.title = title;
        this.address = address;
        this.lat = lat;
        this.lon = lon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
