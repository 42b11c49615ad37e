/*
 * Wraps a caught exception with a numeric network error code. The constructor logs the cause's
 * message right away and, if asked, shows a toast with the user-facing text that getErrRes picks
 * for the code.
 */
package com.pelvevik.Common;

import com.almenex.util.Logger;

public class AlmenexException extends Exception {
    private static final long serialVersionUID = -5166916471895183097L;
    public int mErrCode;
    public static final int ERR_NO_AVAILABLE_NETWORK = 1;
    public static final int ERR_CONNECT_TIMEOUT = 2;
    public static final int ERR_SOKET_TIMEOUT = 3;

    public AlmenexException(Exception e, int mErrCode, boolean showErrMsg) {
        this.mErrCode = mErrCode;

        // 记录本次异常信息，并且确保影响不致于影响其他地方的代码。
        saveLog(e, showErrMsg);
    }

    /**
     * Codes 1 to 3 each get their own message; any other code, including 0, falls through to the
     * generic busy-network text.
     */
    public String getErrRes() {
        switch (mErrCode) {
            case ERR_NO_AVAILABLE_NETWORK:
                return "当前网络不可用，请检查您的网络设置！";
            case ERR_CONNECT_TIMEOUT:
                return "服务器无响应";
            case ERR_SOKET_TIMEOUT:
                return "请求超时";
            default:
                return "网络繁忙，请稍后重试";
        }
    }

    public void saveLog(Exception e, boolean showErrMsg) {
        // A null cause skips both the log and the toast, so no message is shown even when
        // showErrMsg is true.
        if (null != e) {
            String msg = e.getMessage();
            Logger.error("Exception ", msg);
            if (showErrMsg) {
                ToastUtil.show(MyApplication.getInstance().getApplicationContext(), getErrRes());
            }
        }
    }
}
