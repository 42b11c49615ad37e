/*
 * Binds a third-party login to an existing account. The user enters a mobile and a password, plus
 * a captcha when its row is shown. The fragment posts these together with the third-party type,
 * uid and auth code to LoginByUserAndThirdParty. The type, uid and auth code come from newInstance
 * and are saved and restored across recreation. Replies with ID 248 carry the captcha image, read
 * from ImageCache under "authcode". A successful login notifies LoginCallback and stores
 * DEFAULT_ACCOUNT. Error code -1002 fetches a new captcha.
 */
package com.pelvevik.UI.fragment.My;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;

import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.ImageCache;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.pelvevik.auth.OAuthApiFactory;
import com.pelvevik.auth.OAuthApiFactory.ThirdPartyType;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.LoginResponseParser;
import com.pelvevik.biz.ResponsePaser.ResponseResult;

import org.json.JSONObject;

public class ThirdLoginFragment extends BaseFragment implements
        View.OnClickListener {
    private View submitButton;
    private View forgetButton;
    private EditText mobileEdit;
    private EditText passwordEdit;

    private TableRow authCodeRow;
    private EditText authCodeEdit;
    private ImageView authCodeImage;

    /**
     * callback is not saved in onSaveInstanceState. After recreation it is null, and a successful
     * login only stores the account.
     */
    private LoginCallback callback;
    // 记录第三方登录类型，已经请求返回的信息
    private OAuthApiFactory.ThirdPartyType thirdPartyType;
    private String uid;
    private String authCode;

    private ImageView typeImage;

    /**
     * A login reply with this code triggers a fresh captcha alongside the server message.
     */
    private int errorCodeLoginFailed = -1002;

    public static ThirdLoginFragment newInstance(LoginCallback callback,
                                                 ThirdPartyType type, String uid, String authcode) {
        ThirdLoginFragment instance = new ThirdLoginFragment();
        instance.callback = callback;
        instance.thirdPartyType = type;
        instance.uid = uid;
        instance.authCode = authcode;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.thirdbind_login, container, false);

        typeImage = (ImageView) view.findViewById(R.id.imgType);

        view.setDrawingCacheEnabled(false);
        mobileEdit = (EditText) view.findViewById(R.id.txtMobile);
        passwordEdit = (EditText) view.findViewById(R.id.txtPassword);
        submitButton = view.findViewById(R.id.btnSubmit);
        authCodeRow = (TableRow) view.findViewById(R.id.tableAuthCode);
        authCodeEdit = (EditText) view.findViewById(R.id.txtauthCode);
        authCodeImage = (ImageView) view.findViewById(R.id.authCode);
        authCodeImage.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        forgetButton = view.findViewById(R.id.btnForgetPassword);
        forgetButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // Restored values overwrite those set by newInstance.
        if (savedInstanceState != null) {
            thirdPartyType = (ThirdPartyType) savedInstanceState
                    .getSerializable("TYPE");
            uid = savedInstanceState.getString("UID");
            authCode = savedInstanceState.getString("AUTH_CODE");
        }

        // Any type other than Alipay, QQ or Weixin, including null, shows the sina icon.
        if (thirdPartyType == ThirdPartyType.Alipay) {
            typeImage.setImageResource(R.drawable.zhuce_alipay);
        } else if (thirdPartyType == ThirdPartyType.QQ) {
            typeImage.setImageResource(R.drawable.zhuce_qq);
        } else if (thirdPartyType == ThirdPartyType.Weixin) {
            typeImage.setImageResource(R.drawable.zhuce_weixin);
        } else {
            typeImage.setImageResource(R.drawable.zhuce_sina);

        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putString("UID", uid);
        outState.putString("AUTH_CODE", authCode);
        outState.putSerializable("TYPE", thirdPartyType);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            // Checks run in order: mobile, then password, then captcha, and the captcha is
            // required only while its row is visible. The captcha text is sent in every case and
            // is empty when the row is hidden.
            if (TextUtils.isEmpty(mobileEdit.getText())) {
                NetworkUtil.show(activity, R.string.MSG_MYHTINNS_001);
                return;
            }

            String mobile = mobileEdit.getText().toString();
            if (TextUtils.isEmpty(passwordEdit.getText())) {
                NetworkUtil.show(activity, R.string.MSG_MYHTINNS_002);
                return;
            }

            String pwd = passwordEdit.getText().toString();
            if (authCodeRow.getVisibility() == View.VISIBLE
                    && TextUtils.isEmpty(authCodeEdit.getText())) {
                NetworkUtil.show(getActivity(), R.string.MSG_MYHTINNS_083);
                return;
            }
            String captcha = authCodeEdit.getText().toString();
            // This loading dialog replaces any earlier one held in the shared dialog field.
            dialog = NetworkUtil.createLoadingDialog(getActivity(), getResources().getString(
                    R.string.MSG_MYHTINNS_003));
            dialog.show();

            try {
                JSONObject json = new JSONObject();
                json.put("account", mobile);
                json.put("pass", pwd);

                json.put("uid", uid);
                json.put("type", thirdPartyType.toString());
                json.put("auth_Code", authCode);
                json.put("captcha", captcha);
                // The request is built without an explicit ID. onResponseSuccess tells it apart
                // from captcha replies because those use 248.
                RequestSender.send(activity, new RequestInfo(
                        "/local/guest/LoginByUserAndThirdParty/", json,
                        new LoginResponseParser(), this));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v == authCodeImage) {
            requestCaptcha();
        }
    }

    @Override
    public boolean onResponseSuccess(ResponseResult responseResult,
                                     int requestID) {
        // The dialog is dismissed for every reply, including captcha-image replies.
        if (dialog != null)
            dialog.dismiss();

        // The captcha row appears only if a bitmap is cached under "authcode". This branch returns
        // early, so login handling is skipped.
        if (requestID == 248) {
            if (ImageCache.getBitmap("authcode") != null) {
                authCodeRow.setVisibility(View.VISIBLE);
                authCodeImage.setImageBitmap(ImageCache
                        .getBitmap("authcode"));
            }
            return super.onResponseSuccess(responseResult, requestID);
        }
        if (responseResult.isSuccess()) {

            if (callback != null)
                callback.onLoginSuccess(Activity.RESULT_OK);

            // The mobile is stored exactly as typed, without trimming.
            PreferenceUtils.putString("DEFAULT_ACCOUNT",
                    mobileEdit.getText().toString());
        } else if (responseResult.getCode() == errorCodeLoginFailed) {
            requestCaptcha();
            NetworkUtil.show(activity, responseResult.getMessage());
        } else {
            if (!TextUtils.isEmpty(responseResult.getMessage()))
                NetworkUtil.show(activity, responseResult.getMessage());
        }
        return super.onResponseSuccess(responseResult, requestID);

    }

    private void requestCaptcha() {
        try {
            // Fetched with sendForImage under ID 248 and type "thirdlogin". Any exception while
            // building or sending it is printed, and no captcha appears.
            RequestSender.sendForImage(activity,new RequestInfo(
                    248, "/local/guest/GetImgCaptcha/",
                    new JSONObject().put("type", "thirdlogin"),
                    new ResponseResult(), this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
