/*
 * Parses the member from obj and, unless told not to, stores it as the current login. parse first
 * runs the base parse, which calls parseData and fills result, and then saves only when the answer
 * is a success.
 */
package com.pelvevik.biz.ResponsePaser;

import com.alibaba.fastjson.JSON;
import com.pelvevik.entity.GuestInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer of a sign-in: the member ("obj"). A successful answer read for the sender is kept as
 * the login (GuestInfo.SaveCache); parse(json, false) only reads, as GuestInfo does when it reads
 * the kept login back.
 */
public class LoginResponseParser extends ResponseResult {

    private GuestInfo result;

    @Override
    public void parse(JSONObject json, Object extra) throws JSONException {
        super.parse(json, extra);
        // Only an explicit Boolean.FALSE skips saving; null or a Class, which is what the sender
        // passes, still saves.
        if (isSuccess() && !Boolean.FALSE.equals(extra))
            saveLoginInfo();
    }

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        result = objAs(GuestInfo.class);
    }

    public GuestInfo getResult() {
        return result;
    }

    /**
     * Keeps the member as the signed-in one.
     */
    public void saveLoginInfo() {
        // Without a member in obj nothing is stored, even when the answer is a success.
        if (result != null)
            GuestInfo.SaveCache(JSON.toJSONString(result));
    }
}
