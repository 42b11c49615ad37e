package com.almenex.hotel.order.invoice;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.InvoiceTitle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The order's invoice page: a title chosen before stays chosen when the member's saved titles arrive. */
@RunWith(RobolectricTestRunner.class)
public class FMHotelOrderInvoiceTest {

    @Rule
    public LocalApiServer api = LocalApiServer.answering(path -> "{\"ResultType\":0,\"Message\":\"\",\"list\":[{\"Title\":\"星旅科技\",\"Type\":0}]}");

    @Test
    public void aTitleChosenBeforeStaysWhenTheSavedTitlesArrive() throws Exception {
        InvoiceTitle chosen = new InvoiceTitle();
        chosen.Title = "示例科技有限公司";
        chosen.Type = 0;
        Intent open = new Intent().putExtra("orderId", "R-1").putExtra("SelectInvoice", chosen);
        FMHotelOrderInvoice page = Robolectric.buildActivity(FMHotelOrderInvoice.class, open).setup().get();
        TextView title = page.findViewById(R.id.invoice_head_name_tv);
        LocalApiServer.waitFor(() -> title.getText().length() > 0);

        assertEquals("示例科技有限公司", title.getText().toString());
    }
}
