/*
 * Serializable traveler of an order, with document type, document number and ticket number.
 */
package com.almenex.traval.entity;

import java.io.Serializable;

/**
 * 乘机人
 *
 */
@SuppressWarnings("serial")
public class Passenger implements Serializable {
    /**
     * 证件类型id
     */
    public String IDCardType;
    public String IDCardTypeDesc;
    public String PassengerName;
    public String IDCardNo;
    public String tickNo;
    /**
     * Selection flag kept beside the passenger data; it starts false.
     */
    public boolean onClick;

}
