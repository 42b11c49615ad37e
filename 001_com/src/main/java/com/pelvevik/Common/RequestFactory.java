/*
 * Builds and sends the app's server requests for hotels, orders, accounts, coupons and city data,
 * each one a JSONObject of parameters posted to an action path. Every public call picks one of
 * three senders: GetCommentData for requests without a session, GetsecCommentData for requests
 * signed with the logged-in user's key, or GetStartData for the start-up call, whose URL carries
 * platform, version and language. All three pass through BuildList, which adds device and client
 * fields, encrypts the JSON into a "data" pair and appends a "time" pair and an MD5 "sign" pair.
 * Static fields cache device facts across calls, and the session values come from GlobalInfo.
 */
package com.pelvevik.Common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.pelvevik.R;
import com.pelvevik.entity.CityArea;
import com.pelvevik.entity.GlobalInfo;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.entity.HotelInfo;
import com.pelvevik.entity.HotelQueryEntity;
import com.pelvevik.entity.OrderInfo;
import com.pelvevik.entity.PermanentPerson;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RequestFactory {
	public static final String TIMESTAMP = "TimeStamp";
	public static final String DEBUGSEC = "debugsec";
	public static final String GZIP = "debugzip";
	public static final String SIGN = "SIGN_SALT_PLACEHOLDER";
	public static final String KEY = "RC4_KEY_PLACEHOLDER";
	/**
	 * Name of the JSON field that carries the key which is also passed to HttpFactory.Request, so
	 * the request body and the response handling use the same value.
	 */
	public static final String RESULT_KEY = "resultKey";
	/**
	 * Responses are treated as successful when this integer field is zero or greater, as
	 * CityAreaList and QueryHotelCommentPoint check.
	 */
	public static final String RESULT_CODE = "resultCode";
	public static final String RESULT_MESSAGE = "resultMessage";
	public static final String LASTRESULT = "LastResult";
	public static final String TIME = "time";
	public static final String DATA = "data";

	/**
	 * Response field holding the JSONArray of items read by CityAreaList and
	 * QueryHotelCommentPoint.
	 */
	public static final String LIST_FIELD = "list";
	public static final String OBJ_FIELD = "obj";
	
	/**
	 * Process-wide values shared by every request; BuildList fills access_mode, VersionCode and
	 * channel lazily on first use and reuses them afterwards.
	 */
	public static String ip;
	public static String access_mode;
	/**
	 * Overwritten on every BuildList call with the telephony device id, or the Wi-Fi MAC address
	 * when that is empty.
	 */
	public static String Imei;
	/**
	 * Holds the package versionName, not the numeric version code; GetStartData and BuildList both
	 * fill it if it is still null.
	 */
	public static String VersionCode;
	public static String channel;
	public static String language;

	/**
	 * Set outside these methods and copied as-is into every request as LONGITUDE and LATITUDE, so
	 * they stay null until something assigns them.
	 */
	public static String longitude;
	public static String latitude;

	/**
	 * 城市列表
	 */
	public static JSONObject GetCityList(Context context, String version) throws Exception {
		// Builds its own request rather than using GetCommentData so that it can add "timeStamp",
		// which carries the caller's version string; any failure is printed and null is returned
		// instead of thrown.
		String URL = HttpFactory.GeneractorHttp(context, "/dict/GetCityData/");
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		JSONObject json = new JSONObject();
		JSONObject r = null;
		// A fresh random 32-character key per call, used both in the body and by Request for this
		// response.
		String resultKey = Utils.RandomString(32);
		try {
			json.put(RESULT_KEY, resultKey);
			json.put("timeStamp", version);
			pairs = BuildList(context, json, null);
			r = HttpFactory.Request(URL, pairs, resultKey);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return r;
	}

	/**
	 * 获取应用启动数据
	 */
	public static JSONObject Start(Context context) throws Exception {
		// The only caller of GetStartData, whose URL differs from every other request.
		return GetStartData(context, "/app/start/", null);
	}

	/**
	 * 推送注册
	 */
	public static JSONObject pushRegist(Context context) throws Exception {
		return GetCommentData(context, "/other/PushRegister/", null);
	}

	/**
	 * new Topic
	 */
	public static JSONObject NewTopic(Context context, String hotelid, String bdate, String content, String sleep, String shower, String servicequality,
			String sanitationlevel) throws Exception {
		// Sent with the user's session; note that servicequality goes out under "serve" and
		// sanitationlevel under "sanitation".
		JSONObject innerParams = new JSONObject();
		innerParams.put("hotelid", hotelid);
		innerParams.put("bdate", bdate);
		innerParams.put("content", content);
		innerParams.put("sleep", sleep);
		innerParams.put("shower", shower);
		innerParams.put("serve", servicequality);
		innerParams.put("sanitation", sanitationlevel);
		return GetsecCommentData(context, "/guest/secNewTopic/", innerParams);
	}

	/**
	 * 获取某个酒店的评论
	 */
	public static JSONObject GetHoteCommentList(Context context, HotelQueryEntity entity) throws Exception {
		JSONObject json = new JSONObject();
		json.put("hotelID", entity.hotelID);
		// pageIndex is turned into a string, while pageSize is put with the type the entity field
		// already has.
		json.put("pageIndex", entity.pageIndex + "");
		json.put("pageSize", entity.pageSize);
		return GetCommentData(context, "/hotel/GetHoteCommentList/", json);
	}

	/**
	 * 用户登陆
	 */
	public static JSONObject Login(Context context, String guestNo, String pass, String secInfo, String thirdpartySource, String uid, String auth_code,
			String app_id) throws Exception {

		// Each put is wrapped so a JSON error is swallowed and the request is still sent with
		// whatever fields were added.
		JSONObject json = new JSONObject();
		try {
			// guestNo, pass, thirdpartySource and uid are added only when non-empty, so one method
			// serves both password and third-party logins.
			if (!TextUtils.isEmpty(guestNo)) {
				json.put("guestNo", guestNo);
			}
			if (!TextUtils.isEmpty(pass)) {
				json.put("pass", pass);
			}
			if (!TextUtils.isEmpty(thirdpartySource)) {
				json.put("thirdpartySource", thirdpartySource);
			}
			if (!TextUtils.isEmpty(uid)) {
				json.put("uid", uid);
			}
			// secInfo, auth_code and app_id are always put, whatever their value.
			json.put("secInfo", secInfo);
			json.put("auth_code", auth_code);
			json.put("app_id", app_id);
		} catch (Exception err) {
		}
		// Records a LOGIN analytics event tagged with the guest number before the request is sent.
		MobclickAgent.onEvent(context, "LOGIN", guestNo);
		return GetCommentData(context, "/guest/login/", json);
	}

	/**
	 * 支付宝登录
	 */
	public static JSONObject LoginByAlipay(Context context, String alipay_user_id, String auth_code, String app_id) throws Exception {
		JSONObject json = new JSONObject();
		try {
			if (!TextUtils.isEmpty(alipay_user_id)) {
				json.put("uid", alipay_user_id);
			}
			if (!TextUtils.isEmpty(auth_code)) {
				// The server field here is spelled "auth_Code", unlike the "auth_code" that Login
				// and RegisterForThirdparty send; keep each spelling as it is.
				json.put("auth_Code", auth_code);
			}
			if (!TextUtils.isEmpty(app_id)) {
				json.put("app_id", app_id);
			}
		} catch (Exception err) {
		}
		MobclickAgent.onEvent(context, "LOGINByAlipay", 1);
		return GetCommentData(context, "/guest/LoginByAlipay/", json);
	}

	/**
	 * 第三方平台登录
	 */
	public static JSONObject LoginByThirdPlatform(Context context, String platform, String uid, String secInfo) throws Exception {
		JSONObject json = new JSONObject();
		try {
			if (!TextUtils.isEmpty(platform)) {
				json.put("type", platform);
			}
			if (!TextUtils.isEmpty(uid)) {
				json.put("uid", uid);
			}
			json.put("secThirdInfo", secInfo);
		} catch (Exception err) {
		}
		// The event label joins platform and uid with a colon, e.g. platform "qq" and uid "42"
		// give "qq:42".
		MobclickAgent.onEvent(context, "LOGINByThirdPlatform", platform + ":" + uid);
		return GetCommentData(context, "/guest/LoginByThirdParty/", json);
	}

	// 根据suggestion列表获取具体的酒店
	public static JSONObject QueryHotelByIDS(Context context, String hotelids) throws Exception {
		JSONObject json = new JSONObject();
		json.put("hotelids", hotelids);
		Map<String, String> map = new HashMap<String, String>();
		// Copies at most ten of the JSON entries, as strings, into the map given to the analytics
		// event; with only one key here the cap is never reached, and the full JSON still goes to
		// the server.
		for (Iterator<?> it = json.keys(); it.hasNext();) {
			if (map.size() < 10) {
				String str = it.next().toString();
				map.put(str, json.get(str).toString());
			} else {
				break;
			}
		}
		MobclickAgent.onEvent(context, "QueryHotelByIDS", map);
		return GetCommentData(context, "/hotel/QueryHotelByIDS/", json);
	}

	// 查找酒店
	public static JSONObject QueryHotelList(Context context, HotelQueryEntity entity) throws Exception {
		JSONObject json = new JSONObject();

		// The key is spelled "distence" while the entity field is distance; the server reads the
		// spelled key.
		json.put("distence", entity.distance);
		json.put("geo", entity.getGeo());
		// City and area codes are sent only when no geo position is set, so a position-based
		// search leaves them out.
		if (TextUtils.isEmpty(entity.getGeo())) {
			json.put("cityCode", entity.cityCode);
			json.put("areaCode", entity.areaCode);
		}
		json.put("hotelID", entity.hotelID);
		json.put("hotelName", entity.hotelName);
		json.put("hotelStyle", entity.hotelStyle);
		json.put("checkInDate", entity.checkInDate);
		json.put("checkOutDate", entity.checkOutDate);
		json.put("pageIndex", entity.pageIndex);
		json.put("pageSize", entity.pageSize);
		json.put("sortBy", entity.SortBy);
		json.put("ActivityCode", entity.ActivityCode);
		// The membership number from GlobalInfo is added so the server can return prices for that
		// member.
		json.put("vno", GlobalInfo.GetInstance(context).getvNo());
		Map<String, String> map = new HashMap<String, String>();
		// Same ten-entry cap as QueryHotelByIDS; this JSON can have up to fourteen keys, so the
		// event holds only the first ten the iterator returns.
		for (Iterator<?> it = json.keys(); it.hasNext();) {
			if (map.size() < 10) {
				String str = it.next().toString();
				map.put(str, json.get(str).toString());
			} else {
				break;
			}
		}
		MobclickAgent.onEvent(context, "QUERYHOTEL", map);
		return GetCommentData(context, "/hotel/queryList/", json);
	}

	/**
	 * 
	 * @param context
	 * @param queryType
	 *            查询类型
	 * @param queryflag
	 *            查询标记
	 * @param queryid
	 *            查询编号
	 * @return
	 * @throws Exception
	 */
	public static JSONObject QueryPromotionInfo(Context context, String queryType, String queryflag, String queryid) throws Exception {
		JSONObject del = null;
		JSONObject json = new JSONObject();
		json.put("queryType", queryType);
		json.put("queryFlag", queryflag);
		json.put("queryID", queryid);
		// A thin wrapper: the three arguments are renamed queryType, queryFlag and queryID and
		// sent without a session.
		del = GetCommentData(context, "/hotel/QueryPromotionInfo/", json);
		return del;
	}

	/**
	 * 提交论坛主题
	 */
	public static JSONObject AddSuggestion(Context context, String iTopicId, String content, String hotelid) throws Exception {
		JSONObject json = new JSONObject();
		// The arguments are sent under different names: iTopicId as topicName and hotelid as
		// bbsId.
		json.put("topicName", iTopicId);
		json.put("content", content);
		json.put("bbsId", hotelid);
		return GetsecCommentData(context, "/forums/secInsertTopic/", json);

	}

	/**
	 * 订住宿的酒店列表
	 */
	public static JSONObject secGetHoteListComment(Context context, HotelQueryEntity entity) throws Exception {
		JSONObject json = new JSONObject();
		// The entity argument is not read; the request always asks for page 1 with 100 items.
		json.put("pageSize", "100");
		json.put("pageIndex", "1");
		return GetsecCommentData(context, "/guest/secGetHoteListComment/", json);
	}

	/**
	 * 提交订单
	 */
	public static JSONObject AddOrder(Context context, OrderInfo oOrderInfo) throws Exception {
		JSONObject json = new JSONObject();
		json.put("hotelID", oOrderInfo.HotelID);
		json.put("roomType", oOrderInfo.Roomtype);
		json.put("name", oOrderInfo.Name);
		json.put("mobile", oOrderInfo.Mobile);
		json.put("email", oOrderInfo.Email);
		json.put("sex", oOrderInfo.sex);
		json.put("activityCode", oOrderInfo.ActivityCode);
		json.put("checkInDate", oOrderInfo.StartDate);
		json.put("checkOutDate", oOrderInfo.EndDate);
		json.put("bookingNum", oOrderInfo.RoomNum);
		json.put("remark", oOrderInfo.Remark);
		json.put("eCoupons", oOrderInfo.eCoupons);
		json.put("promoType", oOrderInfo.promoType);
		// The point-payment password is sent under "password" alongside the order fields.
		json.put("password", oOrderInfo.pointPayPassword);
		Map<String, String> map = new HashMap<String, String>();
		// With fourteen order fields, only the first ten entries the iterator yields reach the
		// ADDORDER event.
		for (Iterator<?> it = json.keys(); it.hasNext();) {
			if (map.size() < 10) {
				String str = it.next().toString();
				map.put(str, json.get(str).toString());
			} else {
				break;
			}
		}
		MobclickAgent.onEvent(context, "ADDORDER", map);
		return GetsecCommentData(context, "/resv/secAddOrder/", json);

	}

	/**
	 * 获取某个酒店信息
	 */
	public static JSONObject GetHotelDetail(Context context, String HotelID, String CheckInDate, String CheckOutDate) throws Exception {
		JSONObject json = new JSONObject();
		json.put("hotelid", HotelID);
		json.put("checkindate", CheckInDate);
		json.put("checkoutdate", CheckOutDate);
		json.put("vno", GlobalInfo.GetInstance(context).getvNo());
		return GetCommentData(context, "/hotel/queryhotel/", json);
	}

	/**
	 * 获取常住地址 ,常住成员
	 */
	public static JSONObject QueryPermanentPeople(Context context, int getType) throws Exception {
		JSONObject json = new JSONObject();
		// getType is sent as a plain integer and picks what the server returns for the
		// permanent-people query.
		json.put("getType", getType);
		return GetsecCommentData(context, "/guest/secQueryPermanentPeople/", json);
	}

	/**
	 * 修改常住用户
	 */
	public static JSONObject ModifyPermanentPeople(Context context, PermanentPerson oPermanentPerson) throws Exception {
		JSONObject json = new JSONObject();
		json.put("name", oPermanentPerson.Name);
		json.put("sex", oPermanentPerson.Sex);
		json.put("mobile", oPermanentPerson.Mobile);
		json.put("email", oPermanentPerson.Email);
		json.put("cardType", oPermanentPerson.CardType);
		json.put("cardNo", oPermanentPerson.CardNo);
		return GetsecCommentData(context, "/guest/secModifyPermanentPeople/", json);
	}

	/**
	 * 删除常住地址，或联系人
	 */
	public static JSONObject DeletePermanentPeople(Context context, PermanentPerson oPermanentPerson) throws Exception {
		JSONObject json = new JSONObject();
		// Only the name is sent, so the server finds the entry to delete by name.
		json.put("name", oPermanentPerson.Name);
		return GetsecCommentData(context, "/guest/secDelPermanentPeople/", json);
	}

	/**
	 * 获取验证码
	 */
	public static JSONObject GetMobileCheckNo(Context context, String info, String checkType) throws Exception {
		JSONObject json = new JSONObject();
		json.put("mobileNo", info);
		// checkType is left out when empty, so the server's default check type applies.
		if (!TextUtils.isEmpty(checkType)) {
			json.put("checkType", checkType);
		}
		return GetCommentData(context, "/guest/GetMobileCheckNo/", json);
	}

	/**
	 * 创建订单，获取价格等信息
	 */
	public static JSONObject GetOrderCreate(Context context, String hotelID, String roomType, String activityCode, String checkInDate, String checkOutDate)
			throws Exception {
		JSONObject json = new JSONObject();
		json.put("hotelID", hotelID);
		json.put("roomType", roomType);
		json.put("activityCode", activityCode);
		json.put("checkInDate", checkInDate);
		json.put("checkOutDate", checkOutDate);
		return GetsecCommentData(context, "/resv/secGetOrderCreate/", json);
	}

	/**
	 * 获取订单详细信息
	 */
	public static JSONObject GetOrderDetail(Context context, String resno) throws Exception {
		JSONObject json = new JSONObject();
		json.put("resno", resno);
		return GetsecCommentData(context, "/resv/secGetOrderDetail/", json);
	}

	public static JSONObject GetOrderList(Context context, int MonthAgo) throws Exception {
		JSONObject json = new JSONObject();
		// The month count is sent under the short key "m".
		json.put("m", MonthAgo);
		return GetsecCommentData(context, "/resv/secGetOrderList/", json);
	}

	/**
	 * 取消订单
	 */
	public static JSONObject CancelOrder(Context context, String Resno, String HotelID, String Reason) throws Exception {
		JSONObject json = new JSONObject();
		json.put("resno", Resno);
		json.put("hotelID", HotelID);
		json.put("reason", Reason);
		return GetsecCommentData(context, "/resv/secOrderCancel/", json);
	}

	/**
	 * 获取数据
	 */
	private static JSONObject GetsecCommentData(Context context, String ActionType, JSONObject jInnerParams) throws Exception {
		// Sender for requests tied to the logged-in user: the user's sign key replaces the random
		// result key and also salts the signature in BuildList.
		String URL = HttpFactory.GeneractorHttp(context, ActionType);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		GlobalInfo info = GlobalInfo.GetInstance(context);
		// A null parameter object is replaced so that callers such as QueryUsualHotel and logout
		// can pass null.
		if (jInnerParams == null) {
			jInnerParams = new JSONObject();
		}
		try {

			// The same signKey is passed to BuildList and to Request below, so the signature and
			// the reading of the response both depend on it.
			jInnerParams.put(RESULT_KEY, info.getSignKey());
			// The session fields guestNo, sif and sifThird from GlobalInfo are added to every
			// signed request.
			jInnerParams.put("guestNo", info.getGuestNo());
			jInnerParams.put("sif", info.getSecInfo());
			jInnerParams.put("sifThird", info.getSecThirdInfo());
			pairs = BuildList(context, jInnerParams, info.getSignKey());

		} catch (Exception err) {
			err.printStackTrace();
		}
		// 检测输入数据
		for (int i = 0; i < pairs.size(); i++) {
			Log.d(DATA, pairs.get(i).getName() + ":" + pairs.get(i).getValue());
		}
		// Reached even if building failed above, in which case pairs may be the empty list created
		// earlier.
		return HttpFactory.Request(URL, pairs, info.getSignKey());
	}

	/**
	 * 获取数据
	 */
	private static JSONObject GetCommentData(Context context, String ActionType, JSONObject jInnerParams) throws Exception {
		// Sender for requests without a session: a random result key is generated and BuildList
		// signs with the SIGN constant.
		String URL = HttpFactory.GeneractorHttp(context, ActionType);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String resultKey = Utils.RandomString(32);
		try {
			if (jInnerParams == null) {
				jInnerParams = new JSONObject();
			}
			// Adding the key mutates the caller's JSONObject, so the same object should not be
			// reused for a second request.
			jInnerParams.put(RESULT_KEY, resultKey);
			pairs = BuildList(context, jInnerParams, null);
		} catch (Exception err) {

		}
		// Any exception while building is swallowed, so the request can go out with an empty or
		// partial pair list.
		return HttpFactory.Request(URL, pairs, resultKey);
	}

	/**
	 * 获取启动数据
	 */
	private static JSONObject GetStartData(Context context, String ActionType, JSONObject jInnerParams) throws Exception {
		// Unlike the other senders, the URL is built from the ServerURL string resource and not
		// through HttpFactory.GeneractorHttp.
		String URL = context.getResources().getString(R.string.ServerURL);
		if (VersionCode == null) {
			try {
				PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
				VersionCode = pi.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		// The language code is read from the default Locale once and then kept in the static
		// field.
		if (language == null) {
			language = Locale.getDefault().getLanguage();
		}
		// Appends action, platform type, version and language; for example action "/app/start/",
		// versionName "2.3.1" and language "en" add "/app/start/" + type + "/2@3@1/en", because
		// the dots of the version are replaced with "@".
		URL = URL + ActionType + HttpChannel.getType() + "/" + VersionCode.replace(".", "@") + "/" + language;
		Log.w("TAG", URL);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		String resultKey = Utils.RandomString(32);
		try {
			if (jInnerParams == null) {
				jInnerParams = new JSONObject();
			}
			jInnerParams.put(RESULT_KEY, resultKey);
			pairs = BuildList(context, jInnerParams, null);
		} catch (Exception err) {

		}
		return HttpFactory.Request(URL, pairs, resultKey);
	}

	/**
	 * 创建发送的参数
	 */
	public static List<NameValuePair> BuildList(Context context, JSONObject jData, String SignKey) throws Exception {
		// Turns the parameter JSON into the three posted pairs "data", "time" and "sign". It first
		// adds device, network, version, channel, platform, push and location fields to jData
		// itself, which changes the caller's object. A null SignKey means signing with the SIGN
		// constant.
		List<NameValuePair> pairs;
		pairs = new ArrayList<NameValuePair>();
		try {
			if (jData == null) {
				jData = new JSONObject();
			}
			// 查询IMEI，每次都重新获取
			Imei = null;
			if (Imei == null) {
				try {
					TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					if (tm != null) {
						Imei = tm.getDeviceId();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// 如果无法获取IMEI，获取手机的mac地址
				if (TextUtils.isEmpty(Imei)) {
					try {
						// 获取wifi服务
						WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
						WifiInfo wifiInfo = wifiManager.getConnectionInfo();
						Imei = wifiInfo.getMacAddress();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			jData.put("devNo", Imei);
			jData.put("brand", Build.BRAND);
			jData.put("manufacturer", Build.MANUFACTURER);
			jData.put("model", Build.MODEL);
			jData.put("os", Build.VERSION.RELEASE);
			// Push channel and user ids come from SharedPreferencesMgr and fall back to empty
			// strings when not yet stored.
			jData.put("CHANNEL_ID", SharedPreferencesMgr.getString("push_channelid", ""));
			jData.put("PUSH_TOKEN", SharedPreferencesMgr.getString("push_userid", ""));
			// Computed only once per process: a Wi-Fi connection is recorded as "WIFI", any other
			// network as the extra info string its NetworkInfo reports.
			if (access_mode == null) {
				ConnectivityManager mConnectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = mConnectivity.getActiveNetworkInfo();
				access_mode = info.getTypeName();
				if (!"WIFI".equals(access_mode)) {
					access_mode = info.getExtraInfo();
				}
			}
			jData.put("access_mode", access_mode);
			// Same lazy versionName lookup as in GetStartData; a missing package leaves the value
			// null.
			if (VersionCode == null) {
				try {
					PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
					VersionCode = pi.versionName;
				} catch (PackageManager.NameNotFoundException e) {
				}
			}
			jData.put("ver", VersionCode);
			if (channel == null) {
				channel = Utils.getChannelName(context);
			}
			jData.put("channel", channel);
			jData.put("platform", HttpChannel.getType());
			jData.put("LATITUDE", latitude);
			jData.put("LONGITUDE", longitude);

			Calendar calendar = Calendar.getInstance();
			// Local time as a 14-digit string, year, month, day, hour, minute and second, sent as
			// "time" and mixed into the signature.
			String time = new SimpleDateFormat("yyyyMMddHHmmss").format(calendar.getTime());// 当前时间
			String jData_toString = jData.toString();
			// The whole JSON, device fields included, is RC4-encrypted with KEY to make the "data"
			// value.
			String jData_temp = RC4Factory.encry_RC4_string(jData_toString, KEY);

			// 只记录参数名，不记录参数值
			Iterator<?> it1 = jData.keys();
			while (it1.hasNext()) {
				String str = "" + it1.next();
				Log.d(DATA, str);
			}
			pairs.add(new BasicNameValuePair(DATA, jData_temp));
			pairs.add(new BasicNameValuePair(TIME, time));
			// sign
			String s;
			// The signature is the Base64 of the MD5 of the plain JSON, then the time string, then
			// the salt; the salt is SIGN for anonymous requests or the session SignKey for signed
			// ones. jData is not changed between encrypting and signing, so both cover the same
			// text.
			if (SignKey == null) {
				s = org.kobjects.base64.Base64.encode(Utils.GetByteForMD5(jData.toString() + time + SIGN));
			} else {
				s = org.kobjects.base64.Base64.encode(Utils.GetByteForMD5(jData.toString() + time + SignKey));
			}
			pairs.add(new BasicNameValuePair("sign", s));
			Log.d(DATA, "sign:" + s);
		} catch (Exception err) {
			// A failure anywhere above is reported as an analytics event and the pairs added so
			// far are returned, possibly none.
			MobclickAgent.onEvent(MyApplication.getInstance(), "BUILD_PARAM_EXCEPTION", err.getMessage());
		}
		return pairs;

	}

	/**
	 * 查询密码
	 */
	public static JSONObject GetPassword(Context context, String info, String checkNo) throws Exception {
		JSONObject json = new JSONObject();
		json.put("info", info);
		json.put("checkNo", checkNo);
		// The GETPASSWORD event is tagged with the info value before the request is sent.
		MobclickAgent.onEvent(context, "GETPASSWORD", info);
		return GetCommentData(context, "/guest/GetPassword/", json);
	}

	/**
	 * 修改手机
	 */
	public static JSONObject UpdateMobile(Context context, String pass, String validCode, String newMobile) throws Exception {
		JSONObject json = new JSONObject();
		json.put("pass", pass);
		json.put("validCode", validCode);
		json.put("newMobile", newMobile);
		// The current password and the validation code go with the new mobile number in one signed
		// request.
		return GetsecCommentData(context, "/guest/secUpdateMobile/", json);
	}

	/**
	 * 修改用户
	 */
	public static JSONObject UpdateGuest(Context context, GuestInfo oGuestInfo) throws Exception {
		JSONObject json = new JSONObject();
		json.put("name", oGuestInfo.Name);
		json.put("sex", oGuestInfo.sex);
		// The guest's id code and birthday are sent as "idNo" and "birth".
		json.put("idNo", oGuestInfo.idCode);
		json.put("idType", oGuestInfo.idType);
		json.put("birth", oGuestInfo.birthDay);
		return GetsecCommentData(context, "/guest/secUpdateGuest/", json);
	}

	/**
	 * 验证是否常住酒店
	 */
	public static JSONObject IsUsualHotel(Context context, String HotelID) throws Exception {
		JSONObject json = new JSONObject();
		// A JSON error on this put is ignored and the request is still sent.
		try {
			json.put("hotelID", HotelID);
		} catch (Exception err) {
		}
		return GetsecCommentData(context, "/guest/secIsUsualHotel/", json);
	}

	/**
	 * 设置常住酒店
	 */
	public static JSONObject AddUsualHotel(Context context, String HotelID) throws Exception {
		JSONObject json = new JSONObject();
		try {
			json.put("hotelID", HotelID);
		} catch (Exception err) {
		}
		return GetsecCommentData(context, "/guest/secAddUsualHotel/", json);
	}

	/**
	 * 删除常住酒店
	 */
	public static JSONObject DeleteUsualHotel(Context context, String HotelID) throws Exception {
		JSONObject json = new JSONObject();
		json.put("hotelID", HotelID);

		return GetsecCommentData(context, "/guest/secDelUsualHotel/", json);
	}

	/**
	 * 查询常住酒店
	 */
	public static JSONObject QueryUsualHotel(Context context) throws Exception {
		// Null parameters are allowed here; GetsecCommentData substitutes an empty object.
		return GetsecCommentData(context, "/guest/secQueryUsualHotel/", null);
	}

	/**
	 * 普通用户注册
	 */
	public static JSONObject RegiterforNormal(Context context, String name, String pass, String CheckNo, String mail, String sex, String mobile)
			throws Exception {
		JSONObject json = new JSONObject();
		try {
			// Registration goes out without a session; JSON errors in these puts are swallowed and
			// the request is still sent.
			json.put("CheckNo", CheckNo);
			json.put("name", name);
			json.put("pass", pass);
			json.put("mobile", mobile);
			json.put("mail", mail);
			json.put("sex", sex);
		} catch (Exception err) {

		}
		MobclickAgent.onEvent(context, "REGISTER", name);
		return GetCommentData(context, "/guest/register/", json);
	}

	/**
	 * 第三方注册帐号
	 */
	public static JSONObject RegisterForThirdparty(Context context, String name, String pass, String CheckNo, String mail, String sex, String mobile,
			String thirdpartySource, String uid, String auth_code, String app_id) throws Exception {
		JSONObject json = new JSONObject();
		try {
			// Same fields as RegiterforNormal except "mail", plus the third-party source, uid,
			// auth code and app id.
			json.put("CheckNo", CheckNo);
			json.put("name", name);
			json.put("pass", pass);
			json.put("mobile", mobile);
			json.put("sex", sex);
			json.put("thirdpartySource", thirdpartySource);
			json.put("uid", uid);
			json.put("auth_code", auth_code);
			json.put("app_id", app_id);
		} catch (Exception err) {

		}
		MobclickAgent.onEvent(context, "REGISTER", name);
		return GetCommentData(context, "/guest/RegisterForThirdparty/", json);
	}

	/**
	 * 获取城市区域列表，返回 { 分组列表, 分组到区域列表的映射 }
	 */
	public static Object[] CityAreaList(Context context, String CityCode, String Keywords) throws Exception {

		// Fetches a city's areas and groups them under header entries; it returns { header list,
		// map from header to its areas } or null. The Keywords argument is not used in the
		// request.
		String URL = HttpFactory.GeneractorHttp(context, "/dict/cityAreaList/");
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		JSONObject json = new JSONObject();
		JSONObject r = null;
		List<CityArea> res = null;
		Map<CityArea, List<CityArea>> areas = null;

		String resultKey = Utils.RandomString(32);
		try {
			json.put(RESULT_KEY, resultKey);
			json.put("cityCode", CityCode);
			pairs = BuildList(context, json, null);
			r = HttpFactory.Request(URL, pairs, resultKey);
			// Only a non-null response with a resultCode of zero or more is parsed; otherwise res
			// stays null and the method returns null.
			if (r != null && r.getInt(RESULT_CODE) >= 0) {
				JSONArray json_array = r.getJSONArray(LIST_FIELD);
				res = new ArrayList<CityArea>();
				areas = new HashMap<CityArea, List<CityArea>>();
				CityArea oBox = null;
				String LastGroup = "";
				for (int i = 0; i < json_array.length(); i++) {
					JSONObject json_data = json_array.getJSONObject(i);
					CityArea area = new CityArea();
					area.areaCode = json_data.getString("areaCode");
					area.areaName = json_data.getString("areaName");
					area.areaType = json_data.getString("areaType");
					area.CityCode = CityCode;

					// A new header starts whenever areaType differs from the previous item, so
					// grouping relies on the server sending areas of one type together. For
					// example types DT, DT, SQ give two headers with two and one areas, and a type
					// that reappears later gets a second header.
					if (!LastGroup.equals(area.areaType)) {
						oBox = new CityArea();
						oBox.areaType = area.areaType;

						int nameres = 0;
						int icon1 = 0;
						// The known types DT, SQ and XZ map to their title string and icon
						// resources.
						if ("DT".equals(oBox.areaType)) {
							nameres = R.string.Subway;
							icon1 = R.drawable.icon_metro;
						} else if ("SQ".equals(oBox.areaType)) {
							nameres = R.string.District;
							icon1 = R.drawable.icon_business;
						} else if ("XZ".equals(oBox.areaType)) {
							nameres = R.string.Administrative;
							icon1 = R.drawable.icon_xingzheng;
						}
						oBox.areaName = context.getString(nameres);
						// The header's areaCode holds the icon drawable id as a decimal string
						// rather than an area code.
						oBox.areaCode = String.valueOf(icon1);
						res.add(oBox);
						LastGroup = area.areaType;
						areas.put(oBox, new ArrayList<CityArea>());
					}
					// oBox always refers to the most recent header, so each area is added to the
					// list of the group it follows.
					areas.get(oBox).add(area);
				}

			}
		} catch (Exception e) {
		}
		// Both collections are created together only on a successful response, so either the pair
		// or null is returned.
		if (res != null && areas != null) {
			return new Object[] { res, areas };
		} else {
			return null;
		}
	}

	/**
	 * Fetches the hotel's comment points with the user's session and reports the outcome through
	 * handler instead of returning it.
	 */
	public static void QueryHotelCommentPoint(Context context, Handler handler, String HotelID) throws Exception {
		JSONObject json = new JSONObject();
		try {
			json.put("hotelID", HotelID);
		} catch (Exception err) {
		}
		JSONObject del = GetsecCommentData(context, "/hotel/QueryHotelCommentPoint/", json);

		// The message is obtained even when handler is null; it is only sent when a handler
		// exists.
		Message msg = Message.obtain();

		// Success requires a non-null response with a resultCode of zero or more; then what is 1
		// and obj is a list with one HotelInfo per array item.
		if (del != null && del.getInt(RESULT_CODE) >= 0) {
			List<HotelInfo> res = new ArrayList<HotelInfo>();
			JSONArray json_array = del.getJSONArray(LIST_FIELD);
			for (int i = 0; i < json_array.length(); i++) {
				HotelInfo ht1 = new HotelInfo();
				res.add(ht1);
			}

			if (handler != null) {
				msg.obj = res;
				msg.what = 1;
			}
		} else {
			if (handler != null) {
				// On failure what is -1 and obj is the server's resultMessage, or a local error
				// string when there was no response at all.
				msg.what = -1;
				if (del != null) {
					msg.obj = del.get(RESULT_MESSAGE);
				} else {
					msg.obj = context.getString(R.string.MSG_ERRORMESSAGE_004);
				}
			}
		}
		if (handler != null) {
			handler.sendMessage(msg);
		}

	}

	/**
	 * 反馈意见
	 */
	public static JSONObject Feedback(Context context, String title, String feedback) throws Exception {
		JSONObject json = new JSONObject();
		json.put("title", title);
		json.put("feedback", feedback);
		return GetsecCommentData(context, "/guest/secAddUsualHotel/", json);
	}

	/**
	 * 登出
	 */
	public static JSONObject logout(Context context) throws Exception {
		return GetsecCommentData(context, "/guest/Logout/", null);
	}

	/**
	 * 验证验证码是否正确
	 */
	public static JSONObject VerifyCheckNo(Context context, String mobile, String CheckNo) throws Exception {
		JSONObject json = new JSONObject();
		// Sent without a session, so the code can be checked before any login.
		json.put("mobileNo", mobile);
		json.put("checkNo", CheckNo);
		return GetCommentData(context, "/guest/VerifyCheckNo/", json);
	}

	/**
	 * 查询是否已评论
	 */
	public static JSONObject GetMemberHotelCommentById(Context context, String tid) throws Exception {
		JSONObject json = new JSONObject();
		json.put("tid", tid);
		return GetsecCommentData(context, "/guest/secGetMemberHotelCommentById/", json);
	}

	/**
	 * 获取会员信息
	 */
	public static JSONObject GetGuestInfo(Context context) throws Exception {
		JSONObject json = new JSONObject();
		return GetsecCommentData(context, "/guest/secGetGuestInfo/", json);
	}

	/**
	 * 获取缓存值
	 */
	public static String getPreferenceValue(Context context, String key) {

		// Reads from the private preferences file "DATA" and returns null when the key has never
		// been saved.
		SharedPreferences BServer = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
		return BServer.getString(key, null);
	}

	/**
	 * 保存缓存值
	 */
	public static void setPreferenceValue(Context context, String key, String value) {
		SharedPreferences BServer = context.getSharedPreferences("DATA", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = BServer.edit();
		editor.putString(key, value);
		// commit writes synchronously and blocks until the preference is stored.
		editor.commit();
	}

	/**
	 * 获取用户积分明细
	 */
	public static JSONObject GetMemberPointList(Context context, int month) throws Exception {
		JSONObject json = new JSONObject();
		// The month value is sent as an integer and chooses which period's point records the
		// server returns.
		json.put("month", month);
		return GetsecCommentData(context, "/guest/secGetMemberPointList/", json);
	}

	/**
	 * 获取信用卡列表
	 */
	public static JSONObject GetCardCreditList(Context context, int pageIndex, int pageSize) throws Exception {
		JSONObject json = new JSONObject();
		try {
			json.put("pageIndex", pageIndex);
			json.put("pageSize", pageSize);
		} catch (Exception err) {
		}
		return GetsecCommentData(context, "/guest/secGetCardCreditList/", json);
	}

	/**
	 * 修改密码
	 */
	public static JSONObject ChangePassword(Context context, String oldpwd, String newpwd) throws Exception {
		JSONObject json = new JSONObject();
		json.put("oldPass", oldpwd);
		json.put("newPass", newpwd);
		return GetsecCommentData(context, "/guest/secChangePassword/", json);
	}

	/**
	 * 验证密码
	 */
	public static JSONObject CheckPassword(Context context, String vno, String password) throws Exception {
		JSONObject json = new JSONObject();
		json.put("vno", vno);
		json.put("pass", password);
		return GetsecCommentData(context, "/guest/secCheckPassword/", json);
	}

	/**
	 * 绑定优惠券
	 */
	public static JSONObject bindCoupon(Context context, String couponNo) throws Exception {
		JSONObject json = new JSONObject();
		json.put("ticketNo", couponNo);
		// The coupon number is sent under the server's name "ticketNo".
		return GetsecCommentData(context, "/guest/secBindTicketNoToMember/", json);
	}

	/**
	 * 绑定第三方帐号
	 */
	public static JSONObject secBindThirdparty(Context context, String source, String uid) throws Exception {
		JSONObject json = new JSONObject();
		json.put("source", source);
		json.put("uid", uid);
		return GetsecCommentData(context, "/guest/secBindThirdparty/", json);
	}

	/**
	 * 获取已绑定的第三方帐号信息
	 */
	public static JSONObject secGetThirdparty(Context context) throws Exception {
		return GetsecCommentData(context, "/guest/secGetThirdparty/", null);
	}

	/**
	 * 支付宝支付
	 */
	public static JSONObject SecAliPay(Context context, String ResNo, String assureType) throws Exception {
		JSONObject json = new JSONObject();
		json.put("resno", ResNo);
		json.put("assureType", assureType);
		// Note the action path starts with "/Resv/" here, while the other order requests use
		// "/resv/".
		return GetsecCommentData(context, "/Resv/secAliPay/", json);
	}

	/**
	 * Sends a card payment for an order with the user's session; amount goes out as an integer and
	 * the password under "payPass".
	 */
	public static JSONObject CardPay(Context context, String hotelId, String resno, String assureType, int amount, String password) throws Exception {
		JSONObject json = new JSONObject();
		json.put("hotelId", hotelId);
		json.put("resno", resno);
		json.put("assureType", assureType);
		json.put("amount", amount);
		json.put("payPass", password);
		return GetsecCommentData(context, "/resv/secCardPay/", json);
	}

	/**
	 * 获取酒店优惠券
	 */
	public static JSONObject GetHotelEnabledEcoupon(Context context, String HotelID, String checkInDate, String checkoutDate) throws Exception {
		JSONObject json = new JSONObject();
		json.put("hotelID", HotelID);
		json.put("checkIn", checkInDate);
		json.put("checkout", checkoutDate);
		return GetsecCommentData(context, "/guest/secGetHotelEnabledEcoupon/", json);
	}

	/**
	 * 获取优惠券列表
	 */
	public static JSONObject GetEcouponList(Context context, int ecouponType) throws Exception {
		JSONObject json = new JSONObject();
		json.put("ecouponType", ecouponType);
		return GetsecCommentData(context, "/guest/secGetEcouponList/", json);
	}

	/**
	 * 获取城市分类
	 */
	public static JSONObject GetCityCategory(Context context, String cityname) throws Exception {
		JSONObject json = new JSONObject();
		json.put("cityName", cityname);
		// Sent without a session; only the city name is passed.
		return GetCommentData(context, "/dianping/GetCityCategory/", json);
	}

	/**
	 * 获取城市周边商户列表
	 */
	public static JSONObject GetCityShop(Context context, String cityname, String categorytype, String lat, String lon) throws Exception {
		JSONObject json = new JSONObject();
		json.put("cityName", cityname);
		json.put("categoryType", categorytype);
		json.put("lat", lat);
		json.put("lon", lon);
		return GetCommentData(context, "/dianping/GetCityShopForApp/", json);
	}

	/**
	 * 获取卡类型
	 */
	public static JSONObject GetCardType(Context context) throws Exception {
		JSONObject json = new JSONObject();
		// An empty object is passed so that only the common device fields and the result key are
		// sent.
		return GetCommentData(context, "/dict/GetCardType/", json);
	}

	/**
	 * Signed request with no parameters of its own beyond the session and device fields.
	 */
	public static JSONObject GetHoteListNoComment(Context context) throws Exception {
		JSONObject json = new JSONObject();
		return GetsecCommentData(context, "/guest/secGetHoteListNoComment/", json);

	}

}
