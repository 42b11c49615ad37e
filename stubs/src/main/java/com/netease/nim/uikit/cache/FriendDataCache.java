package com.netease.nim.uikit.cache;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the NIM UI kit's friend cache (com.netease.nim.uikit.cache.FriendDataCache). There
 * is no friend server, so the friend list never changes and the observers are never called.
 */
public class FriendDataCache {
    private static final FriendDataCache INSTANCE = new FriendDataCache();

    private final List<FriendDataChangedObserver> observers = new CopyOnWriteArrayList<>();

    public interface FriendDataChangedObserver {
        void onAddedOrUpdatedFriends(List<String> accounts);

        void onDeletedFriends(List<String> accounts);

        void onAddUserToBlackList(List<String> accounts);

        void onRemoveUserFromBlackList(List<String> accounts);
    }

    public static FriendDataCache getInstance() {
        return INSTANCE;
    }

    /**
     * Keeps the observer but never calls it in this stub: the UI kit's cache calls it when the NIM
     * SDK reports friend or blacklist changes.
     */
    public void registerFriendDataChangedObserver(FriendDataChangedObserver observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            observers.add(observer);
        } else {
            observers.remove(observer);
        }
    }
}
