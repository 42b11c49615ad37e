/*
 * Sets up a CommonDialog for a verify code that did not arrive. It fills in a fixed title and
 * message, places a voice button as the body view, and puts cancel on the left button and resend
 * on the right button.
 */
package com.almenex.common.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

/**
 * Asked when a verify code is requested again shortly after the last one: get it by voice call,
 * send the SMS again, or cancel. Each choice runs its listener and closes the dialog.
 */
public class ConfirmDialog extends CommonDialog {

    public ConfirmDialog(Context context, DialogInterface.OnClickListener voiceListener,
                         DialogInterface.OnClickListener smsListener,
                         DialogInterface.OnClickListener cancelListener) {
        super(context);
        setTexts("收不到验证码？", "可以试试语音验证码，或重新发送短信验证码");
        Button voiceButton = new Button(context);
        setBodyView(voiceButton);
        // The which codes given here are NEUTRAL for the voice button, NEGATIVE for cancel on the
        // left and POSITIVE for resend on the right.
        setButton(voiceButton, "语音验证码", "语音验证码", voiceListener, DialogInterface.BUTTON_NEUTRAL);
        setButton(leftButton, "取消", "取消", cancelListener, DialogInterface.BUTTON_NEGATIVE);
        setButton(rightButton, "重新发送短信", "重新发送短信", smsListener, DialogInterface.BUTTON_POSITIVE);
        voiceButton.setVisibility(View.VISIBLE);
    }
}
