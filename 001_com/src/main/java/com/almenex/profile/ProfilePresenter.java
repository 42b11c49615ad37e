/*
 * Sends four requests with this object as their callback and tells them apart by request code:
 * details, MGM advert, company check and head upload. Successful answers go to a ProfileView that
 * must not be null, since no call checks it. The company answer is first written to CacheHelper by
 * keepCompany. Only the upload uses the loading dialog, and its finish also asks the view to
 * recycle the cropped bitmap.
 */
package com.almenex.profile;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;

import com.pelvevik.Common.CacheHelper;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.parser.GuestDetailParser;
import com.pelvevik.entity.GuestDetailInfo;
import com.almenex.profile.model.MGMAdvertInfo;
import com.almenex.profile.mycompany.model.CheckCompanyInfo;
import com.almenex.profile.mycompany.model.CompanyEntity;
import com.almenex.util.json.JsonUtil;

import org.json.JSONObject;

/**
 * Server side of the profile tab FMProfileNew: the member's details, the invitation (MGM) advert,
 * the member's company (kept as "companySHOW" / "companyState" / "companyInfo", which the page's
 * company entry reads) and the head image upload. Answers go to the ProfileView.
 */
public class ProfilePresenter implements RequestCallback {

    static final String URL_GUEST_INFO = "/local/guest/GetGuestInfo/";
    static final String URL_MGM_ADVERT = "/local/Guest/GetMGMAdvertInfo/";
    static final String URL_CHECK_COMPANY = "/local/Guest/CheckCompanyInfo/";

    /**
     * These request codes are local to this presenter; GuestInfoPresenter uses 1 and 2 for its own
     * requests.
     */
    static final int REQUEST_GUEST_INFO = 1;
    static final int REQUEST_ADVERT = 2;
    static final int REQUEST_COMPANY = 3;
    static final int REQUEST_UPLOAD_HEAD = 4;

    private final Activity activity;
    private final ProfileView view;
    private Dialog dialog;

    public ProfilePresenter(Activity activity, ProfileView view, Dialog dialog) {
        this.activity = activity;
        this.view = view;
        this.dialog = dialog;
    }

    /** The member's details; refresh = the member asked for it, so the loading dialog shows. */
    public void loadGuestDetail(boolean refresh) {
        // The answer is parsed into a GuestDetailParser, which onResponseSuccess later reads
        // through hasData and getGuestDetail.
        RequestSender.send(activity, new RequestInfo(REQUEST_GUEST_INFO, URL_GUEST_INFO, null, refresh, new GuestDetailParser(), this, refresh));
    }

    public void loadAdvert() {
        // The class argument is the expected data type, and onResponseSuccess checks it again
        // before casting. The request body is an empty JSON object.
        RequestSender.send(activity, new RequestInfo(REQUEST_ADVERT, URL_MGM_ADVERT, new JSONObject(), new ResponseResult(), this, false), MGMAdvertInfo.class);
    }

    public void loadCompanyInfo() {
        RequestSender.send(activity, new RequestInfo(REQUEST_COMPANY, URL_CHECK_COMPANY, new JSONObject(), new ResponseResult(), this, false), CheckCompanyInfo.class);
    }

    /** Sends the new head image to the address of the member's details. */
    public void uploadHeadImage(Bitmap bitmap, String uploadUrl) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // Written with the full name because this class is also called ProfilePresenter; the
        // upload body comes from that other class.
        RequestSender.send(activity, new RequestInfo(REQUEST_UPLOAD_HEAD, uploadUrl, com.almenex.profile.profilemain.ProfilePresenter.headImageParams(bitmap), new ResponseResult(), this, true));
    }

    @Override
    public boolean onBeforeRequest(int code) {
        // Only the upload shows the dialog, while the three loads stay silent.
        if (code == REQUEST_UPLOAD_HEAD && NetworkUtil.isContextAlive(activity)) {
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
        // A null result makes ok false, so every case below skips its view call, and the upload
        // case shows no toast.
        boolean ok = result != null && result.isSuccess();
        switch (code) {
            case REQUEST_GUEST_INFO:
                // The details are stored and shown only when the parser holds data; otherwise the
                // view hears nothing.
                if (ok && result instanceof GuestDetailParser && ((GuestDetailParser) result).hasData()) {
                    GuestDetailInfo.setInstance(((GuestDetailParser) result).getGuestDetail());
                    view.onUserInfoLoaded((GuestDetailParser) result);
                }
                break;
            case REQUEST_ADVERT:
                if (ok && result.getData() instanceof MGMAdvertInfo) {
                    view.showAdvert((MGMAdvertInfo) result.getData());
                }
                break;
            case REQUEST_COMPANY:
                if (ok && result.getData() instanceof CheckCompanyInfo) {
                    // Writes the cache first, so the page reads the new values when onPageShown
                    // runs.
                    keepCompany((CheckCompanyInfo) result.getData());
                    view.onPageShown();
                }
                break;
            case REQUEST_UPLOAD_HEAD:
                if (ok) {
                    // The home page shows the head too.
                    view.onHomeInfoUpdated();
                    view.onUserDataRefreshed();
                } else if (result != null) {
                    ToastUtil.show(activity, result.getMessage());
                }
                break;
        }
        return false;
    }

    /**
     * Writes the visibility flag and the state on every answer. companyInfo is written only when
     * the answer has it, so an earlier stored value stays when it does not.
     */
    private static void keepCompany(CheckCompanyInfo info) {
        CacheHelper.putBoolean("companySHOW", info.isShowCompany());
        CacheHelper.putInt("companyState", info.getCompanyState());
        if (info.getCompanyInfo() != null) {
            CompanyEntity companyEntity = new CompanyEntity();
            companyEntity.setCompanyInfo(info.getCompanyInfo());
            companyEntity.setCurrRights(info.getCurrRights());
            companyEntity.setEmpoyeeCompanyEmail(info.getEmpoyeeCompanyEmail());
            // Stored as the JSON of a CompanyEntity built from the answer's company info, current
            // rights and employee email.
            CacheHelper.putString("companyInfo", JsonUtil.toJson(companyEntity));
        }
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int code) {
        return false;
    }

    @Override
    public boolean onResponseError(Throwable ex, String msg, int code) {
        return false;
    }

    @Override
    public boolean onFinishRequest(int code) {
        // Tied to the upload's finish rather than its success, so the dialog closes and
        // recycleCropBitmap runs whatever the answer was.
        if (code == REQUEST_UPLOAD_HEAD) {
            if (dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(activity)) {
                dialog.dismiss();
            }
            view.recycleCropBitmap();
        }
        return false;
    }

    /** What FMProfileNew hears of. */
    public interface ProfileView {
        /** The member's details arrived. */
        void onUserInfoLoaded(GuestDetailParser parser);

        /** The member's data changed on the server (new head): show it again. */
        void onUserDataRefreshed();

        /** The home page must show the member's new data when it comes back. */
        void onHomeInfoUpdated();

        void showAdvert(MGMAdvertInfo info);

        /** The cropped head picture is no longer needed. */
        void recycleCropBitmap();

        /** The company entry's data was kept: the page shows it if it is on screen. */
        void onPageShown();
    }
}
