/*
 * Two account kinds carrying the integer codes 1 and 2, read back through value().
 */
package com.priderex.caesar.sdk;

public enum EnumAccount {
	/**
	 * 自己
	 */
	OWN_ACC(1),
	
	/**
	 * 他人
	 */
	OTH_ACC(2);
	
	private int code = 0;
	
	private EnumAccount(int _code){
		this.code = _code;
	}
	
	public int value() {
		return this.code;
	}
}
