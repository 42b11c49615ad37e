/*
 * Response wrapper whose obj field carries the ChatAllTeam payload.
 */
package com.almenex.hello.model;

import com.almenex.base.BaseModel;

import java.io.Serializable;

public class ChatAllTeamResponse extends BaseModel implements Serializable {
    public ChatAllTeam obj;

    public ChatAllTeam getObj() {
        return obj;
    }

    public void setObj(ChatAllTeam obj) {
        this.obj = obj;
    }
}
