/*
 * Wallet balance as a double, plus a details URL and an activation flag.
 */
package com.pelvevik.entity;

import java.io.Serializable;

/**
 * 酒＋金融钱包余额信息对象
 */
public class WalletInfo implements Serializable {
    private static final long serialVersionUID = 4307390671408752022L;
    public double WalletBalance;// 钱包余额
    public String DetailURL;// 钱包流水地址
    public boolean IsActive;// 是否激活钱包
}
