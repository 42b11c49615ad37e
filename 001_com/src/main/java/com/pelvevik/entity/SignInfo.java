/*
 * Pairs an order info string with its signature; both are public and null until assigned.
 */
package com.pelvevik.entity;

public class SignInfo {
	public String orderInfo;
	public String sign;
}
