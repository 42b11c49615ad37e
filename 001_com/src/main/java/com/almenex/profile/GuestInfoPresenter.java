/*
 * Sends two requests with this object as their callback, the member's details and a head image
 * upload, and tells their answers apart by request code. A single loading dialog, which may be
 * passed in, is reused: onBeforeRequest shows it and onFinishRequest closes it, both only when
 * showsDialog agrees. release() must run when the page goes away; it clears the view, so later
 * dialogs and answers are skipped.
 */
package com.almenex.profile;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.biz.response.GuestDetailResult;
import com.pelvevik.entity.GuestDetailInfo;
import com.almenex.profile.profilemain.ProfilePresenter;

/**
 * Server side of the older profile tab (FMProfile): the signed-in member's details and the head
 * image upload. Answers go to the ProfileView.
 */
public class GuestInfoPresenter implements RequestCallback {

    static final String URL_GUEST_INFO = "/local/guest/GetGuestInfo/";

    static final int REQUEST_GUEST_INFO = 1;
    static final int REQUEST_UPLOAD_HEAD = 2;

    private final Activity activity;
    /**
     * release() sets this to null, and every callback checks it before touching the page.
     */
    private ProfileView view;
    private Dialog dialog;
    /** The details were asked for by the member (the dialog shows while they load). */
    private boolean refreshing;

    public GuestInfoPresenter(Activity activity, ProfileView view, Dialog dialog) {
        this.activity = activity;
        this.view = view;
        this.dialog = dialog;
    }

    /** The member's details; refresh = the member asked for it, so the loading dialog shows. */
    public void GetGuestInfo(boolean refresh) {
        // Stored before sending because showsDialog reads it in both the before and the finish
        // hook; a later call overwrites it.
        refreshing = refresh;
        RequestSender.send(activity, new RequestInfo(REQUEST_GUEST_INFO, URL_GUEST_INFO, null, refresh, new GuestDetailResult(), this, refresh));
    }

    /** Signed in from this page: it shows the member. */
    public void onLoginSuccess() {
        if (view != null) {
            view.onProfileRefresh();
        }
    }

    /** Sends the new head image to the address of the member's details. */
    public void uploadHeadImage(Bitmap bitmap, String uploadUrl) {
        // A missing or recycled bitmap sends nothing, so no dialog or callback follows.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // The upload body comes from the helper in profilemain.ProfilePresenter, which
        // com.almenex.profile.ProfilePresenter also uses.
        RequestSender.send(activity, new RequestInfo(REQUEST_UPLOAD_HEAD, uploadUrl, ProfilePresenter.headImageParams(bitmap), new ResponseResult(), this, true));
    }

    /** The page is gone: the dialog closes and late answers are dropped. */
    public void release() {
        view = null;
        // Closed before the reference is dropped, because nothing else would dismiss it
        // afterwards.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private boolean showsDialog(int code) {
        // For example, an upload (2) always shows the dialog, while details (1) show it only when
        // the last GetGuestInfo call passed true.
        return code == REQUEST_UPLOAD_HEAD || (code == REQUEST_GUEST_INFO && refreshing);
    }

    @Override
    public boolean onBeforeRequest(int code) {
        if (showsDialog(code) && view != null && NetworkUtil.isContextAlive(activity)) {
            // Creates the dialog with createLoadingDialog when none exists; otherwise the kept one
            // is shown again.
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
        if (view == null) {
            return false;
        }
        if (code == REQUEST_GUEST_INFO) {
            if (result.isSuccess() && result instanceof GuestDetailResult) {
                GuestDetailResult detail = (GuestDetailResult) result;
                if (detail.getGuestDetail() != null) {
                    // The details are stored app-wide only when present, but the view hears of
                    // every successful answer, even one without details.
                    GuestDetailInfo.setInstance(detail.getGuestDetail());
                }
                view.onGetGuesterInfo(detail);
            }
        } else if (code == REQUEST_UPLOAD_HEAD) {
            if (result.isSuccess()) {
                // The new head's address comes with the member's details.
                view.onRefreshRequested();
            } else {
                // When the upload fails, the server's message is shown as a toast and the details
                // are not loaded again.
                ToastUtil.show(activity, result.getMessage());
            }
        }
        return false;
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
        // Uses the same condition as on opening, so a details load without refresh never closes a
        // dialog that an upload opened.
        if (showsDialog(code) && dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(activity)) {
            dialog.dismiss();
        }
        return false;
    }

    /** What FMProfile hears of. */
    public interface ProfileView {
        /** The member's details arrived. */
        void onGetGuesterInfo(GuestDetailResult guesterInfo);

        /** The member changed (signed in): show them. */
        void onProfileRefresh();

        /** The details changed on the server (new head): load them again. */
        void onRefreshRequested();
    }
}
