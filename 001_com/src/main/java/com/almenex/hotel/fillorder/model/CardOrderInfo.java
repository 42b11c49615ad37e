/*
 * Holds the bought card's price and level in public fields, with no accessors.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

/**
 * A member card bought together with the booking: what it costs and the member level it gives.
 */
public class CardOrderInfo implements Serializable {
    public float price;
    public String memberLvlType;
}
