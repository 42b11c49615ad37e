package com.almenex.home.model;

import java.io.Serializable;

/**
 * An online service of the message center (a one-to-one conversation, TypeP2P): its account, name,
 * head picture and reply type (below 1: not offered as a conversation).
 */
public class Chat163ScenarioServiceResp extends TeamAccidItem implements Serializable {
    public String Accid;
    public String ServiceName;
    public String HeadUrl;
    public int ReplyType;

    @Override
    public int getTypeInt() {
        return TypeP2P;
    }

    @Override
    public String getIdStr() {
        return Accid;
    }

    @Override
    public int getReplyTypeInt() {
        return ReplyType;
    }

    @Override
    public String getNameStr() {
        return ServiceName;
    }

    @Override
    public String getIconStr() {
        return HeadUrl;
    }
}
