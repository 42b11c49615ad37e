/*
 * Serializable record of one traveller on a trip, holding a name, seat name and ticket number as
 * plain strings that the accessors store and return unchanged. Lists of these sit inside
 * TravelScenariolListHeader, and CVPassengerInfo shows them through its adapter.
 */
package com.almenex.htrip.multiphtrip.model.travel;

import java.io.Serializable;

/**
 * 出行乘客信息
 */
public class TravelScenarioPassenger implements Serializable {

    private String Name;
    private String SeatName;
    private String TicketNo;

    /**
     * 姓名
     */
    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * 座位名称
     */
    public String getSeatName() {
        return SeatName;
    }

    public void setSeatName(String seatName) {
        SeatName = seatName;
    }

    /**
     * 票号
     */
    public String getTicketNo() {
        return TicketNo;
    }

    public void setTicketNo(String ticketNo) {
        TicketNo = ticketNo;
    }
}
