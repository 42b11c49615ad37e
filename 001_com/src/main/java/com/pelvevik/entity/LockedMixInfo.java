package com.pelvevik.entity;

import java.io.Serializable;

/**
 * 锁定货币实体类
 * 
 * @Description LockedMixInfo 参数类
 * @group 锁定货币
 */
public class LockedMixInfo implements Serializable {
	
	private static final long serialVersionUID = 8986423204508478834L;
	
	/**
	 *  Amount 	int 	锁定货币的值。
	 */
	public int Amount;
	/**
	 * PayType 	int 	锁定的货币类型。
	 */
	public int PayType;
	/**
	 * Status 	int 	锁定货币的是否成功（0成功，-1失败）。
	 */
	public int Status;
}
