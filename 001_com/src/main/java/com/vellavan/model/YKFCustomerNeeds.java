/*
 * Serializable container of hotel, order, room and category strings plus a list of YKFCustomerNeed
 * items.
 */
package com.vellavan.model;

import java.io.Serializable;
import java.util.List;

public class YKFCustomerNeeds implements Serializable {
	public String hotelId;
	public String pmsOrderID;
	public String roomId;
	public String receiveOrderId;
	public String categoryType;
	public String needContent;
	public List<YKFCustomerNeed> items;
}
