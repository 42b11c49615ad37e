/*
 * A serializable product row: its code, returned as the selection, plus the name and description
 * the list shows.
 */
package com.almenex.hotel.order.bookingsuccess.model;

import java.io.Serializable;

public class AccidentInsuranceProduct implements Serializable {

    /**
     * 保险产品代码
     */
    public  String ProductCode;

    /**
     * 保险产品名称
     */
    public String ProductName;

    /**
     * 保险产品内容描述
     */
    public String ProductDetail;
}
