package com.almenex.hotel.model;

import java.io.Serializable;

/**
 * 荣耀礼遇商品内容
 */
public class HornorgiftProduct implements Serializable {
    /**
     * 例如：健身礼遇
     */
    public String Product;
    /**
     * 例如：90T币
     */
    public String Remark;
}
