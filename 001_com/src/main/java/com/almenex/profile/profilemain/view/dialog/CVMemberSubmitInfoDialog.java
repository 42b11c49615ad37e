/*
 * Centered form dialog for submitting a member's name, card number and SMS verification code,
 * acting as the view for MemberSubmitPresenter. The constructor creates the presenter with the
 * post URL. setInfoAndShow, part of the presenter's view contract, stores the prefilled values and
 * shows the dialog. onContentCreated then applies those values and calls presenter.bindView. Code
 * requests, submission, loading, countdown and toasts pass between the presenter and the callbacks
 * here. onSubmitFinished closes the dialog and reports the result and name to an optional
 * SubmitListener, and any dismissal releases the presenter.
 */
package com.almenex.profile.profilemain.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.entity.GuestInfo;
import com.almenex.profile.presenter.MemberSubmitPresenter;
import com.almenex.widget.dialogfragment.BaseCenterDialogFragment;

public class CVMemberSubmitInfoDialog extends BaseCenterDialogFragment implements View.OnClickListener, MemberSubmitPresenter.MemberSubmitView {
    private MemberSubmitPresenter presenter;
    private TextView titleTextView;
    private EditText nameEditText;
    private EditText cardEditText;
    private EditText codeEditText;
    private TextView phoneTextView;
    private TextView getCodeTextView;
    private Dialog loadingDialog;

    /**
     * Prefill values held between setInfoAndShow and onContentCreated, because the views don't
     * exist until the dialog is shown.
     */
    private String title;
    private String name;
    private boolean nameLocked;
    private String cardNumber;
    private boolean cardLocked;

    /**
     * Kept from the constructor so that setInfoAndShow can show the dialog without the caller's
     * help.
     */
    private FragmentManager fragmentManager;
    private String tag;

    private SubmitListener listener;

    public CVMemberSubmitInfoDialog(String postUrl, FragmentManager fragmentManager, String tag, Context context) {
        this.fragmentManager = fragmentManager;
        this.tag = tag;
        presenter = new MemberSubmitPresenter(this, context);
        presenter.init(postUrl);
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_member_commit_info;
    }

    @Override
    public float getHeightRatio() {
        return 0;
    }
    @Override
    public float getWidthRatio() {
        return 0.84f;
    }

    @Override
    public void onContentCreated(View contentView, LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (getDialog() != null)
            getDialog().setCanceledOnTouchOutside(false);
        // Created once per content creation; showLoading and hideLoading both skip it when it is
        // null.
        loadingDialog = NetworkUtil.createLoadingDialog(context, "");
        titleTextView = contentView.findViewById(R.id.tvTitle);
        nameEditText = contentView.findViewById(R.id.etName);
        cardEditText = contentView.findViewById(R.id.etCard);
        codeEditText = contentView.findViewById(R.id.etCode);
        phoneTextView = contentView.findViewById(R.id.tvPhone);
        getCodeTextView = contentView.findViewById(R.id.tvGetCode);

        getCodeTextView.setOnClickListener(this);
        contentView.findViewById(R.id.tvCancel).setOnClickListener(this);
        contentView.findViewById(R.id.tvSure).setOnClickListener(this);

        if (!StringUtil.isEmpty(title))
            titleTextView.setText(title);
        if (!StringUtil.isEmpty(name))
            nameEditText.setText(name);
        // A locked field keeps its prefilled text but can't take focus, so the user can't edit it.
        if (nameLocked){
            nameEditText.setFocusable(false);
            nameEditText.setFocusableInTouchMode(false);
        }
        if (!StringUtil.isEmpty(cardNumber))
            cardEditText.setText(cardNumber);
        if (cardLocked) {
            cardEditText.setFocusable(false);
            cardEditText.setFocusableInTouchMode(false);
        }
        // Runs only after every view is found and filled, so any callback made from bindView finds
        // the views ready.
        presenter.bindView();
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tvCancel) {
            hideKeyboard();
            dismiss();
        } else if (id == R.id.tvGetCode) {
            presenter.requestCode();
        } else if (id == R.id.tvSure) {
            // Trimmed text goes straight to presenter.submit; this class checks none of the three
            // values.
            String name = nameEditText.getText().toString().trim();
            String card = cardEditText.getText().toString().trim();
            String code = codeEditText.getText().toString().trim();
            presenter.submit(name, card, code);
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.show(context, msg);
    }

    @Override
    public void showCountDown(int seconds) {
        getCodeTextView.setEnabled(false);
        // Disables the button and shows the remaining seconds through a format string;
        // resetCodeButton restores the enabled state, text and color.
        getCodeTextView.setText(getString(R.string.SendedRegisterValidCode_V1, seconds));
        getCodeTextView.setTextColor(ContextCompat.getColor(context, R.color.color_666666));
    }

    @Override
    public void resetCodeButton() {
        getCodeTextView.setEnabled(true);
        getCodeTextView.setText(getString(R.string.get_valid_code));
        getCodeTextView.setTextColor(ContextCompat.getColor(context, R.color.color_763e82));

    }

    @Override
    public void setPhone(String phone) {
        phoneTextView.setText(phone);
        // Receiving the phone number also requests a code at once, the same as tapping the
        // get-code button.
        presenter.requestCode();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null)
            loadingDialog.show();
    }

    @Override
    public void onSubmitFinished(boolean isOk) {
        // Closes the form before reporting; the name sent is the field's untrimmed text if the
        // views were created, otherwise GuestInfo's name, otherwise an empty string.
        if (getDialog() != null && getDialog().isShowing())
            dismiss();
        if (listener != null) {
            String name = "";
            if (nameEditText != null)
                name = nameEditText.getText().toString();
            else if (GuestInfo.GetInstance() != null && !StringUtil.isEmpty(GuestInfo.GetInstance().Name))
                name = GuestInfo.GetInstance().Name;
            listener.onSubmit(isOk, name);
        }
    }

    @Override
    public void setInfoAndShow(String title, String name, boolean nameLocked, String cardNumber, boolean cardLocked) {
        this.title = title;
        this.name = name;
        this.cardNumber = cardNumber;
        this.nameLocked = nameLocked;
        this.cardLocked = cardLocked;
        show(fragmentManager, tag);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The presenter is released before the base dismissal; the loading dialog is closed and
        // its reference dropped only if it is still showing.
        presenter.release();
        super.onDismiss(dialog);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    public interface SubmitListener {
        void onSubmit(boolean isOk, String userName);
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public CVMemberSubmitInfoDialog setSubmitListener(SubmitListener listener) {
        this.listener = listener;
        return this;
    }
}
