/*
 * Asks the server whether the signed-in member has accepted the privacy policy. If not, or if the
 * answer can't be used, it shows a consent dialog built from string resources with a tappable
 * member-protocol link. PrivacyPopup is its own RequestCallback: onBeforeRequest shows a loading
 * dialog, onFinishRequest and onResponseError remove it, and onResponseSuccess either reports
 * agreement to the PrivacyPopupListener or builds and shows the dialog. An accepted policy is
 * saved with the member id and a timestamp. As a LogoutListener it also sends a logout request and
 * clears local state.
 */
package com.almenex.customview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;
import com.pelvevik.biz.RequestCallback;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.AppEntity;
import com.pelvevik.memberCenter.LogoutListener;
import com.almenex.common.dialog.DialogBuilder;
import com.almenex.customview.model.PrivacyPolicyInfo;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.UrlRouter;
import com.almenex.widget.dialogfragment.MaxHeightCenterView;

public class PrivacyPopup implements RequestCallback, LogoutListener {
    private TextView agreeTv;
    /**
     * Read only in initViews, so a value assigned after initViews runs is not applied to the
     * buttons.
     */
    View.OnClickListener clickListener;
    private PrivacyPolicyInfo policyInfo;
    private Activity activity;
    private PrivacyPopupListener listener;

    private View remindRootView;
    private MaxHeightCenterView maxHeightView;
    /**
     * dialog is the consent dialog; loadingDialog is the spinner shown while request 135797 or
     * 135798 runs.
     */
    private Dialog dialog, loadingDialog;
    private View rootView;
    private TextView infoTv, remindTv, cancelTv;

    private ScrollView scrollView;

    private ImageView agreeSelectIv;
    /** Which consent is asked for (0: the privacy policy when the network comes up). */
    private int type;

    /**
     * Only stores the arguments; nothing is requested until show is called.
     */
    public PrivacyPopup(Activity activity, int type, PrivacyPopupListener listener) {
        this.activity = activity;
        this.type = type;
        this.listener = listener;
    }

    /**
     * Asks the server whether the member has agreed to the privacy policy (request 135797); the
     * answer shows the consent dialog or reports the agreement (onResponseSuccess / onResponseError).
     */
    public void show() {
        RequestInfo requestInfo = new RequestInfo(135797, "/local/Guest/GetPrivacyPolicyInfo/", null, new ResponseResult(), this);
        RequestSender.send(activity, requestInfo, PrivacyPolicyInfo.class);
    }

    /**
     * Must run before showDialog, which reads rootView and maxHeightView set here. The view is
     * inflated with a null parent, so it gets its layout params only in showDialog.
     */
    private void initViews() {
        rootView = activity.getLayoutInflater().inflate(R.layout.privacy_popup_info, null);

        maxHeightView = rootView.findViewById(R.id.privacy_popup_maxheight);
        infoTv = rootView.findViewById(R.id.tv_privacy_popup_info);
        scrollView = rootView.findViewById(R.id.scroll_privacy_popup_info);
        remindTv = rootView.findViewById(R.id.privacyPopAgreenRemindTv);
        agreeTv = rootView.findViewById(R.id.privacyPopAgreenTv);
        cancelTv = rootView.findViewById(R.id.privacyPopCancleTv);
        remindRootView = rootView.findViewById(R.id.privacy_pop_argeen_remind_root_view);

        agreeSelectIv = rootView.findViewById(R.id.privacyPopAgreenRemindSelectIv);

        // Both texts go through buildSpannableText so that the protocol title inside them becomes
        // a link.
        infoTv.setText(buildSpannableText(StringUtils.formatText(activity.getString(R.string.str_privacy_popup))));
        // A highlight color of 0 is fully transparent, so tapping a link leaves no highlight box.
        infoTv.setHighlightColor(0);
        infoTv.setFocusable(true);
        infoTv.requestFocus();
        infoTv.setMovementMethod(LinkMovementMethod.getInstance());

        remindTv.setHighlightColor(0);
        remindTv.setMovementMethod(LinkMovementMethod.getInstance());
        remindTv.setText(buildSpannableText(StringUtils.formatText(activity.getString(R.string.str_privacy_popup_argeen_txt))));
        agreeTv.setOnClickListener(clickListener);
        cancelTv.setOnClickListener(clickListener);
        remindRootView.setOnClickListener(clickListener);
    }

    private void showDialog() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(layoutParams);
        dialog = DialogBuilder.getInstance().createDialog(this.activity, rootView, null, null, -1, -1);

        double screenHeight = AppUtils.getScreenHeight(activity);
        // Caps the content at 70% of the screen height, for example 1400 px on a 2000 px screen; a
        // 57 dp value and the dialog are passed to the same view.
        maxHeightView.setMaxHeight((int) (screenHeight * 0.7), AppUtils.dip2px(activity, 57), dialog);

        dialog.getCurrentFocus();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();

        // The side margin scales with screen width at 48/375. On a 1080 px screen that is
        // 1080*48/375 = 138 px after integer division, which leaves 1080 - 276 = 804 px for the
        // dialog.
        int margin = AppUtils.getScreenWidth(activity) * 48 / 375;
        attributes.width = AppUtils.getScreenWidth(activity) - margin * 2;

        dialog.getWindow().setAttributes(attributes);

        dialog.show();
    }

    private SpannableStringBuilder buildSpannableText(String originalStr) {
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder();
        // Takes the protocol title resource without its first and last characters, so it can be
        // matched inside the split pieces.
        String protocolStr = activity.getString(R.string.almenex_member_protocol).substring(1, activity.getString(R.string.almenex_member_protocol).length() - 1);
        // split drops each 《 it splits on, so matching pieces get it back below.
        String[] result = originalStr.split("《");
        System.out.print(result.toString());
        String memberProtocolHref = "";
        // Without a UserAgreementUrl, the link target stays the empty string.
        if (AppEntity.GetInstance() != null && AppEntity.GetInstance().UserAgreementUrl != null) {
            memberProtocolHref = AppEntity.GetInstance().UserAgreementUrl;
        }
        for (String linkClickStr : result) {
            if (linkClickStr.contains(protocolStr)) {
                linkClickStr = "《" + linkClickStr;
                SpannableString spannableString = new SpannableString(linkClickStr);

                // The span covers the restored 《, the title and one more character; for a title of
                // length 4 it spans [0, 6).
                spannableString.setSpan(new MyUrlSpan(memberProtocolHref),
                        0,
                        2 + protocolStr.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_763e82)),
                        0,
                        2 + protocolStr.length(),
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                spannableBuilder.append(spannableString);
            } else {
                spannableBuilder.append(linkClickStr);
            }
        }
        return spannableBuilder;
    }


    /**
     * Describe:重写URLSpan
     */
    @SuppressLint("ParcelCreator")
    private class MyUrlSpan extends URLSpan {
        /**
         * Kept so onClick can open the URL through UrlRouter instead of the default URLSpan
         * intent.
         */
        String url;

        public MyUrlSpan(String url) {
            super(url);
            this.url = url;
        }

        @Override
        public void onClick(View widget) {
            UrlRouter.open(activity, url);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // super applies the link color and underline, and this removes only the underline; the
            // ForegroundColorSpan set alongside supplies the purple color.
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void OnLogOutSuccess(int actionCode) {
        // Sent with action code -100 and an extra true argument. onBeforeRequest reacts only to
        // 135797 and 135798, so this request shows no loading dialog.
        RequestInfo requestInfo = new RequestInfo(-100, "/local/guest/Logout/", null, new ResponseResult(), this, true);
        RequestSender.send(activity, requestInfo);
        // Clears the stored push user id only when one is set.
        if (!StringUtil.isEmpty(PreferenceUtils.getString("jpush_userid", ""))) {
            PreferenceUtils.putString("jpush_userid", "");
        }

        HotelStyleUtils.reset();

        // Sends broadCastHzlogout as a local broadcast so that receivers registered for it in the
        // app can react.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("broadCastHzlogout"));
    }

    @Override
    public boolean onBeforeRequest(int actionCode) {
        switch (actionCode) {
            // 隐私政策查询请求与同意请求
            case 135797:
            case 135798:
                loadingDialog = NetworkUtil.createLoadingDialog(activity, R.string.MSG_003);
                // Consumes the release of the back key so the user can't close the loading dialog
                // while the request runs; all other keys fall through.
                loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        if (i == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0 && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                            return true;
                        }
                        return false;
                    }
                });
                loadingDialog.setCanceledOnTouchOutside(false);
                loadingDialog.show();
                break;
        }

        return false;
    }

    @Override
    public boolean onResponseSuccess(ResponseResult response, int actionCode) {
        // For 135798, agreement is reported first, and then the fixed policy version is saved for
        // the member with the current timestamp.
        if (actionCode == 135798) {
            listener.onAgree();
            String curPolicyVersion = "2.0";

            PreferenceUtils.savePolicyVersion(AppUtils.getMemberId(), curPolicyVersion, AppUtils.getTimeStamp());
        }


        if (actionCode == 135797) {
            // An unusable answer (failure, no data or data of another type) goes to the else
            // branch and shows the dialog, just like a not-agreed answer.
            if (response.isSuccess() && response.getData() != null && response.getData() instanceof PrivacyPolicyInfo) {
                this.policyInfo = (PrivacyPolicyInfo) response.getData();
                if (this.policyInfo.IsAgreed) {
                    String curPolicyVersion = "2.0";
                    PreferenceUtils.savePolicyVersion(AppUtils.getMemberId(), curPolicyVersion, AppUtils.getTimeStamp());
                    listener.onAgree();
                } else {
                    // isAgreePrivacyCache is set to true on every path that shows the dialog.
                    PreferenceUtils.putBoolean("isAgreePrivacyCache", Boolean.TRUE);
                    initViews();
                    showDialog();
                }
            } else {
                PreferenceUtils.putBoolean("isAgreePrivacyCache", Boolean.TRUE);
                initViews();
                showDialog();
            }
        }
        return false;
    }

    @Override
    public boolean onResponseError(Throwable error, String msg, int actionCode) {
        // 接口报错时显示协议弹框
        if (loadingDialog != null && loadingDialog.isShowing() && !NetworkUtil.isActivityFinishing(activity)) {
            loadingDialog.dismiss();
        }

        // When the status request fails the dialog is always shown, so the user is never let
        // through without a response.
        if (actionCode == 135797) {
            PreferenceUtils.putBoolean("isAgreePrivacyCache", Boolean.TRUE);
            initViews();
            showDialog();
        }

        return false;
    }

    @Override
    public boolean onResponseAuthChange(ResponseResult response, int actionCode) {
        return false;
    }

    @Override
    public boolean onFinishRequest(int actionCode) {
        // Runs after every request, so the loading dialog from onBeforeRequest is closed after a
        // success too; the null and isShowing checks cover requests that never opened one, such as
        // logout.
        if (loadingDialog != null && loadingDialog.isShowing() && !NetworkUtil.isActivityFinishing(activity)) {
            loadingDialog.dismiss();
        }

        return false;
    }

    /**
     * onAgree is called when the server already records agreement and again after a 135798 request
     * succeeds.
     */
    public interface PrivacyPopupListener {
        void onAgree();
    }


}
