/*
 * Serializable set of captcha parameters. getGtParams turns the public fields into an org.json
 * JSONObject by writing the object to JSON text with JsonUtil and parsing that text back.
 */
package com.pelvevik.biz.ResponsePaser;

import java.io.Serializable;

import com.alibaba.fastjson.annotation.JSONField;
import com.almenex.util.json.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GeeTestProcess implements Serializable {
    public int success = 1;
    public String gt;
    public String challenge;
    public boolean new_captcha = true;
    //是否需要行为验证码
    public boolean needGeeTest;

    public GeeTestProcess() {

    }

    /**
     * The fastjson annotation keeps this getter out of fastjson output, so the object's JSON holds
     * only its fields.
     */
    @JSONField(serialize = false)
    public JSONObject getGtParams() {
        String jsonStr = JsonUtil.toJson(this);
        JSONObject jsonObject = null;
        // A parse failure is only printed, and the method then returns null.
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
