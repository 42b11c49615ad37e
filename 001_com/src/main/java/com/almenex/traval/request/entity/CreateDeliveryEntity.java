/*
 * Serializable pair holding an adjustment bill number and a total pay amount.
 */
package com.almenex.traval.request.entity;

import java.io.Serializable;

/**
 *报销实体
 * */
public class CreateDeliveryEntity implements Serializable {
    public String AdjustBillNo;
    public double TotalPayAmount;

}
