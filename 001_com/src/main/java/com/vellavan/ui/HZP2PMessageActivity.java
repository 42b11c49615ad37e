/*
 * A one-to-one chat screen. It is launched through intent extras and builds an HZMessageFragment
 * whose taps on button attachments open the member center web page. It keeps its title in step
 * with changes to user info, the friend list and the blacklist. Observers are registered in
 * onCreate and removed in onDestroy through boolean-driven helpers. The resumed flag, set by
 * lifecycle callbacks, decides whether incoming custom notifications are shown as toasts.
 */
package com.vellavan.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.ListUtils;
import com.pelvevik.Common.NetworkUtils;
import com.pelvevik.Common.ToastUtils;
import com.pelvevik.R;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.ClickRecorder;
import com.almenex.common.TrackUtil;
import com.almenex.util.UrlUtils;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nim.uikit.OnlineStateChangeListener;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.extension.HZBtnAttachment;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nim.uikit.uinfo.UserInfoObservable;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 点对点聊天界面
 */
public class HZP2PMessageActivity extends BaseIMMessageActivity {

    /**
     * Read from the "reply_type" extra in createMessageFragment, defaulting to 1, and copied into
     * the fragment's arguments.
     */
    private int replyType;

    /**
     * Created lazily on first registration and then reused, so unregistering passes the same
     * instance that was registered.
     */
    private UserInfoObservable.UserInfoObserver userInfoObserver;

    /**
     * True between onResume and onStop; handleCustomNotification drops notifications while it is
     * false, so a stopped but undestroyed screen shows no toasts.
     */
    private boolean resumed = false; // 标记界面处于激活状态

    /**
     * Cached avatar URL, filled from GuestInfo by getHeadIcon whenever it is empty.
     */
    private String memberHeadUrl;

    /**
     * Handed to the fragment in createMessageFragment to handle button-attachment taps and to
     * supply the head icon.
     */
    private HZMessageListener btnAttachmentListener = new HZMessageListener() {


        @Override
        public void onQuickCustomNeedClick(View view, boolean visible) {

        }

        @Override
        public void onMsgTypeClick(View view, IMMessage message) {
            // Only messages with an HZBtnAttachment that has a non-empty URL go on; others are
            // ignored without feedback.
            if (null != message && message.getAttachment() instanceof HZBtnAttachment) {
                HZBtnAttachment btnAttachment = (HZBtnAttachment) message.getAttachment();
                if (ListUtils.isEmpty(btnAttachment.getBtnUrlStr())) {
                    return;
                }

                if (ListUtils.isEqual("", message.getSessionId())) {
                    //埋点
                    TrackUtil.trackEvent("1050", "001", null);
                }

                // The click is recorded under this page's number string plus the track path taken
                // from the button URL, before the web page opens.
                ClickRecorder.recordClick(HZP2PMessageActivity.this, pageNumStr + UrlUtils.getTrackPath(btnAttachment.getBtnUrlStr()));
                openMemberCenterWebView(HZP2PMessageActivity.this, MemberCenterWebViewActivity.defaultWebKind, btnAttachment.getBtnUrlStr(), btnAttachment.getBtnTitleStr(), HZTeamMessageActivity.class.getSimpleName());
            }

        }

        @Override
        public String getHeadIcon() {
            // An empty cache is re-queried on every call, so an empty result from GuestInfo is
            // retried the next time.
            if (ListUtils.isEmpty(memberHeadUrl)) {
                memberHeadUrl = GuestInfo.getMemberHeadUrl();
            }
            return memberHeadUrl;
        }
    };

    /**
     * Puts the contact id, the customization and the optional anchor into extras; SINGLE_TOP
     * reuses an instance already at the top of the stack instead of stacking a second one.
     */
    public static void start(Context context, String contactId, SessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent();
        intent.putExtra("account", contactId);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, HZP2PMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Same as start but also sets reply_type; without it createMessageFragment falls back to 1.
     */
    public static void startWithReplyType(Context context, String contactId, SessionCustomization customization, IMMessage anchor, int replyType) {
        Intent intent = new Intent();
        intent.putExtra("reply_type", replyType);
        intent.putExtra("account", contactId);
        intent.putExtra("customization", customization);
        if (anchor != null) {
            intent.putExtra("anchor", anchor);
        }
        intent.setClass(context, HZP2PMessageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initIntentData();
        fixFragmentState();
        // Each registration here is undone by the matching false call in onDestroy, so the two
        // pairs must stay symmetric.
        registerObservers(true);
        registerOnlineStateListener(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors onCreate; skipping it would leave the SDK, the friend cache and NimUIKit holding
        // listeners that point at this destroyed activity.
        registerObservers(false);
        registerOnlineStateListener(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }

    private void initIntentData() {
        // The title comes from sessionAccount as a P2P session; the user-info and friend-data
        // observers call this again to refresh it.
        setTitle(UserInfoHelper.getUserTitleName(sessionAccount, SessionTypeEnum.P2P));
    }


    /**
     * true subscribes, and false unsubscribes, the user-info observer, the custom-notification
     * observer and the friend-data observer together.
     */
    private void registerObservers(boolean register) {
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }
        NIMClient.getService(MsgServiceObserve.class).observeCustomNotification(customNotificationObserver, register);
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataObserver, register);
    }

    /**
     * Every friend-list or blacklist callback recomputes the title, whichever accounts are in the
     * list.
     */
    FriendDataCache.FriendDataChangedObserver friendDataObserver = new FriendDataCache.FriendDataChangedObserver() {
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            setTitle(UserInfoHelper.getUserTitleName(sessionAccount, SessionTypeEnum.P2P));
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            setTitle(UserInfoHelper.getUserTitleName(sessionAccount, SessionTypeEnum.P2P));
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            setTitle(UserInfoHelper.getUserTitleName(sessionAccount, SessionTypeEnum.P2P));
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            setTitle(UserInfoHelper.getUserTitleName(sessionAccount, SessionTypeEnum.P2P));
        }
    };


    OnlineStateChangeListener onlineStateListener = new OnlineStateChangeListener() {
        @Override
        public void onlineStateChange(Set<String> accounts) {
            // Reacts only when the changed set includes this session's contact.
            if (accounts.contains(sessionAccount)) {
                fixFragmentState();
            }
        }
    };

    private void registerOnlineStateListener(boolean register) {
        // When online state is disabled, neither add nor remove runs, so registration and removal
        // stay consistent.
        if (!NimUIKit.enableOnlineState()) {
            return;
        }

        if (register) {
            NimUIKit.addOnlineStateChangeListeners(onlineStateListener);
        } else {
            NimUIKit.removeOnlineStateChangeListeners(onlineStateListener);
        }
    }

    private void fixFragmentState() {
        if (!NimUIKit.enableOnlineState()) {
            return;
        }
    }

    private void registerUserInfoObserver() {
        if (userInfoObserver == null) {
            userInfoObserver = new UserInfoObservable.UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                    // Changes for other accounts are ignored; only this contact's change reloads
                    // the title.
                    if (accounts.contains(sessionAccount)) {
                        initIntentData();
                    }
                }
            };
        }

        UserInfoHelper.registerObserver(userInfoObserver);
    }

    private void unregisterUserInfoObserver() {
        if (userInfoObserver != null) {
            UserInfoHelper.unregisterObserver(userInfoObserver);
        }
    }

    /**
     * 消息接收观察者
     */
    Observer<CustomNotification> customNotificationObserver = new Observer<CustomNotification>() {
        @Override
        public void onEvent(CustomNotification customNotification) {
            // Passes on only notifications for this contact in a P2P session.
            if (!sessionAccount.equals(customNotification.getSessionId()) || customNotification.getSessionType() != SessionTypeEnum.P2P) {
                return;
            }
            HZP2PMessageActivity.this.handleCustomNotification(customNotification);
        }
    };

    @Override
    protected MessageFragment createMessageFragment() {
        Intent intent = getIntent();
        // A launch through start has no reply_type, so this yields 1.
        this.replyType = intent.getIntExtra("reply_type", 1);
        Bundle extras = intent.getExtras();
        // The fragment reads the session type P2P and the resolved replyType from its arguments;
        // with no extras it gets null arguments.
        if(extras!=null) {
            if (null != intent.getExtras()) {
                extras.putSerializable("type", SessionTypeEnum.P2P);
                extras.putInt("reply_type", replyType);
            }
        }
        HZMessageFragment fragment = new HZMessageFragment();
        fragment.setArguments(extras);
        fragment.setContainerId(R.id.message_fragment_container);
        // Routes attachment taps and head-icon lookups to btnAttachmentListener.
        fragment.setHzListener(btnAttachmentListener);//定制点击事件。
        return fragment;
    }

    @Override
    protected void initViews() {
        initToolBar(R.id.toolbar,new ToolBarOptions());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.nim_message_activity;
    }


    protected void handleCustomNotification(CustomNotification notification) {
        // Notifications that arrive while not resumed are dropped, not queued for later.
        if (!resumed) {
            return;
        }

        String content = notification.getContent();
        // Content must be JSON; malformed content or any other exception is swallowed, so a bad
        // notification shows nothing and causes no crash.
        try {
            JSONObject json = new JSONObject(content);

            if (!json.has("")) {
                return ;
            }

            switch (json.optInt("")) {

                // Command 1 shows a typing toast; any other command value shows the raw content
                // prefixed with "command: ".
                case 1:
                    // 收到对方正在输入的消息
                    ToastUtils.show(this, "对方正在输入...");
                    break;

                default:
                    ToastUtils.show(this, "command: " + content);
                    break;

            }
        } catch (Exception e) {
            // no op
        }
    }

    //打开会员中心页
    private void openMemberCenterWebView(Context context,int fragmentKind,String url,String title, String source) {
        // A blank URL opens nothing.
        if (ListUtils.isBlank(url)) {
            return;
        }

        Intent intent = new Intent(context, MemberCenterWebViewActivity.class);
        Bundle bundle=new Bundle();
        bundle.putInt("FragmentKind", fragmentKind);
        bundle.putString("URL", url);
        // A null title becomes an empty string, so the web activity always receives a title
        // string.
        if(title==null){
           title="";
        }
        bundle.putString("title",title);
        bundle.putString("source", source);
        // Along with URL and title, passes the parameter map from AppUtils and this page's
        // pageNumStr as prePageNumStr.
        bundle.putSerializable("map", AppUtils.getParamMap(context));
        bundle.putString("prePageNumStr", pageNumStr);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
