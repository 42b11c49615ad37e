package com.almenex.home.presenter;

import android.content.Context;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.hello.model.ChatAllTeam;
import com.almenex.hello.model.ChatAllTeamResponse;
import com.almenex.home.model.PushHistoryCountResp;
import com.almenex.notice.model.UnreadCountList;
import com.almenex.profile.messagecenter.model.NoticeDetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The requests of the conversation list: the newest notice of a notice type ("99" hot notices,
 * "03" hotel manager notices), the unread counts and the unread push messages (refreshData), and the
 * member's chat teams (loadData). Each successful answer goes to the listener; a failed one is
 * dropped.
 */
public class NoticePresenter {
    static final String URL_NOTICE_LIST = "/local/Notice/GetNoticeList/";
    static final String URL_UNREAD_COUNT = "/local/Notice/GetUnreadCount/";
    static final String URL_PUSH_HISTORY_COUNT = "/local/Push/GetPushHistoryCount/";
    static final String URL_CHAT_TEAMS = "/local/Chat/GetAllTeam/";

    static final String TYPE_MANAGER_NOTICE = "03";

    static final int REQUEST_NOTICE = 1;
    static final int REQUEST_MANAGER_NOTICE = 2;
    static final int REQUEST_UNREAD_COUNT = 3;
    static final int REQUEST_PUSH_HISTORY_COUNT = 4;
    static final int REQUEST_CHAT_TEAMS = 5;

    public interface NoticeListener {
        void updateHzList(ChatAllTeamResponse chatAllTeam);

        void PushHistoryCountData(PushHistoryCountResp responseResult);

        void newNoticeData(NoticeDetails details);

        void newManaherNoticeData(NoticeDetails details);

        void onGetUnreadCountList(UnreadCountList responseResult);
    }

    private final Context context;
    private NoticeListener listener;

    public NoticePresenter(Context context) {
        this.context = context;
    }

    public void setNoticeListener(NoticeListener listener) {
        this.listener = listener;
    }

    /** The newest notice of the type: "03" answers newManaherNoticeData, the others newNoticeData. */
    public void loadNoticeList(String noticeTypeCode) {
        JSONObject params = new JSONObject();
        try {
            params.put("noticeTypeCode", noticeTypeCode);
            params.put("pageIndex", 1);
            params.put("pageSize", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        send(TYPE_MANAGER_NOTICE.equals(noticeTypeCode) ? REQUEST_MANAGER_NOTICE : REQUEST_NOTICE, URL_NOTICE_LIST,
                params, NoticeDetails.class);
    }

    /** The unread notice counts and the unread push message count. */
    public void refreshData() {
        send(REQUEST_UNREAD_COUNT, URL_UNREAD_COUNT, new JSONObject(), UnreadCountList.class);
        send(REQUEST_PUSH_HISTORY_COUNT, URL_PUSH_HISTORY_COUNT, new JSONObject(), PushHistoryCountResp.class);
    }

    /** The member's chat teams and services. */
    public void loadData() {
        send(REQUEST_CHAT_TEAMS, URL_CHAT_TEAMS, new JSONObject(), ChatAllTeam.class);
    }

    private void send(int requestCode, String url, JSONObject params, Class<?> dataType) {
        RequestSender.send(context, new RequestInfo(requestCode, url, params, new ResponseResult(),
                new NoticeCallback(), false), dataType);
    }

    private class NoticeCallback implements RequestCallback {
        @Override
        public boolean onBeforeRequest(int requestCode) {
            return false;
        }

        @Override
        public boolean onResponseSuccess(ResponseResult result, int requestCode) {
            Object data = result.getData();
            if (!result.isSuccess() || data == null || listener == null) {
                return false;
            }
            switch (requestCode) {
                case REQUEST_NOTICE:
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
                case REQUEST_CHAT_TEAMS:
                    if (data instanceof ChatAllTeam) {
                        ChatAllTeamResponse response = new ChatAllTeamResponse();
                        response.ResultType = result.getCode();
                        response.Message = result.getMessage();
                        response.obj = (ChatAllTeam) data;
                        listener.updateHzList(response);
                    }
                    break;
            }
            return false;
        }

        @Override
        public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
            return false;
        }

        @Override
        public boolean onResponseError(Throwable error, String url, int requestCode) {
            return false;
        }

        @Override
        public boolean onFinishRequest(int requestCode) {
            return false;
        }
    }
}
