/*
 * Builds an invoice request for a stored-value card from an optional mail address, email, pay id
 * and invoice title, copying only the values that are present; the constructor never sets orderid.
 * isElectric becomes "1" when an email is given, "orther" when only a title is given, and stays
 * null when neither is given.
 */
package com.almenex.hwallet.model;

import com.pelvevik.Common.StringUtils;
import com.pelvevik.entity.InvoiceTitle;
import com.pelvevik.entity.MailAddress;

import java.io.Serializable;

public class AddValueCardInvoiceMessage implements Serializable {

	public String orderid;

	public String isElectric;

	public String invoiceTitle;

	public String taxpayerId;

	public String email;

	public String payId;

	public String address;

	public AddValueCardInvoiceMessage(MailAddress mailaddress, String email,
			String payId, InvoiceTitle invoiceTitle) {
		super();
		if (!StringUtils.isEmpty(email)) {
			this.email = email;
			this.isElectric = "1";
		}
		if (invoiceTitle != null) {
			this.invoiceTitle = invoiceTitle.Title;
			this.taxpayerId = invoiceTitle.taxPayerId;
			// A title without an email gives "orther"; with an email the invoice stays electronic.
			if (this.isElectric == null) {
				this.isElectric = "orther";
			}
		}
		if (!StringUtils.isEmpty(payId)) {
			this.payId = payId;
		}
		// Only the address text is taken from the mail address.
		if (mailaddress != null) {
			this.address = mailaddress.Address;
		}
	}

}
