/*
 * Serializable per-flight price breakdown of an order, with every amount as a whole-number int;
 * Order keeps a list of these.
 */
package com.almenex.traval.entity;

import java.io.Serializable;

public class AirTicketPrice implements Serializable {

    public String MainOrderId;
    public String FlightNo;
    public int AdultFarePrice;
    public int BuildFee;
    public int FuelFee;
    public int AdultSellPrice;
    public int AdultSellPrice_HZ;
}
