package com.netease.nim.uikit.uinfo;

import android.text.TextUtils;

import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/**
 * Stand-in for the NIM UI kit's user-info helper (com.netease.nim.uikit.uinfo.UserInfoHelper).
 * getUserTitleName answers the registered name of the team (TeamDataCache) or account
 * (UserService), else the id itself.
 */
public class UserInfoHelper {

    public static String getUserTitleName(String id, SessionTypeEnum sessionType) {
        String name = null;
        if (sessionType == SessionTypeEnum.Team) {
            Team team = TeamDataCache.getInstance().getTeamById(id);
            name = team == null ? null : team.getName();
        } else {
            NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(id);
            name = user == null ? null : user.getName();
        }
        return TextUtils.isEmpty(name) ? id : name;
    }

    public static void registerObserver(UserInfoObservable.UserInfoObserver observer) {
        UserInfoObservable.getInstance().registerObserver(observer);
    }

    public static void unregisterObserver(UserInfoObservable.UserInfoObserver observer) {
        UserInfoObservable.getInstance().unregisterObserver(observer);
    }
}
