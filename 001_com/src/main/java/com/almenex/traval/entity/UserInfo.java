package com.almenex.traval.entity;

import java.io.Serializable;

/**
 * Logged-in member profile as returned by the server; Token identifies the user session.
 */
public class UserInfo implements Serializable {
	public String MemberID; // 会员ID
	public String Name; // 姓名
	public String IDType; // 证件类型
	public String IDNo;// 证件号
	public String Mobile; // 手机号
	public String EMail; // 邮箱
	public float point; // 用户积分
	public String MemberLevelID; // 会员等级ID
	public String MemberLevelDesc; // 会员等级描述
	public String LoginTime; // 登录时间
	public String RegisterTime; // 注册时间
	public String Token; // 用户Token
	public String VNo;
}
