/*
 * Builds on Requester: each load method calls send with a request code and the data type to parse.
 * The overridden answer gets that code with the parsed data and routes it to the Callback after
 * checking the type. Nothing is delivered when data is null, no Callback is set or the type does
 * not match, so the page simply keeps what it shows. The comparator and getTrackSuffix keep no
 * state and work without any request.
 */
package com.almenex.home.presenter;

import android.content.Context;

import com.almenex.common.Requester;
import com.almenex.home.model.Chat163ScenarioAllTeamResp;
import com.almenex.home.model.PushHistoryCountResp;
import com.almenex.notice.model.UnreadCountList;
import com.almenex.profile.messagecenter.model.NoticeDetails;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Comparator;

/**
 * The requests of the message center (MsgServiceCenterFragment): the newest notice of a notice type
 * ("99" push messages, "03" hotel manager notices), the member's chat teams and services, the unread
 * notice counts with the unread push count; each successful answer goes to the Callback, a failed
 * one is dropped. Also the order of the conversations (newest first) and the tracking suffix of a
 * tapped conversation. NoticePresenter asks the same for the conversation list.
 */
public class MsgServiceCenterPresenter extends Requester {
    static final String URL_NOTICE_LIST = "/local/Notice/GetNoticeList/";
    static final String URL_UNREAD_COUNT = "/local/Notice/GetUnreadCount/";
    static final String URL_PUSH_HISTORY_COUNT = "/local/Push/GetPushHistoryCount/";
    static final String URL_CHAT_TEAMS = "/local/Chat/GetAllTeam/";

    /**
     * Only this code is told apart. Every other type code, "99" included, is reported as a push
     * notice.
     */
    static final String TYPE_MANAGER_NOTICE = "03";

    static final int REQUEST_PUSH_NOTICE = 1;
    static final int REQUEST_MANAGER_NOTICE = 2;
    static final int REQUEST_UNREAD_COUNT = 3;
    static final int REQUEST_PUSH_HISTORY_COUNT = 4;
    static final int REQUEST_TEAMS = 5;

    public interface Callback {
        void onTeamsLoaded(Chat163ScenarioAllTeamResp resp);

        void onPushNoticesLoaded(NoticeDetails resp);

        void onManagerNoticesLoaded(NoticeDetails resp);

        void onPushHistoryCountLoaded(PushHistoryCountResp resp);

        void onUnreadCountsLoaded(UnreadCountList resp);
    }

    /** Newest conversation first. */
    public final Comparator<RecentContact> comparator = new Comparator<RecentContact>() {
        @Override
        public int compare(RecentContact a, RecentContact b) {
            // The difference stays a long and only its sign is returned, since casting a time
            // difference to int could lose or flip that sign. For example, a at 1000 and b at 3000
            // give 2000, so the result is 1 and b sorts before a.
            long diff = b.getTime() - a.getTime();
            return diff == 0 ? 0 : (diff > 0 ? 1 : -1);
        }
    };

    private Callback callback;

    public MsgServiceCenterPresenter(Context context) {
        super(context, null);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /** The newest notice of the type: "03" answers onManagerNoticesLoaded, the others onPushNoticesLoaded. */
    public void loadNotices(String noticeTypeCode) {
        JSONObject params = new JSONObject();
        try {
            params.put("noticeTypeCode", noticeTypeCode);
            // Page 1 with a page size of 1 asks for only the newest notice of the type.
            params.put("pageIndex", 1);
            params.put("pageSize", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request code chosen here, not anything in the answer, decides which Callback method
        // later gets the notice.
        send(TYPE_MANAGER_NOTICE.equals(noticeTypeCode) ? REQUEST_MANAGER_NOTICE : REQUEST_PUSH_NOTICE, URL_NOTICE_LIST,
                params, false, false, NoticeDetails.class);
    }

    /** The member's chat teams, online services and web services. */
    public void loadTeams() {
        send(REQUEST_TEAMS, URL_CHAT_TEAMS, new JSONObject(), false, false, Chat163ScenarioAllTeamResp.class);
    }

    /** The unread notice counts and the unread push message count. */
    public void loadUnreadCounts() {
        send(REQUEST_UNREAD_COUNT, URL_UNREAD_COUNT, new JSONObject(), false, false, UnreadCountList.class);
        // Two independent requests. Their answers may arrive in either order, and each one calls
        // its own Callback method.
        send(REQUEST_PUSH_HISTORY_COUNT, URL_PUSH_HISTORY_COUNT, new JSONObject(), false, false, PushHistoryCountResp.class);
    }

    /** The tracking number of a tapped conversation: "002" for the one without id, else "001" (as the page's events). */
    public String getTrackSuffix(String contactId) {
        // Null and the empty string both count as no id. For example, "" gives "002" and "abc"
        // gives "001".
        return contactId == null || contactId.length() == 0 ? "002" : "001";
    }

    @Override
    protected void answer(int requestCode, Object data) {
        // callback is read only when the answer arrives, so a Callback set after a load still
        // receives that load's answer if it comes later.
        if (data == null || callback == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PUSH_NOTICE:
                // The instanceof checks drop data of any type other than the one named in send,
                // without telling anyone.
                if (data instanceof NoticeDetails)
                    callback.onPushNoticesLoaded((NoticeDetails) data);
                break;
            case REQUEST_MANAGER_NOTICE:
                if (data instanceof NoticeDetails)
                    callback.onManagerNoticesLoaded((NoticeDetails) data);
                break;
            case REQUEST_UNREAD_COUNT:
                if (data instanceof UnreadCountList)
                    callback.onUnreadCountsLoaded((UnreadCountList) data);
                break;
            case REQUEST_PUSH_HISTORY_COUNT:
                if (data instanceof PushHistoryCountResp)
                    callback.onPushHistoryCountLoaded((PushHistoryCountResp) data);
                break;
            case REQUEST_TEAMS:
                if (data instanceof Chat163ScenarioAllTeamResp)
                    callback.onTeamsLoaded((Chat163ScenarioAllTeamResp) data);
                break;
        }
    }
}
