/*
 * Declares the two callbacks a card binding page uses to hand its result to the host, the second
 * also carrying the points spent.
 */
package com.pelvevik.my.cardcredit;

import com.pelvevik.entity.BankInfo;

/**
 * What the card binding page tells its host (AddBankCardActivity): the card was bound (or paid
 * with), or a credit-authorisation pay type (20/21) ended without binding.
 */
public interface BindCardListener {
    void returnBankInfo(BankInfo bankInfo);

    void finishWithBankInfo(BankInfo bankInfo, int costPoint);
}
