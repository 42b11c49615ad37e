/*
 * Lets the member enter a new e-mail address and saves it through a server request. newInstance
 * attaches a GuestInfo, and onCreateView uses its Email to pick a title: the change title with the
 * old address shown, or the complete title with the old-address row hidden. Tapping the submit
 * button checks the input for emptiness and against emailPattern, stores it in newEmail, shows a
 * loading dialog and sends {"newEmail": ...} to the ModifayMemberEmail path. When the reply comes,
 * onResponseSuccess closes the dialog and, on success, hands newEmail to the listener and writes
 * it into guestInfo. It then shows the server message and pops the back stack. The NBS calls in
 * the lifecycle methods bracket each super call for tracing.
 */
package com.pelvevik.UI.fragment.My;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.DialogUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.GuestInfo;
import com.almenex.util.LogUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 设置邮箱fragment
 */
@NBSInstrumented
public class EditEmailFragment extends BaseFragment implements TextWatcher, View.OnClickListener {

    /**
     * Shared between onClick, which sets it right before sending, and onResponseSuccess, which
     * reports it; afterTextChanged also overwrites it with the current input.
     */
    private String newEmail;
    private EditText emailInput;
    private Button submitButton;
    private TextView oldEmailText;
    private LinearLayout oldEmailLayout;
    private Pattern emailPattern = Pattern.compile("^[A-Za-z0-9]([\\w\\._]*[a-zA-Z0-9])?@([A-Za-z0-9-_]+\\.)+([A-Za-z]{2,})");
    private EmailChangeListener listener;
    /**
     * Set only by newInstance; when it or its Email is null, the title and old-address row stay as
     * the layout defines them.
     */
    private GuestInfo guestInfo;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName()); //fragment 埋点
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName()); //fragment 埋点
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.pelvevik.UI.fragment.My.EditEmailFragment", container);//fragment 埋点
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.editemail_fragment, container, false);
        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        actionBar.setFragment(this);

        oldEmailLayout = (LinearLayout) view.findViewById(R.id.oldlay);
        emailInput = (EditText) view.findViewById(R.id.txtEmail);
        submitButton = (Button) view.findViewById(R.id.btnYes);
        oldEmailText = (TextView) view.findViewById(R.id.oldEmail);
        submitButton.setOnClickListener(this);

        if (guestInfo != null && guestInfo.Email != null) {
            // An empty Email means there is no address yet, so the old-address row is hidden.
            if(!guestInfo.Email.equals("")){
                actionBar.setTitle(R.string.change_email);
                oldEmailLayout.setVisibility(View.VISIBLE);
                oldEmailText.setText(guestInfo.Email);
            }else{
                actionBar.setTitle(R.string.complete_email);
                oldEmailLayout.setVisibility(View.GONE);
            }
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.pelvevik.UI.fragment.My.EditEmailFragment");
        //fragment 埋点
        return view;
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);//方法 埋点
        switch (v.getId()) {
            case R.id.btnYes:
                // Emptiness is checked first so a blank field gets its own message instead of the
                // format one.
                if (TextUtils.isEmpty(emailInput.getText().toString())) {
                    DialogUtil.show(activity, getResources().getString(R.string.MSG_MYHTINNS_081));
                    emailInput.requestFocus();
                    NBSActionInstrumentation.onClickEventExit();//方法 埋点
                    return;
                }
                if (!isEmailValid(emailInput.getText().toString())) {
                    DialogUtil.show(activity, getResources().getString(R.string.email_vaild));
                    emailInput.requestFocus();
                    NBSActionInstrumentation.onClickEventExit();//方法 埋点
                    return;
                }
                // newEmail is assigned only after both checks pass, so a rejected input never
                // reaches the request.
                newEmail = emailInput.getText().toString();
                dialog = DialogUtil.createLoadingDialog(getActivity(), getResources().getString(R.string.MSG_MYHTINNS_084));
                if (dialog != null && !dialog.isShowing()) {
                    // Cancelable, so back can close the loading dialog; no cancel listener is set
                    // here.
                    dialog.setCancelable(true);
                    dialog.show();
                }
                try {
                    JSONObject obj = new JSONObject();
                    obj.put("newEmail", newEmail);
                    RequestInfo mySendInfo = new RequestInfo(1, "/local/guest/ModifayMemberEmail/", obj,
                            new ResponseResult(), this, true);
                    // The fragment itself is passed in the RequestInfo, and its onResponseSuccess,
                    // onResponseError and onFinishRequest overrides handle the reply.
                    RequestSender.send(activity, mySendInfo);
                } catch (Exception e) {
                    // Errors while building or sending the request are only printed.
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();//方法 埋点
    }

    @Override
    public boolean onResponseError(Throwable ex, String failMsg, int actionId) {
        return super.onResponseError(ex, failMsg, actionId);
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int actionId) {
        if (dialog != null) {
            dialog.dismiss();
        }
        // The listener and guestInfo change only on success, but the message is shown and the page
        // is closed either way.
        if (result.isSuccess()) {
            if(listener!=null){
                listener.onEmailChanged(newEmail);
            }
            if(guestInfo !=null){
                guestInfo.Email = newEmail;
            }
        }
        DialogUtil.show(activity, result.getMessage());
        // Returns to the previous screen immediately, whatever the result.
        getFragmentManager().popBackStackImmediate();
        return super.onResponseSuccess(result, actionId);
    }

    @Override
    public boolean onFinishRequest(int actionId) {
        // The isShowing check skips a second dismiss when onResponseSuccess has already closed the
        // dialog.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        return super.onFinishRequest(actionId);
    }

    private boolean isEmailValid(String email) {
        boolean isValid = false;

        Matcher matcher = emailPattern.matcher(email);
        if (matcher.matches()) {
            isValid = true;
        }

        return isValid;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        LogUtil.debug("hb", "s=" + s);
        newEmail = emailInput.getText().toString();
        if (newEmail.matches("\\w+@\\w+\\.\\w+")) {

            submitButton.setBackgroundResource(R.drawable.btnexchange_bg);
            submitButton.setEnabled(true);

        } else {

            // Input that fails the check gets the other background and disables submitting.
            submitButton.setBackgroundResource(R.drawable.btnexchangecur);
            submitButton.setEnabled(false);

        }
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.pelvevik.UI.fragment.My.EditEmailFragment");//fragment 埋点
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.pelvevik.UI.fragment.My.EditEmailFragment");//fragment 埋点
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), this.isVisible()); //fragment 埋点
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.pelvevik.UI.fragment.My.EditEmailFragment");//fragment 埋点
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.pelvevik.UI.fragment.My.EditEmailFragment");//fragment 埋点
    }

    /**
     * Called from onResponseSuccess with the address the server just accepted.
     */
    public interface EmailChangeListener{
        void onEmailChanged(String newEmail);
    }

    /**
     * The email page for the member: the current address (if any) is shown as the old one, and a
     * saved address is written back into this guest.
     */
    public static EditEmailFragment newInstance(GuestInfo guestInfo) {
        EditEmailFragment fragment = new EditEmailFragment();
        // Stored directly on the instance rather than in an arguments bundle.
        fragment.guestInfo = guestInfo;
        return fragment;
    }

    /** Told the new address once the server saved it. */
    public void setEditEmailComplishListener(EmailChangeListener listener) {
        this.listener = listener;
    }
}
