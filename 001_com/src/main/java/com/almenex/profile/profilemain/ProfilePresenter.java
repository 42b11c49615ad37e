/*
 * Each load or action is one RequestSender request made through send(), tagged with its own
 * request code and, when a data class is given, parsed into that class. All answers return to this
 * one RequestCallback, which switches on the code and hands the typed data, or null, to the
 * ProfileCallback. Codes in showsDialog bring up the shared loading dialog before sending and
 * close it when the request finishes. Codes in counted fire onTaskDone after every finish, so the
 * page can count its pending loads. A successful unbind or card purchase sets needRefresh, and
 * refreshOnStart consumes it.
 */
package com.almenex.profile.profilemain;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.Base64;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.hotel.fillorder.model.MemberBuyCardInfosData;
import com.almenex.hotel.fillorder.model.MemberBuyCardResult;
import com.almenex.profile.model.MGMAdvertInfo;
import com.almenex.profile.mycompany.model.CompanyBindEntity;
import com.almenex.profile.profilemain.model.CommonToolsData;
import com.almenex.profile.profilemain.model.GuestCompanyInfo;
import com.almenex.profile.profilemain.model.InviteColleagueInfo;
import com.almenex.profile.profilemain.model.MemberCenterBaseData;
import com.almenex.profile.profilemain.model.MemberCenterNoticeData;
import com.almenex.profile.profilemain.model.MemberCompensationDialogData;
import com.almenex.profile.profilemain.model.MemberIdentificationInfo;
import com.almenex.profile.profilemain.model.MemberRightsData;
import com.almenex.profile.profilemain.model.MgmCardBubbleData;
import com.almenex.profile.profilemain.model.ProfileAdvsData;
import com.almenex.profile.profilemain.model.UnCommentResponse;
import com.almenex.profile.profilemain.model.UpgradeLayerData;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

/**
 * Server side of the profile tab (FMProfileV2): the member centre data and everything the page
 * shows around it (common tools, adverts, rights, company card, wallet is loaded apart, message
 * centre, identification, notices, upgrade layer, compensation, MGM advert and card bubble), and
 * the member's actions on it (head image upload, member card purchase, company unbinding,
 * compensation). Each answer goes to the ProfileCallback on the main thread; the loads the page
 * counts end with onTaskDone.
 */
public class ProfilePresenter implements RequestCallback {

    static final String URL_MEMBER_CENTER = "/local/Guest/GetMemberCenterBaseData/";
    static final String URL_COMMON_TOOLS = "/local/Guest/GetCommonTools/";
    static final String URL_PROFILE_ADVS = "/local/Guest/GetProfileAdvs/";
    static final String URL_MEMBER_RIGHTS = "/local/Guest/GetMemberRights/";
    static final String URL_COMPANY_INFO = "/local/Guest/GetGuestCompanyInfo/";
    /**
     * Request and callback names cross here: REQUEST_MESSAGE_CENTER loads this address and reaches
     * onNoticeLoaded, while REQUEST_NOTICE loads URL_COMPENSATION and reaches
     * onCompensationLoaded.
     */
    static final String URL_MESSAGE_CENTER = "/local/Guest/GetMemberCenterNotice/";
    static final String URL_UNCOMMENT_COUNT = "/local/guest/GetUnCommentCount/";
    static final String URL_IDENTIFICATION = "/local/Guest/GetMemberIdentification/";
    static final String URL_COMPENSATION = "/local/Guest/GetMemberCompensation/";
    static final String URL_RECEIVE_COMPENSATION = "/local/Guest/ReceiveMemberCompensation/";
    static final String URL_MGM_ADVERT = "/local/Guest/GetMGMAdvertInfo/";
    static final String URL_MGM_BUBBLE = "/local/Guest/GetMgmCardBubble/";
    static final String URL_UPGRADE_LAYER = "/local/Guest/GetUpgradeLayer/";
    static final String URL_INVITE_INFO = "/local/Guest/GetInviteColleagueInfo/";
    static final String URL_UNBIND_COMPANY = "/local/Guest/UnbindCompany/";
    static final String URL_UPDATE_MEMBER_INFO = "/local/Guest/UpdateMemberInfo/";
    static final String URL_CARD_INFOS = "/local/Guest/GetMemberBuyCardInfos/";
    static final String URL_BUY_CARD = "/local/Guest/BuyMemberCard/";

    /**
     * Codes must stay distinct because answers are told apart only by them. A new request needs
     * its own code and a case in onResponseSuccess, and, where it applies, entries in showsDialog
     * and counted.
     */
    static final int REQUEST_MEMBER_CENTER = 1;
    static final int REQUEST_COMMON_TOOLS = 2;
    static final int REQUEST_ADVS = 3;
    static final int REQUEST_RIGHTS = 4;
    static final int REQUEST_COMPANY = 5;
    static final int REQUEST_MESSAGE_CENTER = 6;
    static final int REQUEST_UNCOMMENT = 7;
    static final int REQUEST_IDENTIFICATION = 8;
    static final int REQUEST_NOTICE = 9;
    static final int REQUEST_RECEIVE_COMPENSATION = 10;
    static final int REQUEST_MGM_ADVERT = 11;
    static final int REQUEST_MGM_BUBBLE = 12;
    static final int REQUEST_UPGRADE_LAYER = 13;
    static final int REQUEST_INVITE = 14;
    static final int REQUEST_UNBIND = 15;
    static final int REQUEST_UPDATE_MEMBER = 16;
    static final int REQUEST_CARD_INFOS = 17;
    static final int REQUEST_BUY_CARD = 18;
    static final int REQUEST_UPLOAD_HEAD = 19;

    private final Activity activity;
    /**
     * May start null; onBeforeRequest creates it on first need and keeps it for later requests.
     */
    private Dialog dialog;
    /**
     * While null, answers are dropped, but the dialog is still shown and closed.
     */
    private ProfileCallback callback;
    /** Set after a member card was bought or the company changed: the next start reloads the page. */
    private boolean needRefresh;

    public ProfilePresenter(Activity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    public void setCallback(ProfileCallback callback) {
        this.callback = callback;
    }

    public void loadMemberData() {
        // Both requests go out together, but only the member centre load is counted for
        // onTaskDone.
        send(REQUEST_MEMBER_CENTER, URL_MEMBER_CENTER, new JSONObject(), false, MemberCenterBaseData.class);
        send(REQUEST_ADVS, URL_PROFILE_ADVS, new JSONObject(), false, ProfileAdvsData.class);
    }

    public void loadCommonTools() {
        send(REQUEST_COMMON_TOOLS, URL_COMMON_TOOLS, new JSONObject(), false, CommonToolsData.class);
    }

    public void loadMemberRights(String memberLevelType) {
        // A null level type is sent as an empty string by put().
        send(REQUEST_RIGHTS, URL_MEMBER_RIGHTS, params("MemberLevelType", memberLevelType), false, MemberRightsData.class);
    }

    public void loadCompanyInfo() {
        send(REQUEST_COMPANY, URL_COMPANY_INFO, new JSONObject(), false, GuestCompanyInfo.class);
    }

    public void loadMessageCenter() {
        send(REQUEST_MESSAGE_CENTER, URL_MESSAGE_CENTER, new JSONObject(), false, MemberCenterNoticeData.class);
    }

    public void loadUnCommentCount(String beginDate, String endDate) {
        JSONObject p = params("BeginDate", beginDate);
        put(p, "EndDate", endDate);
        send(REQUEST_UNCOMMENT, URL_UNCOMMENT_COUNT, p, false, UnCommentResponse.class);
    }

    public void loadIdentification() {
        send(REQUEST_IDENTIFICATION, URL_IDENTIFICATION, new JSONObject(), false, MemberIdentificationInfo.class);
    }

    /** The compensation a policy change gives the member, offered once in a dialog. */
    public void loadNotice() {
        send(REQUEST_NOTICE, URL_COMPENSATION, new JSONObject(), false, MemberCompensationDialogData.class);
    }

    public void receiveCompensation() {
        send(REQUEST_RECEIVE_COMPENSATION, URL_RECEIVE_COMPENSATION, new JSONObject(), true, MemberCompensationDialogData.class);
    }

    public void loadMgmAdvert() {
        send(REQUEST_MGM_ADVERT, URL_MGM_ADVERT, new JSONObject(), false, MGMAdvertInfo.class);
        // The advert is always requested, and the bubble only for a logged-in member. Only the
        // advert is counted.
        if (AppUtils.isLogin()) {
            send(REQUEST_MGM_BUBBLE, URL_MGM_BUBBLE, new JSONObject(), false, MgmCardBubbleData.class);
        }
    }

    public void loadUpgradeLayer() {
        send(REQUEST_UPGRADE_LAYER, URL_UPGRADE_LAYER, new JSONObject(), false, UpgradeLayerData.class);
    }

    public void loadInviteInfo() {
        send(REQUEST_INVITE, URL_INVITE_INFO, new JSONObject(), false, InviteColleagueInfo.class);
    }

    public void unbindCompany(String companyMemberId) {
        send(REQUEST_UNBIND, URL_UNBIND_COMPANY, params("CompanyMemberId", companyMemberId), true, CompanyBindEntity.class);
    }

    /** The member asked to refresh the personal data (e.g. after editing it on the web page). */
    public void updateMemberInfo() {
        // With no data class the answer is left unparsed, and only its success flag is used.
        send(REQUEST_UPDATE_MEMBER, URL_UPDATE_MEMBER_INFO, new JSONObject(), true, null);
    }

    /** The upgrade button: the member cards the member can buy, shown in the upgrade popup. */
    public void checkUpgrade() {
        send(REQUEST_CARD_INFOS, URL_CARD_INFOS, new JSONObject(), true, MemberBuyCardInfosData.class);
    }

    public void buyCard(MemberBuyCardInfosData.CardInfo cardInfo) {
        if (cardInfo == null) {
            return;
        }
        // A null field of the card info goes out as an empty string.
        JSONObject p = params("cardType", cardInfo.cardType);
        put(p, "currency", cardInfo.currency);
        put(p, "price", cardInfo.price);
        send(REQUEST_BUY_CARD, URL_BUY_CARD, p, true, MemberBuyCardResult.class);
    }

    /** Sends the new head image (JPEG, Base64) to the address the common tools data gives. */
    public void uploadHeadImage(Bitmap bitmap, String uploadUrl) {
        // A null or recycled bitmap sends nothing, so onRecycleBitmap is not called in that case
        // either.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        // uploadUrl is used as the whole request address, just as given.
        send(REQUEST_UPLOAD_HEAD, uploadUrl, headImageParams(bitmap), true, null);
    }

    /** The upload body of a new head image (JPEG, Base64); the older profile tabs send the same. */
    public static JSONObject headImageParams(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 80; NO_WRAP keeps the Base64 text on one line, so the JSON value has no
        // line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return params("ImageData", Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
    }

    /** On the page's start: reloads everything once when a purchase or company change asked for it. */
    public void refreshOnStart() {
        if (needRefresh) {
            // Cleared before the callback, so a reload started from onRefreshAll does not repeat
            // on the next start.
            needRefresh = false;
            if (callback != null) {
                callback.onRefreshAll();
            }
        }
    }

    /** After a member card was paid: the level and rights changed, so the page reloads. */
    public void refreshAfterPay() {
        // Clears the flag the purchase answer set, so the reload done here is not repeated on the
        // next start.
        needRefresh = false;
        if (callback != null) {
            callback.onRefreshAll();
        }
    }

    private static JSONObject params(String key, Object value) {
        JSONObject p = new JSONObject();
        put(p, key, value);
        return p;
    }

    private static void put(JSONObject p, String key, Object value) {
        try {
            // org.json removes a key that is put with a null value, so null is sent as an empty
            // string to keep the key present.
            p.put(key, value == null ? "" : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void send(int code, String url, JSONObject params, boolean showDialog, Class<?> dataType) {
        RequestInfo info = new RequestInfo(code, url, params, new ResponseResult(), this, showDialog);
        // Without a data class the answer arrives as a plain ResponseResult and is read only for
        // success and message.
        if (dataType == null) {
            RequestSender.send(activity, info);
        } else {
            RequestSender.send(activity, info, dataType);
        }
    }

    private boolean showsDialog(int code) {
        // Must match the requests sent with showDialog true, which are compensation receiving,
        // unbind, member update, card list, card purchase and head upload.
        return code == REQUEST_RECEIVE_COMPENSATION || code == REQUEST_UNBIND || code == REQUEST_UPDATE_MEMBER
                || code == REQUEST_CARD_INFOS || code == REQUEST_BUY_CARD || code == REQUEST_UPLOAD_HEAD;
    }

    /** The loads FMProfileV2 counts in pendingLoads. */
    private boolean counted(int code) {
        // Adverts, uncommented count, compensation notice, bubble, upgrade layer and invite info
        // are not counted; changing this list changes how many onTaskDone calls the page gets.
        return code == REQUEST_MEMBER_CENTER || code == REQUEST_COMMON_TOOLS || code == REQUEST_RIGHTS
                || code == REQUEST_COMPANY || code == REQUEST_MESSAGE_CENTER || code == REQUEST_IDENTIFICATION
                || code == REQUEST_MGM_ADVERT;
    }

    @Override
    public boolean onBeforeRequest(int code) {
        // A missing dialog is created here and kept; an existing one is shown only when hidden.
        // Nothing happens once the activity is gone.
        if (showsDialog(code) && NetworkUtil.isContextAlive(activity)) {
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
        if (callback == null) {
            return false;
        }
        // Data is taken only from a successful answer, so most callbacks below get null on failure
        // or when the parsed type does not match.
        boolean ok = result != null && result.isSuccess();
        Object data = ok ? result.getData() : null;
        switch (code) {
            case REQUEST_MEMBER_CENTER:
                callback.onMemberDataLoaded(data instanceof MemberCenterBaseData ? (MemberCenterBaseData) data : null);
                break;
            case REQUEST_COMMON_TOOLS:
                callback.onCommonToolsLoaded(data instanceof CommonToolsData ? (CommonToolsData) data : null);
                break;
            case REQUEST_ADVS:
                callback.onAdsLoaded(data instanceof ProfileAdvsData ? (ProfileAdvsData) data : null);
                break;
            case REQUEST_RIGHTS:
                callback.onRightsLoaded(data instanceof MemberRightsData ? (MemberRightsData) data : null);
                break;
            case REQUEST_COMPANY:
                callback.onGuestCompanyLoaded(data instanceof GuestCompanyInfo ? (GuestCompanyInfo) data : null);
                break;
            case REQUEST_MESSAGE_CENTER:
                callback.onNoticeLoaded(data instanceof MemberCenterNoticeData ? (MemberCenterNoticeData) data : null);
                break;
            case REQUEST_UNCOMMENT:
                callback.onUnCommentLoaded(data instanceof UnCommentResponse ? (UnCommentResponse) data : null);
                break;
            case REQUEST_IDENTIFICATION:
                // A failed identification answer calls nothing, so whatever the page showed
                // earlier stays.
                if (ok) {
                    callback.onIdentificationLoaded(data instanceof MemberIdentificationInfo ? (MemberIdentificationInfo) data : null);
                }
                break;
            case REQUEST_NOTICE:
                if (data instanceof MemberCompensationDialogData) {
                    callback.onCompensationLoaded((MemberCompensationDialogData) data);
                }
                break;
            case REQUEST_RECEIVE_COMPENSATION:
                if (data instanceof MemberCompensationDialogData) {
                    callback.onCompensationNotice((MemberCompensationDialogData) data);
                } else if (result != null) {
                    ToastUtil.show(activity, result.getMessage());
                }
                break;
            case REQUEST_MGM_ADVERT:
                callback.onMgmAdLoaded(data instanceof MGMAdvertInfo ? (MGMAdvertInfo) data : null);
                break;
            case REQUEST_MGM_BUBBLE:
                if (data instanceof MgmCardBubbleData) {
                    callback.onBubbleLoaded((MgmCardBubbleData) data);
                }
                break;
            case REQUEST_UPGRADE_LAYER:
                if (data instanceof UpgradeLayerData) {
                    callback.onUpgradeLayer((UpgradeLayerData) data);
                }
                break;
            case REQUEST_INVITE:
                callback.onInviteInfoLoaded(data instanceof InviteColleagueInfo ? (InviteColleagueInfo) data : null);
                break;
            case REQUEST_UNBIND:
                if (ok) {
                    // Set before the callback, so a refreshOnStart reached from it already sees
                    // the flag.
                    needRefresh = true;
                    callback.onCompanyBound(data instanceof CompanyBindEntity ? (CompanyBindEntity) data : null);
                } else if (result != null) {
                    ToastUtil.show(activity, result.getMessage());
                }
                break;
            case REQUEST_UPDATE_MEMBER:
                if (ok) {
                    callback.onUserInfoUpdated();
                }
                break;
            case REQUEST_CARD_INFOS:
                if (data instanceof MemberBuyCardInfosData) {
                    callback.onCardListLoaded((MemberBuyCardInfosData) data);
                } else if (result != null) {
                    ToastUtil.show(activity, result.getMessage());
                }
                break;
            case REQUEST_BUY_CARD:
                if (data instanceof MemberBuyCardResult) {
                    needRefresh = true;
                    callback.onBuyCardResult((MemberBuyCardResult) data);
                } else if (result != null) {
                    ToastUtil.show(activity, result.getMessage());
                }
                break;
            case REQUEST_UPLOAD_HEAD:
                // Called for every upload answer, success or not, and also on a network error, so
                // the page can free the bitmap either way.
                callback.onRecycleBitmap();
                if (ok) {
                    callback.onUserInfoUpdated();
                } else if (result != null) {
                    ToastUtil.show(activity, result.getMessage());
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult result, int code) {
        // Only the member centre load reacts to an auth change, with null data as on failure.
        if (callback != null && code == REQUEST_MEMBER_CENTER) {
            callback.onMemberDataLoaded(null);
        }
        return false;
    }

    @Override
    public boolean onResponseError(Throwable ex, String url, int code) {
        if (callback == null) {
            return false;
        }
        // On a network error only the member centre, the common tools and the head upload answer
        // the page; the counted loads still reach onTaskDone through onFinishRequest.
        if (code == REQUEST_MEMBER_CENTER) {
            callback.onMemberDataLoaded(null);
        } else if (code == REQUEST_COMMON_TOOLS) {
            callback.onCommonToolsLoaded(null);
        } else if (code == REQUEST_UPLOAD_HEAD) {
            callback.onRecycleBitmap();
        }
        return false;
    }

    @Override
    public boolean onFinishRequest(int code) {
        // Closes only the dialog-bearing requests, and only while the activity is alive.
        if (showsDialog(code) && dialog != null && dialog.isShowing() && NetworkUtil.isContextAlive(activity)) {
            dialog.dismiss();
        }
        // Fires from the finish, independent of the answer's outcome, for each counted code.
        if (callback != null && counted(code)) {
            callback.onTaskDone();
        }
        return false;
    }

    /** What the profile tab hears of. */
    public interface ProfileCallback {
        void onMemberDataLoaded(MemberCenterBaseData memberCenterData);

        void onCommonToolsLoaded(CommonToolsData commonToolsData);

        void onAdsLoaded(ProfileAdvsData profileAdvsData);

        void onMgmAdLoaded(MGMAdvertInfo advertInfo);

        void onRightsLoaded(MemberRightsData memberRightsData);

        void onGuestCompanyLoaded(GuestCompanyInfo guestCompanyInfo);

        /**
         * Called once per finished counted request, so the page's count of pending loads goes down
         * by one each time.
         */
        void onTaskDone();

        void onUserInfoUpdated();

        /**
         * Lets the page free the uploaded head bitmap once its upload has answered or failed.
         */
        void onRecycleBitmap();

        void onCardListLoaded(MemberBuyCardInfosData cardInfosData);

        void onUnCommentLoaded(UnCommentResponse response);

        void onUpgradeLayer(UpgradeLayerData upgradeLayerData);

        void onBuyCardResult(MemberBuyCardResult buyCardResult);

        void onCompanyBound(CompanyBindEntity companyBindEntity);

        void onRefreshAll();

        void onInviteInfoLoaded(InviteColleagueInfo inviteData);

        void onIdentificationLoaded(MemberIdentificationInfo memberIdentificationInfo);

        void onNoticeLoaded(MemberCenterNoticeData memberNoticeData);

        void onCompensationLoaded(MemberCompensationDialogData compensationDialogData);

        void onCompensationNotice(MemberCompensationDialogData compensationDialogData);

        void onBubbleLoaded(MgmCardBubbleData data);
    }
}
