/*
 * Conversation list fragment that uses HZConversationListAdapter and adds notice footers for types
 * "99" and "03" below the IM conversation list. A NoticePresenter starts after the activity is
 * created and reports back through the listener methods. Notice details fill the footers and keep
 * the adapter non-empty, unread counts update the footer badges, and a team response rebuilds the
 * adapter's allow-list. Clicking a footer opens MessageCenterActivity for that type, and a result
 * with ID_REFRESH_PUSHMSG makes the presenter refresh.
 */
package com.welmevia.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.util.TicketType;
import com.almenex.common.EventTracker;
import com.almenex.hello.model.ChatAllTeamResponse;
import com.almenex.home.presenter.NoticePresenter;
import com.almenex.home.model.PushHistoryCountResp;
import com.almenex.home.view.HelloMsgTypeView;
import com.almenex.notice.model.NoticeUnReadCount;
import com.almenex.notice.model.UnreadCountList;
import com.almenex.profile.messagecenter.MessageCenterActivity;
import com.almenex.profile.messagecenter.model.NoticeDetail;
import com.almenex.profile.messagecenter.model.NoticeDetails;
import com.welmevia.ui.adapter.HZConversationListAdapter;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imkit.widget.adapter.ConversationListAdapter;

/**
 * 会话列表界面。
 */
public class HZConversationListFragment extends ConversationListFragment implements NoticePresenter.NoticeListener {
    /**
     * Request code used when opening MessageCenterActivity from a footer. onActivityResult reacts
     * to it by calling presenter.refreshData.
     */
    public static final int ID_REFRESH_PUSHMSG = 3;

    private ListView hzListView;
    HZConversationListAdapter adapter;
    private NoticeDetail newNotice, managerNotice;
    private HelloMsgTypeView hotNoticeView, managerNoticeView;
    private NoticePresenter presenter;
    /**
     * Kept from onAttach and used to build the footer views and to start MessageCenterActivity.
     */
    private Activity activity;
    private String pageNumStr, pageNum;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        pageNumStr = "108";
        pageNum = "1042";
        super.onCreate(savedInstanceState);
        // onResolveAdapter hands the kit this same instance, so the allow-list logic applies to
        // the kit's list.
        adapter = new HZConversationListAdapter(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter = new NoticePresenter(getActivity());
        // The listener is registered before any load call, so every response reaches this
        // fragment.
        presenter.setNoticeListener(this);
        presenter.loadNoticeList("99");
        presenter.loadNoticeList("03");
        presenter.refreshData();
        presenter.loadData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container ,Bundle savedInstanceState) {
        View convertView=   super.onCreateView(inflater,container,savedInstanceState);
        if(convertView!=null){
            // The footers are later added to this list view. If it is not found, the footers are
            // filled but never added.
            hzListView = (ListView)convertView. findViewById(R.id.rc_list);

            initViews();
        }
        return convertView;
    }

    /**
     * Each footer is tagged with its notice type under conversation_hz_footerview_id. onItemClick
     * uses this tag to tell footers apart from conversation rows. The views exist only after
     * onCreateView has run.
     */
    private void initViews() {
        hotNoticeView = new HelloMsgTypeView(activity);
        hotNoticeView.setMsgType("99");
        hotNoticeView.setTag(R.id.conversation_hz_footerview_id,hotNoticeView.getMsgType());
        managerNoticeView = new HelloMsgTypeView(activity);
        managerNoticeView.setMsgType("03");
        managerNoticeView.setTag(R.id.conversation_hz_footerview_id,managerNoticeView.getMsgType());
    }

    private void footerViewClick(String footerStr){
        if (StringUtil.isEmpty(footerStr))
            return;
        if (StringUtil.isEqual("", footerStr)) {
            hotNoticeView.refreshCount(0);
            EventTracker.trackEvent(pageNum, "004", null);
        } else if (StringUtil.isEqual("", footerStr)) {
            managerNoticeView.refreshCount(0);
            EventTracker.trackEvent(pageNum, "003", null);
        }
        // Started through the host activity, with the notice type in TicketType.EXTRA_NOTICE_TYPE
        // and ID_REFRESH_PUSHMSG as the request code.
        Intent menuIntent = new Intent(activity, MessageCenterActivity.class);
        menuIntent.putExtra(TicketType.EXTRA_NOTICE_TYPE, footerStr);
        activity.startActivityForResult(menuIntent, ID_REFRESH_PUSHMSG);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A fast repeat tap is ignored, so MessageCenterActivity or a conversation is not opened
        // twice.
        if (AppUtils.isFastDoubleClick()) {
            return;
        }
        // Conversation rows carry no such tag, so they fall through to the kit's default click
        // handling.
        String footerStr = (String) view.getTag(R.id.conversation_hz_footerview_id);
        if(StringUtil.isNotEmpty(footerStr)){
            footerViewClick(footerStr);
        }else {
            super.onItemClick(parent, view, position, id);
        }

    }

    @Override
    public ConversationListAdapter onResolveAdapter(Context context) {
        return adapter;
    }


    @Override
    public void updateHzList(ChatAllTeamResponse chatAllTeam) {
        // Only successful responses are applied. The adapter's own list is passed in, so it is
        // cleared and refilled in place before the list is redrawn.
        if (adapter != null && chatAllTeam != null && chatAllTeam.isResultSuccess()) {
            adapter.updateHzList(chatAllTeam.obj, adapter.getHzList());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void PushHistoryCountData(PushHistoryCountResp responseResult) {

    }

    @Override
    public void newNoticeData(NoticeDetails details) {
        // Only the first notice is shown. needShowList keeps the adapter from reporting empty
        // while the footer is present.
        if (details != null && !StringUtil.isEmpty(details.getList())) {
            adapter.setNeedShowList(true);
            newNotice = details.getList().get(0);
            hotNoticeView.attach(activity);
            hotNoticeView.setData(newNotice);
            if (hzListView != null) {
                hzListView.addFooterView(hotNoticeView);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void newManaherNoticeData(NoticeDetails details) {
        // Same flow as newNoticeData, but for the "03" footer.
        if (details != null && !StringUtil.isEmpty(details.getList())) {
            adapter.setNeedShowList(true);
            managerNotice = details.getList().get(0);
            managerNoticeView.attach(activity);
            managerNoticeView.setData(managerNotice);
            if (hzListView != null) {
                hzListView.addFooterView(managerNoticeView);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onGetUnreadCountList(UnreadCountList responseResult) {
        // Each count goes to the footer whose type code matches, "03" or "99"; other codes are
        // ignored.
        if (responseResult.getUnreadCountList() != null && responseResult.getUnreadCountList().size() > 0) {
            for (NoticeUnReadCount entity : responseResult.getUnreadCountList()) {
                if ("03".equals(entity.getNoticeTypeCode())) {
                    managerNoticeView.refreshCount(entity.getUnreadCount());
                } else if ("99".equals(entity.getNoticeTypeCode())) {
                    hotNoticeView.refreshCount(entity.getUnreadCount());
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the footer request code triggers a reload, so badges and notices reflect anything
        // read in MessageCenterActivity.
        if(requestCode == ID_REFRESH_PUSHMSG){
            if(presenter != null){
                presenter.refreshData();
            }
        }
    }
}
