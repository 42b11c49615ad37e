/*
 * Sorts orders newest first by comparing their creation time text in reverse.
 */
package com.na517.util;

import com.na517.model.param.OrderBaseInfoParam;

import java.util.Comparator;

/**
 * Orders newest first, by their creation time text ("yyyy-MM-dd HH:mm:ss" sorts as text).
 */
public class OrderBaseInfoComparator implements Comparator<OrderBaseInfoParam> {

	@Override
	public int compare(OrderBaseInfoParam lhs, OrderBaseInfoParam rhs) {
		// Null times become "", the smallest text, so they sort last.
		String left = lhs.createTime == null ? "" : lhs.createTime;
		String right = rhs.createTime == null ? "" : rhs.createTime;
		return right.compareTo(left);
	}
}
