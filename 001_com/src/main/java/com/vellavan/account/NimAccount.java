package com.vellavan.account;

/**
 * Another name of NimAccountManager (MsgServiceCenterFragment calls NimAccount.getAccount()).
 */
public class NimAccount extends NimAccountManager {
}
