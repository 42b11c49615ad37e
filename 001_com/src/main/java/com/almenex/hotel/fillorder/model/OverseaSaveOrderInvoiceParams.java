/*
 * Serializable parameter object holding invoice details for saving an overseas order: title,
 * content, an int type, a VAT flag, taxpayer and social credit codes, company address, phone, bank
 * and bank account. It can be built empty and filled through setters, or filled at once through
 * the ten-argument constructor. No field is validated, and none gets a default beyond the Java
 * defaults.
 */
package com.almenex.hotel.fillorder.model;

import java.io.Serializable;

public class OverseaSaveOrderInvoiceParams implements Serializable {
    /**
     * Field names are capitalized, so setters such as setTitle assign Title = title without this.;
     * the lowercase parameter does not shadow the field.
     */
    private String Title;//发票抬头
    private String Content;//发票内容
    private int Type;//发票类型
    private boolean IsVat;//是否增值税专用票
    private String TaxpayerCode;//纳税人识别码
    private String UnifiedSocialCreditCode;//统一社会信用代码
    private String CompanyAddress;//公司地址
    private String PhoneNumber;//电话号码
    private String CompanyBank;//开户银行
    private String CompanyBankAccountNumber;//开户银行账号

    /**
     * Leaves every String null, Type at 0 and IsVat false until setters run.
     */
    public OverseaSaveOrderInvoiceParams() {
    }

    /**
     * All arguments except type and isVat are positional Strings, so swapping adjacent ones such
     * as phoneNumber and companyBank compiles without error.
     */
    public OverseaSaveOrderInvoiceParams(String title, String content, int type, boolean isVat, String taxpayerCode, String unifiedSocialCreditCode, String companyAddress, String phoneNumber, String companyBank, String companyBankAccountNumber) {
        Title = title;
        Content = content;
        Type = type;
        IsVat = isVat;
        TaxpayerCode = taxpayerCode;
        UnifiedSocialCreditCode = unifiedSocialCreditCode;
        CompanyAddress = companyAddress;
        PhoneNumber = phoneNumber;
        CompanyBank = companyBank;
        CompanyBankAccountNumber = companyBankAccountNumber;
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

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * The getter and setter drop the Is prefix: isVat and setVat read and write IsVat.
     */
    public boolean isVat() {
        return IsVat;
    }

    public void setVat(boolean vat) {
        IsVat = vat;
    }

    public String getTaxpayerCode() {
        return TaxpayerCode;
    }

    public void setTaxpayerCode(String taxpayerCode) {
        TaxpayerCode = taxpayerCode;
    }

    public String getUnifiedSocialCreditCode() {
        return UnifiedSocialCreditCode;
    }

    public void setUnifiedSocialCreditCode(String unifiedSocialCreditCode) {
        UnifiedSocialCreditCode = unifiedSocialCreditCode;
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
}
