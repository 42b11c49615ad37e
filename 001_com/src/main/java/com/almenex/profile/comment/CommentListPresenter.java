/*
 * Sends three requests with this object as their callback, all marked as needing a signed-in
 * member: stays without a review, a first page of reviews and a further page. The refresh and
 * order loads show the shared loading dialog, while a further page reports its end through
 * onLoadMoreComplete instead. Results go to a CommentListView that is never checked for null, and
 * a failed or empty first page becomes onEmptyComments.
 */
package com.almenex.profile.comment;

import android.app.Activity;
import android.app.Dialog;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.CommentListResponse;
import com.pelvevik.biz.response.OrderListResponse;
import com.pelvevik.entity.HoteListComment;
import com.pelvevik.entity.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * My hotel reviews (MyHotelCommentListFragment): the stays still to be reviewed and, page by page,
 * the reviews the member wrote.
 */
public class CommentListPresenter implements RequestCallback {

    static final String URL_UNCOMMENTED = "/local/guest/GetHoteListNoComment/";
    static final String URL_COMMENTS = "/local/guest/GetHoteListComment/";

    /**
     * REQUEST_REFRESH and REQUEST_MORE use the same endpoint; the code alone decides whether the
     * page replaces or extends the list.
     */
    static final int REQUEST_UNCOMMENTED = 1;
    static final int REQUEST_REFRESH = 2;
    static final int REQUEST_MORE = 3;

    private final Activity activity;
    private final CommentListView view;
    private Dialog dialog;

    public CommentListPresenter(Activity activity, CommentListView view, Dialog dialog) {
        this.activity = activity;
        this.view = view;
        this.dialog = dialog;
    }

    public void loadUnCommentedOrders() {
        RequestInfo info = new RequestInfo(REQUEST_UNCOMMENTED, URL_UNCOMMENTED, new JSONObject(), new OrderListResponse(), this, true);
        info.needLogin = true;
        RequestSender.send(activity, info);
    }

    /** The first page again (the list is replaced). */
    public void loadComments(int pageIndex, int pageSize) {
        // The page index comes from the caller, and nothing here resets it to the first page.
        sendComments(REQUEST_REFRESH, pageIndex, pageSize);
    }

    /** The next page (appended). */
    public void loadMoreComments(int pageIndex, int pageSize) {
        sendComments(REQUEST_MORE, pageIndex, pageSize);
    }

    /**
     * pageIndex and pageSize go into the JSON body; a JSONException is printed and the request is
     * still sent.
     */
    private void sendComments(int code, int pageIndex, int pageSize) {
        JSONObject params = new JSONObject();
        try {
            params.put("pageIndex", pageIndex);
            params.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestInfo info = new RequestInfo(code, URL_COMMENTS, params, new CommentListResponse(), this, code == REQUEST_REFRESH);
        info.needLogin = true;
        RequestSender.send(activity, info);
    }

    @Override
    public boolean onBeforeRequest(int code) {
        // A further page gets no dialog; its end is reported by onLoadMoreComplete in
        // onFinishRequest.
        if (code != REQUEST_MORE && NetworkUtil.isContextAlive(activity)) {
            if (dialog == null) {
                dialog = NetworkUtil.createLoadingDialog(activity);
            } else if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int code) {
        boolean ok = result != null && result.isSuccess();
        if (code == REQUEST_UNCOMMENTED) {
            // Any failure reaches the view as onOrdersLoaded(null).
            view.onOrdersLoaded(ok && result instanceof OrderListResponse ? ((OrderListResponse) result).getOrders() : null);
        } else if (result instanceof CommentListResponse && ok) {
            CommentListResponse response = (CommentListResponse) result;
            List<HoteListComment> comments = response.getComments();
            if (code == REQUEST_REFRESH) {
                // An empty first page is shown as the empty state, not as a refreshed empty list.
                if (comments == null || comments.isEmpty()) {
                    view.onEmptyComments();
                } else {
                    view.onCommentsRefreshed(comments, response.getTotalCount());
                }
            } else {
                // A further page is passed on as it is, even when its list is null or empty.
                view.onMoreCommentsLoaded(comments, response.getTotalCount());
            }
        } else if (code == REQUEST_REFRESH) {
            // A failed first page shows the empty state, while a failed further page gets nothing
            // here.
            view.onEmptyComments();
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int code) {
        return false;
    }

    @Override
    public boolean onResponseError(Throwable ex, String url, int code) {
        // Network errors follow the success path: only a first page falls back to the empty state.
        if (code == REQUEST_REFRESH) {
            view.onEmptyComments();
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int code) {
        if (code == REQUEST_MORE) {
            // Every further page, failed or not, ends with onLoadMoreComplete, and the other codes
            // close the dialog.
            view.onLoadMoreComplete();
        } else if (dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(activity)) {
            dialog.dismiss();
        }
        return false;
    }

    public interface CommentListView {
        void onLoadMoreComplete();

        void onCommentsRefreshed(List<HoteListComment> comments, int totalCount);

        void onMoreCommentsLoaded(List<HoteListComment> comments, int totalCount);

        void onEmptyComments();

        void onOrdersLoaded(List<OrderInfo> orders);
    }
}
