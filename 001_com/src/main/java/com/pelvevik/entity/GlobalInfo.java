/*
 * Keeps one shared copy of login and member data, backed by the private SharedPreferences file
 * GLOBALINFO. GetInstance builds it on first use by reading the stored keys. setValue updates the
 * matching field and writes the same key back. clearInfo erases the login fields and drops the
 * cached instance, so the next GetInstance reads the preferences again. The string constants serve
 * both as preference keys and as the selectors setValue matches with equals.
 */
package com.pelvevik.entity;

import android.content.Context;
import android.content.SharedPreferences;

public class GlobalInfo {
	public static final String platformCode = "android";
	private static final String ConfigName = "GLOBALINFO";

	public static final String SIGNKEY = "SignKey";
	public static final String ISLOGINED = "IsLogined";
	public static final String SECINFO = "SECINFO";
	public static final String USERCODE = "USERCODE";
	public static final String NAME = "Name";
	public static final String GUESTNO = "GuestNo";
	public static final String MOBILENO = "MobileNo";
	
	public static final String EMAIL="Email";
	public static final String KEEPTIME="keepTime";
	public static final String MEMBERLEVEL="memberLevel";
	public static final String SECTHIRDINFO="secThirdInfo";
	public static final String COMPANYLEVEL="companylevel";
	public static final String ID_CODE="id_code";
	public static final String AUTOLOGIN="AUTOLOGIN";

	public static final String VNO = "vNo";

	public static final String ACCESSTOKEN="AccessToken";
	public static final String REFRESHTOKEN="REFRESHTOKEN";
	public static final String ExpiresInTime="ExpiresInTime";
	//成员变量
	private String SignKey;
	private String Name;
	private String GuestNo;
	private String UserCode;
	private String MobileNo;
	private String Email;
	private String keepTime;
	private String vNo;
	private String memberLevel;
	private String secInfo;
	private boolean IsLogined;
	private boolean ShowGuide;
	private boolean AutoLogin;
	private String secThirdInfo;
	private String companyLevel;
	private String idCode;
	
	private String refreshToken;
	private String accessToken;
	private String expiresInTime;
	
	public boolean getAutoLogin(){
		return AutoLogin;
	}
	public String getEmail() {
		return Email;
	}
	public String getGuestNo() {
		return GuestNo;
	}
	public boolean getIsLogined() {
		return IsLogined;
	}
	public String getkeepTime(){
		return keepTime;
	}
	public String getMemberLevel(){
		return memberLevel;
	}
	public String getMobileNo() {
		return MobileNo;
	}
	public String getName() {
		return Name;
	}
	public String getSecInfo() {
		return secInfo;
	}

	public String getSecThirdInfo() {
		return secThirdInfo;
	}

	public String getSignKey() {
		return SignKey;
	}
	
	public String getCompanyLevel() {
		return companyLevel;
	}
	/**
	 * Sets only the in-memory field. Nothing is written to preferences, so a rebuilt instance
	 * reads the stored value instead.
	 */
	public void setCompanyLevel(String companyLevel) {
		this.companyLevel = companyLevel;
	}
	
	public String getUserCode() {
		return UserCode;
	}
	
	public String getvNo() {
		return vNo;
	}
	
	public String getIdCode() {
		return idCode;
	}
	/**
	 * Like setCompanyLevel, this changes memory only.
	 */
	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}
	
	public String getAccessToken() {
		return accessToken;
	}
	public String getRefreshToken() {
		return refreshToken;
	}
	public String getExpiresInTime() {
		return expiresInTime;
	}
	//单例对象
	private static GlobalInfo info = null;

	/**
	 * Creates the single instance lazily. The context is used only on that first call; later calls
	 * return the cached object until clearInfo resets it.
	 */
	public static GlobalInfo GetInstance(Context context) {
		if (info == null) {
			info = new GlobalInfo(context);
		}
		return info;
	}

	// 构造方法
	private GlobalInfo(Context context) {
		// Missing string keys come back as null.
		SharedPreferences SP = context.getSharedPreferences(ConfigName,
				Context.MODE_PRIVATE);// 应用私有化
		UserCode = SP.getString(USERCODE, null);
		SignKey = SP.getString(SIGNKEY, null);
		Name=SP.getString(NAME, null);
		GuestNo=SP.getString(GUESTNO, null);
		MobileNo=SP.getString(MOBILENO, null);
		vNo=SP.getString(VNO, null);
		Email=SP.getString(EMAIL, null);
		secInfo=SP.getString(SECINFO, null);
		memberLevel=SP.getString(MEMBERLEVEL, null);
       keepTime=SP.getString(KEEPTIME, null);
		// Both flags default to true when they were never stored, for example on a fresh install
		// before any setValue call.
		IsLogined = SP.getBoolean(ISLOGINED, true);
		AutoLogin= SP.getBoolean(AUTOLOGIN, true);
		secThirdInfo=SP.getString(SECTHIRDINFO, null);
		companyLevel=SP.getString(COMPANYLEVEL, null);
		idCode=SP.getString(ID_CODE, null);
		
		accessToken=SP.getString(ACCESSTOKEN,null);
		refreshToken=SP.getString(REFRESHTOKEN,null);
		expiresInTime=SP.getString(ExpiresInTime,null);
	}

	// 设置memberInfo中的信息设置在全局变量中
	public boolean setValue(Context context, String key, Object Value) {
		boolean ret = false;
		SharedPreferences SP = context.getSharedPreferences(ConfigName,
				Context.MODE_PRIVATE);// 应用私有化
		SharedPreferences.Editor editor = SP.edit();
		try {
			// Updates at most one field. An unknown key skips every branch but is still written to
			// preferences below.
			if (key.equals(SIGNKEY)) {
				SignKey = Value == null ? null : (String) Value;
			}else if (key.equals(AUTOLOGIN)) {
				// Null turns auto-login off. Anything else goes through Boolean.parseBoolean, so
				// only text equal to true, ignoring case, turns it on.
				if (Value==null) {
					AutoLogin=false;
				}
				else {
					AutoLogin=Boolean.parseBoolean(Value.toString());	
				}
			} 
			else if (key.equals(GUESTNO)) {
				GuestNo = Value == null ? null : (String) Value;
			}else if (key.equals(MOBILENO)) {
				MobileNo = Value == null ? null : (String) Value;
			}else if (key.equals(VNO)) {
				vNo = Value == null ? null : (String) Value;
			}else if (key.equals(EMAIL)) {
				Email = Value == null ? null : (String) Value;
			}else if (key.equals(MEMBERLEVEL)) {
				memberLevel = Value == null ? null : (String) Value;
			}else if (key.equals(KEEPTIME)) {
				keepTime = Value == null ? null : (String) Value;
			} 
			else if (key.equals(USERCODE)) {
				UserCode = Value == null ? null : (String) Value;
			} 
			else if (key.equals(ISLOGINED)
					&& Value instanceof java.lang.Boolean) {
				IsLogined = Value == null ? false : (Boolean) Value;
			}
			else if (key.equals(SECINFO)) {
				secInfo = Value == null ? null : (String) Value;
			}
			else if (key.equals(SECTHIRDINFO)) {
				secThirdInfo = Value == null ? null : (String) Value;
			}
			else if (key.equals(COMPANYLEVEL)) {
				companyLevel = Value == null ? null : (String) Value;
			}
			else if (key.equals(ID_CODE)) {
				idCode = Value == null ? null : (String) Value;
			}
			else if (key.equals(NAME)) {
				Name = Value == null ? null : (String) Value;
			}
			else if (key.equals(ACCESSTOKEN)) {
				accessToken = Value == null ? null : (String) Value;
			}
			else if (key.equals(REFRESHTOKEN)) {
				refreshToken = Value == null ? null : (String) Value;
			}
			else if (key.equals(ExpiresInTime)) {
				expiresInTime = Value == null ? null : (String) Value;
			}

			// The storage type follows the value. Boolean and Integer get their own puts and
			// everything else is cast to String. A null value reaches putString(key, null), which
			// removes the key.
			if (Value instanceof java.lang.Boolean)
				editor.putBoolean(key, Value == null ? false
						: (Boolean) Value);
			else if (Value instanceof java.lang.Integer)
				editor.putInt(key, Value == null ? 0 : (Integer) Value);
			else
				editor.putString(key, Value == null ? null : (String) Value);

			// commit writes synchronously, but its result is not checked, so ret only reflects
			// that no exception was thrown.
			editor.commit();

			ret = true;
		} catch (Exception ex) {
		}
		return ret;
	}

	// 清除全局变量,注销等同这些 isLogined userCode信息为空
	public void clearInfo(Context context) {
		// Each call commits on its own. GUESTNO and AUTOLOGIN are not touched, so they stay
		// stored.
		setValue(context, USERCODE, null);
		setValue(context, SECINFO, null);
		setValue(context, SECTHIRDINFO, null);
		setValue(context, COMPANYLEVEL, null);
		// Stored as Boolean false, so after a reload it stays false instead of falling back to the
		// true default.
		setValue(context, ISLOGINED, false);
		setValue(context, SIGNKEY, null);
		setValue(context, NAME, null);
		setValue(context, MOBILENO, null);
		setValue(context,VNO,null);
		setValue(context, KEEPTIME, null);
		setValue(context, MEMBERLEVEL, null);
		setValue(context, EMAIL, null);
		setValue(context, ID_CODE, null);
		setValue(context, REFRESHTOKEN, null);
		setValue(context, ACCESSTOKEN, null);
		setValue(context, ExpiresInTime, null);
		// Callers still holding this object see the cleared fields. The next GetInstance builds a
		// new one from preferences, where the null writes removed the keys.
		info = null;
	}
}
