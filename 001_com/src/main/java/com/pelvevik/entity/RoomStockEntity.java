/*
 * Records how many rooms are in stock for one business date, with the date kept as a string.
 */
package com.pelvevik.entity;

import java.io.Serializable;

/**
 * 房间库存实体
 */
public class RoomStockEntity implements Serializable {
    private static final long serialVersionUID = 1855499449195848805L;

    /**
     * 营业日期
     */
    public String BizDate;
    /**
     * 房间数量
     */
    public int Count;
}
