/*
 * Bridges the app's sign-in to the Rong chat library. connect posts to the server's
 * /client/im/login/ and stores the returned token and user id in ImSession, logout empties them,
 * and reset does both in that order. The static helpers put names and pictures into
 * RongUserInfoManager's cache, keyed by the ImSession user id or by the given team's or service's
 * id. getInstance hands out one lazily created instance, while the session data itself lives in
 * ImSession's static fields.
 */
package com.welmevia;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.net.http.HttpClient;
import com.net.http.callback.ApiCallback;
import com.pelvevik.Common.AppUtils;
import com.pritedor.appapi.protobuf.bean.ApiResult;
import com.welmevia.model.LoginResultResp;
import com.welmevia.session.ImSession;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.UserInfo;

import okhttp3.Call;

/**
 * The member's chat (聊聊): signs the signed-in member in to chat (the chat token from the app's
 * server, kept in ImSession), keeps their name and head picture in the chat's user cache, and
 * tells a chat push apart from other starts of the app.
 */
public class ImManager {
    private static ImManager instance;

    public static synchronized ImManager getInstance() {
        if (instance == null) {
            instance = new ImManager();
        }
        return instance;
    }

    /** Whether the app was started by a tap on a chat push (HzPushMessageReceiver marks it). */
    public static boolean isImIntent(Intent intent) {
        // The extra must be the string "true"; a missing extra gives false.
        return intent != null && "true".equals(intent.getStringExtra("isFromPush"));
    }

    /** Puts the member's name and head picture into the chat's user cache. */
    public static void updateUserInfo(String name, String headUrl) {
        // An empty or null URL becomes a null portrait rather than an empty Uri.
        clearCache(TextUtils.isEmpty(headUrl) ? null : Uri.parse(headUrl), name);
    }

    /** Replaces the cached chat picture (and name) of the member, e.g. after a new head picture. */
    public static void clearCache(Uri portrait, String name) {
        String userId = ImSession.getUserId();
        // Before the chat sign-in there is no user id, so nothing is cached.
        if (!TextUtils.isEmpty(userId)) {
            RongUserInfoManager.getInstance().setUserInfo(new UserInfo(userId, name, portrait));
        }
    }

    /** Signs the signed-in member in to chat, unless that is done already. */
    public void connect() {
        // Returns when nobody is signed in or a token is already held. The token is stored only
        // when the response arrives, so calls made while a request is still on its way each send
        // another request.
        if (!AppUtils.isLogin() || !TextUtils.isEmpty(ImSession.getToken())) {
            return;
        }
        HttpClient.post().tag("URL_ImLogin").url("/client/im/login/")
                .addParam("", "").build()
                .execute(new ApiCallback<LoginResultResp, ApiResult>(LoginResultResp.class) {
                    @Override
                    public void onError(Call call, Exception e, int id, Object o, int flag) {
                    }

                    @Override
                    public void onResponse(LoginResultResp result, int id, Object o) {
                        if (result != null && result.isResultSuccess() && result.obj != null
                                && AppUtils.isLogin()) {
                            ImSession.update(result.obj.Token, result.obj.UserId);
                        }
                    }
                });
    }

    /**
     * Signs in to chat when needed, so that the unread count the main screen asks for
     * (MainActivity.refreshUnreadCount) is the member's.
     */
    public void syncUnreadCount() {
        // No counting happens here; this only calls connect.
        connect();
    }

    /** Signs out of chat (the member signed out). */
    public void logout() {
        ImSession.update(null, null);
    }

    /** A new member signed in: the chat of the one before is dropped, the new one signs in. */
    public void reset() {
        // logout must come first, because connect returns early while a token is held.
        logout();
        connect();
    }

    /** Keeps a hotel team's name and picture in the chat's group cache (conversation list). */
    public static void cacheTeam(com.almenex.hello.model.ChatTeamResp team) {
        // A null or empty teamIcon gives a null portrait.
        RongUserInfoManager.getInstance().setGroupInfo(new io.rong.imlib.model.Group(team.getTeamId(),
                team.getTeamName(), TextUtils.isEmpty(team.teamIcon) ? null : Uri.parse(team.teamIcon)));
    }

    /** Keeps a service account's name and head picture in the chat's user cache. */
    public static void cacheService(com.almenex.hello.model.ChatServiceResp service) {
        RongUserInfoManager.getInstance().setUserInfo(new UserInfo(service.getAccid(), service.getServiceName(),
                TextUtils.isEmpty(service.getHeadUrl()) ? null : Uri.parse(service.getHeadUrl())));
    }
}
