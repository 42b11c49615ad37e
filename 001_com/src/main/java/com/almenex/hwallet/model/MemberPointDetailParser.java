/*
 * Groups the points transactions with the current balance, a points park URL and a more-details
 * URL.
 */
package com.almenex.hwallet.model;

import java.io.Serializable;
import java.util.List;

public class MemberPointDetailParser implements Serializable {

	public List<MemberPointDetail> pointTrans;

	public String pointParkUrl;
	
    /**当前积分*/
	public float currentPoint;
	
	/**积分更多明细*/
	public String PointDetailUrl;


}
