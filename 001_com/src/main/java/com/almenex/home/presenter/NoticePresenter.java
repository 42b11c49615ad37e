/*
 * Reuses the parent's requests and request codes but overrides answer, so answers go to a
 * NoticeListener instead of the parent's Callback. Team answers take a separate path: loadData
 * asks for ChatAllTeam, and onResponseSuccess catches that answer first, wraps it with the
 * result's code and message and hands it to the listener. Every other answer falls through to the
 * parent's handling.
 */
package com.almenex.home.presenter;

import android.content.Context;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.hello.model.ChatAllTeam;
import com.almenex.hello.model.ChatAllTeamResponse;
import com.almenex.home.model.PushHistoryCountResp;
import com.almenex.notice.model.UnreadCountList;
import com.almenex.profile.messagecenter.model.NoticeDetails;

import org.json.JSONObject;

/**
 * The requests of the conversation list: the newest notice of a notice type ("99" hot notices,
 * "03" hotel manager notices), the unread counts and the unread push messages (refreshData), and the
 * member's chat teams (loadData). They are the message center's requests (MsgServiceCenterPresenter);
 * each successful answer goes to the listener, a failed one is dropped.
 */
public class NoticePresenter extends MsgServiceCenterPresenter {

    public interface NoticeListener {
        void updateHzList(ChatAllTeamResponse chatAllTeam);

        void PushHistoryCountData(PushHistoryCountResp responseResult);

        void newNoticeData(NoticeDetails details);

        void newManaherNoticeData(NoticeDetails details);

        void onGetUnreadCountList(UnreadCountList responseResult);
    }

    private NoticeListener listener;

    public NoticePresenter(Context context) {
        super(context);
    }

    public void setNoticeListener(NoticeListener listener) {
        this.listener = listener;
    }

    /** The newest notice of the type: "03" answers newManaherNoticeData, the others newNoticeData. */
    public void loadNoticeList(String noticeTypeCode) {
        loadNotices(noticeTypeCode);
    }

    /** The unread notice counts and the unread push message count. */
    public void refreshData() {
        loadUnreadCounts();
    }

    /** The member's chat teams and services. */
    public void loadData() {
        // Same code and URL as the parent's loadTeams, but parsed as ChatAllTeam. answer has no
        // case for that type, so onResponseSuccess handles it.
        send(REQUEST_TEAMS, URL_CHAT_TEAMS, new JSONObject(), false, false, ChatAllTeam.class);
    }

    /** The teams go to the list with the answer's code and message. */
    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        // All four conditions must hold. A failed team answer, or one arriving while no listener
        // is set, goes on to the parent's handling, and this class's answer has no teams case.
        if (requestCode == REQUEST_TEAMS && result.isSuccess() && result.getData() instanceof ChatAllTeam && listener != null) {
            ChatAllTeamResponse response = new ChatAllTeamResponse();
            response.ResultType = result.getCode();
            response.Message = result.getMessage();
            response.obj = (ChatAllTeam) result.getData();
            listener.updateHzList(response);
            // Returning here keeps the parent's handling from receiving the same team answer a
            // second time.
            return false;
        }
        return super.onResponseSuccess(result, requestCode);
    }

    @Override
    protected void answer(int requestCode, Object data) {
        // Only the listener is consulted here. The parent's Callback is never called from this
        // method, whether it is set or not.
        if (data == null || listener == null) {
            return;
        }
        // There is no REQUEST_TEAMS case because team answers are handled in onResponseSuccess.
        switch (requestCode) {
            case REQUEST_PUSH_NOTICE:
                if (data instanceof NoticeDetails)
                    listener.newNoticeData((NoticeDetails) data);
                break;
            case REQUEST_MANAGER_NOTICE:
                if (data instanceof NoticeDetails)
                    listener.newManaherNoticeData((NoticeDetails) data);
                break;
            case REQUEST_UNREAD_COUNT:
                if (data instanceof UnreadCountList)
                    listener.onGetUnreadCountList((UnreadCountList) data);
                break;
            case REQUEST_PUSH_HISTORY_COUNT:
                if (data instanceof PushHistoryCountResp)
                    listener.PushHistoryCountData((PushHistoryCountResp) data);
                break;
        }
    }
}
