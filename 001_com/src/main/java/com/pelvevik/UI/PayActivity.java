/*
 * Shows one payment fragment full screen, chosen by the "selectCode" extra: 3 gives
 * InvoiceFragment and 4 gives CardCreditFragment. The fragment is replaced on every onCreate,
 * including after recreation.
 */
package com.pelvevik.UI;

import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.UI.fragment.My.CardCreditFragment;

public class PayActivity extends AbstractBaseActivity {
    private final int codeInvoice = 3;
    private final int codeCardCredit = 4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showSelectedFragment();
    }

    /**
     * 显示选择的Fragment
     */
    private void showSelectedFragment() {
        // The value is -1 when the extra is missing, which matches neither case.
        int codeKey = getIntent().getIntExtra("selectCode", -1);

        BaseFragment fragment = null;

        /* 判断选择显示哪个Fragment*/
        switch (codeKey) {

            case codeInvoice: {
                fragment = new InvoiceFragment();
                break;
            }

            case codeCardCredit: {
                fragment = new CardCreditFragment();
                break;
            }

            default:
                break;
        }

        /* 显示Fragment */
        fm.beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
