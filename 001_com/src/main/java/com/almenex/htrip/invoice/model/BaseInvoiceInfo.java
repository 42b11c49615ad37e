/*
 * Holds the invoice details shared by the pending and confirmed invoice models as a plain
 * serializable bean: strings for date, title, content, buyer tax and bank data, price and id, plus
 * an int invoice type. Each accessor reads or writes one field directly, with no checks, trimming
 * or conversion, so a null or blank value set by a caller comes back unchanged.
 */
package com.almenex.htrip.invoice.model;

import java.io.Serializable;

/**
 * Every field is a String or an int, so Java serialization writes each one as it is; subclasses
 * add their own fields on top of these.
 */
public class BaseInvoiceInfo implements Serializable{

    /**
     * 开票时间
     */
    private String InvoiceDate;

    /**
     * 发票抬头
     */
    private String Title;

    /**
     * 行程讯息-- xx市xx区
     */
    private String Content;

    /**
     *统一社会信用代码
     */
    private String UnifiedSocialCreditCode;

    /**
     * 纳税人识别号
     */
    private String TaxpayerCode;

    /**
     * 公司地址
     */
    private String CompanyAddress;

    /**
     * 电话
     */
    private String PhoneNumber;

    /**
     * 开户行
     */
    private String CompanyBank;

    /**
     * 账户
     */
    private String CompanyBankAccountNumber;

    /**
     * 开票类型
     */
    private String InvoiceType;

    /**
     * 价格
     */
    private String Price;

    /**
     * 发票Id
     */
    private String InvoiceId;

    /**
     * 开票类型
     */
    private int InvoiceTypeInt;

    /**
     * 文案
     */
    private String TaxPayerText;

    public String getInvoiceDate() {
        return InvoiceDate;
    }

    public void setInvoiceDate(String invoiceDate) {
        InvoiceDate = invoiceDate;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getUnifiedSocialCreditCode() {
        return UnifiedSocialCreditCode;
    }

    public void setUnifiedSocialCreditCode(String unifiedSocialCreditCode) {
        UnifiedSocialCreditCode = unifiedSocialCreditCode;
    }

    public String getTaxpayerCode() {
        return TaxpayerCode;
    }

    public void setTaxpayerCode(String taxpayerCode) {
        TaxpayerCode = taxpayerCode;
    }

    public String getCompanyAddress() {
        return CompanyAddress;
    }

    public void setCompanyAddress(String companyAddress) {
        CompanyAddress = companyAddress;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
    }

    public String getCompanyBank() {
        return CompanyBank;
    }

    public void setCompanyBank(String companyBank) {
        CompanyBank = companyBank;
    }

    public String getCompanyBankAccountNumber() {
        return CompanyBankAccountNumber;
    }

    public void setCompanyBankAccountNumber(String companyBankAccountNumber) {
        CompanyBankAccountNumber = companyBankAccountNumber;
    }

    /**
     * The invoice type is held twice, as text here and as a number in InvoiceTypeInt; the two
     * setters are independent, so a caller that changes one must update the other itself.
     */
    public String getInvoiceType() {
        return InvoiceType;
    }

    public void setInvoiceType(String invoiceType) {
        InvoiceType = invoiceType;
    }

    /**
     * Price is kept as a String, so its format is whatever the caller stored, and it must be
     * parsed before any arithmetic.
     */
    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getInvoiceId() {
        return InvoiceId;
    }

    public void setInvoiceId(String invoiceId) {
        InvoiceId = invoiceId;
    }

    /**
     * Returns 0 when setInvoiceTypeInt was never called, because int fields default to zero, so an
     * unset type reads the same as an explicit 0.
     */
    public int getInvoiceTypeInt() {
        return InvoiceTypeInt;
    }

    public void setInvoiceTypeInt(int invoiceTypeInt) {
        InvoiceTypeInt = invoiceTypeInt;
    }

    /**
     * TaxPayerText is stored apart from TaxpayerCode, and setting one leaves the other untouched.
     */
    public String getTaxPayerText() {
        return TaxPayerText;
    }

    public void setTaxPayerText(String taxPayerText) {
        TaxPayerText = taxPayerText;
    }
}
