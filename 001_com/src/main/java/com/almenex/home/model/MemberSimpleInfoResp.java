/*
 * A response wrapper: BaseModel's fields plus one MemberSimpleInfo stored in obj and read through
 * getObj.
 */
package com.almenex.home.model;

import com.almenex.base.BaseModel;

import java.io.Serializable;

public class MemberSimpleInfoResp extends BaseModel implements Serializable {
    private MemberSimpleInfo obj;

    public MemberSimpleInfo getObj() {
        return obj;
    }

    public void setObj(MemberSimpleInfo obj) {
        this.obj = obj;
    }
}
