/*
 * Contact with delivery address, delivery type and post code fields mapped by fastjson on top of
 * BaseContactsParam. It can also save and read back one default contact per openId. The default
 * contact's name and phone go under two preference keys. It rebuilds a Contacts only when both
 * keys hold a value.
 */
package com.na517.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.annotation.JSONField;
import com.na517.model.param.BaseContactsParam;
import com.na517.util.PrefsHelper;
import com.na517.util.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class Contacts extends BaseContactsParam implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String DEFALUT_NAME = "defalut.name";
	public static final String DEFALUT_TEL = "defalut.tel";
	public static final String DEFALUT_POS = "defalut.postion";
	@JSONField(name = "Address")
	private String address;
	@JSONField(name = "DeliveryType")
	private int mailType;
	@JSONField(name = "PostCode")
	private String addressCode;

	private String selected;

    public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

    public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

    public String getAddressCode() {
        return addressCode;
    }

    public void setAddressCode(String addressCode) {
        this.addressCode = addressCode;
    }

    public int getMailType() {
        return mailType;
    }

    public void setMailType(int mailType) {
        this.mailType = mailType;
    }

    /**
     * The preferences are opened under openId, so each openId keeps its own default contact; only
     * name and phone are written.
     */
    public static void saveDefalutContactsSharedPrefs(Context ctx, Contacts param, String openId){
        PrefsHelper sharedPrefsHelper = new PrefsHelper(ctx,openId);
        sharedPrefsHelper.put(Contacts.DEFALUT_NAME,param.getName());
        sharedPrefsHelper.put(Contacts.DEFALUT_TEL,param.getTel());
    }
	/**
	 * Returns null unless both values are present; e.g. a saved name with an empty phone yields
	 * null rather than a contact holding only a name.
	 */
	public static Contacts readDefalutContactsSharedPrefs(Context ctx, String openId){
		Contacts rlt = null;
		PrefsHelper sharedPrefsHelper = new PrefsHelper(ctx,openId);
		String name = sharedPrefsHelper.get(Contacts.DEFALUT_NAME,null);
		if(!TextUtils.isEmpty(name)){
			rlt = new Contacts();
			rlt.setName(name);
			String tel = sharedPrefsHelper.get(Contacts.DEFALUT_TEL,null);
			if(!TextUtils.isEmpty(tel)){
				rlt.setTel(tel);
			}else{
				rlt=null;
			}
		}
		return rlt;
	}
	/**
	 * Returns null for a null or empty string. Otherwise the text is parsed into an array and that
	 * array's text is converted into Contacts objects; if the conversion throws, the trace is
	 * printed and null is returned.
	 */
	public static ArrayList<Contacts> parseContactInfo(String contactStr){
		ArrayList<Contacts> param = null;
		JSONArray contactArray;
		if(!StringUtil.isEmpty(contactStr)){
			Log.e("ConfigUtils", "contactString="+contactStr);
			contactArray = JSONArray.parseArray(contactStr);
			try{
				param = (ArrayList<Contacts>) JSONArray.parseArray(
						contactArray.toString(),
						Contacts.class);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		return param;
	}
}
