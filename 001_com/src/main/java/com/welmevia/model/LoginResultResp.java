/*
 * BaseModel response carrying a LoginResult; obj is public, so callers can use the field or the
 * accessors.
 */
package com.welmevia.model;

import com.almenex.base.BaseModel;

import java.io.Serializable;

public class LoginResultResp extends BaseModel implements Serializable {
    public LoginResult obj;

    public LoginResult getObj() {
        return obj;
    }

    public void setObj(LoginResult obj) {
        this.obj = obj;
    }
}
