/*
 * Turns the server's JSON replies into app entities and stored settings for a hotel-booking
 * client. Each public network method calls the matching RequestFactory method, checks resultCode
 * (zero or above means success for most calls), then copies fields from the reply's "obj" object
 * or "list" array. Failures reach callers in one of four ways, depending on the method: a false or
 * null return with the server's resultMessage parked in _errorMessage for getErrorMessage to
 * collect once; an ActionResult of -1 with ErrorMessage on a result object; a thrown Exception; or
 * a silently empty result. Sign-in and registration methods write the member's keys into
 * GlobalInfo, and Start writes app settings into AppEntity. City-list methods keep a copy of the
 * list as city.txt on external storage, with its version in SharedPreferencesMgr, while static
 * fields hold guest info, point details and card types for every caller until Clear resets them.
 */
package com.pelvevik.Common;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.pelvevik.R;
import com.pelvevik.UI.My.MySocialPlatformActivity;
import com.pelvevik.entity.AlipayLoginResult;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.entity.CardType;
import com.pelvevik.entity.Category;
import com.pelvevik.entity.City;
import com.pelvevik.entity.CityGroup;
import com.pelvevik.entity.CityResultEntity;
import com.pelvevik.entity.CityShopEntity;
import com.pelvevik.entity.CreateOrderResult;
import com.pelvevik.entity.CreditDetailInfo;
import com.pelvevik.entity.CreditDetailInfoQueryResult;
import com.pelvevik.entity.EcouponInfo;
import com.pelvevik.entity.GlobalInfo;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HoteListComment;
import com.pelvevik.entity.HotelComment;
import com.pelvevik.entity.HotelCommentResult;
import com.pelvevik.entity.HotelDetailInfo;
import com.pelvevik.entity.HotelEnabledEcoupon;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelNotice;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.HotelQueryResult;
import com.pelvevik.entity.HotelRoom;
import com.pelvevik.entity.MemberPointDetail;
import com.pelvevik.entity.MemberPointDetailQueryResult;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.OrderQueryResult;
import com.pelvevik.entity.PermanentPerson;
import com.pelvevik.entity.Promotions;
import com.pelvevik.entity.ServiceEntity;
import com.pelvevik.entity.SignInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务处理
 */
public class BusinessLogic {
	public final static String NORMAL_QUERY = "NORMAL";// 普通查询
	public final static String KEYWORD_QUERY = "KEYWORD";// 关键字查询
	public final static String NEARBY_QUERY = "NEARBY";// 附近酒店查询
	public final static String NEARBYHOTEL_QUERY = "NEARBYHOTEL";// 某一家酒店附近的酒店
	public final static String LONGPRESS_QUERY = "LONGPRESS";// 地图长按查询

	/**
	 * Last list of usual hotels. QueryUsualHotel returns it without asking the server while it is
	 * non-null and RefreshUsualHotel is false; Clear sets it back to null.
	 */
	private static List<HotelInfo> TempUsualHotel = null;// 常用酒店采用缓存机制
	/**
	 * Set through setRefreshUsualHotel to make QueryUsualHotel ask the server on its next call;
	 * QueryUsualHotel puts it back to false after any request that did not throw.
	 */
	private static boolean RefreshUsualHotel = false;// 是否需要重新加载常用酒店
	/**
	 * Last member profile GetGuestInfo read successfully, handed back only when a later request
	 * gets no reply at all. The field shares its name with the GuestInfo type: in a bare
	 * assignment the name means this field, and in a declaration it means the type.
	 */
	private static GuestInfo GuestInfo = null;// 会员信息需要缓存机制
	/**
	 * Last point-detail list GetMemberPointList parsed, returned as a fallback when no reply
	 * arrives. GetMemberPointList declares a local with the same name, so it reaches this field
	 * only through the BusinessLogic prefix.
	 */
	private static List<MemberPointDetail> pointDetailList = null;// 会员积分明细缓存机制
	/**
	 * Identity-document types built by GetCardType(Context) on its first call and reused until
	 * Clear nulls the field.
	 */
	private static List<CardType> cardTypes = null;
	/**
	 * Most recent failure text from any method in this class. It is shared by all callers and
	 * overwritten by the next failure, so it belongs to whichever call failed last.
	 */
	private static String _errorMessage;

	/**
	 * 获取服务器方法执行后的提示内容
	 * 
	 * @return
	 */
	static public String getErrorMessage() {
		// Read-and-clear. A second call returns null until another method fails again, so one
		// failure's message is handed out only once.
		String message = _errorMessage;
		_errorMessage = null;
		return message;
	}

	/**
	 * 清除缓存数据
	 */
	static public void Clear() {
		// Resets the four cached values but not RefreshUsualHotel or _errorMessage. Afterwards
		// GetGuestInfo and GetMemberPointList have no offline fallback, and GetCardType rebuilds
		// its list.
		TempUsualHotel = null;
		GuestInfo = null;
		pointDetailList = null;
		cardTypes = null;
	}

	/**
	 * 设置刷新常用酒店标识
	 * 
	 * @param isRefresh
	 */
	static public void setRefreshUsualHotel(boolean isRefresh) {
		// Only QueryUsualHotel reads this flag, and it clears the flag again after its next
		// request that does not throw.
		RefreshUsualHotel = isRefresh;
	}

	/**
	 * 启动
	 * 
	 * @param context
	 * @throws Exception
	 */
	static public AppEntity Start(Context context) throws Exception {
		// RequestFactory.Start may return null. result stays null unless resultCode is zero or
		// above, so a null return comes with a message available from getErrorMessage.
		JSONObject json = RequestFactory.Start(context);
		AppEntity result = null;
		try {
			if (json != null && json.getInt("resultCode") >= 0) {
				// getOrCreate supplies the shared settings holder. Each setValue below stores one
				// reply field under the app's own key name, with an empty string when the field is
				// absent or JSON null.
				result = AppEntity.getOrCreate();
				json = json.getJSONObject("obj");
				result.setValue(context, "APPVERAllOW",
						json.isNull("appVerAllow") ? "" : json
								.getString("appVerAllow"));
				result.setValue(context, "UpdateInfo",
						json.isNull("updateInfo") ? "" : json
								.getString("updateInfo"));
				// Only a serverType containing the text 测试 switches IsTestingEnvironment on.
				// Nothing in this method ever writes false to that key.
				if (!json.isNull("serverType")
						&& json.getString("serverType").indexOf("测试") > -1) {
					result.setValue(context, "IsTestingEnvironment", true);
				}
				result.setValue(context, "APPUPDATEURL",
						json.isNull("appUpdateUrl") ? "" : json
								.getString("appUpdateUrl"));
				result.setValue(context, "ALIPAY",
						json.isNull("pay_alipay") ? "" : json
								.getString("pay_alipay"));
				result.setValue(context, "APPURL",
						json.isNull("appUrl") ? "" : json.getString("appUrl"));
				result.setValue(context, "checkInURL",
						json.isNull("CheckInUrl") ? "" : json
								.getString("CheckInUrl"));
				result.setValue(context, "checkInPrivateKey",
						json.isNull("CheckInPrivateKey") ? "" : json
								.getString("CheckInPrivateKey"));
				result.setValue(context, "forumURL", json.isNull("ForumURL") ? ""
						: json.getString("ForumURL"));
				result.setValue(context, "forumPrivateKey",
						json.isNull("ForumPrivateKey") ? "" : json
								.getString("ForumPrivateKey"));
				result.setValue(context, "appRecommandUrl",
						json.isNull("APP_RECOMMAND_URL") ? "" : json
								.getString("APP_RECOMMAND_URL"));
				result.setValue(context, "appraiseUrl",
						json.isNull("APPRAISE_URL") ? "" : json
								.getString("APPRAISE_URL"));
				result.setValue(context, "bdUrl",
						json.isNull("BD_URL") ? "" : json.getString("BD_URL"));
				// SINA_APP packs two values separated by a vertical bar: for "id|url", sinaId
				// becomes id and sinaUrl becomes url, and a third part would be ignored. The bar
				// is escaped because split takes a regular expression, and a value with no bar
				// yields one part and stores neither key.
				String sinaApp = json.isNull("SINA_APP") ? ""
						: json.getString("SINA_APP");
				if (!TextUtils.isEmpty(sinaApp)) {
					String[] sinas = sinaApp.split("\\|");
					if (sinas.length > 1) {
						result.setValue(context, "sinaId", sinas[0]);
						result.setValue(context, "sinaUrl", sinas[1]);
					}
				}
				result.setValue(context, "weixinId",
						json.isNull("WEIXINID") ? "" : json
								.getString("WEIXINID"));
				result.setValue(context, "adUrl",
						json.isNull("AD_URL") ? "" : json.getString("AD_URL"));
				result.setValue(
						context,
						"QUERY_OPTION",
						json.isNull("QUERY_OPTION") ? "" : json
								.getString("QUERY_OPTION"));
				result.setValue(context, "alipayApkDownloadUrl",
						json.isNull("ALIPAY_APK") ? "" : json
								.getString("ALIPAY_APK"));

			} else if (json != null) {
				// A negative code keeps the server's text; the null return tells the caller to
				// read it.
				_errorMessage = json.getString("resultMessage");
			} else {
				_errorMessage = context.getString(R.string.MSG_ERRORMESSAGE_004);
			}
		} catch (Exception ex) {
			_errorMessage = context.getString(R.string.MSG_ERRORMESSAGE_004);
		}
		return result;
	}

	/**
	 * 登录
	 * 
	 * @param context
	 * @param mobile
	 * @param pass
	 * @param sec
	 * @param autoLogin
	 * @param authCode
	 * @param appId
	 * @return
	 * @throws Exception
	 */
	static public boolean Login(Context context, String mobile, String pass,
			String sec, boolean autoLogin, String authCode, String appId)
			throws Exception {
		// Plain sign-in: forwards to the nine-argument Login with no third-party source or uid,
		// moving autoLogin to the last position.
		return BusinessLogic.Login(context, mobile, pass, sec, null,
				null, authCode, appId, autoLogin);
	}

	/**
	 * 第三方平台登录
	 * 
	 * @param context
	 * @param platform
	 * @param uid
	 * @param secInfo
	 * @param autoLogin
	 * @return
	 * @throws Exception
	 */
	static public boolean LoginByThirdPlatform(Context context, String platform,
			String uid, String secInfo, boolean autoLogin)
			throws Exception {
		// A null reply returns false without touching IsLogined. Only an explicit negative
		// resultCode or a thrown error marks the member as signed out.
		boolean result = false;
		GlobalInfo gi = GlobalInfo.GetInstance(context);
		try {
			// The request sits inside the try, so network errors and missing reply fields both end
			// in the catch below. They surface as a new Exception carrying the generic login
			// message, not the original exception.
			JSONObject json = RequestFactory.LoginByThirdPlatform(context,
					platform, uid, secInfo);
			if (json != null) {
				if (json.getInt("resultCode") >= 0) {
					json = json.getJSONObject("obj");
					// Every field read with a bare getString must be present. A missing one throws
					// partway through, and the catch then sets IsLogined false even if it was
					// already written true, while the keys written before the failure keep their
					// new values.
					gi.setValue(context, "GuestNo", json.getString("guestNo"));
					gi.setValue(context, "SignKey", json.getString("signKey"));
					gi.setValue(context, "Name", json.getString("name"));
					gi.setValue(context, "MobileNo", json.getString("mobileNo"));
					gi.setValue(context, "vNo", json.getString("vNo"));
					gi.setValue(context, "keepTime", json.getString("keepTime"));
					gi.setValue(context, "memberLevel",
							json.getString("memberLevel"));
					gi.setValue(context, "IsLogined", true);
					gi.setValue(context, "Email", json.getString("email"));
					// Third-party sessions clear SECINFO and USERCODE and store secThirdInfo
					// instead, the reverse of what the password Login stores.
					gi.setValue(context, "SECINFO", null);
					gi.setValue(
							context,
							"companylevel",
							json.isNull("companyMemberLevel") ? null : json
									.getString("companyMemberLevel"));
					gi.setValue(context, "AccessToken",
							json.isNull("AccessToken") ? null : json
									.getString("AccessToken"));
					gi.setValue(context, "REFRESHTOKEN",
							json.isNull("RefreshToken") ? null : json
									.getString("RefreshToken"));
					gi.setValue(context, "id_code", json.isNull("idCode") ? null
							: json.getString("idCode"));
					gi.setValue(context, "secThirdInfo",
							json.getString("secThirdInfo"));
					gi.setValue(context, "AUTOLOGIN", autoLogin);
					gi.setValue(context, "USERCODE", null);
					result = true;
				} else {
					gi.setValue(context, "IsLogined", false);
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			gi.setValue(context, "IsLogined", false);
			throw new Exception(context.getString(R.string.MSG_ERRORMESSAGE_003));
		}

		return result;
	}

	/**
	 * 登录
	 * 
	 * @param context
	 * @param mobile
	 * @param pass
	 * @param sec
	 * @param thirdpartySource
	 * @param uid
	 * @param authCode
	 * @param appId
	 * @param autoLogin
	 * @return
	 * @throws Exception
	 */
	static public boolean Login(Context context, String mobile, String pass,
			String sec, String thirdpartySource, String uid,
			String authCode, String appId, boolean autoLogin) throws Exception {
		// The request runs outside the try, so an exception from RequestFactory.Login reaches the
		// caller, while only parse failures are caught below.
		JSONObject json = RequestFactory.Login(context, mobile, pass, sec,
				thirdpartySource, uid, authCode, appId);
		GlobalInfo gi = GlobalInfo.GetInstance(context);
		boolean result = false;

		try {
			// On success the member's identity, keys and tokens go into GlobalInfo. Optional
			// fields such as companyMemberLevel, the two tokens and idCode become null when absent
			// instead of failing the sign-in.
			if (json != null && json.getInt("resultCode") >= 0) {
				json = json.getJSONObject("obj");
				gi.setValue(context, "GuestNo", json.getString("guestNo"));
				gi.setValue(context, "SignKey", json.getString("signKey"));
				gi.setValue(context, "Name", json.getString("name"));
				gi.setValue(context, "MobileNo", json.getString("mobileNo"));
				gi.setValue(context, "vNo", json.getString("vNo"));
				gi.setValue(context, "keepTime", json.getString("keepTime"));
				gi.setValue(context, "memberLevel",
						json.getString("memberLevel"));
				gi.setValue(context, "IsLogined", true);
				gi.setValue(context, "Email", json.getString("email"));
				gi.setValue(context, "SECINFO", json.getString("secInfo"));
				gi.setValue(
						context,
						"companylevel",
						json.isNull("companyMemberLevel") ? null : json
								.getString("companyMemberLevel"));
				gi.setValue(context, "AccessToken",
						json.isNull("AccessToken") ? null : json
								.getString("AccessToken"));
				gi.setValue(context, "REFRESHTOKEN",
						json.isNull("RefreshToken") ? null : json
								.getString("RefreshToken"));
				gi.setValue(context, "id_code", json.isNull("idCode") ? null
						: json.getString("idCode"));
				gi.setValue(context, "secThirdInfo", null);
				gi.setValue(context, "AUTOLOGIN", autoLogin);
				// USERCODE keeps the mobile number used to sign in. secThirdInfo is cleared so
				// that a previous third-party session's value does not remain.
				gi.setValue(context, "USERCODE", mobile);
				result = true;
			} else {
				// On failure IsLogined is reset and _errorMessage gets the server's text, or the
				// generic login message when no reply arrived. The method returns false rather
				// than throwing.
				gi.setValue(context, "IsLogined", false);
				if (json != null) {
					_errorMessage = json.getString("resultMessage");
				} else {
					_errorMessage = context
							.getString(R.string.MSG_ERRORMESSAGE_002);
				}
			}
		} catch (Exception ex) {
			gi.setValue(context, "IsLogined", false);
			_errorMessage = context.getString(R.string.MSG_ERRORMESSAGE_002);

		}

		return result;
	}

	/**
	 * 支付宝登录
	 * 
	 * @param context
	 * @param userToken
	 * @param authCode
	 * @param appId
	 * @param autoLogin
	 * @return
	 * @throws Exception
	 */
	static public AlipayLoginResult LoginByAlipay(Context context,
			String userToken, String authCode, String appId, boolean autoLogin)
			throws Exception {
		Log.i("alipay_login", "正在支付宝登录");
		// There is no try in this method. A reply without resultCode, or missing a success field,
		// throws JSONException straight to the caller.
		JSONObject json = RequestFactory.LoginByAlipay(context, userToken,
				authCode, appId);
		GlobalInfo gi = GlobalInfo.GetInstance(context);
		AlipayLoginResult result = new AlipayLoginResult();
		// Code starts at -1. Apart from GlobalInfo, the method changes the result object only
		// through paserData, which receives the whole reply for resultCodes -40001, -40002 and
		// -40003.
		result.Code = -1;
		if (json != null && json.getInt("resultCode") >= 0) {
			Log.i("alipay_login", "登陆成功");
			json = json.getJSONObject("obj");
			gi.setValue(context, "GuestNo", json.getString("guestNo"));
			gi.setValue(context, "SignKey", json.getString("signKey"));
			gi.setValue(context, "Name", json.getString("name"));
			gi.setValue(context, "MobileNo", json.getString("mobileNo"));
			gi.setValue(context, "vNo", json.getString("vNo"));
			gi.setValue(context, "keepTime", json.getString("keepTime"));
			gi.setValue(context, "memberLevel", json.getString("memberLevel"));
			gi.setValue(context, "IsLogined", true);
			gi.setValue(context, "Email", json.getString("email"));
			gi.setValue(context, "SECINFO", null);
			gi.setValue(context, "companylevel",
					json.isNull("companyMemberLevel") ? null : json
							.getString("companyMemberLevel"));
			gi.setValue(
					context,
					"AccessToken",
					json.isNull("AccessToken") ? null : json
							.getString("AccessToken"));
			gi.setValue(
					context,
					"REFRESHTOKEN",
					json.isNull("RefreshToken") ? null : json
							.getString("RefreshToken"));
			gi.setValue(context, "id_code", json.isNull("idCode") ? null : json
					.getString("idCode"));
			gi.setValue(context, "secThirdInfo", json.getString("secThirdInfo"));
			gi.setValue(context, "AUTOLOGIN", autoLogin);
			// USERCODE becomes an empty string here, where LoginByThirdPlatform stores null.
			gi.setValue(context, "USERCODE", "");
		} else {
			Log.i("alipay_login", "登陆失败");
			gi.setValue(context, "IsLogined", false);
			if (json != null) {
				int resultCode = json.getInt("resultCode");
				// These three codes go to paserData instead of _errorMessage, so getErrorMessage
				// returns nothing new for them. Every other negative code stores resultMessage.
				if (resultCode == -40001 || resultCode == -40002
						|| resultCode == -40003) {
					result.paserData(json);
				} else {
					_errorMessage = json.getString("resultMessage");
				}
			} else {
				_errorMessage = context.getString(R.string.MSG_ERRORMESSAGE_002);
			}
		}
		return result;
	}

	/**
	 * 第三方平台注册账号
	 * 
	 * @param context
	 * @param name
	 * @param pass
	 * @param checkNo
	 * @param email
	 * @param thirdpartySource
	 * @param uid
	 * @param mobile
	 * @param authCode
	 * @param appId
	 * @return
	 */
	static public boolean RegisterForThirdparty(Context context,
			String name, String pass, String checkNo, String email,
			String thirdpartySource, String uid, String mobile,
			String authCode, String appId)
			throws Exception {
		// One argument position between email and mobile is sent as null. Only a success reply
		// writes session keys; a null reply returns false and leaves _errorMessage untouched.
		JSONObject json = RequestFactory.RegisterForThirdparty(context, name,
				pass, checkNo, email, null, mobile, thirdpartySource,
				uid, authCode, appId);
		boolean result = false;
		if (json != null && json.getInt("resultCode") >= 0) {
			result = true;
			// Registration stores only the core identity keys. Tokens, SECINFO, AUTOLOGIN and
			// USERCODE keep whatever values they already had.
			GlobalInfo gi = GlobalInfo.GetInstance(context);
			json = json.getJSONObject("obj");
			gi.setValue(context, "GuestNo", json.getString("guestNo"));
			gi.setValue(context, "SignKey", json.getString("signKey"));
			gi.setValue(context, "Name", json.getString("name"));
			gi.setValue(context, "MobileNo", json.getString("mobileNo"));
			gi.setValue(context, "vNo", json.getString("vNo"));
			gi.setValue(context, "keepTime", json.getString("keepTime"));
			gi.setValue(context, "memberLevel", json.getString("memberLevel"));
			gi.setValue(context, "IsLogined", true);
		} else {
			if (json != null)
				_errorMessage = json.getString("resultMessage");
		}
		return result;
	}

	/**
	 * 普通注册账号
	 * 
	 * @param context
	 * @param name
	 * @param pass
	 * @param checkNo
	 * @param mail
	 * @param sex
	 * @param mobile
	 * @return
	 * @throws Exception
	 */
	static public boolean RegiterforNormal(Context context, String name,
			String pass, String checkNo, String mail, String sex,
			String mobile) throws Exception {
		JSONObject json = RequestFactory.RegiterforNormal(context, name,
				pass, checkNo, mail, sex, mobile);
		// result starts true and is switched off only in the failure branch. A null reply gives
		// false without a new message.
		boolean result = true;
		if (json != null && json.getInt("resultCode") >= 0) {
			GlobalInfo gi = GlobalInfo.GetInstance(context);
			json = json.getJSONObject("obj");
			gi.setValue(context, "GuestNo", json.getString("guestNo"));
			gi.setValue(context, "SignKey", json.getString("signKey"));
			gi.setValue(context, "Name", json.getString("name"));
			gi.setValue(context, "MobileNo", json.getString("mobileNo"));
			gi.setValue(context, "vNo", json.getString("vNo"));
			gi.setValue(context, "keepTime", json.getString("keepTime"));
			gi.setValue(context, "memberLevel", json.getString("memberLevel"));
			gi.setValue(context, "IsLogined", true);
		} else {
			result = false;

			if (json != null) {
				_errorMessage = json.getString("resultMessage");
			}
		}

		return result;
	}

	/**
	 * 获取手机验证
	 * 
	 * @param context
	 * @param mobile
	 * @param type
	 * @return
	 */
	static public boolean GetMobileCheckNo(Context context, String mobile,
			String type) {
		// The try returns directly, so the generic message below is reached only after an
		// exception. A null reply returns false with no message.
		try {
			JSONObject json = RequestFactory.GetMobileCheckNo(context, mobile,
					type);
			boolean result = false;
			if (json != null && json.getInt("resultCode") >= 0) {
				result = true;
			} else {
				if (json != null)
					_errorMessage = json.getString("resultMessage");
			}
			return result;
		} catch (Exception ex) {
		}
		_errorMessage = context.getString(R.string.MSG_ERRORMESSAGE_004);
		return false;
	}

	/**
	 * 用戶反馈
	 * 
	 * @param context
	 * @param contact
	 * @param suggestion
	 * @param bbsID
	 * @return
	 * @throws Exception
	 */
	static public Boolean Feedback(Context context, String contact,
			String suggestion, String bbsID) throws Exception {
		// Success only: neither a negative code nor a null reply sets _errorMessage, and a reply
		// without resultCode throws to the caller.
		JSONObject json = RequestFactory.AddSuggestion(context, contact,
				suggestion, bbsID);
		boolean result = false;

		if (json != null && json.getInt("resultCode") >= 0) {
			result = true;
		}

		return result;
	}

	/**
	 * 用戶发表话题
	 * 
	 * @param context
	 * @param hotelid
	 * @param bdate
	 * @param postcontents
	 * @param sleep
	 * @param shower
	 * @param serve
	 * @param sanitation
	 * @return
	 * @throws Exception
	 */
	static public boolean NewTopic(Context context, String hotelid,
			String bdate, String postcontents, String sleep, String shower,
			String serve, String sanitation) throws Exception {
		// The four scores travel as strings, exactly as passed in. The server's resultMessage is
		// kept when the code is negative.
		JSONObject json = RequestFactory.NewTopic(context, hotelid, bdate,
				postcontents, sleep, shower, serve, sanitation);
		boolean result = false;
		if (json != null && json.getInt("resultCode") >= 0) {
			result = true;
		} else {
			if (json != null)
				_errorMessage = json.getString("resultMessage");
		}

		return result;
	}

	/**
	 * 获取密码
	 * 
	 * @param context
	 * @param mobile
	 * @param validcode
	 * @return
	 */
	static public boolean GetPassword(Context context, String mobile,
			String validcode) {
		// Same reply handling as GetMobileCheckNo: exceptions become the generic network message,
		// and a null reply returns false silently.
		try {
			JSONObject json = RequestFactory.GetPassword(context, mobile,
					validcode);
			boolean result = false;
			if (json != null && json.getInt("resultCode") >= 0) {
				result = true;
			} else {
				if (json != null)
					_errorMessage = json.getString("resultMessage");
			}
			return result;
		} catch (Exception ex) {
		}
		_errorMessage = context.getString(R.string.MSG_ERRORMESSAGE_004);
		return false;
	}

	/**
	 * 修改登录密码
	 * 
	 * @param context
	 * @param oldpass
	 * @param newpass
	 * @return
	 * @throws Exception
	 */
	static public boolean ChangePassword(Context context, String oldpass,
			String newpass) throws Exception {
		// After a password change, the reply's secInfo replaces SECINFO. If obj or secInfo is
		// missing, the inner catch ignores it and the change still counts as a success, leaving
		// the old SECINFO stored.
		JSONObject json = RequestFactory.ChangePassword(context, oldpass,
				newpass);
		boolean result = false;
		if (json != null && json.getInt("resultCode") >= 0) {
			GlobalInfo gi = GlobalInfo.GetInstance(context);
			try {
				gi.setValue(context, "SECINFO",
						json.getJSONObject("obj").getString("secInfo"));
			} catch (Exception ex) {
			}
			result = true;
		} else {
			if (json != null)
				_errorMessage = json.getString("resultMessage");
		}
		return result;
	}

	/**
	 * 获取是否为常用酒店
	 * 
	 * @param context
	 * @param HotelID
	 * @return
	 * @throws Exception
	 */
	static public Boolean IsUsualHotel(Context context, String HotelID)
			throws Exception {
		// Only a top-level value equal to the string "1" counts as a usual hotel. "0", a null
		// reply or a negative code all give false, and a success reply without a value field
		// throws.
		JSONObject json = RequestFactory.IsUsualHotel(context, HotelID);
		Boolean result = false;
		if (json != null && json.getInt("resultCode") >= 0) {
			if ("1".equals(json.getString("value")))
				result = true;
		}

		return result;
	}

	/**
	 * 修改手机号码
	 * 
	 * @param context
	 * @param pass
	 * @param validCode
	 * @param newMobile
	 * @return
	 * @throws Exception
	 */
	static public boolean UpdateMobile(Context context, String pass,
			String validCode, String newMobile) throws Exception {
		// Returns true on success without writing anything to GlobalInfo. A failure sets
		// _errorMessage only when a reply arrived.
		JSONObject json = RequestFactory.UpdateMobile(context, pass,
				validCode, newMobile);
		boolean result = false;
		if (json != null && json.getInt("resultCode") >= 0) {
			result = true;
		} else {
			if (json != null)
				_errorMessage = json.getString("resultMessage");
		}
		return result;
	}

	/**
	 * 获取城市列表缓存文件
	 * 
	 * @param mContext
	 * @return
	 */
	public static CityResultEntity getCityListFromCache(Context mContext) {
		// Works only while external storage is mounted and returns null otherwise. On first use
		// city.txt is copied from the app's assets to the path Utils.BuildFilePath gives and then
		// parsed, so a city list exists before any download.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			String filename = "city.txt";
			String path = Utils.BuildFilePath(filename);
			File cityfile = new File(path);
			if (!cityfile.exists()) {
				InputStream myInput = null;
				FileOutputStream myOutput = null;
				try {
					myInput = mContext.getAssets().open(filename);
					myOutput = new FileOutputStream(cityfile);
					// Copies in 1024-byte chunks until read returns 0 or -1. A 2500-byte asset
					// takes three writes: 1024, 1024 and 452 bytes.
					byte[] buffer = new byte[1024];
					int length;
					while ((length = myInput.read(buffer)) > 0) {
						myOutput.write(buffer, 0, length);
					}
					myOutput.flush();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// Both streams are closed in finally whether the copy succeeded or not; a
					// close failure is only printed.
					try {
						if (myInput != null) {
							myInput.close();
						}
						if (myOutput != null) {
							myOutput.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				// Checks again because the copy may have failed before FileOutputStream created
				// the file. The version written from the cityDataVersion resource is then replaced
				// by parseCityData with the file's TimeStamp.
				if (cityfile.exists()) {
					// 如果本地缓存不存在，将缓存文件复制到sdcard，生成本地缓存。
					SharedPreferencesMgr.putString("cityCacheVersion",
							mContext.getString(R.string.cityDataVersion));
					return getCityFromSdcard(path);
				} else {
					return null;
				}
			}
			// An existing city.txt always wins over the bundled asset, so a list saved by
			// GetCityList is what later calls read.
			return getCityFromSdcard(path);
		}
		return null;

	}

	/**
	 * 将城市列表数据写入到本地sdcard
	 * 
	 * @param jsonStr
	 */
	public static void saveToSDCard(String jsonStr) {
		// Replaces city.txt: the old file is deleted, missing parent folders are created, and the
		// whole string is written as bytes in the platform default charset. Nothing happens when
		// storage is not mounted, and write errors are only printed.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			FileOutputStream fos = null;
			try {
				File file = new File(Utils.BuildFilePath("city.txt"));
				if (file.exists()) {
					file.delete();
				}
				if (!file.getParentFile().exists()) {
					file.getParentFile().mkdirs();
				}
				file.createNewFile();
				fos = new FileOutputStream(file);
				fos.write(jsonStr.getBytes());
				fos.flush();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (fos != null) {
						fos.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * 获取城市列表数据
	 * 
	 * @param version
	 * @param mContext
	 * @throws Exception
	 */
	public static CityResultEntity GetCityList(Context mContext, String version)
			throws Exception {

		try {
			// resultCode decides three outcomes. 10000 gives a result marked OK with no lists
			// parsed; 0 saves the raw reply to city.txt and parses it; any other code, a null
			// reply or an exception gives null.
			JSONObject json = RequestFactory.GetCityList(mContext, version);
			if (json != null) {
				int resultCode = json.getInt("resultCode");
				if (resultCode == 10000) {
					CityResultEntity cityResult = new CityResultEntity();
					cityResult.isResultOK = true;
					return cityResult;
				} else if (resultCode == 0) {
					// The whole reply, not only obj, is saved, because getCityFromSdcard later
					// feeds the file straight into parseCityData, which expects the obj wrapper.
					String jsonStr = json.toString();
					saveToSDCard(jsonStr);
					return parseCityData(json);
				}
			}
		} catch (Exception err) {
			err.printStackTrace();
		}
		return null;

	}

	/**
	 * 从本地sdcard获取城市列表
	 * 
	 * @param path
	 * @return
	 */
	private static CityResultEntity getCityFromSdcard(String path) {
		// Null when readFromFile gives a null or empty string or the text is not valid JSON. Other
		// parse problems also come back as null from parseCityData.
		CityResultEntity cityResult = null;
		String jsonStr = Utils.readFromFile(path);
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				JSONObject json = new JSONObject(jsonStr);
				cityResult = parseCityData(json);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return cityResult;

	}

	/**
	 * 解析城市列表数据
	 * 
	 * @param json
	 * @return
	 */
	public static CityResultEntity parseCityData(JSONObject json) {
		// Builds a flat city list and a list of groups in one pass. A new group starts whenever
		// cityGroup differs from the previous city's, so the input must be sorted by group. Groups
		// A, A, B give group A at firstIndexOfList 0 with two cities and group B at 2 with one,
		// while A, B, A would give two separate A groups.
		CityResultEntity cityResult;
		try {
			CityGroup tempglist = null;
			String LastGroup = "";
			ArrayList<CityGroup> TempGroup = new ArrayList<CityGroup>();
			ArrayList<City> TempCity = new ArrayList<City>();

			JSONObject cityJson = json.getJSONObject("obj");
			String timeStamp = cityJson.isNull("TimeStamp") ? "" : cityJson
					.getString("TimeStamp");
			// Stored before the cities are parsed. An exception further on returns null but leaves
			// this value written.
			SharedPreferencesMgr.putString("cityCacheVersion", timeStamp);
			JSONArray array = cityJson.getJSONArray("CityList");
			int count = array.length();
			for (int i = 0; i < count; i++) {
				JSONObject item = array.getJSONObject(i);
				City info = new City();
				info.cityCode = item.getString("cityCode");
				info.cityGroup = item.getString("cityGroup");
				// Group names are upper-cased before comparison, so adjacent "a" and "A" fall into
				// one group.
				info.cityGroup = info.cityGroup.toUpperCase();
				info.cityName = item.getString("cityName");
				info.geoinfo = item.getString("geoinfo");
				info.cityNameEn = item.getString("cityNameEn");
				info.zoneCode = item.getString("zoneCode");
				if (!info.cityGroup.equals(LastGroup)) {
					tempglist = new CityGroup();
					TempGroup.add(tempglist);
					tempglist.CityGroup = info.cityGroup;
					tempglist.firstIndexOfList = i;
					LastGroup = info.cityGroup;
				}
				// tempglist is set by this point because the first city's group differs from the
				// empty LastGroup. The one exception is a first city whose group is itself empty:
				// tempglist is then still null, this line throws, and the whole result is null.
				tempglist.List.add(info);
				TempCity.add(info);
			}
			cityResult = new CityResultEntity();
			cityResult.isResultOK = true;
			cityResult.groupList = TempGroup;
			cityResult.cityList = TempCity;
		} catch (Exception e) {
			cityResult = null;
			e.printStackTrace();
		}

		return cityResult;
	}

	/**
	 * 获取城市分类
	 * 
	 * @param context
	 * @return
	 */
	static public List<Category> GetCityCategory(Context context, String cityName) {
		// Returns null when there is no reply, the code is negative, or an exception occurs before
		// the list is created. An exception partway through returns the categories read so far,
		// because result is assigned before the loop.
		List<Category> result = null;
		try {
			JSONObject json = RequestFactory.GetCityCategory(context, cityName);

			if (json != null && json.getInt("resultCode") >= 0) {
				JSONArray jArray = json.getJSONArray("list");
				result = new ArrayList<Category>();
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.getJSONObject(i);
					Category item = new Category();
					item.categoryCode = jObject.getString("categoryCode");
					item.categoryName = jObject.getString("categoryName");
					result.add(item);
				}
				return result;
			}
		} catch (Exception err) {
		}
		return result;

	}

	/**
	 * 获取城市商家信息
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	static public List<CityShopEntity> GetCityShop(Context context,
			String cityName, String categoryCode, String lat, String lon)
			throws Exception {
		// Starts with an empty list, so every failure returns an empty list rather than null. A
		// negative code also stores resultMessage, and a bad item stops the loop and returns the
		// items parsed before it.
		List<CityShopEntity> result = new ArrayList<CityShopEntity>();
		try {
			JSONObject json = RequestFactory.GetCityShop(context, cityName,
					categoryCode, lat, lon);

			if (json != null && json.getInt("resultCode") >= 0) {

				JSONArray jArray = json.getJSONArray("list");

				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.getJSONObject(i);
					CityShopEntity item = new CityShopEntity();
					item.address = jObject.getString("address");
					item.categoryName = jObject.getString("categoryName");
					item.distance = jObject.getString("distance");
					item.latitude = jObject.getString("latitude");
					item.longitude = jObject.getString("longitude");
					item.PhotoURL = jObject.getString("PhotoURL");
					item.starRating = jObject.getString("starRating");
					item.shopID = jObject.getString("shopID");
					item.shopName = jObject.getString("shopName");
					item.urlWap = jObject.getString("urlWap");
					result.add(item);
				}
				return result;
			} else if (json != null) {
				_errorMessage = json.getString("resultMessage");
			}
		} catch (Exception err) {
		}
		return result;

	}

	/**
	 * 获取会员已点评列表
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	static public List<HoteListComment> GetHoteListComment(Context context)
			throws Exception {
		// Asks for one page (page 1) of at most 50 entries, so a member with more comments gets
		// only the first 50 the server returns.
		List<HoteListComment> HoteListComment = null;
		HotelQueryEntity query = new HotelQueryEntity();
		query.pageIndex = 1;
		query.pageSize = 50;
		JSONObject json = RequestFactory.secGetHoteListComment(context, query);
		if (json != null && json.getInt("resultCode") >= 0) {
			HoteListComment = new ArrayList<HoteListComment>();
			JSONArray jArray = json.getJSONArray("list");
			for (int i = 0; i < jArray.length(); i++) {
				HoteListComment item = new HoteListComment();
				JSONObject jObject = jArray.getJSONObject(i);
				item.bdate = jObject.getString("bdate");
				item.hotelID = jObject.getString("hotelID");
				item.hotelName = jObject.getString("hotelName");
				item.sanitation = jObject.getString("sanitation");
				// content is optional and keeps HoteListComment's default when null. A null
				// service score is stored as "0".
				if (!jObject.isNull("content")) {
					item.postsContent = jObject.getString("content");
				}
				if (!jObject.isNull("service")) {
					item.service = jObject.getString("service");
				} else {
					item.service = "0";
				}
				item.shower = jObject.getString("shower");
				item.sleep = jObject.getString("sleep");
				item.tid = jObject.getString("tid");
				HoteListComment.add(item);
			}
		}
		return HoteListComment;

	}

	/**
	 * 未点评列表
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	static public List<HoteListComment> GetHoteListNoComment(Context context)
			throws Exception {
		// Null on a null reply or a negative code; only the negative code also stores
		// resultMessage.
		List<HoteListComment> HoteListComment = null;
		JSONObject json = RequestFactory.GetHoteListNoComment(context);
		if (json != null && json.getInt("resultCode") >= 0) {
			HoteListComment = new ArrayList<HoteListComment>();
			JSONArray jArray = json.getJSONArray("list");
			for (int i = 0; i < jArray.length(); i++) {
				HoteListComment item = new HoteListComment();
				JSONObject jObject = jArray.getJSONObject(i);
				item.bdate = jObject.getString("bdate");
				item.hotelID = jObject.getString("hotelID");
				item.hotelName = jObject.getString("hotelName");
				HoteListComment.add(item);
			}
		} else if (json != null) {
			_errorMessage = json.getString("resultMessage");
		}
		return HoteListComment;

	}

	/**
	 * 获取点评详细
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	static public HoteListComment GetMemberHotelCommentById(Context context,
			String tid) throws Exception {
		// Reads the full comment from obj. IsLoaded is set true only on objects built here, and a
		// reply without any of the listed fields throws.
		HoteListComment one = null;
		JSONObject json = RequestFactory.GetMemberHotelCommentById(context, tid);
		if (json != null && json.getInt("resultCode") >= 0) {
			one = new HoteListComment();
			JSONObject jObject = json.getJSONObject("obj");
			one.bdate = jObject.getString("bdate");
			one.hotelID = jObject.getString("hotelID");
			one.hotelName = jObject.getString("hotelName");
			one.sanitation = jObject.getString("sanitation");
			one.postsContent = jObject.getString("postsContent");
			one.postTime = jObject.getString("postsTime");
			one.service = jObject.getString("service");
			one.shower = jObject.getString("shower");
			one.sleep = jObject.getString("sleep");
			one.tid = jObject.getString("tid");
			one.IsLoaded = true;
		} else if (json != null) {
			_errorMessage = json.getString("resultMessage");
		}
		return one;

	}

	/**
	 * 获取会员点评
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	static public HotelCommentResult GetHoteCommentList(Context context,
			HotelQueryEntity info) throws Exception {
		// Always returns a result object. On success list and pageRecordCount are filled but
		// ActionResult is not set, so it keeps HotelCommentResult's default. On failure
		// ActionResult is -1 and ErrorMessage holds the server's text or the generic network
		// message.
		HotelCommentResult result = new HotelCommentResult();
		JSONObject json = RequestFactory.GetHoteCommentList(context, info);
		if (json != null && json.getInt("resultCode") >= 0) {
			List<HotelComment> list = new ArrayList<HotelComment>();
			JSONArray jArray = json.getJSONArray("list");
			for (int i = 0; i < jArray.length(); i++) {
				HotelComment item = new HotelComment();
				JSONObject jObject = jArray.getJSONObject(i);
				item.average = jObject.getString("average");
				item.postsContent = jObject.getString("postsContent");
				item.postsName = jObject.getString("postsName");
				item.postsTime = jObject.getString("postsTime");
				list.add(item);
			}
			result.list = list;
			result.pageRecordCount = json.getInt("pageRecordCount");
		} else {
			result.ActionResult = -1;
			if (json != null)
				result.ErrorMessage = json.getString("resultMessage");
			else
				result.ErrorMessage = context.getResources().getString(
						R.string.MSG_ERRORMESSAGE_004);
		}
		return result;

	}

	/**
	 * 获取酒店可用电子券
	 * 
	 * @param context
	 * @param HotelID
	 * @param checkInDate
	 * @param checkoutDate
	 * @return
	 * @throws Exception
	 */
	static public HotelEnabledEcoupon GetHotelEnabledEcoupon(Context context,
			String HotelID, String checkInDate, String checkoutDate)
			throws Exception {
		// Null unless the reply succeeds. dateInfo is copied into a map from the server's key to
		// its text value, and ecouponItem into a map keyed by the server's own keys, so both maps'
		// keys come straight from the reply.
		HotelEnabledEcoupon result = null;
		JSONObject json = RequestFactory.GetHotelEnabledEcoupon(context,
				HotelID, checkInDate, checkoutDate);
		if (json != null && json.getInt("resultCode") >= 0) {
			json = json.getJSONObject("obj");
			// 每天优惠金额
			JSONObject dateInfo = json.getJSONObject("dateInfo");
			HashMap<String, String> date = new HashMap<String, String>();
			// keys() yields an untyped iterator here, which is why each key goes through toString.
			Iterator<?> keys = dateInfo.keys();
			result = new HotelEnabledEcoupon();
			while (keys.hasNext()) {
				String key = keys.next().toString();
				String value = dateInfo.getString(key);
				date.put(key, value);
			}
			// 放入每天优惠金额
			result.dateInfo = date;
			// 优惠券信息
			JSONObject ecouponItem = json.getJSONObject("ecouponItem");
			HashMap<String, EcouponInfo> ecouponList = new HashMap<String, EcouponInfo>();
			keys = ecouponItem.keys();
			while (keys.hasNext()) {
				String key = keys.next().toString();
				JSONObject item = ecouponItem.getJSONObject(key);
				EcouponInfo ecoupon = new EcouponInfo();
				ecoupon.name = item.getString("name");
				// amount is narrowed from double to float; statusCode stays at EcouponInfo's
				// default when null.
				ecoupon.amount = (float) item.getDouble("amount");
				ecoupon.ecouponID = item.getString("ecouponID");
				ecoupon.beginDate = item.getString("beginDate");
				ecoupon.ticketNo = item.getString("ticketNo");
				ecoupon.endDate = item.getString("endDate");
				ecoupon.ticketType = item.getString("ticketType");
				if (!item.isNull("statusCode")) {
					ecoupon.statusCode = item.getString("statusCode");
				}
				// The comma-joined numbers become an array. "A1,A2" gives two entries, and an
				// empty string gives one empty entry.
				// ticketNoList is derived from ticketNo (EcouponInfo.getTicketNoList()).
				ecoupon.ticketCount = item.getInt("ticketCount");
				ecouponList.put(key, ecoupon);
			}
			result.ecouponItem = ecouponList;
		} else if (json != null) {
			_errorMessage = json.getString("resultMessage");
		}
		return result;

	}

	/**
	 * 更新会员资料
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	static public boolean UpdateGuest(Context context, GuestInfo info)
			throws Exception {
		// Sends the edited profile. The cached GuestInfo field is left as it was until
		// GetGuestInfo next succeeds.
		JSONObject json = RequestFactory.UpdateGuest(context, info);
		boolean result = false;
		if (json != null && json.getInt("resultCode") >= 0) {
			result = true;
		} else {
			if (json != null)
				_errorMessage = json.getString("resultMessage");
		}

		return result;
	}

	/**
	 * 获取会员信息
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	static public GuestInfo GetGuestInfo(Context context) throws Exception {
		// On success the parsed profile also becomes the cached GuestInfo. On failure the cached
		// profile is returned only when no reply arrived at all; a reply with a negative code
		// always gives a fresh object with actionResult -1.
		GuestInfo result = new GuestInfo();
		JSONObject json = RequestFactory.GetGuestInfo(context);
		if (json != null && json.getInt("resultCode") >= 0) {
			json = json.getJSONObject("obj");
			if (!json.isNull("birthDay")) {
				result.birthDay = json.getString("birthDay");
			}
			// sex arrives as a number and is kept as its decimal text: 1 becomes "1".
			result.sex = String.valueOf(json.getInt("sex"));
			result.Name = json.getString("name");
			result.Email = json.getString("email");
			result.MemberID = json.getString("guestNo");
			result.keepTime = json.getString("keepTime");
			result.depTime = json.getString("depTime");
			result.MemberLevelID = json.getString("memberLevel");
			result.MmemberLevelDesc = json.getString("memberLevelDesc");
			result.exPoint = json.getInt("exPoint");
			result.exCardCreditValue = json.getInt("exCardCreditValue");
			result.Mobile = json.getString("mobileNo");
			result.VNo = json.getString("vNo");
			result.exAvailableECouponsCount = json
					.getInt("exAvailableECouponsCount");
			result.nextLevelHint = json.getString("nextLevelHint");
			result.exPermanentCount = json.getString("exPermanentCount");
			result.exTopicCount = json.getString("exTopicCount");
			result.exUsualHotelCount = json.getString("exUsualHotelCount");
			// exUsualHotelCount is also saved as favor_count. A value that is not a plain integer
			// makes parseInt throw, and the exception leaves the method before the cache is
			// updated.
			SharedPreferencesMgr.putInt("favor_count",
					Integer.parseInt(result.exUsualHotelCount));
			result.idType = json.getString("idType");
			result.idCode = json.getString("idCode");
			result.companyMemberLevel = json.isNull("companyMemberLevel") ? null
					: json.getString("companyMemberLevel");
			result.idTypeDesc = json.getString("idTypeDesc");
			result.actionResult = 1;
			// birthDay is read a second time under the same null check, so it ends with the same
			// value as the first read, and stays unset when the field is null.
			result.birthDay = json.isNull("birthDay") ? result.birthDay
					: json.getString("birthDay");
			result.companyContactName = json.isNull("CompanyContactName") ? null
					: json.getString("CompanyContactName");
			GuestInfo = result;
		} else {
			result.actionResult = -1;
			if (json != null) {
				result.errorMessage = json.getString("resultMessage");
			} else if (GuestInfo != null) {// 当网络不能用的时候返回缓存数据
				// The cached object itself is returned, not the result built here, so setting
				// result.actionResult has no effect on what the caller gets; the cached object was
				// stored with actionResult 1.
				result.actionResult = 1;
				return GuestInfo;
			} else {

				result.errorMessage = context.getResources().getString(
						R.string.MSG_ERRORMESSAGE_004);
			}
		}
		return result;

	}

	/**
	 * 获取会员积分明细
	 * 
	 * @param context
	 * @param month
	 * @return
	 * @throws Exception
	 */
	static public MemberPointDetailQueryResult GetMemberPointList(
			Context context, int month) throws Exception {
		// month is passed to the request unchanged. A success replaces the point-detail cache. On
		// failure the cache is used only when no reply arrived, giving ActionResult 1 and no
		// ErrorMessage.
		JSONObject json = RequestFactory.GetMemberPointList(context, month);
		MemberPointDetailQueryResult result = new MemberPointDetailQueryResult();
		if (json != null && json.getInt("resultCode") >= 0) {
			json = json.getJSONObject("obj");
			// This local hides the static field of the same name, which is why the static field is
			// written with the class prefix below.
			List<MemberPointDetail> pointDetailList = new ArrayList<MemberPointDetail>();
			JSONArray array = json.getJSONArray("detail");
			for (int i = 0; i < array.length(); i++) {
				MemberPointDetail info = new MemberPointDetail();
				JSONObject item = array.getJSONObject(i);
				info.descript = item.getString("descript");
				info.remark = item.getString("remark");
				info.logDate = item.getString("logDate");
				info.expiryDate = item.getString("expiryDate");
				info.m1 = item.getString("m1");
				info.credit = item.getString("credit");
				info.balance = item.getString("balance");
				info.charge = item.getString("charge");

				pointDetailList.add(info);
			}
			BusinessLogic.pointDetailList = pointDetailList;
			result.pointDetailList = pointDetailList;
			result.ActionResult = 1;
		} else {
			result.ActionResult = -1;
			if (json != null) {
				result.ErrorMessage = json.getString("resultMessage");
			} else if (BusinessLogic.pointDetailList != null) {// 当网络不能用的时候返回缓存数据
				result.ActionResult = 1;
				result.pointDetailList = BusinessLogic.pointDetailList;
			} else {
				result.ErrorMessage = context.getResources().getString(
						R.string.MSG_ERRORMESSAGE_004);
			}
		}

		return result;

	}

	/**
	 * 酒店查询
	 * 
	 * @param context
	 * @param query
	 * @return
	 */
	static public HotelQueryResult QueryHotelList(Context context,
			HotelQueryEntity query) throws Exception {
		// Parsing is shared with QueryHotelByIDS through ProcessHotelList. ResultCount is copied
		// from pageRecordCount, separately from the size of HotelList.
		HotelQueryResult result = new HotelQueryResult();
		JSONObject json = RequestFactory.QueryHotelList(context, query);
		if (json != null && json.getInt("resultCode") >= 0) {
			List<HotelInfo> list = new ArrayList<HotelInfo>();
			BusinessLogic.ProcessHotelList(list, json);
			result.HotelList = list;
			result.ResultCount = json.getInt("pageRecordCount");
			result.ActionResult = 1;
		} else {
			result.ActionResult = -1;
			if (json != null)
				result.ErrorMessage = json.getString("resultMessage");
			else
				result.ErrorMessage = context.getResources().getString(
						R.string.MSG_ERRORMESSAGE_004);
		}
		return result;
	}

	/**
	 * 酒店查询通过ids
	 * 
	 * @param context
	 * @param ids
	 * @return
	 * @throws Exception
	 */
	static public HotelQueryResult QueryHotelByIDS(Context context, String ids)
			throws Exception {
		// Same parsing and failure handling as QueryHotelList; ids is passed to the request as one
		// string.
		HotelQueryResult result = new HotelQueryResult();
		JSONObject json = RequestFactory.QueryHotelByIDS(context, ids);
		if (json != null && json.getInt("resultCode") >= 0) {
			List<HotelInfo> list = new ArrayList<HotelInfo>();
			BusinessLogic.ProcessHotelList(list, json);
			result.HotelList = list;
			result.ResultCount = json.getInt("pageRecordCount");
			result.ActionResult = 1;
		} else {
			result.ActionResult = -1;
			if (json != null)
				result.ErrorMessage = json.getString("resultMessage");
			else
				result.ErrorMessage = context.getResources().getString(
						R.string.MSG_ERRORMESSAGE_004);
		}
		return result;
	}

	/**
	 * 获取常用酒店
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	static public List<HotelInfo> QueryUsualHotel(Context context)
			throws Exception {
		List<HotelInfo> list = null;

		// Asks the server when TempUsualHotel is null or RefreshUsualHotel is true, and otherwise
		// returns TempUsualHotel as it is. A negative code throws with the server's text, a null
		// reply returns null, and both paths that don't throw clear the refresh flag.
		if (TempUsualHotel == null || BusinessLogic.RefreshUsualHotel) {
			JSONObject json = RequestFactory.QueryUsualHotel(context);
			if (json != null && json.getInt("resultCode") >= 0) {
				list = new ArrayList<HotelInfo>();
				JSONArray jArray = json.getJSONArray("list");
				for (int i = 0; i < jArray.length(); i++) {
					HotelInfo info = new HotelInfo();
					JSONObject jObject = jArray.getJSONObject(i);
					info.distance = jObject.getString("distance");
					info.address = jObject.getString("address");
					info.hotelName = jObject.getString("hotelName");
					// Usual-hotel items carry fewer fields than search results, so photo, tel,
					// geoInfo and isUsualHotel keep HotelInfo's defaults.
					info.commentScore = (float) jObject.getDouble("commentScore");
					info.hotelID = jObject.getString("hotelID");
					info.resvFlag = jObject.getString("resvFlag");
					// (gen-1 kept the position as "times"; the list order holds it.)
					info.lowestPrice = jObject.getInt("lowestPrice");
					info.cityCode = jObject.getString("cityCode");
					info.cityName = jObject.getString("cityName");
					list.add(info);
				}
			} else if (json != null && json.getInt("resultCode") < 0) {
				throw new Exception(json.getString("resultMessage"));
			}
			BusinessLogic.RefreshUsualHotel = false;
		} else {
			list = BusinessLogic.TempUsualHotel;
		}

		return list;
	}

	/**
	 * 处理酒店查询通用代码
	 * 
	 * @param list
	 *            列表
	 * @param json
	 * @throws JSONException
	 */
	private static void ProcessHotelList(List<HotelInfo> list, JSONObject json)
			throws JSONException {
		// Appends one HotelInfo to the caller's list for each element of "list". Fields read with
		// bare getters must be present or JSONException is thrown; hotelArea and commentCount are
		// optional and keep HotelInfo's defaults when null.
		JSONArray array = json.getJSONArray("list");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			HotelInfo info = new HotelInfo();
			info.distance = item.getString("distance");
			info.isUsualHotel = item.getInt("isUsualHotel");
			info.address = item.getString("address");
			info.hotelName = item.getString("hotelName");
			info.geoInfo = item.getString("geoInfo");
			info.commentScore = (float) item.getDouble("commentScore");
			info.tel = item.getString("tel");
			info.hotelShortName = item.getString("hotelShortName");
			info.hotelID = item.getString("hotelID");
			info.hotelStyle = item.getString("hotelStyle");
			info.resvFlag = item.getString("resvFlag");
			info.photo = item.getString("photo");
			info.lowestPrice = item.getInt("lowestPrice");
			info.cityName = item.getString("cityName");
			info.cityCode = item.getString("cityCode");
			String activityCode = item.isNull("activityCode") ? ""
					: item.getString("activityCode");
			if (!item.isNull("hotelArea")) {
				info.NearByArea = item.getString("hotelArea");
			}
			if (!item.isNull("commentCount")) {
				info.commentCount = item.getInt("commentCount");
			}
			list.add(info);
		}

	}

	/**
	 * 获取酒店信息
	 * 
	 * @param context
	 * @param HotelID
	 * @param BizStartDate
	 * @param BizEndDate
	 * @return
	 */
	static public HotelDetailInfo GetHotelDetail(Context context,
			String HotelID, String BizStartDate, String BizEndDate)
			throws Exception {
		// After a success Rooms, Services and notices are always non-null lists, even when the
		// reply omits them. promotions stays null unless present, so callers must check it for
		// null.
		JSONObject json = RequestFactory.GetHotelDetail(context, HotelID,
				BizStartDate, BizEndDate);
		HotelDetailInfo hotelDetail = new HotelDetailInfo();
		if (json != null && json.getInt("resultCode") >= 0) {
			json = json.getJSONObject("obj");
			if (!json.isNull("allowCardType")) {
				hotelDetail.allowCardType = json.getString("allowCardType");
			}
			hotelDetail.distance = json.getString("distance");
			hotelDetail.isUsualHotel = json.getInt("isUsualHotel");
			hotelDetail.cityCode = json.getString("cityCode");
			hotelDetail.cityName = json.getString("cityName");
			hotelDetail.address = json.getString("address");
			hotelDetail.hotelName = json.getString("hotelName");
			hotelDetail.geoInfo = json.getString("geoInfo");
			hotelDetail.commentScore = (float) json.getDouble("commentScore");
			hotelDetail.tel = json.getString("tel");
			hotelDetail.hotelShortName = json.getString("hotelShortName");
			hotelDetail.hotelID = json.getString("hotelID");
			hotelDetail.hotelStyle = json.getString("hotelStyle");
			hotelDetail.resvFlag = json.getString("resvFlag");
			// hotelArea must be present here, whereas ProcessHotelList skips it when null.
			hotelDetail.NearByArea = json.getString("hotelArea");
			hotelDetail.photo = json.getString("photo");
			hotelDetail.images = json.getString("images");
			hotelDetail.lowestPrice = json.getInt("lowestPrice");
			hotelDetail.remark = json.getString("remark");
			hotelDetail.ShareFiled = json.isNull("ShareField1") ? null : json
					.getString("ShareField1");
			if (!json.isNull("Has360")) {
				hotelDetail.Has360 = json.getBoolean("Has360");
			}
			if (!json.isNull("commentCount")) {
				hotelDetail.commentCount = json.getInt("commentCount");
			}
			if (!json.isNull("shareInfo")) {
				hotelDetail.shareInfo = json.getString("shareInfo");
			}
			JSONArray array;
			JSONObject item;
			hotelDetail.Rooms = new ArrayList<HotelRoom>();
			if (!json.isNull("rooms")) {
				array = json.getJSONArray("rooms");
				for (int i = 0; i < array.length(); i++) {
					item = array.getJSONObject(i);
					HotelRoom info = new HotelRoom();
					info.roomType = item.getString("roomType");
					info.roomName = item.getString("roomName");
					info.resvFlag = item.getInt("resvFlag");
					info.guest = item.getDouble("guest");
					info.eNetVip = item.getDouble("eNetVip");
					info.nomarlVip = item.getDouble("nomarlVip");
					info.goldVip = item.getDouble("goldVip");
					// A missing CompanyVip reads as price 0 and a missing ExchangeRoomPoint as -1.
					info.companyVip = item.isNull("CompanyVip") ? 0 : item
							.getDouble("CompanyVip");
					info.exchangeRoomPoint = item.isNull("ExchangeRoomPoint") ? -1
									: item.getInt("ExchangeRoomPoint");
					info.platinumVip = item.getDouble("platinumVip");
					if (!item.isNull("activityCode")) {
						info.activityCode = item.getString("activityCode");
					}
					info.DailyPrices = item.getString("dailyPrice");
					hotelDetail.Rooms.add(info);
				}
			}
			hotelDetail.Services = new ArrayList<ServiceEntity>();
			if (!json.isNull("services")) {
				array = json.getJSONArray("services");
				for (int i = 0; i < array.length(); i++) {
					item = array.getJSONObject(i);
					ServiceEntity info = new ServiceEntity();
					info.FacilityID = item.getString("serviceCode");
					info.FacilityName = item.getString("serviceDesc");
					hotelDetail.Services.add(info);
				}
			}
			hotelDetail.notices = new ArrayList<HotelNotice>();
			if (!json.isNull("Notice")) {
				array = json.getJSONArray("Notice");
				for (int i = 0; i < array.length(); i++) {
					item = array.getJSONObject(i);
					HotelNotice info = new HotelNotice();
					// A notice without Descript gets an empty description rather than being
					// dropped, so the notices count matches the reply's array.
					info.Description = item.isNull("Descript") ? "" : item
							.getString("Descript");
					hotelDetail.notices.add(info);
				}
			}
			// 促销活动
			if (!json.isNull("promotions")) {
				array = json.getJSONArray("promotions");
				hotelDetail.promotions = new ArrayList<Promotions>();
				for (int i = 0; i < array.length(); i++) {
					item = array.getJSONObject(i);
					Promotions promotions = new Promotions();
					promotions.promotionID = item.getString("promotionID");
					promotions.title = item.getString("title");
					promotions.descript = item.getString("descript");
					promotions.link = item.getString("link");
					promotions.imgBanner = item.getString("imgBanner");
					promotions.cityCodeList = item.getString("cityCodeList");
					promotions.cityInfo = item.getString("cityInfo");
					promotions.cityDesc = item.getString("cityDesc");
					promotions.hotelIDList = item.getString("hotelIDList");
					promotions.hotelInfo = item.getString("hotelInfo");
					promotions.hotelDesc = item.getString("hotelDesc");
					promotions.startDate = item.getString("startDate");
					promotions.endDate = item.getString("endDate");
					promotions.dateInfo = item.getString("dateInfo");
					promotions.isNew = item.getInt("isNew");
					promotions.isNational = item.getInt("isNational");
					promotions.isFullTime = item.getInt("isFullTime");
					hotelDetail.promotions.add(promotions);
				}
			}
			hotelDetail.ActionResult = 1;
		} else {
			// ErrorMessage is set only when a reply arrived; with no reply, ActionResult -1 comes
			// without a message.
			hotelDetail.ActionResult = -1;
			if (json != null)
				hotelDetail.ErrorMessage = json.getString("resultMessage");
		}
		return hotelDetail;

	}

	/**
	 * 获取积分明细列表
	 * 
	 * @param context
	 * @return
	 */
	static public CreditDetailInfoQueryResult GetCardCreditList(
			Context context, int pageIndex, int pageSize) throws Exception {
		// The list is attached in every case and is empty on failure. With no reply, ActionResult
		// keeps its default and ErrorMessage stays unset; only a negative code sets -1 and the
		// server's text.
		CreditDetailInfoQueryResult result = new CreditDetailInfoQueryResult();
		List<CreditDetailInfo> list = new ArrayList<CreditDetailInfo>();
		JSONObject json = RequestFactory.GetCardCreditList(context, pageIndex,
				pageSize);
		if (json != null && json.getInt("resultCode") >= 0) {
			JSONObject sendObject = json.getJSONObject("obj");
			JSONArray jsonArray = sendObject.getJSONArray("cardCreditList");
			for (int i = 0; i < jsonArray.length(); i++) {
				CreditDetailInfo info = new CreditDetailInfo();
				JSONObject jResult = jsonArray.getJSONObject(i);
				info.camount = jResult.getString("camount");
				info.bdate = jResult.getString("bdate");
				info.name = jResult.getString("name");
				info.famount = jResult.getString("famount");
				info.addr = jResult.getString("addr");
				info.charge = jResult.getString("charge");
				list.add(info);
			}
			result.ActionResult = 1;
			// pageRecordCount is optional; without it ResultCount keeps its default.
			if (!sendObject.isNull("pageRecordCount")) {
				result.ResultCount = sendObject.getInt("pageRecordCount");
			}
		} else if (json != null && json.getInt("resultCode") < 0) {
			result.ActionResult = -1;
			result.ErrorMessage = json.getString("resultMessage");
		}
		result.creditDeatilList = list;
		return result;
	}

	/**
	 * 获取订单创建需要的内容
	 * 
	 * @param context
	 * @param hotelID
	 * @param roomType
	 * @param activityCode
	 * @param checkInDate
	 * @param checkOutDate
	 * @return
	 */
	public static CreateOrderResult GetOrderCreate(Context context,
			String hotelID, String roomType, String activityCode,
			String checkInDate, String checkOutDate) {
		// Collects the booking form's values for one room type and stay; the dates are echoed from
		// the arguments, not read from the reply. A JSON error gives ActionResult -1 with no
		// message anywhere. Any other exception also stores the generic network message in
		// _errorMessage, and a null reply leaves ActionResult at its default.
		CreateOrderResult result = new CreateOrderResult();

		try {
			JSONObject json = RequestFactory.GetOrderCreate(context, hotelID,
					roomType, activityCode, checkInDate, checkOutDate);
			if (json != null && json.getInt("resultCode") >= 0) {
				json = json.getJSONObject("obj");
				result.orderHint = json.getString("orderHint");
				result.email = json.getString("email");
				result.startDate = checkInDate;
				result.endDate = checkOutDate;
				result.firstNightPrice = (float) json.getDouble("firstNightPrice");
				result.guaranteeAmount = json.getDouble("guaranteeAmount");
				result.hotelID = json.getString("hotelID");
				result.hotelName = json.getString("hotelName");
				result.isAllowUseContactUsers = json
						.getInt("isAllowUseContactUsers");
				result.isCanExtraPoints = json.isNull("isCanExtraPoints") ? 0
						: json.getInt("isCanExtraPoints");
				result.isCanUseAdvance = json.isNull("isCanUseAdvance") ? 0
						: json.getInt("isCanUseAdvance");
				result.ExtraPointsDescription = json
						.isNull("ExtraPointsDescription") ? null : json
						.getString("ExtraPointsDescription");
				result.AdvanceDays = json.isNull("AdvanceDays") ? null : json
						.getString("AdvanceDays");
				result.AdvanceDiscountPrice = json
						.isNull("AdvanceDiscountPrice") ? null : json
						.getString("AdvanceDiscountPrice");
				result.AdvanceTitle = json.isNull("AdvanceTitle") ? null : json
						.getString("AdvanceTitle");
				result.BookingDays = json.isNull("BookingDays") ? 0 : json
						.getInt("BookingDays");
				result.isCanUseECoupon = json.getInt("isCanUseECoupon");
				result.isCanUseReduce = json.getInt("isCanUseReduce");
				result.isMustOnlinePay = json.getInt("isMustOnlinePay");
				if (!json.isNull("cardCreditValue")) {
					result.cardCreditValue = json.getString("cardCreditValue");
				}
				result.memberCanBookingMaxNum = json
						.getInt("memberCanBookingMaxNum");
				result.mobile = json.getString("mobile");
				result.name = json.getString("name");
				result.payOK = json.getInt("payOK");
				result.paySequenceID = json.getString("paySequenceID");
				result.refoundSequenceID = json.getString("refoundSequenceID");
				result.roomNum = json.getInt("roomNum");
				result.roomType = json.getString("roomType");
				result.roomTypeName = json.getString("roomTypeName");
				result.sex = json.getInt("sex");
				// totalPrice is rounded to whole units: 199.5 becomes 200 and 199.49 becomes 199.
				// Math.round returns a long, which is then narrowed to int.
				result.totalPrice = (int) Math.round(json.getDouble("totalPrice"));
				result.vno = json.getString("vno");
				if (!json.isNull("holdTime")) {
					result.holdTime = json.getString("holdTime");
				}
				if (!json.isNull("hotelBookingTips")) {
					result.hotelBookingTips = json.getString("hotelBookingTips");
				}
				if (!json.isNull("orderHint")) {
					result.orderHint = json.getString("orderHint");
				}

				// The days are read into the class of the field (its fields carry the JSON names).
				JSONArray array = json.getJSONArray("dailyPriceList");
				// The array is turned back into text so fastjson can bind it. A missing
				// dailyPriceList has already thrown on the line above and ends in the
				// JSONException branch.
				result.dailyPriceList = com.alibaba.fastjson.JSON.parseArray(array.toString(),
						CreateOrderResult.DailyPrice.class);
				result.contactList = new ArrayList<PermanentPerson>();
				array = json.getJSONArray("contactList");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					PermanentPerson contact = new PermanentPerson();
					// usedContactID arrives as text; toInt turns a blank or non-numeric value into
					// 0 instead of failing the whole form.
					contact.Id = toInt(item.getString("usedContactID"));
					contact.Email = item.getString("email");
					contact.Mobile = item.getString("mobile");
					contact.Name = item.getString("name");
					contact.Sex = item.getString("sex");
					result.contactList.add(contact);
				}
				// contactList and reduceList are required arrays like dailyPriceList; an absent
				// one fails the whole call through the JSONException branch.
				result.reduceList = new ArrayList<CreateOrderResult.Reduce>();
				array = json.getJSONArray("reduceList");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					CreateOrderResult.Reduce r = new CreateOrderResult.Reduce();
					r.date = item.getString("date");
					r.amount = item.getDouble("amount");
					result.reduceList.add(r);
				}
				result.ActionResult = 1;
			} else if (json != null && json.getInt("resultCode") < 0) {
				result.ActionResult = -1;
				result.ErrorMessage = json.getString("resultMessage");
			}
		} catch (JSONException e) {
			result.ActionResult = -1;
		} catch (Exception e) {
			result.ActionResult = -1;
			_errorMessage = context.getString(R.string.MSG_ERRORMESSAGE_004);
		}
		return result;
	}

	/**
	 * 订单创建
	 * 
	 * @param entity
	 * @return
	 */
	public static OrderInfo AddOrder(Context context, OrderInfo entity) {
		// Three outcomes: an OrderInfo filled by FillOrderInfo on success; an OrderInfo with
		// success false when resultCode is -10; and null for any other failure. _errorMessage is
		// set in every failure case, using the booking-specific message when an exception is
		// thrown, including one from FillOrderInfo.
		try {
			JSONObject json = RequestFactory.AddOrder(context, entity);
			if (json != null && json.getInt("resultCode") >= 0) {
				return BusinessLogic.FillOrderInfo(json);
			} else if (json != null) {
				_errorMessage = json.getString("resultMessage");
				if (json.getInt("resultCode") == -10) {
					OrderInfo info = new OrderInfo();
					info.success = false;
					return info;
				}
			} else {
				_errorMessage = context
						.getString(R.string.MSG_ERRORMESSAGE_004);
			}
		} catch (Exception ex) {
			_errorMessage = context.getString(R.string.MSG_BOOKING_034);
		}
		return null;
	}

	/**
	 * 通过订单号查询获取订单详细
	 * 
	 * @param context
	 * @param ResNo
	 * @return
	 */
	public static OrderInfo GetOrderDetail(Context context, String ResNo) {
		// Null on failure. A null reply leaves _errorMessage unchanged, while network and parse
		// exceptions both store the generic network message.
		try {
			JSONObject json = RequestFactory.GetOrderDetail(context, ResNo);

			if (json != null && json.getInt("resultCode") >= 0) {
				return BusinessLogic.FillOrderInfo(json);
			} else if (json != null && json.getInt("resultCode") < 0) {
				_errorMessage = json.getString("resultMessage");
			}
		} catch (Exception ex) {
			_errorMessage = context.getString(R.string.MSG_ERRORMESSAGE_004);
		}
		return null;
	}

	/**
	 * 填充订单详情
	 * 
	 * @param json
	 * @return
	 * @throws Exception
	 */
	public static OrderInfo FillOrderInfo(JSONObject json) throws Exception {
		// Accepts either a whole reply or its inner object, because obj is unwrapped only when
		// present and non-null. Fields read with a bare getString, getInt or getDouble must be
		// present or the method throws; the isNull-guarded fields keep OrderInfo's defaults.
		OrderInfo info = new OrderInfo();
		if (!json.isNull("obj")) {
			json = json.getJSONObject("obj");
		}
		if (!json.isNull("cardCreditValue")) {
			info.cardCreditValue = json.getString("cardCreditValue");
		}
		if (!json.isNull("orderHint")) {
			info.orderHint = json.getString("orderHint");
		}
		if (!json.isNull("endDate")) {
			info.EndDate = json.getString("endDate");
		}
		if (!json.isNull("checkInRoomNumber")) {
			info.checkInRoomNumber = json.getString("checkInRoomNumber");
		}
		info.payHintB = json.getString("payHintB");
		info.payHintA = json.getString("payHintA");
		info.Vno = json.getString("vno");
		info.Name = json.getString("name");
		info.Mobile = json.getString("mobile");
		info.Email = json.getString("email");
		info.sex = json.getString("sex");
		info.HotelID = json.getString("hotelID");
		info.HotelName = json.getString("hotelName");
		if (!json.isNull("IsOpenCheckIn")) {
			// IsOpenCheckIn is only ever set to true here; false or null leaves the default.
			if (json.getBoolean("IsOpenCheckIn")) {
				info.IsOpenCheckIn = true;
			}
		}
		if (!json.isNull("hotelAddr")) {
			info.HotelAddr = json.getString("hotelAddr");
		}
		if (!json.isNull("hotelTel")) {
			info.HotelTel = json.getString("hotelTel");
		}

		info.Roomtype = json.getString("roomType");
		info.RoomTypeName = json.getString("roomTypeName");
		info.RoomNum = json.getInt("roomNum");
		if (!json.isNull("startDate")) {
			info.StartDate = json.getString("startDate");
		}
		if (!json.isNull("centerResno")) {
			info.CenterResno = json.getString("centerResno");
		}
		if (!json.isNull("resno")) {
			info.Resno = json.getString("resno");
		}
		info.BillID = json.getString("billID");
		if (!json.isNull("hotelBookingTips")) {
			info.Tips = json.getString("hotelBookingTips");
		}

		if (!json.isNull("status")) {
			info.Status = json.getString("status");
		}
		if (!json.isNull("statusMsg")) {
			info.statusMsg = json.getString("statusMsg");
		}
		if (!json.isNull("activityInfo")) {
			info.ActivityInfo = json.getString("activityInfo");
		}
		if (!json.isNull("activityCode")) {
			info.ActivityCode = json.getString("activityCode");
		}

		info.Totalprice = json.getDouble("totalPrice");
		if (!json.isNull("discountAmount")) {
			info.DiscountAmount = json.getDouble("discountAmount");
		}
		if (!json.isNull("remark")) {
			info.Remark = json.getString("remark");
		}
		if (!json.isNull("resvTime")) {
			info.Resvtime = json.getString("resvTime");
		}
		info.Holdtime = json.getString("holdTime");
		if (!json.isNull("cancelTime")) {
			info.CancelTime = json.getString("cancelTime");
		}
		if (!json.isNull("payType")) {
			info.Paytype = json.getString("payType");
		}
		info.GuaranteeAmount = json.getDouble("guaranteeAmount");
		info.PaySequenceID = json.getInt("paySequenceID");
		info.RefoundSequenceID = json.getInt("refoundSequenceID");
		if (!json.isNull("payStateModifyTime")) {
			info.PayStateModifyTime = json.getString("payStateModifyTime");
		}
		if (!json.isNull("memberID")) {
			info.MemberID = json.getString("memberID");
		}
		if (!json.isNull("payCreditID")) {
			info.PayCreditID = json.getString("payCreditID");
		}
		if (!json.isNull("lastCancelTime")) {
			info.LastCancelTime = json.getString("lastCancelTime");
		}
		if (!json.isNull("payOK")) {
			info.payOK = json.getInt("payOK");
		}
		if (!json.isNull("firstNightPrice")) {
			info.FirstNightPrice = json.getDouble("firstNightPrice");
		}
		if (!json.isNull("isCanCancel")) {
			info.isCanCancel = json.getInt("isCanCancel");
		}

		if (!json.isNull("CheckInPayCall")) {
			info.CheckInPayCall = json.getString("CheckInPayCall");
		}
		return info;
	}

	/**
	 * 取消订单
	 * 
	 * @param context
	 * @param ResNo
	 * @param HotelID
	 * @param CancelReason
	 * @return
	 */
	/**
	 * Pays the order's amount with the member's stored-value card (payment password); false with
	 * the server's message (getErrorMessage) when refused.
	 */
	public static boolean CardPay(Context context, String hotelId, String resno, String assureType, int amount, String password) {
		try {
			// Exceptions from the request and from reading the reply both end as false with the
			// generic network message; amount is passed on as a whole number.
			JSONObject json = RequestFactory.CardPay(context, hotelId, resno, assureType, amount, password);
			if (json != null && json.getInt("resultCode") >= 0) {
				return true;
			} else if (json != null) {
				_errorMessage = json.getString("resultMessage");
			}
			return false;
		} catch (Exception ex) {
			_errorMessage = context.getString(R.string.MSG_ERRORMESSAGE_004);
			return false;
		}
	}

	/**
	 * Cancels the order identified by ResNo and HotelID with the given reason. Returns true only
	 * on a non-negative code; otherwise false, with the server's text or, after an exception, the
	 * generic network message.
	 */
	public static boolean CancelOrder(Context context, String ResNo,
			String HotelID, String CancelReason) {
		try {
			JSONObject json = RequestFactory.CancelOrder(context, ResNo,
					HotelID, CancelReason);
			if (json != null && json.getInt("resultCode") >= 0) {

				return true;
			} else if (json != null) {
				_errorMessage = json.getString("resultMessage");
			}
			return false;
		} catch (Exception ex) {
			_errorMessage = context.getString(R.string.MSG_ERRORMESSAGE_004);
			return false;
		}

	}

	/**
	 * 获取订单列表
	 * 
	 * @param context
	 * @param month
	 * @return
	 */
	public static OrderQueryResult GetOrderList(Context context, int month) {
		// Builds a summary OrderInfo for each list item, reading fewer fields than FillOrderInfo.
		// Any exception, including one from a single malformed item, drops the whole list and sets
		// ActionResult -1 with no message; a null reply leaves ActionResult at its default.
		OrderQueryResult info = new OrderQueryResult();
		try {
			JSONObject json = RequestFactory.GetOrderList(context, month);
			if (json != null && json.getInt("resultCode") >= 0) {
				List<OrderInfo> list = new ArrayList<OrderInfo>();
				JSONArray array = json.getJSONArray("list");
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					OrderInfo entity = new OrderInfo();
					entity.Vno = item.getString("vno");
					entity.sex = item.getString("sex");
					entity.Status = item.getString("status");
					entity.statusMsg = item.getString("statusMsg");
					entity.HotelID = item.getString("hotelID");
					entity.HotelName = item.getString("hotelName");
					if (!item.isNull("hotelAddr")) {
						entity.HotelAddr = item.getString("hotelAddr");
					}
					if (!item.isNull("hotelStyle")) {
						entity.hotelStyle = item.getString("hotelStyle");
					}
					if (!item.isNull("IsOpenCheckIn")) {
						entity.IsOpenCheckIn = item.getBoolean("IsOpenCheckIn");
					}
					entity.HotelTel = item.getString("hotelTel");
					if (!item.isNull("roomType")) {
						entity.Roomtype = item.getString("roomType");
					}

					if (!item.isNull("roomTypeName")) {
						entity.RoomTypeName = item.getString("roomTypeName");
					}

					entity.RoomNum = item.getInt("roomNum");
					entity.StartDate = item.getString("startDate");
					entity.EndDate = item.getString("endDate");
					if (!item.isNull("centerResno")) {
						entity.CenterResno = item.getString("centerResno");
					}
					entity.Resno = item.getString("resno");
					entity.Totalprice = item.getDouble("totalPrice");
					entity.Resvtime = item.getString("resvTime");
					entity.GuaranteeAmount = item.getDouble("guaranteeAmount");
					entity.PaySequenceID = item.getInt("paySequenceID");
					entity.RefoundSequenceID = item.getInt("refoundSequenceID");
					entity.payOK = item.getInt("payOK");
					entity.FirstNightPrice = item.getDouble("firstNightPrice");
					list.add(entity);

				}
				info.OrderList = list;
				info.ActionResult = 1;
			} else if (json != null && json.getInt("resultCode") < 0) {
				info.ActionResult = -1;
				info.ErrorMessage = json.getString("resultMessage");
			}
		} catch (Exception ex) {
			info.ActionResult = -1;
		}

		return info;
	}

	/**
	 * 获取常用联系人列表
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static List<PermanentPerson> QueryPermanentPeople(Context context,
			int BizStatus) throws Exception {
		// Request failures are swallowed and give an empty list. A malformed reply still throws
		// JSONException to the caller, because parsing sits outside the try.
		List<PermanentPerson> list = new ArrayList<PermanentPerson>();
		JSONObject json = null;

		try {
			json = RequestFactory.QueryPermanentPeople(context, BizStatus);
		} catch (Exception ex) {

		}
		if (json != null && json.getInt("resultCode") >= 0) {
			JSONArray jsonArray = json.getJSONArray("list");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jResult = jsonArray.getJSONObject(i);
				PermanentPerson info = new PermanentPerson();
				info.CardNo = jResult.getString("cardNo");
				info.CardTypeName = jResult.getString("cardTypeName");
				info.Id = toInt(jResult.getString("usedContactID"));
				info.CardType = jResult.getString("cardType");
				info.Email = jResult.getString("email");
				info.Mobile = jResult.getString("mobile");
				info.Name = jResult.getString("name");
				info.Sex = jResult.getString("sex");
				list.add(info);
			}

		}

		return list;
	}

	/**
	 * 修改常用联系人
	 * 
	 * @param context
	 * @param entity
	 * @return
	 * @throws Exception
	 */
	public static Boolean ModifyPermanentPeople(Context context,
			PermanentPerson entity) throws Exception {
		// false unless a success reply arrives; resultMessage is kept only when a reply with a
		// negative code arrives.
		Boolean result = false;
		JSONObject json = RequestFactory.ModifyPermanentPeople(context, entity);
		if (json != null && json.getInt("resultCode") >= 0) {
			result = true;
		} else if (json != null) {
			_errorMessage = json.getString("resultMessage");
		}
		return result;
	}

	/**
	 * 删除常用联系人
	 * 
	 * @param context
	 * @param entity
	 * @return
	 * @throws Exception
	 */
	public static boolean DeletePermanentPeople(Context context,
			PermanentPerson entity) throws Exception {
		// A failure stores no message, unlike ModifyPermanentPeople.
		Boolean result = false;
		JSONObject json = RequestFactory.DeletePermanentPeople(context, entity);
		if (json != null && json.getInt("resultCode") >= 0) {
			result = true;
		}
		return result;
	}

	/**
	 * 获取活动列表
	 * 
	 * @param context
	 * @param QueryType
	 * @param queryFlag
	 * @param queryCode
	 * @return
	 * @throws Exception
	 */
	public static List<Promotions> QueryPromotionInfo(Context context,
			String QueryType, String queryFlag, String queryCode)
			throws Exception {
		// Null when no reply arrives; a thrown Exception carrying resultMessage on a negative
		// code; otherwise a list in which every field is required.
		JSONObject json = RequestFactory.QueryPromotionInfo(context, QueryType,
				queryFlag, queryCode);
		List<Promotions> list = null;
		if (json != null && json.getInt("resultCode") >= 0) {
			list = new ArrayList<Promotions>();
			JSONArray array = json.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Promotions info = new Promotions();
				info.promotionID = item.getString("promotionID");
				info.title = item.getString("title");
				info.descript = item.getString("descript");
				info.link = item.getString("link");
				info.imgBanner = item.getString("imgBanner");
				info.cityCodeList = item.getString("cityCodeList");
				info.cityInfo = item.getString("cityInfo");
				info.cityDesc = item.getString("cityDesc");
				info.hotelIDList = item.getString("hotelIDList");
				info.hotelInfo = item.getString("hotelInfo");
				info.hotelDesc = item.getString("hotelDesc");
				info.startDate = item.getString("startDate");
				info.endDate = item.getString("endDate");
				info.dateInfo = item.getString("dateInfo");
				info.isNew = item.getInt("isNew");
				info.isNational = item.getInt("isNational");
				info.isFullTime = item.getInt("isFullTime");
				list.add(info);
			}
		} else if (json != null && json.getInt("resultCode") < 0) {
			throw new Exception(json.getString("resultMessage"));
		}

		return list;
	}

	/**
	 * 查询电子券
	 * 
	 * @param context
	 * @param status
	 * @return
	 * @throws Exception
	 */
	public static List<EcouponInfo> GetEcouponList(Context context, int status)
			throws Exception {
		// Always a list, empty when the reply is missing or negative. The two URL fields default
		// to empty strings when null, and statusCode stays unset when null.
		List<EcouponInfo> list = new ArrayList<EcouponInfo>();
		JSONObject json = RequestFactory.GetEcouponList(context, status);
		if (json != null && json.getInt("resultCode") >= 0) {
			JSONArray array = json.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				EcouponInfo info = new EcouponInfo();
				info.amount = (float) item.getDouble("amount");
				info.beginDate = item.getString("beginDate");
				info.ecouponID = item.getString("ecouponID");
				info.endDate = item.getString("endDate");
				info.name = item.getString("name");
				info.CouponRulesURL = item.isNull("CouponRulesURL") ? ""
						: item.getString("CouponRulesURL");
				info.CallbackURL = item.isNull("CallbackURL") ? ""
						: item.getString("CallbackURL");
				if (!item.isNull("statusCode")) {
					info.statusCode = item.getString("statusCode");
				}
				info.ticketNo = item.getString("ticketNo");
				// ticketNoList is derived from ticketNo (EcouponInfo.getTicketNoList()).
				info.ticketType = item.getString("ticketType");
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * 绑定电子券
	 * 
	 * @param context
	 * @param secNo
	 * @return
	 * @throws Exception
	 */
	public static boolean bindCoupon(Context context, String secNo)
			throws Exception {
		// A negative code with a non-empty message throws that message as an Exception. An empty
		// message or no reply returns false instead.
		JSONObject json = RequestFactory.bindCoupon(context, secNo);

		boolean isSuccess;
		if (json != null && json.getInt("resultCode") >= 0) {
			isSuccess = true;
		} else {
			isSuccess = false;
			if (json != null) {
				String message = json.getString("resultMessage");
				// json返回错误消息时，将message作为异常抛出
				if (!TextUtils.isEmpty(message)) {
					throw new Exception(message);
				}
			}
		}
		return isSuccess;
	}

	/**
	 * 用户绑定第三方账号
	 * 
	 * @param context
	 * @param source
	 * @param uid
	 * @throws Exception
	 */
	public static boolean secBindThirdparty(Context context, String source,
			String uid) throws Exception {
		// Any reply that is not negative counts as bound. No reply returns false, and a negative
		// code throws with the server's text.
		JSONObject json = RequestFactory
				.secBindThirdparty(context, source, uid);
		boolean result = false;
		if (json != null) {
			if (json.getInt("resultCode") < 0) {
				throw new Exception(json.getString("resultMessage"));
			}
			result = true;
		}
		return result;
	}

	/**
	 * 注册PUSH消息
	 * 
	 * @param context
	 * @return boolean
	 * @throws Exception
	 */
	public static boolean pushRegist(Context context) throws Exception {
		// Same three outcomes as secBindThirdparty: true for a non-negative reply, false for no
		// reply, and a thrown Exception for a negative code.
		JSONObject json = RequestFactory.pushRegist(context);
		boolean result = false;
		if (json != null) {
			if (json.getInt("resultCode") < 0) {
				throw new Exception(json.getString("resultMessage"));
			}
			result = true;
		}
		return result;
	}

	/**
	 * 退出登录
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static boolean logout(Context context) throws Exception {
		// Only reports the server's answer. It does not reset GlobalInfo keys or call Clear.
		JSONObject json = RequestFactory.logout(context);
		boolean result = false;
		if (json != null) {
			if (json.getInt("resultCode") < 0) {
				throw new Exception(json.getString("resultMessage"));
			}
			result = true;
		}
		return result;
	}

	/**
	 * 获取已绑定的第三方账号
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static MySocialPlatformActivity.OAuthInfo[] secGetThirdparty(Context context)
			throws Exception {
		// Returns null both when no reply arrives and when the list is empty, because the array is
		// created only for a non-empty list. In the empty case the loop does not run, so nothing
		// writes into the null array.
		JSONObject json = RequestFactory.secGetThirdparty(context);
		MySocialPlatformActivity.OAuthInfo[] arrOAuthInfo = null;
		if (json != null) {
			if (json.getInt("resultCode") < 0) {
				throw new Exception(json.getString("resultMessage"));
			}

			// 封装绑定的第三方信息
			JSONArray array = json.getJSONArray("list");
			if (array.length() > 0) {
				arrOAuthInfo = new MySocialPlatformActivity.OAuthInfo[array.length()];
			}
			for (int i = 0; i < array.length(); i++) {
				MySocialPlatformActivity.OAuthInfo oauthInfo = new MySocialPlatformActivity.OAuthInfo();
				JSONObject item = array.getJSONObject(i);
				oauthInfo.uid = item.getString("TID");
				oauthInfo.source = item.getString("Source");
				arrOAuthInfo[i] = oauthInfo;
			}
		}
		return arrOAuthInfo;
	}

	/**
	 * 获取支付宝支付订单信息和签名数据
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static SignInfo SecAliPay(Context context, String oResno,
			String assureType) throws Exception {
		// OrderInfo and Sign are passed back as the server sends them, or null when absent. No
		// reply gives null, and a negative code throws.
		JSONObject json = RequestFactory.SecAliPay(context, oResno, assureType);
		SignInfo signInfo = null;
		if (json != null) {
			if (json.getInt("resultCode") < 0) {
				throw new Exception(json.getString("resultMessage"));
			}
			json = json.getJSONObject("obj");
			signInfo = new SignInfo();
			signInfo.orderInfo = json.isNull("OrderInfo") ? null : json
					.getString("OrderInfo");
			signInfo.sign = json.isNull("Sign") ? null : json
					.getString("Sign");
		}
		return signInfo;
	}

	/**
	 * 获取卡类型
	 * 
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public static List<CardType> GetCardType(Context context) throws Exception {
		// Built once from a fixed table of four document types and reused until Clear; context is
		// not read. The cached list object itself is returned, so a caller that edits it changes
		// what later calls receive.
		if (cardTypes != null) {
			return cardTypes;
		}
		cardTypes = new ArrayList<CardType>();
		CardType ct = new CardType();
		ct.code = "C01";
		ct.name = "居民身份证(内宾)";
		cardTypes.add(ct);

		ct = new CardType();
		ct.code = "C06";
		ct.name = "护照(内宾)";
		cardTypes.add(ct);

		ct = new CardType();
		ct.code = "C55";
		ct.name = "台胞证";
		cardTypes.add(ct);
		
		ct = new CardType();
		ct.code = "C61";
		ct.name = "前往港澳通行证";
		cardTypes.add(ct);

		return cardTypes;
	}

	/**
	 * Maps a document code to its display name; the names for the first four table codes omit the
	 * bracketed suffix used in the list above. Anything not starting with C, or a C code missing
	 * from the table, comes back unchanged, so "X1" gives "X1". The prefix test ignores case but
	 * the table lookups do not, so "c01" also comes back as it is.
	 */
	public static String GetCardType(String cardType) {
		String cardTypeName = cardType;
		if (cardTypeName != null
				&& cardTypeName.toUpperCase(Locale.getDefault()).startsWith("C")) {
			if (cardType.equals("C01")) {
				cardTypeName = "居民身份证";
			} else if (cardType.equals("C06")) {
				cardTypeName = "护照";
			} else if (cardType.equals("C55")) {
				cardTypeName = "台胞证";
			} else if (cardType.equals("C03")) {
				cardTypeName = "军官证";
			} else if (cardType.equals("C04")) {
				cardTypeName = "警官证";
			} else if (cardType.equals("C05")) {
				cardTypeName = "士兵证";
			} else if (cardType.equals("C07")) {
				cardTypeName = "其他";
			} else if (cardType.equals("C53")) {
				cardTypeName = "普通护照";
			} else if (cardType.equals("C54")) {
				cardTypeName = "中华人民共和国旅行证";
			} else if (cardType.equals("C02")) {
				cardTypeName = "户口本";
			} else if (cardType.equals("C61")) {
				cardTypeName = "前往港澳通行证";
			} else if (cardType.equals("C60")) {
				cardTypeName = "往来港澳通行证";
			}
		}
		return cardTypeName;
	}

	/**
	 * Turns a facility code into a position index: "5" gives 1 and "13" gives 2. Codes 11, 12 and
	 * unknown codes give 0, the same index as "9".
	 */
	public static int GetInstallationIndex(String Code) {
		int resid = 0;

		if ("1".equals(Code)) {// 保险箱
			resid = 8;
		} else if ("2".equals(Code)) {// 吹风机
			resid = 3;
		} else if ("3".equals(Code)) {// 会议室
			resid = 7;
		} else if ("4".equals(Code)) {// 房间上网接口
			resid = 4;
		} else if ("5".equals(Code)) {// 停车场
			resid = 1;
		} else if ("6".equals(Code)) {// 大厅无线网络
			resid = 6;
		} else if ("7".equals(Code)) {// 代客洗衣
			resid = 9;
		} else if ("8".equals(Code)) {// 早餐
			resid = 5;
		} else if ("9".equals(Code)) {// 客房WIFI无线
			resid = 0;
		} else if ("10".equals(Code)) {// pos机
			resid = 10;
		} else if ("13".equals(Code)) {// 台式电脑
			resid = 2;
		}

		return resid;
	}

	/**
	 * Unknown codes fall back to the desktop-computer icon, and codes 11 and 12 share the parking
	 * icon with code 5.
	 */
	public static int GetInstallationImageResID(String Code) {
		int resid = 0;

		if ("1".equals(Code)) {// 保险箱
			resid = R.drawable.strongbox;
		} else if ("2".equals(Code)) {// 吹风机
			resid = R.drawable.hairdryer;
		} else if ("3".equals(Code)) {// 会议室
			resid = R.drawable.meetingroom;
		} else if ("4".equals(Code)) {// 房间上网接口
			resid = R.drawable.net;
		} else if ("5".equals(Code)) {// 停车场
			resid = R.drawable.park;
		} else if ("6".equals(Code)) {// 大厅无线网络
			resid = R.drawable.hall_wifi;
		} else if ("7".equals(Code)) {// 代客洗衣
			resid = R.drawable.wash;
		} else if ("8".equals(Code)) {// 早餐
			resid = R.drawable.breakfast;
		} else if ("9".equals(Code)) {// 客房WIFI无线
			resid = R.drawable.wifi;
		} else if ("10".equals(Code)) {// pos机
			resid = R.drawable.pos;
		} else if ("11".equals(Code)) {
			resid = R.drawable.park;
		} else if ("12".equals(Code)) {
			resid = R.drawable.park;
		} else if ("13".equals(Code)) {// 台式电脑
			resid = R.drawable.pc;
		} else {
			resid = R.drawable.pc;
		}

		return resid;
	}

	/**
	 * Builds a new map on each call with disabled-state icons for ten facility codes. Codes 11, 12
	 * and 13 have no entry, so looking them up returns null.
	 */
	public static HashMap<String, Integer> GetUnInstallationImageList() {
		HashMap<String, Integer> uninstallationimg = new HashMap<String, Integer>();
		uninstallationimg.put("9", R.drawable.wifidisable);// 客房WIFI无线
		uninstallationimg.put("5", R.drawable.parkdisable);// 停车场
		uninstallationimg.put("6", R.drawable.hall_wifidisable);// 大厅无线网络
		uninstallationimg.put("2", R.drawable.hairdryerdisable);// 吹风机
		uninstallationimg.put("4", R.drawable.netdisable);// 房间上网接口
		uninstallationimg.put("8", R.drawable.breakfastdisable);// 早餐
		uninstallationimg.put("3", R.drawable.meetingroomdisable);// 会议室
		uninstallationimg.put("1", R.drawable.strongboxdisable);// 保险箱
		uninstallationimg.put("7", R.drawable.washdisable);// 代客洗衣
		uninstallationimg.put("10", R.drawable.posdisable);// pos机

		return uninstallationimg;
	}

	/**
	 * Titles for the same ten codes as GetUnInstallationImageList, so the two maps share their
	 * keys.
	 */
	public static HashMap<String, String> GetUnInstallationTitleList() {
		HashMap<String, String> uninstallationtitle = new HashMap<String, String>();
		uninstallationtitle.put("9", "客房Wifi无线");// 客房WIFI无线
		uninstallationtitle.put("5", "停车场");// 停车场
		uninstallationtitle.put("6", "大厅无线网络");// 大厅无线网络
		uninstallationtitle.put("2", "吹风机");// 吹风机
		uninstallationtitle.put("4", "房间上网接口");// 房间上网接口
		uninstallationtitle.put("8", "早餐");// 早餐
		uninstallationtitle.put("3", "会议室");// 会议室
		uninstallationtitle.put("1", "保险箱");// 保险箱
		uninstallationtitle.put("7", "代客洗衣");// 代客洗衣
		uninstallationtitle.put("10", "POS机");// pos机
		return uninstallationtitle;
	}

	/**
	 * Returns -1 for any category code outside 01 to 06. The codes keep their leading zero, so "1"
	 * does not match.
	 */
	public static int GetNearbyImageResID(String Code) {
		int resid = -1;

		if ("01".equals(Code)) {// 美食
			resid = R.drawable.food_select;
		} else if ("02".equals(Code)) {// 娱乐
			resid = R.drawable.entertain_select;
		} else if ("03".equals(Code)) {// 购物
			resid = R.drawable.shopping_select;
		} else if ("04".equals(Code)) {// 美容
			resid = R.drawable.cosmetology_select;
		} else if ("05".equals(Code)) {// 运动
			resid = R.drawable.sport_select;
		} else if ("06".equals(Code)) {// 生活服务
			resid = R.drawable.service_select;
		}

		return resid;
	}
	/**
	 * 获得统计事件ID
	 * @param Code
	 * @return
	 */
	public static String GetEventID(String Code) {
		// Statistics event names for the same six category codes; unknown codes give an empty
		// string.
		String eventId = "";
		if ("01".equals(Code)) {// 美食
			eventId = "FOOD_CLICK";
		} else if ("02".equals(Code)) {// 娱乐
			eventId = "ENTERTAIN_CLICK";
		} else if ("03".equals(Code)) {// 购物
			eventId = "SHOPPING_CLICK";
		} else if ("04".equals(Code)) {// 美容
			eventId = "COSMETOLOGY_CLICK";
		} else if ("05".equals(Code)) {// 运动
			eventId = "SPORT_CLICK";
		} else if ("06".equals(Code)) {// 生活服务
			eventId = "LIFE_SERVICE_CLICK";
		}
		return eventId;
	}

	/**
	 * Small-icon version of GetNearbyImageResID, with the same codes and the same -1 fallback.
	 */
	public static int GetNearbySmallImageResID(String Code) {
		int resid = -1;

		if ("01".equals(Code)) {// 美食
			resid = R.drawable.food;
		} else if ("02".equals(Code)) {// 娱乐
			resid = R.drawable.entertain;
		} else if ("03".equals(Code)) {// 购物
			resid = R.drawable.shopping;
		} else if ("04".equals(Code)) {// 美容
			resid = R.drawable.cosmetology;
		} else if ("05".equals(Code)) {// 运动
			resid = R.drawable.sport;
		} else if ("06".equals(Code)) {// 生活服务
			resid = R.drawable.life;
		}

		return resid;
	}

	/**
	 * 检测用户密码
	 * 
	 * @param context
	 * @param vno
	 * @param pass
	 * @return
	 */
	public static boolean CheckPassword(Context context, String vno,
			String pass) {
		// Returns false with the server's text on a negative code, false silently when there is no
		// reply, and false with the generic network message on any exception.
		try {
			JSONObject json = RequestFactory.CheckPassword(context, vno,
					pass);
			boolean result = false;
			if (json != null && json.getInt("resultCode") >= 0) {
				result = true;
			} else {
				if (json != null)
					_errorMessage = json.getString("resultMessage");
			}
			return result;
		} catch (Exception ex) {
			_errorMessage = context.getString(R.string.MSG_ERRORMESSAGE_004);
			return false;
		}

	}

	/**
	 * 验证手机验证码
	 * 
	 * @param context
	 * @param mobile
	 *            手机号码
	 * @param validcode
	 *            验证码
	 * @return
	 */
	public static boolean VerifyCheckNo(Context context, String mobile,
			String validcode) {

		// Same reply handling as CheckPassword: true only on a non-negative resultCode.
		try {
			JSONObject json = RequestFactory.VerifyCheckNo(context, mobile,
					validcode);

			boolean result = false;
			if (json != null && json.getInt("resultCode") >= 0) {
				result = true;
			} else {
				if (json != null)
					_errorMessage = json.getString("resultMessage");
			}

			return result;
		} catch (Exception ex) {
			_errorMessage = context.getString(R.string.MSG_ERRORMESSAGE_004);
			return false;
		}
	}

	/**
	 * 添加常用酒店
	 * 
	 * @param context
	 * @param hotelID
	 * @return
	 */
	static public boolean AddUsualHotel(Context context, String hotelID)
			throws Exception {
		// Neither this method nor DelUsualHotel changes RefreshUsualHotel; only
		// setRefreshUsualHotel sets that flag.
		JSONObject json = RequestFactory.AddUsualHotel(context, hotelID);
		boolean result = false;
		if (json != null && json.getInt("resultCode") >= 0) {
			result = true;
		} else if (json != null) {
			_errorMessage = json.getString("resultMessage");
		}

		return result;
	}

	/**
	 * Mirror of AddUsualHotel that uses the delete request, with the same result and message
	 * handling.
	 */
	static public boolean DelUsualHotel(Context context, String hotelID)
			throws Exception {
		JSONObject json = RequestFactory.DeleteUsualHotel(context, hotelID);
		boolean result = false;
		if (json != null && json.getInt("resultCode") >= 0) {
			result = true;
		} else if (json != null) {
			_errorMessage = json.getString("resultMessage");
		}

		return result;
	}


	/** A whole number of a text, 0 when it is none. */
	private static int toInt(String text) {
		try {
			// " 42 " becomes 42, while null, "" or "12a" become 0. trim removes only surrounding
			// spaces, so a space inside the digits also gives 0.
			return text == null ? 0 : Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
