/*
 * Hosts RechargeInvoiceFragment as the full screen content, passing on the recharge amount
 * "inputValue" and the optional InvoiceTitle from the starting intent as fragment arguments.
 */
package com.almenex.hwallet.walletActivity;

import android.content.Intent;
import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.entity.InvoiceTitle;
import com.almenex.hwallet.walletFragment.RechargeInvoiceFragment;

public class RechargeInvoiceActivity extends AbstractBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in=getIntent();
        String inputValue=in.getStringExtra("inputValue");
        InvoiceTitle invoiceTitle=(InvoiceTitle) in.getSerializableExtra("invoiceTitle");
        // Only on a fresh start; after recreation the restored fragment is already in place, and
        // adding another would stack a second copy.
        if (savedInstanceState == null) {
            RechargeInvoiceFragment rechargeInvoiceFragment = new RechargeInvoiceFragment();
            Bundle bundle=new Bundle();
            bundle.putString("inputValue",inputValue);
            bundle.putSerializable("invoiceTitle",invoiceTitle);
            rechargeInvoiceFragment.setArguments(bundle);
            fm.beginTransaction().replace(android.R.id.content, rechargeInvoiceFragment).commit();
        }
    }

}
