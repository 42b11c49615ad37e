/*
 * Serializable item with a category id, a count and text fields; YKFCustomerNeeds holds these in
 * its items list.
 */
package com.vellavan.model;

import java.io.Serializable;

public class YKFCustomerNeed implements Serializable {
	public String CataUnit;
	public String CateName;//name
	public int categoryId;//类目id
	public int num;//数量
	public String contentStr;//其他说明
}
