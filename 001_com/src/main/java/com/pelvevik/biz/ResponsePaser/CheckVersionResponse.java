/*
 * After the base parse it reads the answer's "obj" into an AppUpdate; getAppUpdate returns null
 * when obj is absent or JSON null.
 */
package com.pelvevik.biz.ResponsePaser;

import com.pelvevik.entity.AppUpdate;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The newest version of the app ("obj").
 */
public class CheckVersionResponse extends ResponseResult {

    private AppUpdate appUpdate;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        appUpdate = objAs(AppUpdate.class);
    }

    public AppUpdate getAppUpdate() {
        return appUpdate;
    }
}
