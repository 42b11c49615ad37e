/*
 * Extends the base module with invoice data: taxpayer id, bank, address, phone, account, a UniNo
 * value, title, type, taxpayer text, a confirmation H5 address and an issuing state.
 */
package com.almenex.htrip.multiphtrip.model.hotel.richdetail;

import java.io.Serializable;

public class InvoiceModule extends BaseModule implements Serializable {
    /**
     * These public fields have no accessors, so code reads and writes them directly;
     * InvoiceConfirmH5Url is public too yet also has a getter and setter, so both routes reach the
     * same value.
     */
    public String TaxpayerId;
    public String Bank;
    public String Address;
    public String Phone;
    public String BankAccount;
    public String UniNo;
    private String InvoiceTitle;
    private int InvoiceType;
    private String TaxPayerText;
    public String InvoiceConfirmH5Url;
    private String InvoiceState; // 发票开具状态

    public String getInvoiceTitle() {
        return InvoiceTitle;
    }

    public void setInvoiceTitle(String invoiceTitle) {
        InvoiceTitle = invoiceTitle;
    }

    public int getInvoiceType() {
        return InvoiceType;
    }

    public void setInvoiceType(int invoiceType) {
        InvoiceType = invoiceType;
    }

    public String getTaxPayerText() {
        return TaxPayerText;
    }

    public void setTaxPayerText(String taxPayerText) {
        TaxPayerText = taxPayerText;
    }

    public String getInvoiceConfirmH5Url() {
        return InvoiceConfirmH5Url;
    }

    public void setInvoiceConfirmH5Url(String invoiceConfirmH5Url) {
        InvoiceConfirmH5Url = invoiceConfirmH5Url;
    }

    public String getInvoiceState() {
        return InvoiceState;
    }

    public void setInvoiceState(String invoiceState) {
        InvoiceState = invoiceState;
    }
}
