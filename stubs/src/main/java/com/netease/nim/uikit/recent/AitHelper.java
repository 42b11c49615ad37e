package com.netease.nim.uikit.recent;

import android.text.TextUtils;

import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MemberPushOption;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Set;

/**
 * Stand-in for the NIM UI kit's "@" helper (com.netease.nim.uikit.recent.AitHelper).
 * A message @-names this client when it is a received team message whose push option lists the
 * account this client is signed in as (NimUIKit.getAccount). A recent contact holding such
 * messages is marked in its tag until the session is read.
 */
public class AitHelper {
    private static final long TAG_AITED = 0x1;

    /** The name to show after "@": the member's team nickname, else its user name, else its account. */
    public static String getAitName(TeamMember member) {
        if (member == null) {
            return "";
        }
        if (!TextUtils.isEmpty(member.getTeamNick())) {
            return member.getTeamNick();
        }
        NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(member.getAccount());
        return user != null && !TextUtils.isEmpty(user.getName()) ? user.getName() : member.getAccount();
    }

    public static boolean isAitMessage(IMMessage message) {
        if (message == null || message.getSessionType() != SessionTypeEnum.Team
                || message.getDirection() != MsgDirectionEnum.In) {
            return false;
        }
        MemberPushOption option = message.getMemberPushOption();
        String me = NimUIKit.getAccount();
        return option != null && option.getForcePushList() != null && me != null && option.getForcePushList().contains(me);
    }

    public static void setRecentContactAited(RecentContact recent, Set<IMMessage> aitMessages) {
        if (recent != null && aitMessages != null && !aitMessages.isEmpty()) {
            recent.setTag(recent.getTag() | TAG_AITED);
        }
    }

    public static boolean isRecentContactAited(RecentContact recent) {
        return recent != null && (recent.getTag() & TAG_AITED) != 0;
    }
}
