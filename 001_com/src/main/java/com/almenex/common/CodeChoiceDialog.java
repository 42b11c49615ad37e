/*
 * Shows a two-button dialog built by DialogBuilder and turns the button pressed into calls on one
 * CodeChoiceListener: the first button runs sms(), the second runs voice().
 */
package com.almenex.common;

import android.app.Activity;
import android.content.DialogInterface;

import com.almenex.common.dialog.DialogBuilder;

/**
 * Asks how the verify code is to come: by SMS or by a voice call.
 */
public class CodeChoiceDialog {

    /** Told which way was chosen; override the pair of callbacks the screen uses. */
    public abstract static class CodeChoiceListener {
        public void onSmsChosen() {
        }

        public void onSmsCodeChosen() {
        }

        public void onSmsCodeSelected() {
        }

        public void onVoiceChosen() {
        }

        public void onVoiceCodeChosen() {
        }

        public void onVoiceCodeSelected() {
        }

        /**
         * Calls the three SMS hooks in this fixed order; they are empty by default, so a subclass
         * overrides only the ones it needs, and overriding two makes one click run both.
         */
        void sms() {
            onSmsChosen();
            onSmsCodeChosen();
            onSmsCodeSelected();
        }

        /**
         * The voice button's counterpart of sms(), with the same order and the same empty
         * defaults.
         */
        void voice() {
            onVoiceChosen();
            onVoiceCodeChosen();
            onVoiceCodeSelected();
        }
    }

    private final CodeChoiceListener listener;

    public CodeChoiceDialog(CodeChoiceListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        DialogBuilder.getInstance().createDialog(activity, null, "获取验证码", "请选择验证码的接收方式",
                "短信验证码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.sms();
                    }
                }, "语音验证码", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.voice();
                    }
                }).show();
    }
}
