/*
 * Holds the message and numeric code of a login response, filled from JSON by paserData, and is
 * Serializable so it can be passed whole.
 */
package com.pelvevik.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayLoginResult extends BaseJsonDataPaser<AlipayLoginResult> implements Serializable{
   
	private static final long serialVersionUID = -8887641303034464159L;
	public String Message;
	public int Code;
	/**
	 * Left empty, so calling it changes nothing.
	 */
	@Override
	public void paserListData(JSONObject response) {
		
	}

	@Override
	public void paserData(JSONObject response) throws JSONException {
		// Message is set before Code. If "resultCode" is missing or not an int, getInt throws
		// JSONException after Message is already assigned.
		Message=response.getString("resultMessage");
		Code=response.getInt("resultCode");
	}
	
	

}
