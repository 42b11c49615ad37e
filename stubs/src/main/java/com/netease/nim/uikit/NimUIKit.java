package com.netease.nim.uikit;

import android.content.Context;

import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the NIM UI kit entry (com.netease.nim.uikit.NimUIKit). The program registers here
 * its context (init), the account this client is signed in as (setAccount) and, for each of its
 * custom attachments, the view holder that draws it in the message list
 * (registerMsgItemViewHolder). Online state is not served here: enableOnlineState answers false.
 */
public class NimUIKit {
    private static Context context;
    private static String account;
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> VIEW_HOLDERS =
            new HashMap<>();
    private static final List<OnlineStateChangeListener> ONLINE_LISTENERS = new CopyOnWriteArrayList<>();

    /**
     * Keeps only the application context in this stub: the NIM UI kit's init also sets up its
     * caches and default providers.
     */
    public static void init(Context appContext) {
        context = appContext == null ? null : appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    public static void setAccount(String signedInAccount) {
        account = signedInAccount;
    }

    public static String getAccount() {
        return account;
    }

    /**
     * Fixed false in this stub, and the listeners added below are never called: the UI kit answers
     * true once an online-state provider is set.
     */
    public static boolean enableOnlineState() {
        return false;
    }

    public static void addOnlineStateChangeListeners(OnlineStateChangeListener listener) {
        ONLINE_LISTENERS.add(listener);
    }

    public static void removeOnlineStateChangeListeners(OnlineStateChangeListener listener) {
        ONLINE_LISTENERS.remove(listener);
    }

    public static synchronized void registerMsgItemViewHolder(Class<? extends MsgAttachment> attachment,
                                                              Class<? extends MsgViewHolderBase> viewHolder) {
        VIEW_HOLDERS.put(attachment, viewHolder);
    }

    /** The view holder registered for this attachment's class, or null. */
    public static synchronized Class<? extends MsgViewHolderBase> getMsgItemViewHolder(MsgAttachment attachment) {
        return attachment == null ? null : VIEW_HOLDERS.get(attachment.getClass());
    }
}
