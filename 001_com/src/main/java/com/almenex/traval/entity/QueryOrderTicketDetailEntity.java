/*
 * Holds a time string and an alert flag with its list of alert texts.
 */
package com.almenex.traval.entity;

import java.io.Serializable;
import java.util.List;

public class QueryOrderTicketDetailEntity implements Serializable {
	
	public String Time;
	
	//订单有提醒标志0：无提醒；1：有提醒
	public int AlertType;
	
	//提醒详细内容（AlertType=1时有值）
	public List<String> AlertList;
}
