/*
 * One member points transaction: its time, status, type flag and descriptions, amount and hotel,
 * plus an expiry time, room rate and frozen points, all held in public fields.
 */
package com.almenex.hwallet.model;

import java.io.Serializable;

public class MemberPointDetail implements Serializable {

	private static final long serialVersionUID = -8507793074789431898L;

	/** 会员积分动账时间 */
	public String pointTime;
	/** 会员积分动账动账状态 */
	public String status;
	/** 会员积分动账类型 */
	public int pointFlag;
	
	/** 会员积分动账类型描述 */
	public String pointTypeDesc;
	
	/** 会员积分渠道描述*/
	public String pointChannelDesc;
	
	/** 会员积分动账金额 */
	public float amount;
	
	/** 会员积分酒店名称 */
	public String hotelName;
	
	public String expireTime;
	
	public float roomRate;
	
	public float freezedPoint;


}
