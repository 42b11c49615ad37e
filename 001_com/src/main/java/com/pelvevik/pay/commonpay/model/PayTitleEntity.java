package com.pelvevik.pay.commonpay.model;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * <p>支付信息实体</p>
 */
public class PayTitleEntity implements Serializable {
	/**
	 * 提示文字主标题
	 */
	public String Title;
	/**
	 * 提示文字信息List
	 */
	public List<String> Infoes;
}
