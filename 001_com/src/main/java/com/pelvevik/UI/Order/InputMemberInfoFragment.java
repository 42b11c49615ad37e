/*
 * Collects a real name, a password and, when the server asks for one, an image captcha, to finish
 * registering an already verified mobile number, either as a plain account or bound to a
 * third-party login. Creating the view first asks the server whether a captcha is needed (action
 * 3); a successful reply shows the captcha row and fetches its image (action 2), which is then
 * read back from ImageCache. Submit validates the input and sends either a plain register (action
 * 1) or a third-party register (action 4). Every reply comes back through onResponseSuccess, which
 * routes it by action number to dispatchResponse. Shared state is the captchaShown flag, the
 * loading dialog from onBeforeRequest and the preferences "isLogin", "DEFAULT_ACCOUNT" and
 * "AUTO_LOGIN".
 */
package com.pelvevik.UI.Order;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.ImageCache;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.Common.ToastUtil;
import com.pelvevik.R;
import com.pelvevik.auth.OAuthApiFactory;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.LoginResponseParser;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.util.HotelStyleUtils;
import com.almenex.util.Logger;
import com.almenex.common.EventTracker;
import com.almenex.common.LanguageUtils;
import com.almenex.common.TrackUtil;
import com.almenex.profile.register.RegisterSuccessFragment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The edit fields, vCodeLayout, topLine, actionBar, view and dialog used here come from the
 * superclass EditNameFragment. This class adds the captcha image, the two extra focus lines and
 * the request callbacks.
 */
public class InputMemberInfoFragment extends EditNameFragment implements View.OnClickListener {

    private ImageView authCodeImage;
    private View line2;
    private View line3;
    /**
     * Fields mirror the "memberInfo.*" arguments. They are set directly by the factories and
     * restored in onCreate, so the values survive when the fragment is recreated from its
     * arguments.
     */
    private String mobile, checkNo, mobilePlace, uid, authCode;
    private OAuthApiFactory.ThirdPartyType thirdPartyType;
    /**
     * Set to true only by showAuthCode. Once true, failed submits and failed requests reload the
     * captcha image.
     */
    private boolean captchaShown;

    public static InputMemberInfoFragment newInstance(String mobile, String checkNo, String mobilePlace, Bundle bundle) {
        InputMemberInfoFragment fragment = new InputMemberInfoFragment();
        fragment.mobile = mobile;
        fragment.checkNo = checkNo;
        fragment.mobilePlace = mobilePlace;
        // Copies the caller's bundle, so keys such as "type" and "channelCode" reach
        // dispatchResponse without the caller's bundle being changed.
        Bundle args = bundle != null ? new Bundle(bundle) : new Bundle();
        args.putString("memberInfo.mobile", mobile);
        args.putString("memberInfo.checkNo", checkNo);
        args.putString("memberInfo.mobilePlace", mobilePlace);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Entry point for third-party binding. A non-null thirdPartyType sends submit to
     * registerThirdParty (action 4), and success then finishes the activity instead of showing the
     * success page. This entry point sets no "type" or "channelCode" arguments, so the channel
     * tracking in dispatchResponse is skipped.
     */
    public static InputMemberInfoFragment newThirdPartyInstance(String mobile, String mobilePlace, String checkNo,
                                                                String uid, String authCode, OAuthApiFactory.ThirdPartyType thirdPartyType) {
        InputMemberInfoFragment fragment = new InputMemberInfoFragment();
        fragment.mobile = mobile;
        fragment.mobilePlace = mobilePlace;
        fragment.checkNo = checkNo;
        fragment.uid = uid;
        fragment.authCode = authCode;
        fragment.thirdPartyType = thirdPartyType;
        Bundle args = new Bundle();
        args.putString("memberInfo.mobile", mobile);
        args.putString("memberInfo.mobilePlace", mobilePlace);
        args.putString("memberInfo.checkNo", checkNo);
        args.putString("memberInfo.uid", uid);
        args.putString("memberInfo.authCode", authCode);
        args.putSerializable("memberInfo.thirdPartyType", thirdPartyType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Both factories put "memberInfo.mobile", so this check reads the arguments only when a
        // factory built them. Otherwise the fields keep their current values.
        if (args != null && args.containsKey("memberInfo.mobile")) {
            mobile = args.getString("memberInfo.mobile");
            checkNo = args.getString("memberInfo.checkNo");
            mobilePlace = args.getString("memberInfo.mobilePlace");
            uid = args.getString("memberInfo.uid");
            authCode = args.getString("memberInfo.authCode");
            // Stays null on the plain path unless the caller's bundle already carried this key.
            // Null sends submit to register() instead of registerThirdParty().
            thirdPartyType = (OAuthApiFactory.ThirdPartyType) args.getSerializable("memberInfo.thirdPartyType");
        }
        //页面按钮埋点
        TrackUtil.trackEvent(getActivity(), "100006");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass inflates the layout and sets view. The init calls below need it, and the
        // captcha-info request is sent again on every view creation.
        view = super.onCreateView(inflater, container, savedInstanceState);
        initViews();
        initTexts();
        initSubmitListener();
        requestCaptchaInfo();
        return view;
    }

    private void initViews() {
        authCodeImage = view.findViewById(R.id.imgAuthCode);
        line2 = view.findViewById(R.id.hLine2);
        line3 = view.findViewById(R.id.hLine3);
        authCodeImage.setOnClickListener(this);
        nameEdit.setOnFocusChangeListener(focusListener);
        passwordEdit.setOnFocusChangeListener(focusListener);
        imageCodeEdit.setOnFocusChangeListener(focusListener);
    }

    private void initTexts() {
        // The third-party path keeps this title. The plain path clears it below and uses
        // LanguageUtils texts, falling back to string resources.
        actionBar.setTitle(getString(R.string.str_443));

        if (thirdPartyType == null) {
            actionBar.setTitle(null);
            int topLineWidth = StringUtil.dip2px(activity, 1.0F), topLineWidth1 = StringUtil.dip2px(activity, 2.0F);
            int bottomLineColor =
                    ContextCompat.getColor(activity, R.color.color_divider1);
            int topLineColor =
                    ContextCompat.getColor(activity, R.color.color_a356ab);
            // On the plain path the name line starts in its focused style before any field gains
            // focus.
            HotelStyleUtils.setFocusLine(topLine, true, topLineWidth, topLineWidth1, bottomLineColor, topLineColor);

            descTv.setText(LanguageUtils.getText("key.1.66", getStringByRes(R.string.str_Register_UserInfoDesc)));
            nameTrueTv.setText(LanguageUtils.getText("key.1.080", getStringByRes(R.string.true_name_txt)));
            nameEdit.setHint(LanguageUtils.getText("key.1.67", getStringByRes(R.string.str_Register_InputRealName)));
            passwordEdit.setHint(LanguageUtils.getText("key.1.68", getStringByRes(R.string.password_accout_hint)));
            modifyNameBtn.setText(LanguageUtils.getText("key.1.69", getStringByRes(R.string.confirm)));
        }

        // Swaps in the English rights image only when LanguageUtils is not Chinese and the device
        // locale is English.
        if (!LanguageUtils.isChinese() && NetworkUtil.isEnglishLocale(activity)) {
            vipRightsIv.setImageResource(R.drawable.icon_editname_viprights_en);
        }
    }

    /**
     * Action 3 asks whether a captcha is needed. Its reply is handled in onResponseSuccess, and
     * any exception while building the JSON is only printed.
     */
    private void requestCaptchaInfo() {
        try {
            RequestSender.send(activity, new RequestInfo(
                    3,
                    "/local/guest/GetImgCaptchaInfo/",
                    new JSONObject().put("type", "Register"),
                    new ResponseResult(), this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the captcha row and its divider, marks the captcha as shown, then requests the image.
     */
    private void showAuthCode() {
        vCodeLayout.setVisibility(View.VISIBLE);
        view.findViewById(R.id.hLine3).setVisibility(View.VISIBLE);
        captchaShown = true;
        loadAuthCode();
    }

    private void refreshAuthCodeIfShown() {
        if (captchaShown) {
            loadAuthCode();
        }
    }

    private void initSubmitListener() {
        modifyNameBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkInput()) {
                    // The third-party branch skips the captcha length check and sends no captcha.
                    if (thirdPartyType != null && !TextUtils.isEmpty(thirdPartyType.toString())) {
                        registerThirdParty();
                    } else {
                        // 验证码必须大于等于4位才可以进行提交
                        if (vCodeLayout.getVisibility() == View.VISIBLE) {
                            String authCode = imageCodeEdit.getText().toString().trim();
                            // The length is checked after trimming. For example, " ab1 " trims to
                            // "ab1", length 3, so a toast is shown and nothing is sent.
                            if (authCode.length() < 4) {
                                ToastUtil.show(activity, LanguageUtils.getText("04.26", getStringByRes(R.string.msg_144)));
                                return;
                            }
                        }
                        register();
                    }
                } else {
                    // A failed input check reloads the captcha image, but only after the captcha
                    // row has been shown.
                    refreshAuthCodeIfShown();
                }
            }
        });
    }

    /**
     * Action 1 posts the entered name and password with the verified mobile data. The captcha is
     * sent as typed, without trimming.
     */
    private void register() {
        //页面按钮埋点
        TrackUtil.trackEvent(getActivity(), "100007");
        try {
            RequestInfo info = new RequestInfo(
                    1,
                    "/local/guest/register/",
                    new JSONObject().put("name", nameEdit.getText().toString().trim())
                            .put("pass", passwordEdit.getText().toString().trim())
                            .put("mobile", mobile)
                            .put("mobilePlace", mobilePlace)
                            .put("checkNo", checkNo)
                            .put("captcha", imageCodeEdit.getText().toString())
                            .put("RecommendCode", isNotLogin() ? PreferenceUtils.getString("InvitationCode", null) : "")
                            .put("recoCodeExist", isNotLogin() ? "YES" : "NO")
                            .put("policyVersion", "2.0")
                            .put("isAgreePrivacyPolicy", "1"), //用户默认同意隐私协议
                    new LoginResponseParser(), this);
            RequestSender.send(activity, info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when "isLogin" is missing or holds anything other than "1". finishWithResult is what
     * writes "1".
     */
    private boolean isNotLogin() {
        if (PreferenceUtils.getString("isLogin", null) == null) {
            return true;
        }
        return !PreferenceUtils.getString("isLogin", null).equals("1");
    }

    /**
     * Action 4 sends the uid and authCode given to newThirdPartyInstance, with the type's toString
     * as thirdpartySource.
     */
    private void registerThirdParty() {
        try {
            RequestInfo requestInfo = new RequestInfo(
                    4,
                    "/local/guest/RegisterForThirdparty/",
                    new JSONObject().put("checkNo", checkNo)
                            .put("name", nameEdit.getText().toString().trim()).put("pass", passwordEdit.getText().toString().trim())
                            .put("mobile", mobile).put("mobilePlace", mobilePlace)
                            .put("thirdpartySource", thirdPartyType.toString())
                            .put("uid", uid)
                            .put("auth_code", authCode)
                            .put("policyVersion", "2.0")
                            .put("isAgreePrivacyPolicy", "1"), //用户默认同意隐私协议
                    new LoginResponseParser(), this);

            RequestSender.send(activity, requestInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops at the first failure, in this order: blank name with a toast, then the superclass
     * checkName, then AppUtils.isValidPassword with the password hint as a toast.
     */
    private boolean checkInput() {
        if (StringUtil.isBlank(nameEdit.getText())) {
            ToastUtil.show(activity, LanguageUtils.getText("key.1.75", getStringByRes(R.string.msg_145)));
            return false;
        } else if (!checkName(nameEdit.getText().toString())) {
            return false;
        } else if (!AppUtils.isValidPassword(passwordEdit.getText().toString())) {
            ToastUtil.show(activity, LanguageUtils.getText("key.1.68", getStringByRes(R.string.password_accout_hint)));
            return false;
        }
        return true;
    }

    /**
     * Reached only through action 4. It records the user as logged in and returns RESULT_OK with
     * one boolean extra whose key depends on whether a third-party type is set, then closes the
     * activity.
     */
    private void finishWithResult() {
        TrackUtil.trackEvent(getActivity(), "100008");
        PreferenceUtils.putString("isLogin", "1");
        Intent intent = new Intent();
        if (thirdPartyType != null && !TextUtils.isEmpty(thirdPartyType.toString())) {
            intent.putExtra("ThirdPlatfromStatus", true);// 第三方
        } else {
            intent.putExtra("RegisterStatus", true);
        }
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    private void dispatchResponse(ResponseResult result, int action) {
        switch (action) {
            case 1://注册
                Bundle bundle = getArguments();
                if (bundle != null) {
                    // getInt returns 0 when "type" is absent, so the channel event fires only when
                    // the caller's bundle held type 107 and a non-empty channelCode.
                    if (bundle.getInt("type") == 107
                            && !TextUtils.isEmpty(bundle.getString("channelCode"))) {
                        Map<String, String> param = new HashMap<>();
                        param.put("channelCode",
                                bundle.getString("channelCode"));
                        EventTracker.track("1059", "003", param);
                    }
                }
                boolean isThird = thirdPartyType != null && !TextUtils.isEmpty(thirdPartyType.toString());
                // Saves the mobile as the default account and turns on auto login before
                // RegisterSuccessFragment is added over android.R.id.content.
                PreferenceUtils.putString("DEFAULT_ACCOUNT", mobile);
                PreferenceUtils.putBoolean("AUTO_LOGIN", true);
                AppUtils.addFragment(getFragmentManager(), RegisterSuccessFragment.newInstance(isThird), android.R.id.content);
                break;
            case 2:// 获取图形验证码
                // 显示图形验证码
                showCachedAuthCode();
                break;
            case 3:// 图形验证码
                showAuthCode();
                break;
            case 4:
                finishWithResult();
                break;
        }
    }

    /**
     * Action 2 goes through sendForImage instead of send, and its reply is routed to
     * showCachedAuthCode.
     */
    private void loadAuthCode() {
        try {
            Logger.log("h5", "发送获取验证码请求......");
            RequestSender.sendForImage(activity, new RequestInfo(
                    2,
                    "/local/guest/GetImgCaptcha/",
                    new JSONObject().put("type", "register"), new ResponseResult(), this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showCachedAuthCode() {
        Logger.log("h5", "设置验证码.....");
        // Reads the bitmap stored under "authcode". If it is missing or recycled, the ImageView
        // keeps its old image.
        Bitmap bitmap = ImageCache.getBitmap("authcode");
        if (bitmap != null && !bitmap.isRecycled()) {
            authCodeImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int action) {
        // Each request opens a new dialog in onBeforeRequest, so every reply closes it first.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // For action 3, code 1 means a toast and an early return, so the captcha row stays hidden.
        // The message falls back to a fixed text when it is empty.
        if (action == 3) {
            String message = StringUtil.isEmpty(result.getMessage()) ? "未知错误" : result.getMessage();
            if (result.getCode() == 1) {
                ToastUtil.show(activity, message);
                return super.onResponseSuccess(result, action);
            }
        }
        // Action 2 is dispatched whether or not the reply reports success.
        if (action == 2) {
            dispatchResponse(result, action);
            return super.onResponseSuccess(result, action);
        }
        // Successful actions 1, 3 and 4 go to dispatchResponse. A successful action 3 therefore
        // shows the captcha.
        if (result.isSuccess()) {
            dispatchResponse(result, action);
        } else {
            // Action 2 has already returned, so this drops only failed action 3 replies. A failed
            // register reloads the captcha if it is shown and toasts the server message or the
            // fallback text.
            if (action != 3 &&
                    action != 2) {
                refreshAuthCodeIfShown();
                String message = StringUtil.isEmpty(result.getMessage()) ? "未知错误" : result.getMessage();
                ToastUtil.show(activity, message);
            }
        }
        return super.onResponseSuccess(result, action);
    }

    @Override
    public boolean onResponseError(Throwable error, String message, int action) {
        if (!StringUtil.isBlank(message))
            ToastUtil.show(activity, message);
        return super.onResponseError(error, message, action);
    }

    @Override
    public boolean onBeforeRequest(int action) {
        // The dialog cannot be closed by touching outside it, which keeps the form blocked until a
        // reply arrives.
        dialog = NetworkUtil.createLoadingDialog(activity);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return super.onBeforeRequest(action);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping the captcha image fetches a new one.
            case R.id.imgAuthCode:// 加载验证码图片
                loadAuthCode();
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the name, password and captcha fields. Losing focus does nothing, so the highlight
     * stays on the last focused line.
     */
    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                int topLineWidth = StringUtil.dip2px(activity, 1.0F), topLineWidth1 = StringUtil.dip2px(activity, 2.0F);
                int bottomLineColor =
                        ContextCompat.getColor(activity, R.color.color_divider1);
                int topLineColor =
                        ContextCompat.getColor(activity, R.color.color_a356ab);
                // All three lines are reset to unfocused first, so only the line under the focused
                // field is highlighted.
                HotelStyleUtils.setFocusLine(topLine, false, topLineWidth, topLineWidth1, bottomLineColor, topLineColor);
                HotelStyleUtils.setFocusLine(line2, false, topLineWidth, topLineWidth1, bottomLineColor, topLineColor);
                HotelStyleUtils.setFocusLine(line3, false, topLineWidth, topLineWidth1, bottomLineColor, topLineColor);
                switch (v.getId()) {
                    case R.id.edtName:
                        HotelStyleUtils.setFocusLine(topLine, true, topLineWidth, topLineWidth1, bottomLineColor, topLineColor);
                        break;
                    case R.id.edtPassword:
                        HotelStyleUtils.setFocusLine(line2, true, topLineWidth, topLineWidth1, bottomLineColor, topLineColor);
                        break;
                    case R.id.etImageCode:
                        HotelStyleUtils.setFocusLine(line3, true, topLineWidth, topLineWidth1, bottomLineColor, topLineColor);
                        break;
                }
                // Runs after each focus gain, once the lines have been restyled.
                updateClearButtons();
            }
        }
    };
}
