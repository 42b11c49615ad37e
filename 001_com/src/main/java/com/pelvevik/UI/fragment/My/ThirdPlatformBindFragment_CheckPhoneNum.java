/*
 * Builds its view in code: a title bar, a phone field with a country code and a next button. On
 * click it checks the number and, if the number passes, adds the code page over this one with
 * everything that page needs: the listener, the country code and number, and the third-party uid,
 * token and type. This fragment makes no request itself. The listener, uid, token and type only
 * pass through from newInstance to the code page.
 */
package com.pelvevik.UI.fragment.My;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.almenex.common.PhoneWithCodeView;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.UI.fragment.RegisterCodeFragment;
import com.pelvevik.auth.OAuthApiFactory;

/**
 * The phone step of binding a third-party account (ThirdPlatfromBindActivity): the member's mobile
 * number. "Next" goes on to the SMS code page (RegisterCodeFragment in binding mode), which signs in
 * with the number and the third-party account and tells the listener the outcome.
 */
public class ThirdPlatformBindFragment_CheckPhoneNum extends BaseFragment implements View.OnClickListener {

    /**
     * The page that started the sign-in; it is handed on unchanged, so it hears the outcome of the
     * binding from the code page, not from here.
     */
    private LoginCallback listener;
    private OAuthApiFactory.ThirdPartyType authType;
    private String uid;
    private String authCode;
    private PhoneWithCodeView phoneView;

    /** @param type the sign-in page's type (LoginFragment) that led here */
    public static ThirdPlatformBindFragment_CheckPhoneNum newInstance(int type, LoginCallback listener,
            OAuthApiFactory.ThirdPartyType authType, String uid, String authCode) {
        ThirdPlatformBindFragment_CheckPhoneNum fragment = new ThirdPlatformBindFragment_CheckPhoneNum();
        fragment.listener = listener;
        fragment.authType = authType;
        fragment.uid = uid;
        fragment.authCode = authCode;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        actionBar = new ActionBar(activity);
        actionBar.setTitle("绑定手机号");
        actionBar.setFragment(this);
        root.addView(actionBar);
        phoneView = new PhoneWithCodeView(activity);
        phoneView.setHint("请输入手机号");
        root.addView(phoneView);
        Button nextButton = new Button(activity);
        nextButton.setText("下一步");
        nextButton.setOnClickListener(this);
        root.addView(nextButton);
        view = root;
        return view;
    }

    @Override
    public void onClick(View v) {
        // trim drops spaces typed around the number before the check.
        String mobile = phoneView.getText().toString().trim();
        // The check also takes the chosen country code, so which numbers pass depends on the
        // region picked.
        if (!AppUtils.isValidMobile(mobile, phoneView.getPhoneCode())) {
            // An invalid number stops here with a toast; nothing else changes, and the user can
            // edit the number and press again.
            ToastUtil.show(activity, "请输入正确的手机号");
            return;
        }
        // bindType 1: the code page signs in with the number and the third-party account.
        AppUtils.addFragment(getFragmentManager(), this, RegisterCodeFragment.newInstance(listener,
                phoneView.getPhoneCode(), mobile, uid, authCode, authType, 1), android.R.id.content, "", true);
    }
}
