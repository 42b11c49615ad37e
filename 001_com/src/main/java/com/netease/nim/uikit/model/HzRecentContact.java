/*
 * Adapts a TeamAccidAll conversation target to the NIM RecentContact interface. The first
 * constructor wraps a real RecentContact, and some calls are forwarded to it. The second builds a
 * contact with no wrapped RecentContact and falls back to fixed defaults. Both constructors put a
 * fastjson string of a TeamAccidAllJsonEntity into the extension map under KEY_teamAccID. The
 * contact ID always comes from the TeamAccidAll ID, not from the wrapped contact.
 */
package com.netease.nim.uikit.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.HashMap;
import java.util.Map;

public class HzRecentContact implements RecentContact {

    public Map<String, Object> ext;
    public String uuid;
    public TeamAccidAll ta;
    public RecentContact rcontact;
    public HzRecentContact(TeamAccidAll ta, RecentContact rcontact) {
        // With either argument null, every field stays null, and getFromNick and getSessionType
        // then dereference a null ta.
        if (ta == null || rcontact == null) {
            return;
        }
        this.ta = ta;
        this.rcontact = rcontact;

        uuid = this.ta.getIdStr();
        ext = rcontact.getExtension();
        if(ext==null){
            ext=new HashMap<>();
        }
        // The entity here keeps its default unreadCounts of 5 and has no notice data.
        ext.put(ConstantUikit.KEY_teamAccID, JSON.toJSONString(TeamAccidAllJsonEntity.CreateEntity(this.ta)));
    }

    public HzRecentContact(TeamAccidAll ta,int unreadCounts,String noticeContent, String noticeTime) {
        if (ta == null ) {
            return;
        }
        this.ta = ta;
        uuid = this.ta.getIdStr();
        // An empty ID is replaced by a time-based string from TimeUtil, so this contact still gets
        // an ID.
        if(TextUtils.isEmpty(uuid)){
            uuid = TimeUtil.getTimeStrForID(null);
        }
        // On a new object ext is always null here, so this always creates the map.
        if(ext==null){
            ext=new HashMap<>();
        }
        // The unread count and notice exist only inside this JSON string; getUnreadCount does not
        // read them.
        ext.put(ConstantUikit.KEY_teamAccID, JSON.toJSONString(TeamAccidAllJsonEntity.CreateEntity(this.ta).
                setUnreadCounts(unreadCounts).setNoticeInfo(noticeContent,noticeTime)));
    }

    @Override
    public String getContactId() {
        return uuid;
    }

    @Override
    public String getFromAccount() {
        // Returns an empty string when there is no wrapped contact.
        return rcontact != null ? rcontact.getFromAccount() : "";
    }

    @Override
    public String getFromNick() {
        return ta.getNameStr();
    }

    @Override
    public SessionTypeEnum getSessionType() {
        // Without a wrapped contact, TypeTeam maps to Team; TypeH5, TypeP2P and any other value
        // map to P2P.
        return rcontact != null ? rcontact.getSessionType() : (ta.getTypeInt() == TeamAccidAll.TypeH5 ?
                SessionTypeEnum.P2P : ta.getTypeInt() == TeamAccidAll.TypeTeam ? SessionTypeEnum.Team : SessionTypeEnum.P2P);
    }

    @Override
    public String getRecentMessageId() {
        if (rcontact != null)
            rcontact.getRecentMessageId();
        return "";
    }

    @Override
    public MsgTypeEnum getMsgType() {
        if (rcontact != null)
            rcontact.getMsgType();
        return MsgTypeEnum.text;
    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        if (rcontact != null)
            rcontact.getMsgStatus();
        return MsgStatusEnum.success;
    }

    @Override
    public void setMsgStatus(MsgStatusEnum msgStatusEnum) {
        // Does nothing when there is no wrapped contact.
        if (rcontact != null)
            rcontact.setMsgStatus(msgStatusEnum);
    }

    @Override
    public int getUnreadCount() {
        if (rcontact != null)
            rcontact.getUnreadCount();
        return 0;
    }

    @Override
    public String getContent() {
        return rcontact != null ? rcontact.getContent() : "";
    }

    @Override
    public long getTime() {
        // Without a wrapped contact, an H5 target returns -1 and any other type returns 0.
        return rcontact != null ? rcontact.getTime() : ta.getTypeInt() == TeamAccidAll.TypeH5 ? -1 : 0;
    }

    @Override
    public MsgAttachment getAttachment() {
        if (rcontact != null)
            rcontact.getAttachment();
        return null;
    }

    @Override
    public void setTag(long tag) {
        if (rcontact != null)
            rcontact.setTag(tag);
    }

    @Override
    public long getTag() {
        if (rcontact != null)
            rcontact.getTag();
        return 0;
    }

    @Override
    public Map<String, Object> getExtension() {
        return ext;
    }

    @Override
    public void setExtension(Map<String, Object> map) {
        // Replacing the map also drops the KEY_teamAccID entry the constructor stored, unless the
        // new map carries it.
        this.ext = map;
    }
}
