/*
 * Request that links a list of earlier order IDs to the account named uName, sent as OrderIds and
 * UName.
 */
package com.na517.model.param;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 关联订单请求参数
 */
public class RelateOrderParam implements Serializable {

	private static final long serialVersionUID = 1L;

	@JSONField(name = "OrderIds")
	public ArrayList<String> listOrderIds; // 历史订单列表
	@JSONField(name = "UName")
	public String uName;
}
