/*
 * Base for entities that fill their own fields from a JSONObject through two abstract parsing
 * hooks, and share success and error-message state through getters.
 */
package com.pelvevik.entity;

import org.json.JSONException;
import org.json.JSONObject;

abstract  public class BaseJsonDataPaser<T>
{
	/**
	 * Marked transient, so Java serialization of Serializable subclasses skips both status fields;
	 * after deserialization they are false and null.
	 */
	protected transient boolean success;//是否执行成功
	
	protected transient String errorMsg;//错误信息
	
	public boolean isSuccess()
	{
		return success;
	}

	public String getErrorMsg()
	{
		return errorMsg;
	}


	abstract public void paserData(JSONObject response) throws JSONException;
	
	abstract public void paserListData(JSONObject response);
	
	
	
}
