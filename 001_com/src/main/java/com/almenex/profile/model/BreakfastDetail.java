package com.almenex.profile.model;

import java.io.Serializable;

/**
 * 早餐券明细
 *
 */
public class BreakfastDetail implements Serializable{

    public String Date;
    public int Price;
    public int TicketType;
}
