/*
 * Holds the invoice-area state for the fill-order form as plain serializable properties: two
 * flags, three message strings and a taxpayer type. Each value is read and written only through
 * its own getter and setter, with no checks or derived values.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

public class FillInvoiceObj implements Serializable {
    /**
     * Primitive flag, so it reads false until setFillTrigger is called; no other member changes
     * it.
     */
    private boolean fillTrigger;
    /**
     * 是否展示发票区域
     */
    private boolean showInvoice;
    /**
     * The three message strings stay null until set, and their getters return whatever was stored,
     * including null or empty text.
     */
    private String innerMsg;
    private String outterMsg;
    private String iconMsg;
    /**
     * 纳税人类型
     */
    private String taxPayerType;

    public boolean isFillTrigger() {
        return fillTrigger;
    }

    public void setFillTrigger(boolean fillTrigger) {
        this.fillTrigger = fillTrigger;
    }

    public boolean isShowInvoice() {
        return showInvoice;
    }

    public void setShowInvoice(boolean showInvoice) {
        this.showInvoice = showInvoice;
    }

    public String getInnerMsg() {
        return innerMsg;
    }

    public void setInnerMsg(String innerMsg) {
        this.innerMsg = innerMsg;
    }

    public String getOutterMsg() {
        return outterMsg;
    }

    public void setOutterMsg(String outterMsg) {
        this.outterMsg = outterMsg;
    }

    public String getIconMsg() {
        return iconMsg;
    }

    public void setIconMsg(String iconMsg) {
        this.iconMsg = iconMsg;
    }

    public String getTaxPayerType() {
        return taxPayerType;
    }

    public void setTaxPayerType(String taxPayerType) {
        this.taxPayerType = taxPayerType;
    }
}
