package com.pelvevik.entity;

import java.io.Serializable;

/**
 * 登录
 *
 */
public class GuestInfoNewgee implements Serializable {

	public String name; // ## 客人姓名
	public String mobile; // ## 客人手机号码
	public String mobilePlace; // ## 国际编码
	public int exPoint; // "8" 积分包含积分历史违规等所有积分
	public String idCode; //---证件号码
	public String idType; // 1：身份证 2：护照 Ｃ:　港/澳/台通行证，"1" ## 证件类型
	public String idTypeDesc; // //证件类型：N身份证,T护照，H港澳通行证，Y其它可选，"N" ## 证件类型描述
	public String memberLevelID; // "14" ## 客人VIP等级ID
	public String memberLevelDesc; // "金卡" ## 客人VIP等级描述
	public String companyMemberLevel; // "高级会员"N ## 集团账号时显示
	public String token; // ## 唯一令牌标识
	public String email; // ## 
	public String vno; // ##用户的编号
	/**
	 * Here 2 means female, whereas GuestInfo.sex uses 0 for female.
	 */
	public String sex; // ## 性别 1：男 2：女
	public String birthDay; // ## 生日格式：yyyy-MM-dd
	public float exCardCreditValue; // ## 积分卡储值金额
	public LoginWasSuccessful loginWasSuccessful; //["success":true] 登录结果
	public String signKey; // ## 门店直联订单验证Key
	public String memberID; //## 会员ID
	/**
	 * The value may contain the {{UPDATE_HOST}} placeholder, so it is not a ready-to-use URL.
	 */
	public String memberHead; // ## 头像uri 可能包含域名或IP端口占位符{{UPDATE_HOST}}
}
