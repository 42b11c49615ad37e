/*
 * Serializable record of one member points entry with public string fields only; credit, charge,
 * balance and both dates are stored as text, not numbers.
 */
package com.pelvevik.entity;

import java.io.Serializable;

public class MemberPointDetail implements Serializable
{
    private static final long serialVersionUID = -8507793074789431898L;
    public String m1;
    public String logDate;
    public String credit;
    public String remark;
    public String descript;
    public String charge;
    public String balance;
    public String IsAorc;
    public String expiryDate;
    public String Status;
}
