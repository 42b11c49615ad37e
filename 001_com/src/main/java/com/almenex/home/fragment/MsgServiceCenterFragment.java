/*
 * Shows the session list that merges the IM SDK's recent contacts with a server-supplied list of
 * teams and services (teamAccidList), plus footer views for two notice kinds. onActivityCreated
 * builds the presenter, sets up the list and asks it for notices, teams and unread counts; its
 * callbacks fill the fields and the footers. The first onTeamsLoaded triggers reload, which
 * queries recent contacts after a short delay and only then registers the SDK observers and the
 * drop listener. Every list change ends in refreshList, which filters and annotates rows against
 * teamAccidList, appends placeholder rows, sorts with the presenter's comparator and redraws.
 * While a badge drag is in progress, session updates are buffered in recentContactMap and merged
 * once the drop completes.
 */
package com.almenex.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.ListUtils;
import com.pelvevik.Common.PreferenceUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.PageTracker;
import com.almenex.common.TrackUtil;
import com.almenex.home.model.Chat163ScenarioAllTeamResp;
import com.almenex.home.model.Chat163ScenarioTeamResp;
import com.almenex.home.model.PushHistoryCountResp;
import com.almenex.home.presenter.MsgServiceCenterPresenter;
import com.almenex.home.view.HelloMsgTypeView;
import com.almenex.hotel.loader.HotelStyleImageLoader;
import com.almenex.hotel.model.GetHotelStyleImageResponse;
import com.almenex.notice.model.NoticeUnReadCount;
import com.almenex.notice.model.UnreadCountList;
import com.almenex.profile.messagecenter.model.NoticeDetail;
import com.almenex.profile.messagecenter.model.NoticeDetails;
import com.almenex.utils.HotelStyleImageUtil;
import com.almenex.utils.WebPageLauncher;
import com.almenex.util.json.JsonUtil;
import com.vellavan.account.NimAccount;
import com.vellavan.session.SessionHelper;
import com.netease.nim.uikit.cache.FriendDataCache;
import com.netease.nim.uikit.cache.TeamDataCache;
import com.netease.nim.uikit.common.ui.drop.DropCover;
import com.netease.nim.uikit.common.ui.drop.DropManager;
import com.netease.nim.uikit.common.ui.recyclerview.listener.SimpleClickListener;
import com.netease.nim.uikit.model.HzRecentContact;
import com.netease.nim.uikit.model.TeamAccidAll;
import com.netease.nim.uikit.model.TeamAccidAllJsonEntity;
import com.netease.nim.uikit.recent.AitHelper;
import com.netease.nim.uikit.recent.RecentContactsCallback;
import com.netease.nim.uikit.recent.adapter.RecentContactAdapter;
import com.netease.nim.uikit.session.extension.HZBtnAttachment;
import com.netease.nim.uikit.session.extension.HZBtnAttachment2;
import com.netease.nim.uikit.uinfo.UserInfoHelper;
import com.netease.nim.uikit.uinfo.UserInfoObservable;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 最近联系人列表（会话列表）
 */
public class MsgServiceCenterFragment extends BaseFragment implements MsgServiceCenterPresenter.Callback {

    /**
     * Created in onActivityCreated and supplies the team and notice data, the sort comparator and
     * the click-tracking suffix, so sortContacts and onItemClick need it to be set first.
     */
    private MsgServiceCenterPresenter presenter;

    /**
     * Created with the looper of the thread that builds the fragment; it is used only to delay the
     * recent-contact query in loadRecentContacts.
     */
    private final Handler handler = new Handler();

    /**
     * The same list instance is given to the adapter in setupList and again in refreshView, so
     * every in-place edit here is what the adapter shows once it is notified.
     */
    private List<RecentContact> recentContacts;
    // local data cache
    private List<RecentContact> pendingContacts;    // 已查询但尚未放入列表的数据

    // view
    private RecyclerView recyclerView;

    /**
     * Shown by refreshView only when the list is empty, the first query has finished and no notice
     * footer has been added.
     */
    private View emptyView;

    private TextView emptyHintView;

    private RecentContactAdapter adapter;

    private RecentContactsCallback callback;    // 最近联系人列表点击事件响应


    /**
     * Set to true only after a successful recent-contact query. loadRecentContacts checks it both
     * before posting and inside the posted task, so overlapping calls don't query twice; reload
     * sets it back to false.
     */
    private boolean loaded = false;

    /**
     * Created lazily and reused, so unregisterUserInfoObserver removes the same instance that was
     * registered.
     */
    private UserInfoObservable.UserInfoObserver userInfoObserver;

    /**
     * Decides which sessions may appear. An entry matches a session with the same id when
     * getTypeInt is 1 for a Team session or 2 for a P2P session. newInstance seeds it and
     * onTeamsLoaded replaces it; updateTeamIcons casts its type-1 entries to
     * Chat163ScenarioTeamResp.
     */
    private List<TeamAccidAll> teamAccidList = new ArrayList<>();

    /**
     * Built in initViews, added as adapter footers by the two notice callbacks and given counts by
     * onUnreadCountsLoaded.
     */
    private HelloMsgTypeView pushMsgView;
    private HelloMsgTypeView managerMsgView;

    //推送相关实体
    private NoticeDetail pushNotice;
    /**
     * Like pushNotice above, holds the first entry of the last non-empty notice list;
     * applyTeamAccidInfo copies its content and send time into the row whose id is
     * "ManagerNotice_ID" ("PushHistory" for pushNotice).
     */
    private NoticeDetail managerNotice;
    /**
     * Set by onPushHistoryCountLoaded and 0 until then; it is written into every extension JSON
     * and placeholder row built afterwards.
     */
    private int unreadCount;

    /**
     * Copies the entries into the fragment's own list, so later changes to the caller's list don't
     * change the fragment's list; a null or empty argument leaves it empty.
     */
    public static MsgServiceCenterFragment newInstance(List<TeamAccidAll> teamAccidlist) {
        MsgServiceCenterFragment fragment = new MsgServiceCenterFragment();
        fragment.teamAccidList.clear();
        if (!ListUtils.isEmpty(teamAccidlist)) {
            fragment.teamAccidList.addAll(teamAccidlist);
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Both tracking ids are assigned before super.onCreate, so they are already set when the
        // base class's onCreate runs; pageNum tags item-click events and pageNumStr prefixes click
        // tracking.
        this.pageNumStr = "108";
        this.pageNum = "1042";
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only while view is null, so an existing view is reused, but
        // initViews still runs every time and rebuilds both footer views.
        if (view == null) {
            view = inflater.inflate(R.layout.fm_session_list, null);

            // The style images are fetched only when the cached set needs updating; on a non-null
            // response the type-1 entries get new icon URLs and the list is redrawn.
            if (HotelStyleImageLoader.needsUpdate(HotelStyleImageLoader.getCachedImages())) {
                //获取风格图片
                new HotelStyleImageLoader(activity, new HotelStyleImageLoader.Callback() {
                    @Override
                    public void onResponse(GetHotelStyleImageResponse resp) {
                        if (resp != null) {
                            updateTeamIcons();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                }).load();
            }
        }
        // initialize view
        initViews();
        return view;
    }

    /**
     * Each call looks the widgets up again and replaces both HelloMsgTypeView instances with new
     * ones.
     */
    private void initViews() {
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        emptyView = view.findViewById(R.id.emptyBg);
        emptyHintView = (TextView) view.findViewById(R.id.message_list_empty_hint);
        pushMsgView = new HelloMsgTypeView(activity);
        managerMsgView = new HelloMsgTypeView(activity);
    }

    @Override
    public void onDestroy() {
        // Undoes the registrations made in reload; the same boolean drives every SDK and cache
        // observer.
        registerObservers(false);
        registerDropListener(false);
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // setupList runs before any load request so the adapter already exists when a notice
        // callback calls addFooterView.
        presenter = new MsgServiceCenterPresenter(activity);
        presenter.setCallback(this);
        setupList();
        presenter.loadNotices("99");
        presenter.loadNotices("03");
        presenter.loadTeams();
        presenter.loadUnreadCounts();
    }

    /**
     * emptyVisible is cleared for good once either notice footer is added; firstLoad makes
     * onTeamsLoaded call reload only the first time.
     */
    private boolean emptyVisible = true;
    private boolean firstLoad = true;

    /**
     * Runs only from the first onTeamsLoaded, so no recent-contact query or SDK observer is set up
     * until the team list has arrived once; a null team response never starts it.
     */
    private void reload() {
        firstLoad = false;
        loaded = false;
        loadRecentContacts(true);
        registerObservers(true);
        registerDropListener(true);
    }

    /**
     * **************************** 初始化 *******************************
     */

    private void setupList() {
        // 会话列表控件
        recentContacts = new ArrayList<>();
        // Buffer for session updates received during a drag, keyed by contact id only, so a later
        // update for the same id replaces an earlier one whatever its session type.
        recentContactMap = new HashMap<>(3);
        adapter = new RecentContactAdapter(recyclerView, recentContacts);
        initCallback();
        adapter.setCallback(callback);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addOnItemTouchListener(itemClickListener);
        // Turns off item gesture detection while a badge is dragged, so releasing the drag over a
        // row is not taken as a click.
        DropManager.getInstance().setDropListener(new DropManager.IDropListener() {
            @Override
            public void onDropBegin() {
                itemClickListener.setShouldDetectGesture(false);
            }

            @Override
            public void onDropEnd() {
                itemClickListener.setShouldDetectGesture(true);
            }
        });
    }

    /**
     * Only single taps are forwarded; the adapter position is resolved to its RecentContact and
     * handed to callback.onItemClick.
     */
    private SimpleClickListener<RecentContactAdapter> itemClickListener = new SimpleClickListener<RecentContactAdapter>() {
        @Override
        public void onItemClick(RecentContactAdapter adapter, View view, int position) {
            if (callback != null) {
                RecentContact recent = adapter.getItem(position);
                callback.onItemClick(recent);
            }
        }

        @Override
        public void onItemLongClick(RecentContactAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemChildClick(RecentContactAdapter adapter, View view, int position) {

        }

        @Override
        public void onItemChildLongClick(RecentContactAdapter adapter, View view, int position) {

        }
    };

    /**
     * ******************************* 会话点击事件 *******************************
     */

    private void initCallback() {
        // Keeps the first callback instance, so setupList can call this repeatedly without
        // replacing the handler held by the adapter.
        if (callback != null) {
            return;
        }
        callback = new RecentContactsCallback() {
            @Override
            public void onRecentContactsLoaded() {
            }

            @Override
            public void onUnreadCountChange(int unreadCount) {
            }

            // Records a tracking event ("002" for an empty contact id, "001" with the id as
            // groupid otherwise), then opens the session. The "teamAccidAll" extension JSON
            // decides the target: hzTypeInt 3 opens hzH5Url in a web page, otherwise Team sessions
            // open with the parsed entity and P2P sessions with its hzReplyTypeInt, or 1 when no
            // entity was parsed. Other session types open nothing.
            @Override
            public void onItemClick(RecentContact recent) {
                if (recent != null) {
                    if (ListUtils.isEqual("", recent.getContactId())) {
                        TrackUtil.trackEvent(pageNum, "002", null);
                    } else {
                        Map<String, Object> params = new HashMap<>();
                        params.put("groupid", recent.getContactId());
                        TrackUtil.trackEvent(pageNum, "001", params);
                    }
                }
                PageTracker.trackClick(getContext(), pageNumStr + presenter.getTrackSuffix(recent.getContactId()));
                TeamAccidAllJsonEntity e = null;
                if (recent.getExtension() != null) {
                    e = JsonUtil.fromJson((String) recent.getExtension().get("teamAccidAll"), TeamAccidAllJsonEntity.class);
                }
                // 跳转
                if (e != null && e.hzTypeInt == 3) {
                    WebPageLauncher.open(getActivity(), MemberCenterWebViewActivity.defaultWebKind, e.hzH5Url, "", "CVHomeMessage");
                } else {
                    if (recent.getSessionType() == SessionTypeEnum.Team) {
                        SessionHelper.startHzTeamSession(getActivity(), recent.getContactId(),e);
                    } else if (recent.getSessionType() == SessionTypeEnum.P2P) {
                        SessionHelper.startP2PSession(getActivity(), recent.getContactId(), (e!=null)?e.hzReplyTypeInt:1);
                    }
                }
            }

            @Override
            public String getDigestOfAttachment(MsgAttachment attachment) {
                // Supplies the list digest for the two custom button attachments from their
                // content string; any other attachment shows an empty digest.
                if (attachment instanceof HZBtnAttachment) {
                    return ((HZBtnAttachment) attachment).getContentStr();
                } else if (attachment instanceof HZBtnAttachment2) {
                    return ((HZBtnAttachment2) attachment).getContentStr();
                }
                return "";
            }

            @Override
            public String getDigestOfTipMsg(RecentContact recent) {
                return null;
            }
        };
    }

    /**
     * ********************** 加载最近联系人 ************************
     */
    private void loadRecentContacts(final boolean delay) {
        // Example: reload calls this with delay true, so the query starts 150 ms later, and if
        // loaded is already true by then the task exits without querying.
        if (loaded) {
            return;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (loaded) {
                    return;
                }
                NIMClient.getService(MsgService.class).queryRecentContacts()
                        .setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                            @Override
                            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                                // Any code other than 200, or a null list, leaves loaded false and
                                // the list unchanged.
                                if (code != 200 || recents == null) {
                                    return;
                                }
                                // 过滤自己退出的讨论组
                                Iterator<RecentContact> iter = recents.iterator();
                                // Drops Team sessions whose team is in TeamDataCache but no longer
                                // one of the user's teams; teams missing from the cache are kept.
                                while (iter.hasNext()) {
                                    RecentContact recent = iter.next();
                                    if (recent.getSessionType() == SessionTypeEnum.Team) {
                                        Team team = TeamDataCache.getInstance().getTeamById(recent.getContactId());
                                        if (team != null && !team.isMyTeam()) {
                                            iter.remove();
                                        }
                                    }
                                }
                                pendingContacts = recents;
                                // Each Team session gets its @-messages looked up; these contact
                                // objects are the ones later copied into recentContacts, so the
                                // aited mark is set on the displayed rows.
                                for (RecentContact contact : pendingContacts) {
                                    if (contact.getSessionType() == SessionTypeEnum.Team) {
                                        loadAitMessages(contact);
                                    }
                                }
                                loaded = true;
                                // When the fragment is not attached, the results stay in
                                // pendingContacts and the list is not refreshed here.
                                if (isAdded()) {
                                    applyPendingContacts();
                                }
                            }
                        });
            }
        }, delay ? 150 : 0);
    }

    /**
     * Session id to the set of @-messages received through messageObserver; mergeContacts attaches
     * them to updated Team rows and then clears the whole map.
     */
    private Map<String, Set<IMMessage>> aitMessages = new HashMap<>();

    // 加载我被@的消息
    private void loadAitMessages(RecentContact contact) {
        // Only Team sessions with unread messages are scanned, since the scan covers exactly the
        // unread messages.
        if (contact == null || contact.getSessionType() != SessionTypeEnum.Team || contact.getUnreadCount() <= 0) {
            return;
        }
        List<String> stringList = new ArrayList<>(1);
        stringList.add(contact.getRecentMessageId());
        List<IMMessage> messageList = NIMClient.getService(MsgService.class).queryMessageListByUuidBlock(stringList);
        if (messageList == null || messageList.size() < 1) {
            return;
        }
        final IMMessage anchor = messageList.get(0);
        // The newest message is loaded synchronously by uuid and used as anchor; the query then
        // fetches unreadCount - 1 older ones. Example: 5 unread gives the anchor plus 4 older
        // messages, and after the anchor is inserted at index 0 all 5 unread messages are checked
        // for @-mentions.
        NIMClient.getService(MsgService.class).queryMessageListEx(anchor, QueryDirectionEnum.QUERY_OLD, contact.getUnreadCount() - 1, false)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> time_messages, Throwable exception) {
                        if (code != 200 || time_messages == null) {
                            return;
                        }

                        time_messages.add(0, anchor);
                        Set<IMMessage> aitMsgs = null;
                        for (IMMessage msg : time_messages) {
                            if (AitHelper.isAitMessage(msg)) {
                                if (aitMsgs == null) {
                                    aitMsgs = new HashSet<>();
                                }
                                aitMsgs.add(msg);
                            }
                        }
                        // The contact is marked and the list redrawn only when at least one
                        // @-message was found.
                        if (aitMsgs != null) {
                            AitHelper.setRecentContactAited(contact, aitMsgs);
                            refreshView();
                        }
                    }
                });
    }

    /**
     * Replaces the shown rows with the last query result and clears pendingContacts so the same
     * result is applied only once; refreshList(true) then filters, appends placeholders, sorts and
     * redraws.
     */
    private void applyPendingContacts() {
        recentContacts.clear();
        if (pendingContacts != null) {
            recentContacts.addAll(pendingContacts);
            pendingContacts = null;
        }
        refreshList(true);

        if (callback != null) {
            callback.onRecentContactsLoaded();
        }
    }

    /**
     * 注册/注销观察者
     */
    private void registerObservers(boolean register) {
        // Adds or removes every observer with the same flag; the user-info observer has its own
        // helpers because UserInfoHelper has separate register and unregister calls.
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeReceiveMessage(messageObserver, register);
        service.observeRecentContact(recentContactObserver, register);
        service.observeMsgStatus(statusObserver, register);
        service.observeRecentContactDeleted(deleteObserver, register);
        registerTeamObserver(register);
        registerTeamMemberObserver(register);
        FriendDataCache.getInstance().registerFriendDataChangedObserver(friendDataChangedObserver, register);
        if (register) {
            registerUserInfoObserver();
        } else {
            unregisterUserInfoObserver();
        }

    }

    /**
     * 消息接收观察者
     */
    private Observer<List<IMMessage>> messageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            collectAitMessages(messages);
        }

        // Groups incoming @-messages by session id, creating the set on first use; they stay here
        // until the session's next update reaches mergeContacts.
        private void collectAitMessages(List<IMMessage> messages) {
            if (messages == null) {
                return;
            }

            for (IMMessage message : messages) {
                if (!AitHelper.isAitMessage(message)) {
                    continue;
                }
                Set<IMMessage> cache = aitMessages.get(message.getSessionId());
                if (cache == null) {
                    cache = new HashSet<>();
                    aitMessages.put(message.getSessionId(), cache);
                }
                cache.add(message);
            }
        }
    };


    /**
     * 会话变更观察者
     */
    Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> messages) {
            handleRecentContacts(messages);
        }
    };

    /**
     * 会话更新
     */
    private Map<String, RecentContact> recentContactMap;

    /**
     * DropManager reports not touchable while a drag is in progress; updates are then buffered in
     * recentContactMap instead of reordering rows under the finger, and dropListener merges them
     * later.
     */
    private void handleRecentContacts(List<RecentContact> messages) {
        if (!DropManager.getInstance().isTouchable()) {
            for (RecentContact contact : messages) {
                recentContactMap.put(contact.getContactId(), contact);
            }
            return;
        }
        mergeContacts(messages);
    }

    /**
     * For each update, the row with the same contact id and session type is removed and the new
     * object appended, unless it is a cached team the user has left, in which case the row just
     * disappears. Position doesn't matter because refreshList sorts afterwards.
     */
    private void mergeContacts(List<RecentContact> messages) {
        for (RecentContact recent : messages) {
            int index = -1;
            for (int i = 0; i < recentContacts.size(); i++) {
                if (recent.getContactId().equals(recentContacts.get(i).getContactId()) && recent.getSessionType() == (recentContacts.get(i).getSessionType())) {
                    index = i;
                    break;
                }
            }

            if (index >= 0) {
                recentContacts.remove(index);
            }

            if (recent.getSessionType() == SessionTypeEnum.Team) {
                Team team = TeamDataCache.getInstance().getTeamById(recent.getContactId());
                if (team != null && !team.isMyTeam()) {
                    continue;
                }
            }

            recentContacts.add(recent);
            if (recent.getSessionType() == SessionTypeEnum.Team && aitMessages.get(recent.getContactId()) != null) {
                AitHelper.setRecentContactAited(recent, aitMessages.get(recent.getContactId()));
            }
        }

        // Cleared for every session, including sessions that were not in this batch.
        aitMessages.clear();
        refreshList(true);
    }

    /**
     * 消息状态变化观察者
     */
    Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            handleMsgStatus(message);
        }
    };

    /**
     * Looks up the row by its latest message uuid; when found, only the stored status changes and
     * only that row is redrawn.
     */
    private void handleMsgStatus(final IMMessage message) {
        final int index = indexOfMessage(message.getUuid());
        if (index >= 0 && index < recentContacts.size()) {
            RecentContact recent = recentContacts.get(index);
            recent.setMsgStatus(message.getStatus());
            refreshItem(index);
        }
    }

    protected void refreshItem(final int index) {
        // runOnUiThread runs the notify at once when already on the UI thread and posts it
        // otherwise.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyItemChanged(index);
            }
        });
    }

    /**
     * Linear search for the first row whose last message id equals uuid; TextUtils.equals treats
     * two nulls as equal. Returns -1 when none matches.
     */
    private int indexOfMessage(String uuid) {
        for (int i = 0; i < recentContacts.size(); i++) {
            if (TextUtils.equals(recentContacts.get(i).getRecentMessageId(), uuid)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 删除会话观察者，回调为 null 时清空全部会话
     */
    Observer<RecentContact> deleteObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recentContact) {
            handleRecentDeleted(recentContact);
        }
    };

    private void handleRecentDeleted(RecentContact recentContact) {
        // A null argument means every session was deleted, so the list is cleared.
        if (recentContact != null) {
            for (RecentContact rcs : recentContacts) {
                if (TextUtils.equals(rcs.getContactId(), recentContact.getContactId()) &&
                        rcs.getSessionType() == recentContact.getSessionType()) {
                    // Removing inside the for-each is followed at once by break, so the loop never
                    // advances its iterator after the list changed.
                    recentContacts.remove(rcs);
                    refreshList(true);
                    break;
                }
            }
        } else {
            recentContacts.clear();
            refreshList(true);
        }
    }

    /**
     * 用户资料变更观察者（更新资料）
     */
    private void registerUserInfoObserver() {
        // Profile changes re-run refreshList(false), which redraws without reporting the total
        // unread count.
        if (userInfoObserver == null) {
            userInfoObserver = new UserInfoObservable.UserInfoObserver() {
                @Override
                public void onUserInfoChanged(List<String> accounts) {
                    refreshList(false);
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
     * 监听群资料变更
     */
    private void registerTeamObserver(boolean register) {
        if (register) {
            TeamDataCache.getInstance().registerTeamDataChangedObserver(teamDataChangedObserver);
        } else {
            TeamDataCache.getInstance().unregisterTeamDataChangedObserver(teamDataChangedObserver);
        }
    }

    /**
     * Team updates only redraw; a removed team that is still the user's is ignored.
     */
    TeamDataCache.TeamDataChangedObserver teamDataChangedObserver = new TeamDataCache.TeamDataChangedObserver() {
        @Override
        public void onUpdateTeams(List<Team> teams) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onRemoveTeam(Team team) {
            if (team.isMyTeam()) {
                return;
            }
            // Only the first Team row with the removed team's id is taken out; its recent contact
            // and local chat history are also deleted through MsgService before the list is
            // redrawn.
            Iterator<RecentContact> iterator = recentContacts.iterator();
            while (iterator.hasNext()) {
                RecentContact recent = iterator.next();
                if (recent.getSessionType() == SessionTypeEnum.Team && recent.getContactId().equals(team.getId())) {
                    iterator.remove();
                    // 删除该群的最近会话和聊天记录
                    NIMClient.getService(MsgService.class).deleteRecentContact(recent);
                    NIMClient.getService(MsgService.class).clearChattingHistory(recent.getContactId(), SessionTypeEnum.Team);
                    break;
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Member updates redraw the list so names refresh; member removals change nothing here.
     */
    TeamDataCache.TeamMemberDataChangedObserver teamMemberDataChangedObserver = new TeamDataCache.TeamMemberDataChangedObserver() {
        @Override
        public void onUpdateTeamMember(List<TeamMember> members) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onRemoveTeamMember(TeamMember member) {
        }
    };

    private void registerTeamMemberObserver(boolean register) {
        if (register) {
            TeamDataCache.getInstance().registerTeamMemberDataChangedObserver(teamMemberDataChangedObserver);
        } else {
            TeamDataCache.getInstance().unregisterTeamMemberDataChangedObserver(teamMemberDataChangedObserver);
        }
    }

    /**
     * 好友资料变更观察者
     */
    FriendDataCache.FriendDataChangedObserver friendDataChangedObserver = new FriendDataCache.FriendDataChangedObserver() {
        // Each of the four friend events only re-runs refreshList(false) so names and blacklist
        // state are redrawn.
        @Override
        public void onAddedOrUpdatedFriends(List<String> accounts) {
            refreshList(false);
        }

        @Override
        public void onDeletedFriends(List<String> accounts) {
            refreshList(false);
        }

        @Override
        public void onAddUserToBlackList(List<String> account) {
            refreshList(false);
        }

        @Override
        public void onRemoveUserFromBlackList(List<String> account) {
            refreshList(false);
        }
    };
    /**
     * ********************** 其他 ***********************
     */

    private void refreshView() {
        // Hands the adapter the same list instance again. The empty view needs all three
        // conditions, so it stays hidden before the first query finishes and after any notice
        // footer was added.
        adapter.setNewData(recentContacts);
        boolean empty = recentContacts.isEmpty() && loaded && emptyVisible;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        emptyHintView.setHint("");
    }

    /**
     * 刷新最近联系人
     *
     * @param delay 为 true 时同时通知未读总数
     */
    private void refreshList(boolean delay) {
        // Real sessions are filtered and annotated first and placeholders appended next, so
        // sorting afterwards orders both kinds together; with delay true the SDK's total unread
        // count is also passed to the callback.
        applyTeamAccidInfo(false);
        appendTeamAccids();
        sortContacts(recentContacts);
        if (delay) {
            int unreadNum = NIMClient.getService(MsgService.class).getTotalUnreadCount();
            if (callback != null) {
                // 更新未读数
                callback.onUnreadCountChange(unreadNum);
            }
        }
        refreshView();
    }

    /**
     * 根据 teamAccidList 给会话扩展字段赋值，不在列表中的会话会被移除
     *
     * @param deleteTemp 是否删掉 hzTypeInt 为 3 的会话，并重写其余会话的扩展信息
     */
    private void applyTeamAccidInfo(boolean deleteTemp) {
        // Does nothing when either list is empty, so with no entries in teamAccidList every
        // session is kept. Otherwise each row must match an entry by id and type (Team with 1, P2P
        // with 2) or it is removed; for example a Team session "T1" whose entry has typeInt 2 is
        // dropped.
        if (!ListUtils.isEmpty(recentContacts)
                && !ListUtils.isEmpty(teamAccidList)) {
            Iterator<RecentContact> recentContactListIterator = recentContacts.iterator();
            while (recentContactListIterator.hasNext()) {
                RecentContact recentContact = recentContactListIterator.next();
                boolean exist = false;
                TeamAccidAllJsonEntity rtmp = null;
                if (recentContact.getExtension() != null
                        && recentContact.getExtension().get("teamAccidAll") != null) {
                    rtmp = JsonUtil.fromJson((String) recentContact.getExtension().get("teamAccidAll"), TeamAccidAllJsonEntity.class);
                }
                // With deleteTemp true (only from onTeamsLoaded), rows whose existing extension
                // has hzTypeInt 3 are removed without checking the list.
                if (deleteTemp && rtmp != null && rtmp.hzTypeInt == 3) {
                    recentContactListIterator.remove();
                } else {
                    for (int i = 0; i < teamAccidList.size(); i++) {
                        TeamAccidAll e = teamAccidList.get(i);
                        if (recentContact.getContactId().equals(e.getIdStr())) {
                            if ((recentContact.getSessionType() == SessionTypeEnum.Team && e.getTypeInt() == 1)
                                    || (recentContact.getSessionType() == SessionTypeEnum.P2P && e.getTypeInt() == 2)) {
                                exist = true;
                                // existence, update
                                Map<String, Object> extention = recentContact.getExtension();
                                if (extention == null) {
                                    extention = new HashMap<>();
                                }
                                // The two notice rows get the notice text and time only when that
                                // notice has loaded and the row has no extension entity yet; if
                                // the notice is still null, the last branch writes the entity
                                // without notice info.
                                if ("PushHistory".equals(e.getIdStr()) && pushNotice != null) {
                                    if (rtmp == null) {
                                        extention.put("teamAccidAll", JsonUtil.toJson(TeamAccidAllJsonEntity.CreateEntity(e).setUnreadCounts(unreadCount).setNoticeInfo(pushNotice.getContent(), pushNotice.getSendTime())));
                                    }
                                } else if ("ManagerNotice_ID".equals(e.getIdStr()) && managerNotice != null) {
                                    if (rtmp == null) {
                                        extention.put("teamAccidAll", JsonUtil.toJson(TeamAccidAllJsonEntity.CreateEntity(e).setUnreadCounts(unreadCount).setNoticeInfo(managerNotice.getContent(), managerNotice.getSendTime())));
                                    }
                                } else {
                                    // Other rows keep their existing entity unless deleteTemp
                                    // forces a rewrite from the current entry and unreadCount.
                                    if (rtmp == null || deleteTemp) {
                                        extention.put("teamAccidAll", JsonUtil.toJson(TeamAccidAllJsonEntity.CreateEntity(e).setUnreadCounts(unreadCount)));
                                    }
                                }

                                // A row without an extension gets the new map set here, even when
                                // no key was written into it.
                                recentContact.setExtension(extention);
                                break;
                            }
                        }
                    }
                    if (!exist) {
                        recentContactListIterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Adds a placeholder HzRecentContact for each entry that has no matching session row yet,
     * built from the entry and the current unreadCount.
     */
    private void appendTeamAccids() {
        if (!ListUtils.isEmpty(teamAccidList)) {
            for (int i = 0; i < teamAccidList.size(); i++) {
                boolean isNeedAdd = true;
                TeamAccidAll e = teamAccidList.get(i);

                // Type-2 entries with a reply type below 1 never get a placeholder, though an
                // existing P2P session matching them is still kept by applyTeamAccidInfo.
                if (e.getTypeInt() == 2
                        && e.getReplyTypeInt() < 1) {
                    isNeedAdd = false;
                }

                for (int j = 0; j < recentContacts.size(); j++) {
                    RecentContact recentContact = recentContacts.get(j);
                    if (recentContact.getContactId().equals(e.getIdStr())) {
                        if ((recentContact.getSessionType() == SessionTypeEnum.Team && e.getTypeInt() == 1)
                                || (recentContact.getSessionType() == SessionTypeEnum.P2P && e.getTypeInt() == 2)) {
                            isNeedAdd = false;
                            break;
                        }
                    }
                }
                if (isNeedAdd) {
                    HzRecentContact temp = new HzRecentContact(e, unreadCount, null, null);

                    recentContacts.add(temp);
                }
            }
        }
    }

    /**
     * 过滤自己已不在其中的群
     */
    private void filterUnjoinedTeams(List<RecentContact> recentContacts) {
        // Runs only when both the list and NimAccount.getAccount() are non-empty per ListUtils;
        // like the other team filters it keeps teams missing from TeamDataCache.
        if (!ListUtils.isEmpty(recentContacts)
                && !ListUtils.isEmpty(NimAccount.getAccount())) {
            Iterator<RecentContact> iterator = recentContacts.iterator();
            while (iterator.hasNext()) {
                RecentContact recent = iterator.next();

                if (recent.getSessionType() == SessionTypeEnum.Team) {
                    Team team = TeamDataCache.getInstance().getTeamById(recent.getContactId());
                    if (team != null && !team.isMyTeam()) {
                        iterator.remove();
                    }
                }
            }
        }
    }

    /**
     * Recomputes the icon URL of each type-1 entry from the cached style images and its
     * HotelStyleInt; callers must redraw the adapter themselves, as the loader callback does.
     */
    public void updateTeamIcons() {
        if (ListUtils.isEmpty(teamAccidList)) {
            return;
        }
        for (TeamAccidAll e : teamAccidList) {
            if (e.getTypeInt() == 1) {
                Chat163ScenarioTeamResp t = (Chat163ScenarioTeamResp) e;

                String styleIconStr = HotelStyleImageUtil.getStyleIcon(HotelStyleImageLoader.getCachedImages(), t.HotelStyleInt, false);
                t.teamHeadIconUrl = HotelStyleImageUtil.toImageUrl(styleIconStr);
            }
        }
    }

    @Override
    public void onTeamsLoaded(Chat163ScenarioAllTeamResp resp) {
        // A null response leaves teamAccidList unchanged and, on the first call, never starts
        // reload.
        if (resp == null) {
            return;
        }
        // The list is rebuilt from scratch: Teams first, then Services, then H5Services.
        teamAccidList.clear();

        if (!ListUtils.isEmpty(resp.Teams)) {
            Iterator<Chat163ScenarioTeamResp> iterator = resp.Teams.iterator();
            while (iterator.hasNext()) {
                Chat163ScenarioTeamResp entity = iterator.next();

                String styleIconStr = HotelStyleImageUtil.getStyleIcon(HotelStyleImageLoader.getCachedImages(), entity.HotelStyleInt, false);
                entity.teamHeadIconUrl = HotelStyleImageUtil.toImageUrl(styleIconStr);

                // Teams without an id are dropped; when an account is present, teams cached as no
                // longer the user's are dropped too. This removes them from resp.Teams itself.
                if (StringUtil.isEmpty(entity.TeamId)) {
                    iterator.remove();
                } else if (!ListUtils.isEmpty(NimAccount.getAccount())) {
                    Team team = TeamDataCache.getInstance().getTeamById(entity.TeamId);

                    if (team != null && !team.isMyTeam()) {
                        iterator.remove();
                    }
                }
            }
            teamAccidList.addAll(resp.Teams);
        }
        if (!ListUtils.isEmpty(resp.Services)) {
            teamAccidList.addAll(resp.Services);
        }
        if (!ListUtils.isEmpty(resp.H5Services)) {
            teamAccidList.addAll(resp.H5Services);
        }

        // deleteTemp is true here, so temporary rows are dropped and the other rows' extensions
        // rewritten from the new entries; the result is redrawn without sorting.
        filterUnjoinedTeams(recentContacts);
        applyTeamAccidInfo(true);
        appendTeamAccids();

        refreshView();
        if (firstLoad) {
            reload();
        }
    }

    @Override
    public void onPushNoticesLoaded(NoticeDetails resp) {
        // Keeps only the first notice; adding the footer also clears emptyVisible so the empty
        // view stays hidden from now on.
        if (resp == null || ListUtils.isEmpty(resp.getList())) {
            return;
        }
        emptyView.setVisibility(View.GONE);
        emptyVisible = false;
        pushNotice = resp.getList().get(0);
        pushMsgView.setMsgType("99");
        pushMsgView.attach(activity);
        pushMsgView.setData(pushNotice);
        adapter.addFooterView(pushMsgView);
    }

    @Override
    public void onManagerNoticesLoaded(NoticeDetails resp) {
        if (resp == null || ListUtils.isEmpty(resp.getList())) {
            return;
        }
        emptyView.setVisibility(View.GONE);
        emptyVisible = false;
        managerNotice = resp.getList().get(0);
        managerMsgView.setMsgType("03");
        managerMsgView.attach(activity);
        managerMsgView.setData(managerNotice);
        adapter.addFooterView(managerMsgView);
    }

    @Override
    public void onPushHistoryCountLoaded(PushHistoryCountResp resp) {
        // Example: UnreadCount 3 sets the red-dot preference to true and writes 3 into the
        // "PushHistory" row's JSON; 0 resets the preference; a negative value leaves it as it is.
        // The preference is written only when it changes.
        unreadCount = resp.UnreadCount;
        //是否存在最新的未读消息
        if (unreadCount > 0) {
            if (!PreferenceUtil.getBoolean("isShowHomeNotifyRedDot", false)) {
                PreferenceUtil.putBoolean("isShowHomeNotifyRedDot", true);
            }
        } else if (unreadCount == 0) {
            if (PreferenceUtil.getBoolean("isShowHomeNotifyRedDot", false)) {
                PreferenceUtil.putBoolean("isShowHomeNotifyRedDot", false);
            }
        }
        if (!ListUtils.isEmpty(recentContacts)) {
            int index = this.indexOfContact("PushHistory");
            // The row is found by contact id alone, and is updated only when it already has an
            // extension map.
            if (index > -1) {
                RecentContact recent = recentContacts.get(index);
                Map<String, Object> extention = recent.getExtension();
                if (extention != null) {
                    TeamAccidAllJsonEntity entity = JsonUtil.fromJson((String) recent.getExtension().get("teamAccidAll"), TeamAccidAllJsonEntity.class);
                    entity.unreadCounts = unreadCount;
                    extention.put("teamAccidAll", JsonUtil.toJson(entity));
                    recent.setExtension(extention);
                    adapter.notifyItemChanged(index);
                }
            }
        }
    }

    @Override
    public void onUnreadCountsLoaded(UnreadCountList resp) {
        // Counts go to the footer with the same type code it was given; other codes are ignored.
        if (resp.getUnreadCountList() != null && resp.getUnreadCountList().size() > 0) {
            for (NoticeUnReadCount model : resp.getUnreadCountList()) {
                if ("03".equals(model.getNoticeTypeCode())) {
                    managerMsgView.refreshCount(model.getUnreadCount());
                } else if ("99".equals(model.getNoticeTypeCode())) {
                    pushMsgView.refreshCount(model.getUnreadCount());
                }
            }
        }
    }

    /**
     * 排序
     */
    private void sortContacts(List<RecentContact> list) {
        // Sort order comes from presenter.comparator, so presenter must already exist when the
        // list is non-empty.
        if (list.size() == 0) {
            return;
        }
        Collections.sort(list, presenter.comparator);
    }

    /**
     * Matches on contact id only, ignoring session type, and returns the first match or -1.
     */
    private int indexOfContact(String contactId) {
        for (int i = 0; i < recentContacts.size(); i++) {
            if (TextUtils.equals(recentContacts.get(i).getContactId(), contactId)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 3 reloads the team list; the null check covers a result arriving before
        // onActivityCreated set the presenter.
        if (requestCode == 3) {
            if (presenter != null) {
                presenter.loadTeams();
            }
        }
    }

    /**
     * 会话窗口拖拽事件监听
     */
    DropCover.IDropCompletedListener dropListener = new DropCover.IDropCompletedListener() {
        @Override
        public void onCompleted(Object id, boolean isDropped) {
            // Nothing to do when no update was buffered during the drag.
            if (recentContactMap == null || recentContactMap.isEmpty()) {
                return;
            }
            // A dropped contact discards its own buffered update, and the string id "0" discards
            // all of them. Example: with A and B buffered, dropping A merges only B; a drag that
            // is not dropped merges both.
            if (isDropped) {
                if (id instanceof RecentContact) {
                    RecentContact recentContact = (RecentContact) id;
                    recentContactMap.remove(recentContact.getContactId());
                } else if (id instanceof String && ((String) id).contentEquals("0")) {
                    recentContactMap.clear();
                }
            }
            if (!recentContactMap.isEmpty()) {
                List<RecentContact> contacts = new ArrayList<>(recentContactMap.size());
                contacts.addAll(recentContactMap.values());
                // The buffer is emptied before merging so updates arriving afterwards start a
                // fresh batch.
                recentContactMap.clear();
                mergeContacts(contacts);
            }
        }
    };

    /**
     * 会话窗口拖拽事件监听注册
     */
    private void registerDropListener(boolean register) {
        // Registered by reload and removed in onDestroy, together with the SDK observers.
        if (register) {
            DropManager.getInstance().addDropCompletedListener(dropListener);
        } else {
            DropManager.getInstance().removeDropCompletedListener(dropListener);
        }
    }


}
