package com.pelvevik.pay.listener;

import com.pelvevik.entity.BankInfo;

/**
 * What the mixed-pay views report to the cashier.
 */
public interface MixPayListener {
    /** the "more pay ways" row: the cashier opens the full list with this way selected */
    void onBankSelected(BankInfo bankInfo);

    /** new split: points used, their money value, red bag, stored-value card, and what is left to pay */
    void onAmountChanged(int point, float pointAmount, float redBag, float valueCard, float finalAmount);

    /** the third-party amount changed: the cashier may remind about the in-app balances */
    void onRemindRequested();
}
