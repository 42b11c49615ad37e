/*
 * Reply to an invoice update: success flag and error message.
 */
package com.almenex.traval.entity;

import java.io.Serializable;

/**
 * 修改发票信息响应实体
 *
 */
@SuppressWarnings("serial")
public class FlightUpdateInvoiceInfo implements Serializable {
    public boolean Result;
    public String ErrorMessage;
}
