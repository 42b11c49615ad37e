/*
 * Sends the two notice switch requests through RequestSender and routes each answer to the view by
 * its request code. While a request runs, a loading dialog is shown if the context is alive, and
 * it is dismissed when the request finishes. The group code of a switch change is remembered so
 * the view learns which group the answer belongs to.
 */
package com.almenex.profile.setting;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.profile.setting.model.NoticeSwitchGroupList;
import com.almenex.profile.setting.model.SetNoticeSwitchStatusData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The push notification settings (NotificationSettingActivity): loads the member's notice switch
 * groups and turns one group on ("1") or off ("0").
 */
public class NotificationSettingPresenter implements RequestCallback {

    static final String URL_SWITCH_GROUPS = "/local/Guest/GetNoticeSwitchGroups/";
    static final String URL_SET_SWITCH = "/local/Guest/SetNoticeSwitchStatus/";

    static final int REQUEST_GROUPS = 1;
    static final int REQUEST_SET = 2;

    private final Context context;
    private Dialog dialog;
    private final NotificationSettingView view;
    /**
     * The group of the latest switch change; a second change sent before the first answers
     * overwrites it.
     */
    private String pendingCode;

    public NotificationSettingPresenter(Context context, Dialog dialog, NotificationSettingView view) {
        this.context = context;
        this.dialog = dialog;
        this.view = view;
    }

    public void loadNoticeSwitchGroups() {
        // The groups request has no parameters; the data class given to RequestSender is the type
        // checked against getData below.
        RequestInfo info = new RequestInfo(REQUEST_GROUPS, URL_SWITCH_GROUPS, new JSONObject(), new ResponseResult(), this, true);
        info.needLogin = true;
        RequestSender.send(context, info, NoticeSwitchGroupList.class);
    }

    public void setNoticeSwitchStatus(String switchGroupCode, String status) {
        pendingCode = switchGroupCode;
        JSONObject params = new JSONObject();
        try {
            params.put("SwitchGroupCode", switchGroupCode);
            params.put("SwitchStatus", status);
        } catch (JSONException e) {
            // A JSON error is only printed, and the request goes out with whatever was put.
            e.printStackTrace();
        }
        RequestInfo info = new RequestInfo(REQUEST_SET, URL_SET_SWITCH, params, new ResponseResult(), this, true);
        info.needLogin = true;
        RequestSender.send(context, info, SetNoticeSwitchStatusData.class);
    }

    @Override
    public boolean onBeforeRequest(int code) {
        if (NetworkUtil.isContextAlive(context)) {
            if (dialog == null) {
                // Without a dialog from the constructor, one is made from the context and kept for
                // later requests.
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
        if (code == REQUEST_GROUPS) {
            // The view gets null for a refused answer or data of another type, and must handle it.
            view.onNoticeSwitchGroupsLoaded(ok && result.getData() instanceof NoticeSwitchGroupList
                    ? (NoticeSwitchGroupList) result.getData() : null);
        } else if (code == REQUEST_SET) {
            if (ok) {
                view.onSwitchStatusSet(pendingCode, result.getData() instanceof SetNoticeSwitchStatusData
                        ? (SetNoticeSwitchStatusData) result.getData() : null);
            } else {
                // A refused change passes on the server's message, or null when there is no result
                // at all.
                view.onSwitchUpdateFailed(result != null ? result.getMessage() : null);
            }
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int code) {
        // An auth change reaches the view through neither request's callback.
        return false;
    }

    @Override
    public boolean onResponseError(Throwable ex, String url, int code) {
        // Only a failed switch change is reported; a failed group load gets no view call.
        if (code == REQUEST_SET) {
            view.onSwitchUpdateFailed(null);
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int code) {
        // The dialog is dismissed only while the context is alive.
        if (dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(context)) {
            dialog.dismiss();
        }
        return false;
    }

    public interface NotificationSettingView {
        void onNoticeSwitchGroupsLoaded(NoticeSwitchGroupList response);

        void onSwitchUpdateFailed(String msg);

        void onSwitchStatusSet(String code, SetNoticeSwitchStatusData response);
    }
}
