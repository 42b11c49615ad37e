package io.rong.imkit.model;

import android.content.Context;
import android.text.TextUtils;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

/**
 * Stand-in for the RongCloud kit's conversation list row (io.rong.imkit.model.UIConversation).
 * Its title is the conversation's own, else the name the program set for the group or user in
 * RongUserInfoManager, else the target id.
 */
public class UIConversation {
    private Conversation.ConversationType conversationType;
    private String targetId;
    private String title;

    public static UIConversation obtain(Context context, Conversation conversation, boolean gatherState) {
        UIConversation ui = new UIConversation();
        ui.conversationType = conversation.getConversationType();
        ui.targetId = conversation.getTargetId();
        String title = conversation.getConversationTitle();
        if (TextUtils.isEmpty(title)) {
            if (ui.conversationType == Conversation.ConversationType.GROUP) {
                Group group = RongUserInfoManager.getInstance().getGroupInfo(ui.targetId);
                title = group == null ? null : group.getName();
            } else {
                UserInfo user = RongUserInfoManager.getInstance().getUserInfo(ui.targetId);
                title = user == null ? null : user.getName();
            }
        }
        ui.title = TextUtils.isEmpty(title) ? ui.targetId : title;
        return ui;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public String getConversationTargetId() {
        return targetId;
    }

    public String getUIConversationTitle() {
        return title;
    }
}
