/*
 * BaseModel response whose payload is the team member holder, exposed through a getter and setter.
 */
package com.welmevia.model;

import com.almenex.base.BaseModel;

import java.io.Serializable;

public class HzTeamUserInfoResp extends BaseModel implements Serializable {
    private HzTeamUserInfoObj obj;

    public HzTeamUserInfoObj getObj() {
        return obj;
    }

    public void setObj(HzTeamUserInfoObj obj) {
        this.obj = obj;
    }
}
