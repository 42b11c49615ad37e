/*
 * Serializable pair of a business date string and that date's current price.
 */
package com.almenex.hotel.model;

import java.io.Serializable;

public class RoomInfoDailyPrice implements Serializable {

    public String bizDate;

    public double currentPrice;
}
