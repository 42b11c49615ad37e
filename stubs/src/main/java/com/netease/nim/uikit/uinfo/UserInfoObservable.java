package com.netease.nim.uikit.uinfo;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the NIM UI kit's user-info change notifier (com.netease.nim.uikit.uinfo.UserInfoObservable):
 * observers are told on the main thread which accounts' records changed.
 */
public class UserInfoObservable {
    private static final UserInfoObservable INSTANCE = new UserInfoObservable();

    private final List<UserInfoObserver> observers = new CopyOnWriteArrayList<>();

    public interface UserInfoObserver {
        void onUserInfoChanged(List<String> accounts);
    }

    public static UserInfoObservable getInstance() {
        return INSTANCE;
    }

    public void registerObserver(UserInfoObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(UserInfoObserver observer) {
        observers.remove(observer);
    }

    public void notifyObservers(final List<String> accounts) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (UserInfoObserver o : observers) {
                    o.onUserInfoChanged(accounts);
                }
            }
        });
    }
}
