/*
 * Sends three requests through Requester and passes each answer to the CompanyBindView set by
 * setView. The company lookup by e-mail is silent on failure. Binding and unbinding report a
 * failure through onError, with the server's message or a fixed network text. While no view is
 * set, every answer is dropped.
 */
package com.almenex.profile.mycompany.presenter;

import android.app.Dialog;
import android.content.Context;

import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.common.Requester;
import com.almenex.profile.mycompany.model.CompanyBindEntity;
import com.almenex.profile.mycompany.model.UserCompanyInfo;

import org.json.JSONObject;

/**
 * Binding the member to a company (MyCompanyInactivatedActivity): the company of a work e-mail
 * address, the binding (company name, work e-mail, the company's member id when known) and the
 * unbinding.
 */
public class CompanyBindPresenter extends Requester {

    static final String URL_QUERY_COMPANY = "/local/Guest/QueryCompanyByEmail/";
    static final String URL_BIND_COMPANY = "/local/Guest/BindCompany/";
    static final String URL_UNBIND_COMPANY = "/local/Guest/UnbindCompany/";

    static final int REQUEST_QUERY = 1;
    static final int REQUEST_BIND = 2;
    static final int REQUEST_UNBIND = 3;

    /**
     * May be set after requests are sent; both handlers check it for null before use.
     */
    private CompanyBindView view;

    public CompanyBindPresenter(Context context, Dialog dialog) {
        super(context, dialog, true);
    }

    public void setView(CompanyBindView view) {
        this.view = view;
    }

    public void queryCompanyByEmail(String email) {
        JSONObject p = new JSONObject();
        put(p, "Email", email);
        send(REQUEST_QUERY, URL_QUERY_COMPANY, p, false, true, UserCompanyInfo.class);
    }

    /** checkNo / inviteCode: the e-mail check code and the colleague's invitation, when the page has them. */
    public void bindCompany(String companyName, String email, String companyMemberId, String checkNo, String inviteCode) {
        JSONObject p = new JSONObject();
        put(p, "CompanyName", companyName);
        put(p, "Email", email);
        put(p, "CompanyMemberID", companyMemberId);
        put(p, "CheckNo", checkNo);
        put(p, "InviteCode", inviteCode);
        send(REQUEST_BIND, URL_BIND_COMPANY, p, true, true, CompanyBindEntity.class);
    }

    public void unbindCompany(String companyMemberId) {
        JSONObject p = new JSONObject();
        // Unbinding sends the key as CompanyMemberId, while binding sends CompanyMemberID; the two
        // differ only in case.
        put(p, "CompanyMemberId", companyMemberId);
        send(REQUEST_UNBIND, URL_UNBIND_COMPANY, p, true, true, CompanyBindEntity.class);
    }

    /** The company of an e-mail address is asked without the loading dialog. */
    @Override
    protected boolean showsDialog(int code) {
        return code != REQUEST_QUERY;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int code) {
        if (view == null) {
            return false;
        }
        boolean ok = result != null && result.isSuccess();
        if (!ok) {
            // A failed lookup tells the view nothing; a failed bind or unbind passes the server's
            // message, or null when the result itself is null.
            if (code != REQUEST_QUERY) {
                view.onError(result != null ? result.getMessage() : null);
            }
            return false;
        }
        Object data = result.getData();
        if (code == REQUEST_QUERY) {
            // A successful answer with data of another type still reaches the view, as null.
            view.onCompanyInfoLoaded(data instanceof UserCompanyInfo ? (UserCompanyInfo) data : null);
        } else if (code == REQUEST_BIND) {
            view.onBindResult(data instanceof CompanyBindEntity ? (CompanyBindEntity) data : null);
        } else if (code == REQUEST_UNBIND) {
            view.onUnbindResult(data instanceof CompanyBindEntity ? (CompanyBindEntity) data : null);
        }
        return false;
    }

    @Override
    public boolean onResponseError(Throwable ex, String url, int code) {
        // A network error on the lookup is silent as well.
        if (view != null && code != REQUEST_QUERY) {
            view.onError("网络不给力，请稍后再试");
        }
        return false;
    }

    /**
     * onError may receive null when the response itself was null.
     */
    public interface CompanyBindView {
        void onCompanyInfoLoaded(UserCompanyInfo info);

        void onBindResult(CompanyBindEntity entity);

        void onUnbindResult(CompanyBindEntity entity);

        void onError(String errorMessage);
    }
}
