/*
 * Plain mutable bean for one credit entry. It holds amount, credit, debit and current balance as
 * doubles, two date values as longs, and channel and source strings. Every field has a getter and
 * a setter that copies the value with no checks, so any value, including negatives or null
 * strings, is stored as given.
 */
package com.pelvevik.entity;

public class CreditDetail {
    public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setBizDate(long bizDate) {
		this.bizDate = bizDate;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setCredit(double credit) {
		this.credit = credit;
	}

	public void setCurrentBalance(double currentBalance) {
		this.currentBalance = currentBalance;
	}

	public void setDebit(double debit) {
		this.debit = debit;
	}

	public void setEffectiveDate(long effectiveDate) {
		this.effectiveDate = effectiveDate;
	}

	public void setSource(String source) {
		this.source = source;
	}
	
	public double getAmount() {
		return amount;
	}

	public long getBizDate() {
		return bizDate;
	}

	public String getChannel() {
		return channel;
	}

	public double getCredit() {
		return credit;
	}

	public double getCurrentBalance() {
		return currentBalance;
	}

	public double getDebit() {
		return debit;
	}

	public long getEffectiveDate() {
		return effectiveDate;
	}

	public String getSource() {
		return source;
	}

	/**
	 * The amounts are binary doubles, so sums carry rounding error: 0.1 + 0.2 gives
	 * 0.30000000000000004, and totals shown to users need rounding.
	 */
	private double amount;
    private long bizDate;
    private String channel;
    private double credit;
    private double currentBalance;
    private double debit;
    private long effectiveDate;
    private String source;
}
