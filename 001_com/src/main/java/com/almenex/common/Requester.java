/*
 * Builds each request from a code, a URL and a JSON body, hands it to the sender with this object
 * as callback, and folds the sender's callbacks into one answer hook per request code. One dialog
 * field is shared by all of the presenter's requests. It is shown in onBeforeRequest and dismissed
 * in onFinishRequest, and both steps are gated by showsDialog for that code. showsDialog must give
 * the same result for a code at both steps, or a shown dialog stays up.
 */
package com.almenex.common;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The common part of a presenter's server calls: the request goes through RequestSender, the
 * loading dialog (the host's, or one made at the first request when the presenter asks for it)
 * shows from the start to the end of each request showsDialog allows, and answer() hears the
 * answer's "obj" read into the asked type, or null when it could not be had (a failed answer, no
 * signed-in member, a network error). A presenter that tells these apart overrides those hooks.
 */
public abstract class Requester implements RequestCallback {

    protected final Context context;
    protected Dialog dialog;
    /**
     * Fixed at construction and consulted only while dialog is still null.
     */
    private final boolean makesDialog;

    protected Requester(Context context, Dialog dialog) {
        this(context, dialog, false);
    }

    /** makesDialog: without a dialog of the host's, a loading dialog is made when one should show. */
    protected Requester(Context context, Dialog dialog, boolean makesDialog) {
        this.context = context;
        this.dialog = dialog;
        this.makesDialog = makesDialog;
    }

    /** Puts the value under the key, "" for null. */
    protected static void put(JSONObject params, String key, Object value) {
        try {
            // Null becomes "", so the key is always present: put(p, "remark", null) gives
            // {"remark":""}. JSONObject.put throws for NaN or infinite numbers; that key is then
            // left out and the trace is printed.
            params.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * showDialog: a network failure is also told to the member at once; needLogin: without a
     * signed-in member the request is not sent (onResponseAuthChange hears it).
     */
    protected void send(int code, String url, JSONObject params, boolean showDialog, boolean needLogin, Class<?> type) {
        // Each request gets a new, empty result object. showDialog goes to the sender unchanged
        // and is separate from showsDialog, which drives this class's own loading dialog.
        RequestInfo info = new RequestInfo(code, url, params, new ResponseResult(), this, showDialog);
        info.needLogin = needLogin;
        RequestSender.send(context, info, type);
    }

    /** Whether the request shows the loading dialog: all do unless the presenter says. */
    protected boolean showsDialog(int code) {
        return true;
    }

    /** The answer's data, null when it could not be had. */
    protected void answer(int code, Object data) {
    }

    @Override
    public boolean onBeforeRequest(int code) {
        if (showsDialog(code) && NetworkUtil.isContextAlive(context)) {
            // A dialog made here is kept in the field, so later requests reuse it through the show
            // branch instead of making another.
            if (dialog == null && makesDialog) {
                dialog = NetworkUtil.createLoadingDialog(context);
            } else if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int code) {
        // A result that is not a success becomes null, so answer() can't tell it apart from an
        // auth change or a network error unless those hooks are overridden.
        answer(code, result != null && result.isSuccess() ? result.getData() : null);
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int code) {
        answer(code, null);
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int code) {
        answer(code, null);
        return false;
    }

    @Override
    public boolean onFinishRequest(int code) {
        // The context check keeps dismiss from running once NetworkUtil reports the context is no
        // longer alive.
        if (showsDialog(code) && dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(context)) {
            dialog.dismiss();
        }
        return false;
    }
}
