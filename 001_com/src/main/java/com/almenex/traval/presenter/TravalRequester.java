/*
 * Base of the flight module's requesters: a subclass calls send, and RequestSender then calls the
 * RequestCallback methods here. onBeforeRequest shows the dialog. One of the three response
 * methods turns the outcome into a single onAnswer call that carries either data or an error text.
 * onFinishRequest dismisses the dialog. The context, the dialog and the showDialog flag are fixed
 * at construction and shared by all requests of one instance.
 */
package com.almenex.traval.presenter;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.Common.AlmenexException;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;

import org.json.JSONObject;

/**
 * The common part of the flight module's server calls: the request goes through RequestSender to
 * the app's server, the loading dialog (when asked for) shows until the answer, and the answer
 * comes to {@link #onAnswer} on the main thread: the "obj" read into the asked type, or the
 * failure's message ("connection timed out" for a timeout).
 */
abstract class TravalRequester implements RequestCallback {

    static final String TIMEOUT = "connection timed out";

    protected final Context context;
    protected final Dialog dialog;
    protected final boolean showDialog;

    TravalRequester(Context context, Dialog dialog, boolean showDialog) {
        this.context = context;
        this.dialog = dialog;
        this.showDialog = showDialog;
    }

    protected void send(int requestCode, String url, JSONObject params, Class<?> dataType) {
        // Each request gets a fresh ResponseResult, and passing this as the callback routes the
        // outcome to the overrides below.
        RequestSender.send(context, new RequestInfo(requestCode, url, params, new ResponseResult(), this), dataType);
    }

    /** data is null when the call failed; error is then the message to show. */
    protected abstract void onAnswer(int requestCode, Object data, String error);

    @Override
    public boolean onBeforeRequest(int requestCode) {
        // The dialog is shown only when it was asked for, is not already showing and NetworkUtil
        // still accepts the context.
        if (showDialog && dialog != null && !dialog.isShowing() && NetworkUtil.isContextAlive(context)) {
            dialog.show();
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode) {
        if (result != null && result.isSuccess()) {
            onAnswer(requestCode, result.getData(), null);
        } else {
            // A null result, or one without a message, falls back to a fixed failure text, so on
            // this path error is never null.
            onAnswer(requestCode, null, result == null || result.getMessage() == null ? "请求失败" : result.getMessage());
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int requestCode) {
        // An auth change is always reported as a failure, with a fixed sign-in prompt when the
        // server gives no message.
        onAnswer(requestCode, null, result == null || result.getMessage() == null ? "请先登录" : result.getMessage());
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String url, int requestCode) {
        String message = null;
        if (error instanceof AlmenexException) {
            AlmenexException e = (AlmenexException) error;
            // A socket timeout becomes TIMEOUT and other AlmenexException codes use getErrRes. Any
            // other throwable leaves message null, so the fixed network text below is used.
            message = e.mErrCode == AlmenexException.ERR_SOKET_TIMEOUT ? TIMEOUT : e.getErrRes();
        }
        onAnswer(requestCode, null, message == null ? "网络异常，请稍后再试" : message);
        return false;
    }

    @Override
    public boolean onFinishRequest(int requestCode) {
        // Dismissal does not look at showDialog, so a dialog that is showing for any reason is
        // closed when the request finishes.
        if (dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(context)) {
            dialog.dismiss();
        }
        return false;
    }
}
