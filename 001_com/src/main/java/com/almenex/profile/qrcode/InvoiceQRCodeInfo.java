/*
 * Holds one invoice header's company and tax details as eight plain strings, with a getter and
 * setter for each and no checks. It is Serializable, so QRCodeCreateActivity can receive it as an
 * Intent extra and read the getters to build the JSON body of its QR-code request.
 */
package com.almenex.profile.qrcode;

import java.io.Serializable;

/**
 * 二维码信息
 */
public class InvoiceQRCodeInfo implements Serializable {

    /**
     * Field names match, letter for letter, the JSON keys QRCodeCreateActivity sends. Each setter
     * stores its value as given, so any field may be null or empty.
     */
    private String Title; //抬头
    /**
     * Kept as a string rather than a boolean and sent unchanged, so the server receives whatever
     * form the caller set.
     */
    private String IsVat; //是否为增值税专用发票
    private String TaxpayerCode;//纳税人识别号
    private String UnifiedSocialCreditCode;//统一社会信用代码
    private String CompanyAddress;//公司地址
    private String PhoneNumber;//电话号码
    private String CompanyBank;//公司开户行
    private String CompanyBankAccountNumber;//公司开户行账号

    /**
     * 抬头
     */
    public String getTitle() {
        return Title;
    }

    public void setTitle(String value) {
        this.Title = value;
    }

    /**
     * 是否为增值税专用发票
     */
    public String getIsVat() {
        return IsVat;
    }

    public void setIsVat(String value) {
        this.IsVat = value;
    }

    /**
     * 纳税人识别号
     */
    public String getTaxpayerCode() {
        return TaxpayerCode;
    }

    public void setTaxpayerCode(String value) {
        this.TaxpayerCode = value;
    }

    /**
     * 统一社会信用代码
     */
    public String getUnifiedSocialCreditCode() {
        return UnifiedSocialCreditCode;
    }

    public void setUnifiedSocialCreditCode(String value) {
        this.UnifiedSocialCreditCode = value;
    }

    /**
     * 公司地址
     */
    public String getCompanyAddress() {
        return CompanyAddress;
    }

    public void setCompanyAddress(String value) {
        this.CompanyAddress = value;
    }

    /**
     * 电话号码
     */
    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public void setPhoneNumber(String value) {
        this.PhoneNumber = value;
    }

    /**
     * 公司开户行
     */
    public String getCompanyBank() {
        return CompanyBank;
    }

    public void setCompanyBank(String value) {
        this.CompanyBank = value;
    }

    /**
     * 公司开户行账号
     */
    public String getCompanyBankAccountNumber() {
        return CompanyBankAccountNumber;
    }

    public void setCompanyBankAccountNumber(String value) {
        this.CompanyBankAccountNumber = value;
    }

}
