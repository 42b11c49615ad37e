/*
 * Serializable record of credit detail values with public fields and no behaviour; amounts,
 * charges and dates are all kept as text.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class CreditDetailInfo implements Serializable
{
    private static final long serialVersionUID = 2711404194220763306L;
    public String name;
    public String bdate;
    public String camount;
    public String famount;
    public String charge;
    public String addr;
    public String IsDorc;
    public String Status;
}
