/*
 * Reads the caller's prePageNumStr extra into the page-tracking fields, then places
 * BonusListFragment as the whole content view.
 */
package com.almenex.hwallet.walletActivity;

import android.os.Bundle;

import com.pelvevik.Common.NeedVerifyBaseActivity;
import com.pelvevik.memberCenter.BonusListFragment;

/**
 * 我的红包: hosts the red packet list (BonusListFragment) behind the member's security check.
 */
public class MyRedBagActivity extends NeedVerifyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prePageNumStr = getIntent().getStringExtra("prePageNumStr");
        setTDPageInfo();
        // Skipped when state is restored, because the fragment manager brings the fragment back
        // itself and a second replace would duplicate it.
        if (savedInstanceState == null) {
            fm.beginTransaction().replace(android.R.id.content, new BonusListFragment()).commit();
        }
    }
}
