package com.netease.nimlib.sdk.msg;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the NIM SDK message observers (com.netease.nimlib.sdk.msg.MsgServiceObserve).
 * MsgService tells them, on the main thread, of received messages, changed and deleted recent
 * conversations and message states. Custom notifications come only from other clients, and none
 * is here.
 */
public class MsgServiceObserve {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Observer<CustomNotification>> customNotification = new CopyOnWriteArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveMessage = new CopyOnWriteArrayList<>();
    private final List<Observer<List<RecentContact>>> recentContact = new CopyOnWriteArrayList<>();
    private final List<Observer<IMMessage>> msgStatus = new CopyOnWriteArrayList<>();
    private final List<Observer<RecentContact>> recentContactDeleted = new CopyOnWriteArrayList<>();

    private MsgServiceObserve() {
    }

    public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        toggle(customNotification, observer, register);
    }

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        toggle(receiveMessage, observer, register);
    }

    public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        toggle(recentContact, observer, register);
    }

    public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
        toggle(msgStatus, observer, register);
    }

    public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
        toggle(recentContactDeleted, observer, register);
    }

    void notifyReceiveMessage(List<IMMessage> messages) {
        post(receiveMessage, messages);
    }

    void notifyRecentContact(List<RecentContact> contacts) {
        post(recentContact, contacts);
    }

    void notifyMsgStatus(IMMessage message) {
        post(msgStatus, message);
    }

    void notifyRecentContactDeleted(RecentContact contact) {
        post(recentContactDeleted, contact);
    }

    private static <T> void toggle(List<Observer<T>> list, Observer<T> observer, boolean register) {
        if (observer == null) {
            return;
        }
        if (register) {
            if (!list.contains(observer)) {
                list.add(observer);
            }
        } else {
            list.remove(observer);
        }
    }

    private <T> void post(final List<Observer<T>> list, final T value) {
        main.post(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> observer : list) {
                    observer.onEvent(value);
                }
            }
        });
    }
}
