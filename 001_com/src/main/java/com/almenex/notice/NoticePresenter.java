/*
 * Sends one request for the member's unread notice counts and passes the parsed UnreadCountList to
 * a listener. requestUnreadCount posts an empty JSON body to the notice endpoint, with
 * UnreadCountCallback as the handler. The callback's success hook checks the result before
 * delivering it, and every other hook does nothing.
 */
package com.almenex.notice;

import android.content.Context;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.notice.model.UnreadCountList;

import org.json.JSONObject;

/**
 * Asks the server for the signed-in member's unread notice counts (one per notice type) and hands
 * the answer to the listener. No answer, or a failed one, leaves the listener uncalled.
 */
public class NoticePresenter {
    static final String REQUEST_URL = "/local/Notice/GetUnreadCount/";
    /**
     * This is the tag of the only request this class sends, and the callback hooks get it back as
     * requestCode.
     */
    static final int REQUEST_UNREAD_COUNT = 1;

    public interface NoticeUnreadListener {
        void onGetUnreadCountList(UnreadCountList unreadCountList);
    }

    private final Context context;
    private final NoticeUnreadListener listener;

    public NoticePresenter(Context context, NoticeUnreadListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void requestUnreadCount() {
        // The class argument names the type the answer's data must have, and onResponseSuccess
        // checks it again with instanceof before casting.
        RequestSender.send(context, new RequestInfo(REQUEST_UNREAD_COUNT, REQUEST_URL, new JSONObject(),
                new ResponseResult(), new UnreadCountCallback(), false), UnreadCountList.class);
    }

    private class UnreadCountCallback implements RequestCallback {
        @Override
        public boolean onBeforeRequest(int requestCode) {
            return false;
        }

        @Override
        public boolean onResponseSuccess(ResponseResult result, int requestCode) {
            // All three checks must pass: the result is successful, its data is an
            // UnreadCountList, and the listener given at construction is not null.
            if (result.isSuccess() && result.getData() instanceof UnreadCountList && listener != null) {
                listener.onGetUnreadCountList((UnreadCountList) result.getData());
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
