/*
 * InvoiceTitle subtype whose instances all have sign set to 1 by both constructors. The copy
 * constructor turns an existing InvoiceTitle into this subtype by assigning its fields one by one.
 * Any InvoiceTitle field not listed in the copy keeps its default value, and reference fields are
 * shared with the source rather than cloned.
 */
package com.almenex.hotel.order.createorder.model;

import com.pelvevik.entity.InvoiceTitle;

public class PrivateInvoiceEntity extends InvoiceTitle {
    public PrivateInvoiceEntity() {
        // sign is set here rather than copied from the source. A copied title therefore always
        // ends with sign 1, whatever the source held.
        sign = 1;
    }

    /**
     * mInvoiceTitle must be non-null, because every line after the sign assignment dereferences
     * it.
     */
    public PrivateInvoiceEntity(InvoiceTitle mInvoiceTitle){
        sign = 1;
        this.ResultType = mInvoiceTitle.ResultType;
        this.Message = mInvoiceTitle.Message;
        this.Content = mInvoiceTitle.Content;
        this.Type = mInvoiceTitle.Type;
        this.Title = mInvoiceTitle.Title;
        this.PayID = mInvoiceTitle.PayID;
        this.ContactAddress = mInvoiceTitle.ContactAddress;
        this.PostalCode = mInvoiceTitle.PostalCode;
        this.ContactMobile = mInvoiceTitle.ContactMobile;
        this.Vno = mInvoiceTitle.Vno;
        this.Amount = mInvoiceTitle.Amount;
        this.MemberName = mInvoiceTitle.MemberName;
        this.PayTime = mInvoiceTitle.PayTime;
        this.IsPrint = mInvoiceTitle.IsPrint;
        this.IsCurrentInvoice = mInvoiceTitle.IsCurrentInvoice;
        this.valueInvoiceType = mInvoiceTitle.valueInvoiceType;
        this.taxPayerId = mInvoiceTitle.taxPayerId;
        // unifiedSocialCreditCode and UnifiedSocialCreditCode are separate fields that differ only
        // in case, like Tid and tId. Each one is copied to its own counterpart.
        this.unifiedSocialCreditCode = mInvoiceTitle.unifiedSocialCreditCode;
        this.companyAddress = mInvoiceTitle.companyAddress;
        this.phone = mInvoiceTitle.phone;
        this.openingBank = mInvoiceTitle.openingBank;
        this.openingBankAndAccountNumber = mInvoiceTitle.openingBankAndAccountNumber;
        this.email = mInvoiceTitle.email;
        this.orderId = mInvoiceTitle.orderId;
        this.Tid = mInvoiceTitle.Tid;
        this.TaxpayerName = mInvoiceTitle.TaxpayerName;
        this.TaxpayerNo = mInvoiceTitle.TaxpayerNo;
        this.UnifiedSocialCreditCode = mInvoiceTitle.UnifiedSocialCreditCode;
        this.TaxpayerAddress = mInvoiceTitle.TaxpayerAddress;
        this.TaxpayerTel = mInvoiceTitle.TaxpayerTel;
        this.TaxpayerBank = mInvoiceTitle.TaxpayerBank;
        this.TaxpayerAccount = mInvoiceTitle.TaxpayerAccount;
        this.PrintDate = mInvoiceTitle.PrintDate;
        this.tId = mInvoiceTitle.tId;
        this.slideView = mInvoiceTitle.slideView;
        this.SaveTimes = mInvoiceTitle.SaveTimes;
        this.QRCodeText = mInvoiceTitle.QRCodeText;
        this.isOwnInvoice = mInvoiceTitle.isOwnInvoice;
    }
}
