package com.na517.model;

import java.io.Serializable;

/**
 * Title: Na517UserInfo
 * <p>
 * Description: 用户资料
 * </p>
 */
public class Na517UserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Plain fields with no JSON key mapping. They are filled and read by app code only.
	 */
	public String userId;							//用户ID
	
	public String userName;							//用户姓名
	
	public String idType;							//证件类型
	
	public String userIdNumber;						//证件编号
	
	public String userPhone;						//用户电话
	
	public String orgCity;							//出发城市
	
	public String dstCity;							//到达城市
	
	/**
	 * Despite the comment, this holds the departure value as a string, and the format is not
	 * checked here.
	 */
	public String orgDate;							//出发时间
	
}
