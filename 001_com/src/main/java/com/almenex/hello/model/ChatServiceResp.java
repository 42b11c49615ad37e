/*
 * Holds one online customer-service entry: an account id, display name, avatar URL and reply type.
 */
package com.almenex.hello.model;

import java.io.Serializable;

/**
 * Hello Services服务
 *
 */

public class ChatServiceResp implements Serializable {

    /**
     * When HzConversationAll converts this entry, Accid becomes the conversation id and HeadUrl
     * becomes its icon.
     */
    public String Accid;
    public String ServiceName;
    public String HeadUrl;



    public int ReplyType;

    public String getAccid() {
        return Accid;
    }

    public void setAccid(String Accid) {
        this.Accid = Accid;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String ServiceName) {
        this.ServiceName = ServiceName;
    }

    public String getHeadUrl() {
        return HeadUrl;
    }

    public void setHeadUrl(String HeadUrl) {
        this.HeadUrl = HeadUrl;
    }

    public int getReplyType() {
        return ReplyType;
    }

    public void setReplyType(int ReplyType) {
        this.ReplyType = ReplyType;
    }
}
