/*
 * Serializable group of related orders: the list from "OrderInfos", their total from "TotalMoney",
 * and the main order number read from "SerialNumber". orderBase has no annotation and maps by its
 * own name.
 */
package com.na517.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.na517.model.param.OrderBaseInfoParam;
import com.na517.model.response.NewOrderInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class AssociationInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	
	@JSONField(name = "OrderInfos")
	public ArrayList<NewOrderInfo> orderInfos;
	public OrderBaseInfoParam orderBase;
	@JSONField(name = "TotalMoney")
	public double totalMoney;
	@JSONField(name = "SerialNumber")
	public String mainOrderNo;//总订单号
}
