/*
 * Pairs a list of wallet transaction items with the wallet's balance information.
 */
package com.pelvevik.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 酒+金融包装的钱包流水对象
 */
public class WalletEntity implements Serializable {

    public List<WalletItemEntity> list;
    public WalletInfo HTWallet;
}
