/*
 * Opens the program's two chat screens, team and one-to-one, each with a fresh
 * SessionCustomization. The static block runs once, when the class is first used, so the view
 * holders for both button attachment types are registered before either screen opens through this
 * class.
 */
package com.vellavan.session;

import android.app.Activity;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.extension.HZBtnAttachment;
import com.netease.nim.uikit.session.extension.HZBtnAttachment2;
import com.netease.nim.uikit.model.TeamAccidAllJsonEntity;
import com.vellavan.session.viewholder.MsgViewHolderHZBtn;
import com.vellavan.session.viewholder.MsgViewHolderHZBtn2;
import com.vellavan.ui.HZP2PMessageActivity;
import com.vellavan.ui.HZTeamMessageActivity;

/**
 * Opens a chat: the hotel team chat or the one-to-one chat with a contact.
 */
public class SessionHelper {

    // the chat pages draw the program's custom messages with its own rows
    static {
        // Each attachment class is paired with the row view holder that draws it; class
        // initialisation runs at most once, so the registration is never repeated.
        NimUIKit.registerMsgItemViewHolder(HZBtnAttachment.class, MsgViewHolderHZBtn.class);
        NimUIKit.registerMsgItemViewHolder(HZBtnAttachment2.class, MsgViewHolderHZBtn2.class);
    }

    /**
     * @param orderInfo the team's extension (teamAccidAll of the recent contact), or null
     */
    public static void startHzTeamSession(Activity activity, String teamId, TeamAccidAllJsonEntity orderInfo) {
        // orderInfo is passed through as given, null included, together with two fixed null
        // arguments.
        HZTeamMessageActivity.startWithOrder(activity, teamId, new SessionCustomization(), null, null, orderInfo);
    }

    /**
     * @param replyType how the contact answers (the hzReplyTypeInt of the recent contact, 1 by default)
     */
    public static void startP2PSession(Activity activity, String account, int replyType) {
        // replyType is passed through unchanged; no default is applied in this class.
        HZP2PMessageActivity.startWithReplyType(activity, account, new SessionCustomization(), null, replyType);
    }
}
