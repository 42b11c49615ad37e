/*
 * Response that extends BaseModel and carries a CheckInBySesameCreditModel payload in obj, null
 * until setObj is called; it also declares Serializable itself.
 */
package com.almenex.hotel.fillorder.model;

import com.pritedor.appapi.protobuf.bean.fillorder.CheckInBySesameCreditModel;

import com.almenex.base.BaseModel;

import java.io.Serializable;

public class CheckInBySesameCreditResp extends BaseModel implements Serializable {
    private CheckInBySesameCreditModel obj;

    public CheckInBySesameCreditModel getObj() {
        return obj;
    }

    public void setObj(CheckInBySesameCreditModel obj) {
        this.obj = obj;
    }
}
