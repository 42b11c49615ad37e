/*
 * Serializable electronic-invoice choice: whether it is used, the delivery email and the tip text.
 */
package com.almenex.hotel.order.createorder.model;

import java.io.Serializable;

public class DigitalInvoiceDesc implements Serializable {
    public boolean IsUseDigitalInvoice;
    public String Email;
    public String Tips;//电子发票文案描述
}
