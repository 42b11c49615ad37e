package com.na517.model;

import java.io.Serializable;

/**
 * Title: Mail
 * <p>
 * Description: 配送方式
 * <p>
 */
public class Mail implements Serializable {

	private static final long serialVersionUID = 1L;

	public String mailType;				//配送方式名字  
    
    /**
     * Numeric code for the delivery method, kept next to the display name in mailType.
     */
    public int mailIntegerType;			//配送方式Type
    
    /**
     * Price is a whole number, unlike the double prices in PriceInfo.
     */
    public int price;					//配送价格
    
    public boolean isSelected;			//是否选中
	
}
