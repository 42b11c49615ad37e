/*
 * Hosts the card balance top-up screen. newIntent packs the current balance as the money extra,
 * onCreate hands it to AddMoneyToCardFragment, and the back key is first offered to an
 * InvoiceFragment if one is present.
 */
package com.pelvevik.my.cardcredit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.UI.InvoiceFragment;
import com.pelvevik.UI.fragment.My.AddMoneyToCardFragment;

/**
 * 卡余额充值页
 */

public class CardRechargeActivity extends AbstractBaseActivity {

    /** The recharge page for a card holding this balance (the page offers no more than the cap minus it). */
    public static Intent newIntent(Context context, int money) {
        Intent intent = new Intent(context, CardRechargeActivity.class);
        intent.putExtra("money", money);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra reads as 0.
        int money = getIntent().getIntExtra("money", 0);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (null == savedInstanceState) {
            AddMoneyToCardFragment fragment = AddMoneyToCardFragment.newInstance(
                    money);
            fm.beginTransaction()
                .replace(android.R.id.content, fragment)
                .commit();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // The fragment is looked up by InvoiceFragment's simple class name used as its tag;
            // when it consumes the back key, the activity does not close.
            Fragment f = fm.findFragmentByTag(InvoiceFragment.class.getSimpleName());
            if (f != null
                    && f instanceof InvoiceFragment
                    && ((InvoiceFragment) f).onKeyDown(keyCode, event)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
