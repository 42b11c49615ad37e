/*
 * Holds one recommended ticket id and whether wallet deduction may be used with it.
 */
package com.pelvevik.entity;

import java.io.Serializable;

/**
 * @Description: 推荐券
 */
public class TicketEntity implements Serializable {

    private static final long serialVersionUID = 8702350807099610912L;

    public String TicketID;// 票券id
    public boolean AllowUseWallet;// 是否支持钱包抵扣
}
