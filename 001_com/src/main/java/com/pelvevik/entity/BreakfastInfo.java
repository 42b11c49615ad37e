/*
 * Serializable data holder for one breakfast ticket: its number, amount, validity begin and end
 * dates, detail link, activity code and status code.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class BreakfastInfo implements Serializable {
    private static final long serialVersionUID = -1186152864776896590L;
    public String TicketNo;
    public int Amount;
    public String BeginDate;
    public String EndDate;
    public String BreakfasetDetailUrl;
    public String ActivityCode;
    public String StatusCode;
}
