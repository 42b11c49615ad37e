/*
 * Holds the response to a combined adult and child booking: fastjson maps TotalMoney, MainOrderId
 * and the SellerOrders list of order summaries onto these public fields.
 */
package com.na517.model.response;

import com.alibaba.fastjson.annotation.JSONField;
import com.na517.model.param.OrderBaseInfoParam;

import java.io.Serializable;
import java.util.List;

public class AduChdBookResult implements Serializable {
     //序列号
     private static final long serialVersionUID = 1L;
     @JSONField(name = "TotalMoney")
     public double totlaMoney;
     @JSONField(name = "MainOrderId")
     public String mainOrderId;
     @JSONField(name = "SellerOrders")
     public List<OrderBaseInfoParam> bookInfos;
}
