/*
 * Keeps the cashier's selection rules over a bank list: filterBanks narrows it to the ways a
 * business accepts, while matchBank and findBankIndex locate a chosen way in it. Web pages are
 * opened through UrlRouter.
 */
package com.pelvevik.pay.commonpay;

import android.content.Context;

import com.almenex.util.UrlRouter;
import com.pelvevik.entity.BankInfo;
import com.pelvevik.pay.commonpay.model.CommonMixPayInfo;
import com.pelvevik.pay.commonpay.model.PaymentWayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The cashier's list work: which pay ways of the list the business takes, and finding a way in
 * it (PayType 0 Alipay, 2 WeChat, 3 stored-value card, 4 bank card, 8 points, 9 red packets,
 * 11 UnionPay, 15 UnionPay quick pass, 16 JD Pay, 17 Alipay credit).
 */
public class PayHelper {

    private final Context context;
    private String pageNum;

    public PayHelper(Context context) {
        this.context = context;
    }

    public void setPageNum(String pageNum) {
        this.pageNum = pageNum;
    }

    /**
     * The context passed in, not the field, is used.
     */
    public void openWebPage(Context context, int kind, String url, String title, String source) {
        UrlRouter.openWebPage(context, kind, url, title, source);
    }

    /**
     * The pay ways the business supports; with mixed payment the in-app balances (3, 8, 9) are
     * paid in the mixed-pay view, not chosen from the list.
     */
    public List<BankInfo> filterBanks(List<BankInfo> banks, PaymentWayInfo wayInfo, CommonMixPayInfo mixPayInfo, boolean supportMixPay) {
        // A new list is always returned, empty for a null input, and null entries are left out.
        List<BankInfo> list = new ArrayList<BankInfo>();
        if (banks == null)
            return list;
        for (BankInfo bank : banks) {
            if (bank != null && isSupported(bank.PayType, wayInfo, supportMixPay))
                list.add(bank);
        }
        return list;
    }

    private static boolean isSupported(int payType, PaymentWayInfo info, boolean supportMixPay) {
        // With mixed payment, 3, 8 and 9 are dropped before the business's flags are read, even
        // when it supports them.
        if (supportMixPay && (payType == 3 || payType == 8 || payType == 9))
            return false;
        // Without way information every remaining way is kept.
        if (info == null)
            return true;
        switch (payType) {
            case 0:
                return info.isSupportAlipay();
            case 2:
                return info.isSupportWeixin();
            case 3:
                return info.isSupportValueCard();
            // Bank card (4) and UnionPay (11) share one flag, so turning it off removes both.
            case 4:
            case 11:
                return info.isSupportUnionPay();
            case 8:
                return info.isSupportPoint();
            case 9:
                return info.isSupportWallet();
            case 15:
                return info.isSupportUnionFlashPay();
            case 16:
                return info.isSupportJDPay();
            case 17:
                return info.isSupportSesamePay();
            default:
                // Unknown types are kept: for example type 5 still passes even when the business
                // supports nothing.
                return true;
        }
    }

    /** The listed way of the bank's pay type (a bank card: the same bound card), else the bank itself. */
    public BankInfo matchBank(List<BankInfo> banks, BankInfo bank) {
        if (banks == null || bank == null)
            return bank;
        for (BankInfo listed : banks) {
            // BindIds are compared as text via String.valueOf, and only a bank card needs the same
            // binding; for type 0 the first Alipay entry matches.
            if (listed != null && listed.PayType == bank.PayType
                    && (bank.PayType != 4 || String.valueOf(listed.BindId).equals(String.valueOf(bank.BindId))))
                return listed;
        }
        // Returning the bank itself lets the caller keep a way that is not in the list.
        return bank;
    }

    /** The position of the first way of the pay type, -1 when none. */
    public int findBankIndex(List<BankInfo> banks, int payType) {
        if (banks != null) {
            for (int i = 0; i < banks.size(); i++) {
                if (banks.get(i) != null && banks.get(i).PayType == payType)
                    return i;
            }
        }
        return -1;
    }
}
