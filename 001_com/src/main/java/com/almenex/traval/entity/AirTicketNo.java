/*
 * Serializable ticket-number record that ties a sub-order, flight and passenger together; Order
 * keeps a list of these.
 */
package com.almenex.traval.entity;

import java.io.Serializable;

public class AirTicketNo implements Serializable {

    public String AirTicketOrderId;
    public String TicketNo;
    public String FlightNo;
    public String PassengerName;
    public String PNR;
    public int Status;
    public String Remark;
    public String CreateTime;
    public String ModifyDate;

    /**
     * Selection flag kept beside the ticket data; it starts false.
     */
    public boolean onClick;
}
