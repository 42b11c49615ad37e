/*
 * Serializable result of a self check-out: the total as a float, flag, message and status values,
 * room and stay details, guest name, and invoice type, title and content plus a list of
 * InvoiceTitle options.
 */
package com.pelvevik.entity;

import java.io.Serializable;
import java.util.List;

public class SelfCheckOutInfo implements Serializable{
    private static final long serialVersionUID = -3631504626730932428L;
    public float Total;
    public  int flag;
    public String msg;
    public String RoomNum;
    public String RoomType;
    public String RoomTypeName;
    public int status;
    public String InvoiceContent;
    public int InvoiceType;
    public String InvoiceTitle;
    public String CurrentDate;
    public String HotalName;
    public String InDate;
    public String OutDate;
    public String Name;
    public List<InvoiceTitle> InvoiceList;
}
