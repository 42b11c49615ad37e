/*
 * Plain coupon bean with getters and setters and no checks. count is kept apart from the
 * ecouponNOs array, so the two can disagree. The array is handed out and stored by reference, so
 * changes made through it show up in the bean.
 */
package com.pelvevik.entity;

public class CouponInfo {

	private int count;
	private String[] ecouponNOs;
	private String ecouponPID;
	private String effectiveDate;
	private String name;
	private double val;

	public int getCount() {
		return count;
	}

	public String[] getEcouponNOs() {
		return ecouponNOs;
	}

	public String getEcouponPID() {
		return ecouponPID;
	}

	public String getEffectiveDate() {
		return effectiveDate;
	}

	public String getName() {
		return name;
	}

	public double getVal() {
		return val;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setEcouponNOs(String[] ecouponNOs) {
		this.ecouponNOs = ecouponNOs;
	}

	public void setEcouponPID(String ecouponPID) {
		this.ecouponPID = ecouponPID;
	}

	public void setEffectiveDate(String effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setVal(double val) {
		this.val = val;
	}

}
