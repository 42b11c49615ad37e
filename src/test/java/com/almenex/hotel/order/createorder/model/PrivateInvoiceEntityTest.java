package com.almenex.hotel.order.createorder.model;

import static org.junit.Assert.assertEquals;

import com.pelvevik.entity.InvoiceTitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A private invoice made from an invoice title keeps the title's id and its taxpayer account apart. */
@RunWith(RobolectricTestRunner.class)
public class PrivateInvoiceEntityTest {

    @Test
    public void theCopyKeepsTheTitlesIdAndAccount() {
        InvoiceTitle title = new InvoiceTitle();
        title.tId = "T-7";
        title.TaxpayerAccount = "6222 0000 1111";

        PrivateInvoiceEntity copy = new PrivateInvoiceEntity(title);

        assertEquals("T-7", copy.tId);
        assertEquals("6222 0000 1111", copy.TaxpayerAccount);
    }
}
