/*
 * Implements RequestCallback itself instead of extending Requester: send builds each RequestInfo
 * with needLogin set, and one loading dialog serves all three requests. onBeforeRequest creates or
 * shows the dialog and onFinishRequest dismisses it, whatever the request code. Answers reach the
 * view set by attachView only when they succeed and carry the expected type; server failures and
 * network errors become toasts.
 */
package com.almenex.profile.mycompany.presenter;

import android.app.Activity;
import android.app.Dialog;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.profile.mycompany.model.CompanyBindEntity;
import com.almenex.profile.mycompany.model.UserCompanyDetailInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server side of the member's company page (MyCompanyInfoActivity):
 * start() loads the company detail (company, rights, recommendations, invitation, expiry);
 * bindCompany sends the activation mail of the binding again, unbindCompany ends it - through the
 * addresses CompanyBindPresenter uses for the same calls. Answers go to the attached page.
 */
public class MyCompanyInfoPresenter implements RequestCallback {

    static final String URL_COMPANY_DETAIL = "/local/Guest/GetUserCompanyDetail/";

    /**
     * These codes are compared only inside this class, so they need not match
     * CompanyBindPresenter's.
     */
    static final int REQUEST_DETAIL = 1;
    static final int REQUEST_BIND = 2;
    static final int REQUEST_UNBIND = 3;

    /** The page: the detail, the answer of the (re-)binding mail and of the unbinding. */
    public interface MyCompanyInfoView {
        void onDetailLoaded(UserCompanyDetailInfo detailInfo);

        void onEmailBindResponse(CompanyBindEntity entity);

        void onCompanyBindResponse(CompanyBindEntity entity);
    }

    private final Activity activity;
    /**
     * Set by attachView after construction. Until then every success and server failure is
     * dropped, while network errors still toast.
     */
    private MyCompanyInfoView view;
    /**
     * Created by the first request and reused afterwards.
     */
    private Dialog dialog;

    public MyCompanyInfoPresenter(Activity activity) {
        this.activity = activity;
    }

    public void attachView(MyCompanyInfoView view) {
        this.view = view;
    }

    public void start() {
        // The detail request has no parameters: an empty JSONObject.
        send(REQUEST_DETAIL, URL_COMPANY_DETAIL, new JSONObject(), UserCompanyDetailInfo.class);
    }

    public void bindCompany(String companyName, String email, String companyMemberId, String checkNo, String inviteCode) {
        JSONObject p = new JSONObject();
        put(p, "CompanyName", companyName);
        put(p, "Email", email);
        put(p, "CompanyMemberID", companyMemberId);
        put(p, "CheckNo", checkNo);
        put(p, "InviteCode", inviteCode);
        send(REQUEST_BIND, CompanyBindPresenter.URL_BIND_COMPANY, p, CompanyBindEntity.class);
    }

    public void unbindCompany(String companyMemberId) {
        JSONObject p = new JSONObject();
        put(p, "CompanyMemberId", companyMemberId);
        send(REQUEST_UNBIND, CompanyBindPresenter.URL_UNBIND_COMPANY, p, CompanyBindEntity.class);
    }

    private static void put(JSONObject p, String key, String value) {
        try {
            // Null values are sent as empty strings, so every key is always present.
            p.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void send(int code, String url, JSONObject params, Class<?> type) {
        RequestInfo info = new RequestInfo(code, url, params, new ResponseResult(), this, true);
        info.needLogin = true;
        RequestSender.send(activity, info, type);
    }

    @Override
    public boolean onBeforeRequest(int code) {
        // The first call only creates the dialog; later calls show it again when it is hidden.
        // Nothing happens while isContextAlive is false.
        if (NetworkUtil.isContextAlive(activity)) {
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
        // A null result ends here without a toast.
        if (view == null || result == null) {
            return false;
        }
        if (!result.isSuccess()) {
            ToastUtil.show(activity, result.getMessage());
            return false;
        }
        Object data = result.getData();
        // A success whose data has the wrong type reaches no view method.
        if (code == REQUEST_DETAIL && data instanceof UserCompanyDetailInfo) {
            view.onDetailLoaded((UserCompanyDetailInfo) data);
        } else if (code == REQUEST_BIND && data instanceof CompanyBindEntity) {
            // The bind answer goes to onEmailBindResponse and the unbind answer to
            // onCompanyBindResponse; the method names do not follow the requests, so match them by
            // code.
            view.onEmailBindResponse((CompanyBindEntity) data);
        } else if (code == REQUEST_UNBIND && data instanceof CompanyBindEntity) {
            view.onCompanyBindResponse((CompanyBindEntity) data);
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int code) {
        // A login change is ignored: no toast, and the view is not told.
        return false;
    }

    @Override
    public boolean onResponseError(Throwable ex, String url, int code) {
        ToastUtil.show(activity, "网络不给力，请稍后再试");
        return false;
    }

    @Override
    public boolean onFinishRequest(int code) {
        // Runs after every request, whatever its code.
        if (dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(activity)) {
            dialog.dismiss();
        }
        return false;
    }
}
