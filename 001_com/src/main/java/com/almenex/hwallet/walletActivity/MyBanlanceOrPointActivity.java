/*
 * Reads a wallet type number ("thisActivityType", 1 when absent) and a serialized
 * HZWalletResponese from the launching intent. It hands both to a WalletDetailFragment that fills
 * the whole content area.
 */
package com.almenex.hwallet.walletActivity;

import android.content.Intent;
import android.os.Bundle;

import com.pelvevik.Common.NeedVerifyBaseActivity;
import com.pelvevik.memberCenter.WalletDetailFragment;
import com.almenex.hwallet.model.HZWalletResponese;

public class MyBanlanceOrPointActivity extends NeedVerifyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent indent = getIntent();
        int thisActivityType = indent.getIntExtra("thisActivityType", 1);
        HZWalletResponese hzWalletInfo = (HZWalletResponese) indent.getSerializableExtra("hzWalletInfo");

        setTDPageInfo();

        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores the existing fragment, and replacing it again would discard that fragment's
        // restored state.
        if (savedInstanceState == null) {
            WalletDetailFragment balanceOrPointFragment = WalletDetailFragment.newInstance(thisActivityType, hzWalletInfo);
            fm.beginTransaction().replace(android.R.id.content, balanceOrPointFragment).commit();
        }
    }
}
