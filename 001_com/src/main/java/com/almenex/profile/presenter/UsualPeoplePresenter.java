/*
 * Sends one login-required request for the traveller list and keeps its last successful answer,
 * which getPeoples returns and the view receives. The optional loading dialog is shown before the
 * request and dismissed when it finishes, each only while the context is alive. Failures, auth
 * changes and unsuccessful answers keep the previous list and tell the view nothing.
 */
package com.almenex.profile.presenter;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.PermanentPeopleResponse;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.PermanentPerson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the member's frequent travellers (the list the usual-people page keeps) for the screens
 * that pick guests from it: the traveller popup and the fill-order guest views.
 */
public class UsualPeoplePresenter implements RequestCallback {

    static final String URL_USUAL_PASSENGERS = "/local/Guest/GetUsualPassengerList/";

    private final Context context;
    private final UsualPeopleView view;
    private Dialog dialog;
    /**
     * Never null: it starts empty, and a null list in an answer is replaced with an empty one.
     */
    private List<PermanentPerson> peoples = new ArrayList<>();

    public UsualPeoplePresenter(Context context, UsualPeopleView view, Dialog dialog) {
        this.context = context;
        this.view = view;
        this.dialog = dialog;
    }

    public void requestPermanentPeoples() {
        JSONObject params = new JSONObject();
        try {
            params.put("getType", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request code is not looked at by the callbacks, since this presenter sends only this
        // one request.
        RequestInfo info = new RequestInfo(1, URL_USUAL_PASSENGERS, params, new PermanentPeopleResponse(), this, true);
        info.needLogin = true;
        RequestSender.send(context, info);
    }

    /** The travellers of the last answer (empty before one came). */
    public List<PermanentPerson> getPeoples() {
        return peoples;
    }

    @Override
    public boolean onBeforeRequest(int code) {
        // Shown only when hidden and while the context is alive, so a finishing page gets no
        // dialog.
        if (dialog != null && !dialog.isShowing() && NetworkUtil.isContextAlive(context)) {
            dialog.show();
        }
        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int code) {
        if (result instanceof PermanentPeopleResponse && result.isSuccess()) {
            List<PermanentPerson> list = ((PermanentPeopleResponse) result).getPeople();
            // The view gets this same list object that getPeoples later returns.
            peoples = list != null ? list : new ArrayList<PermanentPerson>();
            if (view != null) {
                view.onGetPermanentPeoples(peoples);
            }
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int code) {
        return false;
    }

    @Override
    public boolean onResponseError(Throwable ex, String url, int code) {
        return false;
    }

    @Override
    public boolean onFinishRequest(int code) {
        // Dismissed on every finish, success or failure, under the same alive-context check as
        // showing.
        if (dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(context)) {
            dialog.dismiss();
        }
        return false;
    }

    public interface UsualPeopleView {
        void onGetPermanentPeoples(List<PermanentPerson> peoples);
    }
}
