/*
 * Serializable pair of an IMMessage and a TeamAccidAll; both are set by the constructor and are
 * public fields.
 */
package com.netease.nim.uikit.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.Serializable;

public class SelectedMsgContact implements Serializable {
    public IMMessage imMsg;
    public TeamAccidAll taAll;
    public SelectedMsgContact(IMMessage imMsg, TeamAccidAll taAll){
        this.imMsg = imMsg;
        this.taAll = taAll;
    }
}
