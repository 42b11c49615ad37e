/*
 * Serializable breakfast voucher: its number, amount, validity dates, rules of use and status
 * code.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class BreakfastTicketResult implements Serializable {
    public String UsedRules;
    public int Amount;
    public String BeginDate;
    public String EndDate;
    public String TicketNo;
    public String StatusCode;
}
