/*
 * BaseModel response whose public boolean obj reads false until assigned.
 */
package com.almenex.hotel.fillorder.model;

import com.almenex.base.BaseModel;

import java.io.Serializable;

public class CheckInvoiceInfoResponse extends BaseModel implements Serializable{
    public boolean obj;
}
