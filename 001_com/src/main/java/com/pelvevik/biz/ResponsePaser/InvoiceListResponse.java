/*
 * After the base parse it reads two lists: invoice titles from the top-level "list", and private
 * invoices from the PrivateInvoices member of "obj".
 */
package com.pelvevik.biz.ResponsePaser;

import com.pelvevik.entity.InvoiceTitle;
import java.util.List;
import com.almenex.hotel.order.createorder.model.PrivateInvoiceEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The member's invoice titles ("list") and private invoices (obj "PrivateInvoices").
 */
public class InvoiceListResponse extends ResponseResult {

    private List<InvoiceTitle> invoiceTitles;
    private List<PrivateInvoiceEntity> privateInvoices;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        invoiceTitles = listAs(InvoiceTitle.class);
        // Empty, not null, when obj is missing or unreadable, or when PrivateInvoices is absent,
        // null, or neither an array nor JSON text.
        privateInvoices = objListAs("PrivateInvoices", PrivateInvoiceEntity.class);
    }

    public List<InvoiceTitle> getInvoiceTitles() {
        return invoiceTitles;
    }

    public List<PrivateInvoiceEntity> getPrivateInvoices() {
        return privateInvoices;
    }
}
