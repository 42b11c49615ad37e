package com.almenex.hotel.order.createorder;

import com.almenex.hotel.order.invoice.FMHotelOrderInvoice;

/**
 * The invoice page under the name its callers start it by: the same page as
 * {@link FMHotelOrderInvoice}, which reads the same extras ("TaxPayerType", "TaxPayerText",
 * "orderId", "SelectInvoice", "invoiceEntity") and answers "currentSelectInvoice" /
 * "privateInvoice" as the callers read them.
 */
public class InvoiceCheckActivity extends FMHotelOrderInvoice {
}
