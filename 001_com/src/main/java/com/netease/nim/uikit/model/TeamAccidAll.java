/*
 * Interface for a conversation target whose kind (group, one-to-one chat or built-in H5 page) is
 * given by getTypeInt against the three constants below. It also carries order, hotel and room
 * details and can hold a linked RecentContact.
 */
package com.netease.nim.uikit.model;

import com.netease.nimlib.sdk.msg.model.RecentContact;

public interface TeamAccidAll {
    //群组
    int TypeTeam = 1;
    //个人聊天
    int TypeP2P = 2;
    //内置H5
    int TypeH5 =3;

    int getTypeInt();

    String getIdStr();

    int getReplyTypeInt();

    String getNameStr();

    String getReceiveOrderID();

    int getOrderType();

    String getHotelNameStr();

    String getH5Url();

    String getHoltelIdStr();

    String getHotelTelStr();

    String getRsvnOrderId();

    String getIconStr();

    RecentContact getRecentContact();

    void setRecentContact(RecentContact rc);

    int getTeamHeadIconRes();

    String getRoomNo();
}
