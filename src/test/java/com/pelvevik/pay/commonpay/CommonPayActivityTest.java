package com.pelvevik.pay.commonpay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.biz.LocalApiServer;
import com.pelvevik.entity.SignedIn;
import com.pelvevik.pay.commonpay.model.CommonOrderInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The business cashier opened when the member's balances come back empty. */
@RunWith(RobolectricTestRunner.class)
public class CommonPayActivityTest {

    @Rule
    public LocalApiServer api = new LocalApiServer(path -> !path.endsWith("/GetCommonMixPayInfo/") ? null
            : "{\"SupportMixPay\":true,\"PointRate\":100,\"SupportPaymentWay\":"
            + "[{\"PaymentWay\":2,\"DisplayMode\":1},{\"PaymentWay\":3,\"DisplayMode\":1},{\"PaymentWay\":5}]}");

    @Rule
    public SignedIn signedIn = new SignedIn("M-9", "13800138000");

    @Test
    public void withoutTheMembersBalancesTheCardAndRedPacketRowsOfferNothingToDeduct() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommonPayActivity.class)
                .putExtra("commonOrderInfo", new CommonOrderInfo("0", "R-1", "外滩店", 398f));
        CommonPayActivity page = Robolectric.buildActivity(CommonPayActivity.class, intent).setup().get();
        TextView card = page.findViewById(R.id.common_pay_stored_card_deductio_tv_id);
        LocalApiServer.waitFor(() -> card.getText().length() > 0);

        assertEquals("抵扣¥0.0", card.getText().toString());
        assertEquals("抵扣¥0.0", ((TextView) page.findViewById(R.id.common_pay_redbag_deduction_tv_id)).getText().toString());
    }
}
