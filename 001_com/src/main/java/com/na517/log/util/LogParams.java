/*
 * Wraps the records under Logs and stamps SendTime with DateUtil.getCurrentTime; a JSONException
 * is printed, and the object is returned as built so far.
 */
package com.na517.log.util;

import com.na517.util.DateUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The body of a log upload: the records and the time they are sent.
 */
public class LogParams {

	public static JSONObject buildSendParams(JSONArray logs) {
		JSONObject params = new JSONObject();
		try {
			params.put("Logs", logs);
			params.put("SendTime", DateUtil.getCurrentTime());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return params;
	}
}
