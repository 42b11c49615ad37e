/*
 * Bottom dialog for gifting a coupon by sharing it. The user requests a verification code for the
 * logged-in mobile, enters it and confirms. The full constructor stores the page code and ticket
 * number and builds a ShareInfoManager. Confirming sends the code and ticket number through that
 * manager; its callback closes the dialog, opens the share popup and reports to the caller a
 * second later. VerifySender drives the send button through the countdown callbacks.
 */
package com.almenex.hwallet.coupon;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.Common.VerifySender;
import com.pelvevik.R;
import com.pelvevik.auth.ShareApiUtils;
import com.pelvevik.auth.ShareResultListener;
import com.pelvevik.entity.GuestInfo;
import com.almenex.common.EventTracker;
import com.almenex.common.share.ShareInfoManager;
import com.almenex.common.share.ShareRequestData;
import com.almenex.home.model.GetHotelShareInfoResponseObj;
import com.almenex.widget.dialogfragment.BaseBottomDialogFragment;

public class AlmeNexCouponGiftDialog extends BaseBottomDialogFragment implements View.OnClickListener, VerifySender.CountdownListener {
    private EditText codeInput;
    private TextView sendButton;
    private TextView mobileText;
    private VerifySender verifySender;
    private ShareInfoManager shareHelper;

    /**
     * Page code passed as the first argument of every click event logged here.
     */
    private String pageNum2;
    private String ticketNo;

    public AlmeNexCouponGiftDialog() {
    }

    /**
     * The callback receives the share data requested in onClick and turns it into a share popup
     * anchored at anchorView.
     */
    public AlmeNexCouponGiftDialog(String pageNum, String ticketNo, final Activity activity, final String sharekey, final View anchorView, final ShareResultListener listener) {
        super();
        pageNum2 = pageNum;
        this.ticketNo = ticketNo;

        shareHelper = new ShareInfoManager(activity, sharekey, new ShareInfoManager.ShareCallback() {
            @Override
            public void onGetShareInfo(GetHotelShareInfoResponseObj data, ShareRequestData requestData) {
                // The dialog closes before the popup opens.
                dismiss();
                ShareApiUtils.ShareContent shareContent = new ShareApiUtils.ShareContent(
                        data.getTitle(),
                        data.getContent(),
                        data.getPhoto(),
                        data.getRedirectUrl());
                shareContent.setShowSinaTitle();
                ShareApiUtils share = new ShareApiUtils().init(activity, shareContent, "预付房券赠送", sharekey);
                share.showSharePopup(anchorView);
                // Hides one platform by its code once the popup is shown.
                share.hidePlatforms(new String[]{"6"});
                // The listener gets result 1 after a 1000 ms delay posted on anchorView, without
                // waiting for the share itself.
                anchorView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.OnShareResult(1);
                    }
                }, 1000);
            }
        });
    }

    @Override
    public void onBodyCreated(View bodyView, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Created before the shareHelper check so that onDismiss, which calls cancel on it, has a
        // sender even when the dialog closes itself at once.
        verifySender = new VerifySender();
        verifySender.init(this, true);
        // Re-created by the framework (rotation, process restore), the dialog has lost its share
        // helper and caller, so it closes itself.
        if (shareHelper == null) {
            dismiss();
            return;
        }

        hideTitle();
        bodyView.findViewById(R.id.img_close).setOnClickListener(this);
        bodyView.findViewById(R.id.tv_sure).setOnClickListener(this);

        codeInput = (EditText) bodyView.findViewById(R.id.et_code);
        sendButton = (TextView) bodyView.findViewById(R.id.tv_send);
        sendButton.setOnClickListener(this);

        mobileText = (TextView) bodyView.findViewById(R.id.tv_mobile);

        String mobile;
        if (AppUtils.isLogin()) {
            // Only a logged-in user gets a mobile set on the sender and shown in the text.
            verifySender.setMobile(context,GuestInfo.GetInstance().Mobile,GuestInfo.GetInstance().mobilePlace);
            mobile = GuestInfo.GetInstance().Mobile;
            // A non-blank number is shown masked with its code; a blank one is appended as it is.
            if (!StringUtil.isBlank(mobile)) {
                mobile = GuestInfo.GetInstance().getMaskMobileWithCode();
            }
            mobileText.setText(getResources().getString(R.string.str_prepay_coupon_giftsend) + mobile);
        }
    }

    @Override
    public float getHeightRatio() {
        // Of the size hints, only the maximum height ratio (0.7) is non-zero.
        return 0;
    }

    @Override
    public int getMinHeight() {
        return 0;
    }

    @Override
    public int getMaxHeight() {
        return 0;
    }

    @Override
    public float getMinHeightRatio() {
        return 0;
    }

    @Override
    public float getMaxHeightRatio() {
        return 0.7f;
    }

    @Override
    public int getBodyLayoutId() {
        return R.layout.cv_hz_coupon_gift_dialog;
    }

    @Override
    public View getBodyView() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                dismiss();
                break;
            case R.id.tv_send:
                EventTracker.trackClick(pageNum2, "003", null);
                // The code is sent only for a logged-in user with a non-blank mobile; otherwise
                // the tap just logs the event.
                if (AppUtils.isLogin() && !StringUtil.isBlank(GuestInfo.GetInstance().Mobile)) {
                    verifySender.sendCode("6");
                }
                break;
            case R.id.tv_sure:
                EventTracker.trackClick(pageNum2, "002", null);

                // An empty code shows the authcode toast and sends nothing.
                if (StringUtil.isBlank(codeInput.getText().toString())) {
                    ToastUtil.show(context, context.getResources().getString(R.string.authcode));
                    return;
                }

                // The request carries source "5", the entered code and the ticket number from the
                // constructor; the reply arrives in the share callback.
                ShareRequestData requestData = new ShareRequestData();
                requestData.setSource("5");
                requestData.setValidateCode(codeInput.getText().toString());
                requestData.setTicketNo(ticketNo);
                shareHelper.requestShareInfo(requestData);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Cancels the sender before the base class handles the dismissal.
        verifySender.cancel();
        super.onDismiss(dialog);
    }

    @Override
    public void onCountdownTick(int seconds) {
        // Each tick disables and greys the button and shows the remaining seconds in the resend
        // text.
        sendButton.setEnabled(false);
        sendButton.setTextColor(Color.parseColor("#cccccc"));
        sendButton.setText(String.format(getResources().getString(R.string.str_prepay_coupon_giftresend), seconds + ""));
    }

    @Override
    public void onCountdownFinish() {
        // Turns the button back on, with its normal colour and the resend label.
        sendButton.setEnabled(true);
        sendButton.setTextColor(Color.parseColor("#763E82"));
        sendButton.setText(getResources().getString(R.string.verify_code_resend));
    }

    @Override
    public void onSendFailed() {
        ToastUtil.show(context, getResources().getString(R.string.str_754));
    }
}
