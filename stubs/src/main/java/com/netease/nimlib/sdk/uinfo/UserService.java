package com.netease.nimlib.sdk.uinfo;

import com.netease.nim.uikit.uinfo.UserInfoObservable;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the NIM SDK user service (com.netease.nimlib.sdk.uinfo.UserService). There is no
 * user server: saveUserInfo (the program's or a test's registration of a user) keeps the record
 * and tells the kit's user-info observers; getUserInfo answers it, null for an account nobody
 * registered.
 */
public class UserService {
    private final Map<String, NimUserInfo> users = new HashMap<>();

    private UserService() {
    }

    public synchronized NimUserInfo getUserInfo(String account) {
        return account == null ? null : users.get(account);
    }

    /**
     * The NIM SDK's UserService has no such call; its records come from the server through
     * fetchUserInfo.
     */
    public void saveUserInfo(NimUserInfo info) {
        if (info == null || info.getAccount() == null) {
            return;
        }
        synchronized (this) {
            users.put(info.getAccount(), info);
        }
        UserInfoObservable.getInstance().notifyObservers(Collections.singletonList(info.getAccount()));
    }
}
