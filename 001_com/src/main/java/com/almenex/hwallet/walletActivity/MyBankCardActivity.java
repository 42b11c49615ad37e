/*
 * Reads the caller's prePageNumStr extra into the page-tracking fields, then places
 * MyBankCardFragment as the whole content view.
 */
package com.almenex.hwallet.walletActivity;

import android.os.Bundle;

import com.pelvevik.Common.NeedVerifyBaseActivity;
import com.pelvevik.UI.fragment.My.MyBankCardFragment;

/**
 * 我的银行卡: hosts the bound bank card list (MyBankCardFragment) behind the member's security check.
 */
public class MyBankCardActivity extends NeedVerifyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prePageNumStr = getIntent().getStringExtra("prePageNumStr");
        setTDPageInfo();
        // Only on a fresh start: after recreation the fragment manager restores the fragment, and
        // adding it again would stack a second copy.
        if (savedInstanceState == null) {
            fm.beginTransaction().replace(android.R.id.content, new MyBankCardFragment()).commit();
        }
    }
}
