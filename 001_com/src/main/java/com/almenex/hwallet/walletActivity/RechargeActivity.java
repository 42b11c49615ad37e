/*
 * Reads the caller's prePageNumStr extra into the page-tracking fields, then places
 * RechargeFragment as the whole content view. The intent stays on the activity, where the fragment
 * can read it.
 */
package com.almenex.hwallet.walletActivity;

import android.os.Bundle;

import com.pelvevik.Common.NeedVerifyBaseActivity;
import com.almenex.hwallet.walletFragment.RechargeFragment;

/**
 * 储值充值: hosts the wallet recharge (RechargeFragment) behind the member's security check. The
 * fragment reads this page's extras ("payActivityToRecharge": opened from a cashier, which then
 * hears the outcome as this page's result).
 */
public class RechargeActivity extends NeedVerifyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prePageNumStr = getIntent().getStringExtra("prePageNumStr");
        setTDPageInfo();
        // Only on a fresh start: on recreation the restored fragment is already there, and adding
        // it again would stack a second copy.
        if (savedInstanceState == null) {
            fm.beginTransaction().replace(android.R.id.content, new RechargeFragment()).commit();
        }
    }
}
