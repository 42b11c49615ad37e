/*
 * Reports third-party pay-way choices from both the full list and the short list shown inside the
 * mixed-pay view.
 */
package com.pelvevik.pay.listener;

import com.pelvevik.entity.BankInfo;

/**
 * Choices on the third-party pay way lists: the "more / add bank card" row, a way picked on the
 * full list, and a way changed on the short list inside the mixed-pay view.
 */
public interface PayWayClickListener {
    void onBankPayClick();

    void onThirdPayWaySelected(BankInfo bankInfo);

    void onThirdPayWayChanged(BankInfo bankInfo);
}
