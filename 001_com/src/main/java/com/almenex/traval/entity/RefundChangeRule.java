/*
 * Holds the refund or change rule texts, each in a default and an _En form, plus a restriction
 * string.
 */
package com.almenex.traval.entity;

import java.io.Serializable;

public class RefundChangeRule implements Serializable {

	/**
	 * 改签/退票规则（提示文字）
	 */
	public String RuleNote;

	/**
	 * 改签/退票规则（提示文字）（英文）
	 */
	public String RuleNote_En;
	/**
	 * 改签/退票规则描述
	 */
	public String RuleRemarks;

	/**
	 * 改签/退票规则描述（英文）
	 */
	public String RuleRemarks_En;
	/**
	 * 国际改签/退票规则限制
	 * 存在时，不允许下一步操作
	 */
	public String RuleRestriction;
}
