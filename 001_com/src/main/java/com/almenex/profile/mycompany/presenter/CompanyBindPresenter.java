package com.almenex.profile.mycompany.presenter;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.profile.mycompany.model.CompanyBindEntity;
import com.almenex.profile.mycompany.model.UserCompanyInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binding the member to a company (MyCompanyInactivatedActivity): the company of a work e-mail
 * address, the binding (company name, work e-mail, the company's member id when known) and the
 * unbinding.
 */
public class CompanyBindPresenter implements RequestCallback {

    static final String URL_QUERY_COMPANY = "/local/Guest/QueryCompanyByEmail/";
    static final String URL_BIND_COMPANY = "/local/Guest/BindCompany/";
    static final String URL_UNBIND_COMPANY = "/local/Guest/UnbindCompany/";

    static final int REQUEST_QUERY = 1;
    static final int REQUEST_BIND = 2;
    static final int REQUEST_UNBIND = 3;

    private final Context context;
    private Dialog dialog;
    private CompanyBindView view;

    public CompanyBindPresenter(Context context, Dialog dialog) {
        this.context = context;
        this.dialog = dialog;
    }

    public void setView(CompanyBindView view) {
        this.view = view;
    }

    public void queryCompanyByEmail(String email) {
        JSONObject p = new JSONObject();
        put(p, "Email", email);
        send(REQUEST_QUERY, URL_QUERY_COMPANY, p, false, UserCompanyInfo.class);
    }

    /** checkNo / inviteCode: the e-mail check code and the colleague's invitation, when the page has them. */
    public void bindCompany(String companyName, String email, String companyMemberId, String checkNo, String inviteCode) {
        JSONObject p = new JSONObject();
        put(p, "CompanyName", companyName);
        put(p, "Email", email);
        put(p, "CompanyMemberID", companyMemberId);
        put(p, "CheckNo", checkNo);
        put(p, "InviteCode", inviteCode);
        send(REQUEST_BIND, URL_BIND_COMPANY, p, true, CompanyBindEntity.class);
    }

    public void unbindCompany(String companyMemberId) {
        JSONObject p = new JSONObject();
        put(p, "CompanyMemberId", companyMemberId);
        send(REQUEST_UNBIND, URL_UNBIND_COMPANY, p, true, CompanyBindEntity.class);
    }

    private static void put(JSONObject p, String key, String value) {
        try {
            p.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void send(int code, String url, JSONObject params, boolean showDialog, Class<?> type) {
        RequestInfo info = new RequestInfo(code, url, params, new ResponseResult(), this, showDialog);
        info.needLogin = true;
        RequestSender.send(context, info, type);
    }

    @Override
    public boolean onBeforeRequest(int code) {
        if (code != REQUEST_QUERY && NetworkUtil.isContextAlive(context)) {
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
        if (view == null) {
            return false;
        }
        boolean ok = result != null && result.isSuccess();
        if (!ok) {
            if (code != REQUEST_QUERY) {
                view.onError(result != null ? result.getMessage() : null);
            }
            return false;
        }
        Object data = result.getData();
        if (code == REQUEST_QUERY) {
            view.onCompanyInfoLoaded(data instanceof UserCompanyInfo ? (UserCompanyInfo) data : null);
        } else if (code == REQUEST_BIND) {
            view.onBindResult(data instanceof CompanyBindEntity ? (CompanyBindEntity) data : null);
        } else if (code == REQUEST_UNBIND) {
            view.onUnbindResult(data instanceof CompanyBindEntity ? (CompanyBindEntity) data : null);
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int code) {
        return false;
    }

    @Override
    public boolean onResponseError(Throwable ex, String url, int code) {
        if (view != null && code != REQUEST_QUERY) {
            view.onError("网络不给力，请稍后再试");
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int code) {
        if (code != REQUEST_QUERY && dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(context)) {
            dialog.dismiss();
        }
        return false;
    }

    public interface CompanyBindView {
        void onCompanyInfoLoaded(UserCompanyInfo info);

        void onBindResult(CompanyBindEntity entity);

        void onUnbindResult(CompanyBindEntity entity);

        void onError(String errorMessage);
    }
}
