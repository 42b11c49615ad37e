/*
 * Shows a centered consent dialog with two texts that link to a member-service page and a
 * privacy-clause page, plus an agree button, a cancel button and a checkbox. onContentCreated
 * finds the views and builds both linked texts from the resources str_privacy_1 to str_privacy_6.
 * All clicks go through onClick. Agree works only while agreeChecked is true. Agree and cancel
 * each dismiss the dialog, write their own preference flag and notify the optional
 * NewPrivacyDialogListener.
 */
package com.almenex.customview;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.MyApplication;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.almenex.util.UrlRouter;
import com.almenex.widget.dialogfragment.BaseCenterDialogFragment;

public class NewPrivacyDialog extends BaseCenterDialogFragment implements View.OnClickListener {


    private NewPrivacyDialogListener listener;
    private TextView privacyInfoTv;
    private TextView privacyRemindTv;
    private TextView agreeTv;
    private TextView cancelTv;
    /**
     * Starts checked, so agree works unless the user unticks the box.
     */
    private boolean agreeChecked = Boolean.TRUE;
    private ImageView agreeSelectIv;

    public static NewPrivacyDialog newInstance() {
        NewPrivacyDialog dialog = new NewPrivacyDialog();
        return dialog;
    }

    /**
     * Optional; each callback is skipped while the listener is null.
     */
    public void setListener(NewPrivacyDialogListener listener) {
        this.listener = listener;
    }

    @Override
    public void onContentCreated(View contentView, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        centerLayout.setBackground(null);

        centerLayout.setGravity(Gravity.CENTER_VERTICAL);

        privacyInfoTv = contentView.findViewById(R.id.tv_privacy_popup_info);

        // LinkMovementMethod is what makes the ClickableSpans set later respond to taps; the
        // reminder text below needs it for the same reason.
        privacyInfoTv.setMovementMethod(LinkMovementMethod.getInstance());

        privacyRemindTv = contentView.findViewById(R.id.privacyPopAgreenRemindTv);

        privacyRemindTv.setMovementMethod(LinkMovementMethod.getInstance());

        agreeTv = contentView.findViewById(R.id.privacyPopAgreenTv);

        agreeTv.setOnClickListener(this);

        cancelTv = contentView.findViewById(R.id.privacyPopCancleTv);

        cancelTv.setOnClickListener(this);

        agreeSelectIv = contentView.findViewById(R.id.privacyPopAgreenRemindSelectIv);

        agreeSelectIv.setOnClickListener(this);


        String proInfo_1 = MyApplication.getInstance().getResources()
                .getString(R.string.str_privacy_1);

        String proInfo_2 = MyApplication.getInstance().getResources()
                .getString(R.string.str_privacy_2);

        String proInfo_3 = MyApplication.getInstance().getResources()
                .getString(R.string.str_privacy_3);

        String proInfo_4 = MyApplication.getInstance().getResources()
                .getString(R.string.str_privacy_4);

        String proInfo_5 = MyApplication.getInstance().getResources()
                .getString(R.string.str_privacy_5);

        String proInfo_6 = MyApplication.getInstance().getResources()
                .getString(R.string.str_privacy_6);


        // The body text is parts 1 to 5 joined in order; only parts 2 and 4 become links.
        SpannableString proInfoString = new SpannableString(proInfo_1 + proInfo_2 + proInfo_3 + proInfo_4 + proInfo_5);


        // Each ClickableSpan overrides updateDrawState without calling super, so the link gets
        // this color and no underline. Each of the two texts gets its own span objects.
        ClickableSpan memberSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                UrlRouter.open(getContext(), "https://campaign.hotelgroup.example/static/2019/member-server/index.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {

                ds.setColor(Color.parseColor("#763E82"));

            }


        };


        ClickableSpan memberSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                UrlRouter.open(getContext(), "https://campaign.hotelgroup.example/static/2019/member-server/index.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {

                ds.setColor(Color.parseColor("#763E82"));

            }


        };

        ClickableSpan clauseSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                UrlRouter.open(getContext(), "https://campaign.hotelgroup.example/static/2019/member-server/privacy-clause.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {

                ds.setColor(Color.parseColor("#763E82"));

            }


        };

        ClickableSpan clauseSpan1 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                UrlRouter.open(getContext(), "https://campaign.hotelgroup.example/static/2019/member-server/privacy-clause.html");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {

                ds.setColor(Color.parseColor("#763E82"));


            }


        };

        // Offsets follow the joined text: with parts 1 to 4 of lengths 10, 6, 3 and 8, the member
        // link covers [10, 16) and the clause link covers [19, 27).
        proInfoString.setSpan(memberSpan, proInfo_1.length(), proInfo_1.length() + proInfo_2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        proInfoString.setSpan(clauseSpan, proInfo_1.length() + proInfo_2.length() + proInfo_3.length(), proInfo_1.length() + proInfo_2.length() + proInfo_3.length() + proInfo_4.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        privacyInfoTv.setText(proInfoString);


        // The reminder under the checkbox starts with part 6 instead of part 1 and leaves out part
        // 5. It has the same two links, with offsets shifted by the length of part 6.
        SpannableString proInfoRemedString = new SpannableString(proInfo_6 + proInfo_2 + proInfo_3 + proInfo_4);


        proInfoRemedString.setSpan(memberSpan1, proInfo_6.length(), proInfo_6.length() + proInfo_2.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


        proInfoRemedString.setSpan(clauseSpan1, proInfo_6.length() + proInfo_2.length() + proInfo_3.length(), proInfo_6.length() + proInfo_2.length() + proInfo_3.length() + proInfo_4.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        privacyRemindTv.setText(proInfoRemedString);


        // Taps outside the dialog leave it open.
        getDialog().setCanceledOnTouchOutside(false);
    }


    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.privacy_popup_new_dialog;
    }

    @Override
    public float getHeightRatio() {
        return 0;
    }

    @Override
    public float getWidthRatio() {
        return 1;
    }

    @Override
    public void onClick(View v) {
        // Repeated fast taps are dropped, so agree or cancel cannot run twice.
        if (AppUtils.isFastDoubleClick())
            return;
        switch (v.getId()) {
            case R.id.privacyPopAgreenTv:

                confirmAgreement();

                break;
            case R.id.privacyPopCancleTv:
                // Dismisses first and then notifies the listener. The cancel flag is written even
                // when no listener is set.
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
                PreferenceUtils.putBoolean("KEY_NewPrivacyDialog_CANCEL", Boolean.TRUE);
                break;
            case R.id.privacyPopAgreenRemindSelectIv:

                toggleAgreeChecked();

                break;
            default:
                break;
        }
    }

    private void confirmAgreement() {

        // With the box unticked the dialog stays open, and a toast names the same text as the
        // reminder: parts 6, 2, 3 and 4.
        if (agreeChecked) {

            dismiss();
            PreferenceUtils.putBoolean("KEY_NewPrivacyDialog_SURE", Boolean.TRUE);
            if (listener != null) {
                listener.onAgree();
            }

        } else {
            ToastUtil.show(context, "请先勾选" + MyApplication.getInstance().getResources()
                    .getString(R.string.str_privacy_6) + MyApplication.getInstance().getResources()
                    .getString(R.string.str_privacy_2) + MyApplication.getInstance().getResources()
                    .getString(R.string.str_privacy_3) + MyApplication.getInstance().getResources()
                    .getString(R.string.str_privacy_4));
        }
    }

    /**
     * Flips the state and swaps the agree button background and the checkbox icon together, so
     * both always match agreeChecked.
     */
    private void toggleAgreeChecked() {
        agreeChecked = !agreeChecked;
        agreeTv.setBackgroundResource(agreeChecked ? R.drawable.shape_763e82_purple_25_dp_corners : R.drawable.shape_dbdbdb__25_dp_corners);
        agreeSelectIv.setImageResource(agreeChecked ? R.drawable.icon_checked_b : R.drawable.icon_unchecked_b);
    }


    /**
     * onAgree runs only after agree is tapped with the box checked; onCancel runs after cancel.
     */
    public interface NewPrivacyDialogListener {
        void onAgree();

        void onCancel();
    }

}
