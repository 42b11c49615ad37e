/*
 * Reads the app start answer: the base parse runs, then the object part becomes the AppEntity that
 * getAppEntity returns.
 */
package com.pelvevik.biz.response;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.AppEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start data of the app ("obj").
 */
public class StartResponse extends ResponseResult {

    private AppEntity appEntity;

    @Override
    protected void parseData(JSONObject json) throws JSONException {
        super.parseData(json);
        appEntity = objAs(AppEntity.class);
    }

    public AppEntity getAppEntity() {
        // Null until parseData has set it.
        return appEntity;
    }
}
