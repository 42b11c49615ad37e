/*
 * Holds the logged-in member's profile and keeps one shared copy in a static field, backed by a
 * JSON string in preferences. SaveCache stores that string and replaces the shared copy.
 * GetInstance lazily rebuilds the copy from preferences, first through LoginResponseParser and
 * then by direct JSON mapping. setInstance swaps the copy without touching preferences. The
 * instance methods build display forms of the phone and ID numbers.
 */
package com.pelvevik.entity;

import com.alibaba.fastjson.annotation.JSONField;

import android.text.TextUtils;

import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.biz.ResponsePaser.LoginResponseParser;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.json.JsonUtil;
import com.almenex.home.model.MemberSimpleInfo;
import com.almenex.hotel.order.createorder.model.UsualHotelHelper;
import com.welmevia.ImManager;
import com.quabelio.hudata.HuDataHelper;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户登录信息
 * 
 */
public class GuestInfo implements Serializable {

	private static final long serialVersionUID = 6492533185453730960L;
	public String Name;// 客人姓名
	public String Mobile;//
	public String mobilePlace;// 国际编码
	public String VNo;// 用户VIP编号
	public int exPoint;// "8" 积分包含积分历史违规等所有积分
	public String TOKEN;// 唯一令牌
	public String idCode;// 证件号码
	public String idType;// 1：身份证 2：护照 Ｃ:　港/澳/台通行证，"1" ## 证件类型
	public String idTypeDesc; // 证件类型：N身份证,T护照，H港澳通行证，Y其它可选，"N" ## 证件类型描述
	public String MemberLevelID;// 000:普通会员，001:金卡，002：白金，003：钻石VIP等级
	public String MmemberLevelDesc; // 会员等级描述

	public String Email;// ＥＭＡＩＬ
	public String sex;// 1:男 0:女 默认值保持为男 "1" ## 性别
	public String companyMemberLevel;// 集团账号会员等级
	public String signKey;// 门店直联订单验证Key
	public String MemberHead;// 头像uri
	public String MemberHeadUpdateHost;// 头像域名
	public String MemberID;// 会员ID
	public LoginWasSuccessful loginWasSuccessful;// ["success":true] 登录结果
	public String birthDay;// 
	public float exCardCreditValue;// 
	/**
	 * Shared copy of the current member; when it is null, GetInstance reloads it from preferences.
	 */
	private static GuestInfo instance;

	/**
	 * 获取当前会员的掩码手机号
	 * 
	 * @return
	 */
	public String getMaskMobile() {
		if(TextUtils.isEmpty(Mobile)) {
			return "";
		}
		// Only numbers longer than 7 characters are masked, with characters 4 to 7 turned into
		// stars, e.g. 13812345678 becomes 138****5678; shorter ones come back as they are.
		if (Mobile.length() > 7) {
			return Mobile.substring(0, 3) + "****" + Mobile.substring(7);
		} else {
			return Mobile;
		}
	}

	/**
	 * 获取用户带掩码的手机号 带有国际码
	 * 
	 * @return
	 */
	public String getMaskMobileWithCode() {
		return HotelStyleUtils.maskMobile(Mobile, mobilePlace);
	}

	/**
	 * 非掩码的用户手机号带国际区号 比如：+886 13123123
	 * 
	 * @return
	 */
	public String getMobileWithCode() {
		if(TextUtils.isEmpty(Mobile)) {
			return "";
		}
		String mobile = "";
		// A missing '+' is added to the area code, e.g. "886" and "13123123" give "+886 13123123";
		// with no area code the result starts with a space.
		if (!TextUtils.isEmpty(mobilePlace)) {
			if (mobilePlace.startsWith("+")) {
				mobile += mobilePlace;
			} else {
				mobile += "+" + mobilePlace;
			}
		}

		mobile += " ";
		mobile += Mobile;

		return mobile;
	}

	/**
	 * 获取掩码的证件号
	 * 
	 * @return
	 */
	public String getMaskIdCard() {
		if (TextUtils.isEmpty(idCode))
			return "";
		// IDs of 3 to 7 characters get a fixed "****" middle, e.g. "ABCDE" becomes "AB****E".
		if (idCode.length() == 3) {
			return idCode.replace(idCode.substring(1, 2), "****");
		} else if (idCode.length() == 4) {
			return idCode.replace(idCode.substring(1, 3), "****");
		} else if (idCode.length() == 5) {
			return idCode.replace(idCode.substring(2, 4), "****");
		} else if (idCode.length() == 6) {
			return idCode.replace(idCode.substring(2, 5), "****");
		} else if (idCode.length() == 7) {
			return idCode.replace(idCode.substring(2, 6), "****");
		} else {
			// Longer IDs keep the first 4 and last 3 characters, with one star per hidden
			// character, e.g. "A1234567890" becomes "A123****890".
			StringBuffer maskStr = new StringBuffer();
			for (int i = 0 ; i < idCode.length() - 7; i++) {
				maskStr.append("*");
			}
			if (idCode.length() > 7)
				return idCode.replace(idCode.substring(4, idCode.length() - 3), maskStr.toString());
		}
		return idCode;
	}

	public static void SaveCache(String responseStr) {
		// The raw string is stored before parsing, so text that fails to parse is still kept and
		// later read by GetInstance.
		PreferenceUtils.putString(PreferenceUtils.KEY_GUEST_INFO, responseStr);
		// An empty string clears both the shared copy and the HuDataHelper data.
		if (StringUtil.isEmpty(responseStr)) {
			instance = null;
			HuDataHelper.clear();
		} else {
			try {
				// On a parse exception the shared copy keeps its previous value, while preferences
				// already hold the new string.
				instance = JsonUtil.fromJson(responseStr, GuestInfo.class);
				if (instance != null) {
					HuDataHelper.saveMemberId(instance.MemberID);
					// 直接向IM同步头像数据
					ImManager.updateUserInfo(null, instance.MemberHead);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs in both branches, so the stored string, empty or not, is committed.
		PreferenceUtils.commit(true);
	}

	/**
	 * 用于保存某些接口返回的最新用户信息数据，如领取优惠券接口；仅写入本地缓存，不更新内存中的实例;
	 * 注：不是登录接口返回的数据请勿调用此方法;
	 * 
	 * @param pGuestInfo
	 *            GuestInfo 用户实体类
	 */
	public static void updateCache(GuestInfo pGuestInfo) {
		// A null argument is ignored; the shared copy is not changed and no commit is made here.
		if (pGuestInfo != null)
			PreferenceUtils.putString(PreferenceUtils.KEY_GUEST_INFO,
					JsonUtil.toJson(pGuestInfo));
	}

	public static void setInstance(GuestInfo user) {
		// Passing null logs out of IM and clears the usual-hotel helper, but the stored string
		// stays, so a later GetInstance rebuilds the member from it.
		if (user == null) {
			ImManager.getInstance().logout();
			UsualHotelHelper.clear();
		}
		instance = user;
	}

	public static GuestInfo GetInstance() {
		if (instance == null) {
			String responseStr = PreferenceUtils.getString(
					PreferenceUtils.KEY_GUEST_INFO, null);
			// No stored string, or an empty one, returns null.
			if (TextUtils.isEmpty(responseStr))
				return null;

			LoginResponseParser loginResponseParser = new LoginResponseParser();
			try {
				loginResponseParser.parse(new JSONObject(responseStr), false);

				// The parser's result is used only when it reports success.
				if (loginResponseParser.isSuccess())
					instance = loginResponseParser.getResult();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// When the parser fails or throws, the same text is mapped field by field onto
			// GuestInfo, the form updateCache writes.
			if (instance == null) {
				try {
					instance = JsonUtil.fromJson(responseStr, GuestInfo.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return instance;
	}

	/**
	 * 获取当前会员的头像URL;如果未登录，则其返回NULL;强烈不建议直接拿HEAD再次添加Host的方式用于客户端展现!!!
	 * 
	 * @return String
	 */
	public static String getMemberHeadUrl() {
		String headUrl = null;
		if (GuestInfo.GetInstance() == null)
			return headUrl;

		// Reads the static field directly once GetInstance has loaded it; a blank MemberHead falls
		// back to the JSON stored under "MemberSimpleInfoData", and the result stays null if that
		// is missing.
		if (!StringUtil.isBlank(GuestInfo.instance.MemberHead)) {
			headUrl = GuestInfo.instance.MemberHead;
		} else {
			String memberSimpleInfoStr = PreferenceUtils.getString(
					"MemberSimpleInfoData", null);

			if (!StringUtil.isBlank(memberSimpleInfoStr)) {
				MemberSimpleInfo memberSimpleInfo = JsonUtil.fromJson(
						memberSimpleInfoStr, MemberSimpleInfo.class);
				if (memberSimpleInfo != null) {
					headUrl = memberSimpleInfo.getHeadImgUrl();
				}

			}
		}
		return headUrl;
	}

	// ---- newer member fields ----
	public CustomValue CustomValue;
	public boolean HasUnreadNotice;
	/** The login answer says this account is restricted (no orders, reviews, mall or trips in the app). */
	public boolean IsLoginRestricted;

	// ---- gen-1 member summary (BusinessLogic.GetGuestInfo); not kept with the login ----
	@JSONField(serialize = false, deserialize = false)
	public String nextLevelHint;
	@JSONField(serialize = false, deserialize = false)
	public int exAvailableECouponsCount;
	@JSONField(serialize = false, deserialize = false)
	public String exPermanentCount;
	@JSONField(serialize = false, deserialize = false)
	public String exTopicCount;
	@JSONField(serialize = false, deserialize = false)
	public String exUsualHotelCount;
	@JSONField(serialize = false, deserialize = false)
	public String keepTime;
	@JSONField(serialize = false, deserialize = false)
	public String depTime;
	@JSONField(serialize = false, deserialize = false)
	public String companyContactName;
	/** 1 when the gen-1 call succeeded, -1 when not (then errorMessage). */
	@JSONField(serialize = false, deserialize = false)
	public int actionResult;
	@JSONField(serialize = false, deserialize = false)
	public String errorMessage;
}
