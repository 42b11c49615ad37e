/*
 * Sends the notice list and notice delete requests through RequestSender and reports them to a
 * Callback2. It implements RequestCallback itself and tells the two requests apart by request
 * code. Only the delete touches the loading dialog: onBeforeRequest creates or shows it for
 * REQUEST_DELETE, and onFinishRequest dismisses it. A failed load always ends in onLoadFailed,
 * while a failed delete is not reported.
 */
package com.almenex.profile.messagecenter;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.Common.NetworkUtil;

import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.profile.messagecenter.model.NoticeDetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notices of one message type (OtherMessageActivity): loads them page by page and deletes one
 * notice (by id) or all of the type (isAll "1").
 */
public class NoticeLoader implements RequestCallback {

    static final String URL_NOTICE_LIST = "/local/Guest/GetNoticeList/";
    static final String URL_DELETE_NOTICE = "/local/Guest/DeleteNotice/";
    /**
     * Every page asks for 20 notices; pageIndex is sent as given, so the caller chooses the
     * numbering.
     */
    static final int PAGE_SIZE = 20;

    static final int REQUEST_LOAD = 1;
    static final int REQUEST_DELETE = 2;

    private final Context context;
    private final Callback2 callback;
    /**
     * Not final: when the constructor gets null, onBeforeRequest creates one and keeps it for
     * later deletes.
     */
    private Dialog dialog;

    public NoticeLoader(Context context, Callback2 callback, Dialog dialog) {
        this.context = context;
        this.callback = callback;
        this.dialog = dialog;
    }

    public void load(String noticeTypeCode, int pageIndex) {
        JSONObject params = new JSONObject();
        try {
            // A null type code is sent as an empty string rather than left out.
            params.put("NoticeTypeCode", noticeTypeCode == null ? "" : noticeTypeCode);
            params.put("PageIndex", pageIndex);
            params.put("PageSize", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestInfo info = new RequestInfo(REQUEST_LOAD, URL_NOTICE_LIST, params, new ResponseResult(), this, false);
        info.needLogin = true;
        // The load is sent with NoticeDetails as the type, so its data can be cast in
        // onResponseSuccess; the delete is sent without a type and its data is never read.
        RequestSender.send(context, info, NoticeDetails.class);
    }

    /** Deletes the notice with the id, or with isAll "1" every notice of the type. */
    public void delete(String noticeTypeCode, String noticeId, String isAll) {
        JSONObject params = new JSONObject();
        try {
            params.put("NoticeTypeCode", noticeTypeCode == null ? "" : noticeTypeCode);
            params.put("NoticeId", noticeId == null ? "" : noticeId);
            // A null isAll falls back to "0", so only the notice with the id is deleted.
            params.put("IsAll", isAll == null ? "0" : isAll);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestInfo info = new RequestInfo(REQUEST_DELETE, URL_DELETE_NOTICE, params, new ResponseResult(), this, true);
        info.needLogin = true;
        RequestSender.send(context, info);
    }

    @Override
    public boolean onBeforeRequest(int code) {
        // The first delete with no dialog only creates one; later deletes show it again when it is
        // hidden. Nothing happens while isContextAlive is false.
        if (code == REQUEST_DELETE && NetworkUtil.isContextAlive(context)) {
            if (dialog == null) {
                dialog = NetworkUtil.createLoadingDialog(context);
            } else if (!dialog.isShowing()) {
                dialog.show();
            }
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int code) {
        boolean ok = result != null && result.isSuccess();
        if (code == REQUEST_LOAD) {
            if (ok) {
                // A successful load whose data is not NoticeDetails still goes to onLoaded, with
                // null.
                callback.onLoaded(result.getData() instanceof NoticeDetails ? (NoticeDetails) result.getData() : null);
            } else {
                callback.onLoadFailed();
            }
        } else if (code == REQUEST_DELETE && ok) {
            callback.onDeleted();
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int code) {
        // A login change on the load counts as a failed load; on the delete it is ignored.
        if (code == REQUEST_LOAD) {
            callback.onLoadFailed();
        }
        return false;
    }

    @Override
    public boolean onResponseError(Throwable ex, String url, int code) {
        if (code == REQUEST_LOAD) {
            callback.onLoadFailed();
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int code) {
        // Only a dialog showing for a delete is dismissed; the load never touches it.
        if (code == REQUEST_DELETE && dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(context)) {
            dialog.dismiss();
        }
        return false;
    }

    public interface Callback2 {
        void onLoaded(NoticeDetails result);

        void onLoadFailed();

        void onDeleted();
    }
}
