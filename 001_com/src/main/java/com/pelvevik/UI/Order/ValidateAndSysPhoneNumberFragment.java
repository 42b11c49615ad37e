/*
 * Runs one step of changing the account's phone number, in one of two modes fixed at creation. In
 * password mode the typed password is sent to UpdateMobile, and a successful answer opens the code
 * screen for the old phone. Otherwise the typed number is checked locally and sent to
 * VerifyMobile, and an accepted number opens the code screen for the new phone. Each request
 * carries a step constant as its request type, which onResponseSuccess uses to tell the answers
 * apart, and taps on the next button less than a second apart are ignored.
 */
package com.pelvevik.UI.Order;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.UI.fragment.My.RevisePhoneNumberCodeFragment;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.GuestInfo;
import com.almenex.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ValidateAndSysPhoneNumberFragment extends  BaseFragment implements View.OnClickListener {
	
	private View rootView;
    private Button nextButton;
    private EditText inputEdit;
    private TextView passPhoneTip;
    private TextView descText;
    private ActionBar actionBar;
    private GuestInfo guestInfo;
    private long lastClickTime;//点击锁，防止按钮多次点击
    /**
     * Request types used to route answers in onResponseSuccess: oldPhoneStep for the password
     * check, newPhoneStep for the new-number check.
     */
    private final int oldPhoneStep = 1;
    private final int newPhoneStep = 2;
    
    //密码模式
    private boolean passwordMode;
    
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView= inflater.inflate(R.layout.validate_sys_phone_fragment, null);
		bindViews();
		return rootView;
	}
	
	/**
	 * guestInfo is passed on to RevisePhoneNumberCodeFragment; passwordMode picks the input setup
	 * and which request the next button sends.
	 */
	public static ValidateAndSysPhoneNumberFragment newInstance(GuestInfo guestInfo,boolean passwordMode) {
		ValidateAndSysPhoneNumberFragment fragment = new ValidateAndSysPhoneNumberFragment();
		fragment.guestInfo = guestInfo;
		fragment.passwordMode = passwordMode;
		return fragment;
	}

	private void verifyPassword() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Step "0" carries the password with an empty code and number; it goes out with
            // oldPhoneStep as request type so the answer opens the old-phone code screen.
            jsonObject.put("step", "0");
            jsonObject.put("validCode", "");
            jsonObject.put("pass", inputEdit.getText().toString().trim());
            jsonObject.put("newMobile", "");

            RequestInfo request = new RequestInfo(oldPhoneStep, "/local/guest/UpdateMobile/",
                    jsonObject, new ResponseResult(), this, true);
            RequestSender.send(activity, request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
	
	private void bindViews() {
		passPhoneTip = (TextView) rootView.findViewById(R.id.txt_is_pass_phone);
		
		descText = (TextView) rootView.findViewById(R.id.txt_desc);
		
		inputEdit = (EditText) rootView.findViewById(R.id.btn_phone_or_pass_edit);
		
		nextButton = (Button) rootView.findViewById(R.id.btnPhoneOrPassWordNext);
		
		actionBar = (ActionBar) rootView.findViewById(R.id.actionBar);
		
		nextButton.setOnClickListener(this);
		
		setupInputMode();
		
	}
	
	private void setupInputMode() {
		// New-number mode relabels the screen as 新手机号 ('new phone number'), caps input at 11
		// characters, switches to a phone keyboard and sets 230 pixels of left padding; password
		// mode only changes the hint.
		if (!passwordMode){
			passPhoneTip.setText("新手机号");
			descText.setVisibility(View.VISIBLE);
			actionBar.setTitle("新手机号");
			inputEdit.setPadding(230, 0, 0, 0);
			inputEdit.setHint("请输入新手机号");
			inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
			inputEdit.setInputType(InputType.TYPE_CLASS_PHONE );
		}else{
			inputEdit.setHint("请输入密码");
		}
	}
	
	@Override
    public void onClick(View v) {
		Logger.d("tzk","下一步被点击"+passwordMode);
        if (v.getId() == R.id.btnPhoneOrPassWordNext) {
            if (isClickAllowed()) {
                if (passwordMode) {
                    // The loading dialog is created on first use and reused; onResponseSuccess
                    // dismisses it. New-number mode shows no dialog here.
                    if (this.dialog == null) {
                        this.dialog = NetworkUtil.createLoadingDialog(activity);
                        this.dialog.show();
                    }
                    this.dialog.show();
                    this.verifyPassword();
                } else {
                    if (this.validateNewPhone()) {
                        this.verifyMobile();
                    }
                }
            }
        }
    }
	
	@Override
    public boolean onResponseSuccess(ResponseResult result, int requestType) {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

        if (result.isSuccess()) {
            if (requestType == oldPhoneStep) {
                RevisePhoneNumberCodeFragment fragment = RevisePhoneNumberCodeFragment.newInstance(guestInfo,"oldPhone", null);
                AppUtils.addFragment(getFragmentManager(), fragment, android.R.id.content);
            } else if (requestType == newPhoneStep) {
            	// For the new-number check, code 1 shows that the number is already registered; -1
            	// does nothing; any other code goes on to the new-phone code screen.
            	if(result.getCode()==1){
            		NetworkUtil.show(activity, "当前手机已经被注册");
            	}else if(result.getCode()!=-1&&result.getCode()!=1){
            		this.goToNewPhoneCode();
            	}
            }
        } else {
            // A failed result shows the server message in an alert titled 错误 ('error') and keeps
            // this screen open.
            NetworkUtil.showAlert(activity, "错误", result.getMessage());
        }

        return super.onResponseSuccess(result, requestType);
    }
	
	private void verifyMobile() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("szMobile", inputEdit.getText().toString().trim());
            RequestInfo request = new RequestInfo(newPhoneStep, "/local/guest/VerifyMobile/", jsonObject,
                    new ResponseResult(), this);
            RequestSender.send(activity, request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
	}
	
	private boolean validateNewPhone(){
        // Checks run in order and stop at the first failure with a message: empty, fewer than 11
        // characters after trimming, rejected by AppUtils.isPhoneNumberValid, or equal to the
        // saved DEFAULT_ACCOUNT. Example: ten digits fail the length check; if no account is
        // saved, the last check passes.
        if(TextUtils.isEmpty(inputEdit.getText())) {
            NetworkUtil.show(activity, "手机号不能为空！");
            return false;
        }
        if (inputEdit.getText().toString().trim().length() < 11) {
            NetworkUtil.show(activity, "手机号长度为11位！");
            return false;
        }
        
        if (!AppUtils.isPhoneNumberValid(inputEdit.getText().toString().trim())) {
            NetworkUtil.show(activity, "手机号码无效！");
            return false;
        }
       
        
        String currentPhone = PreferenceUtils.getString("DEFAULT_ACCOUNT", null);
        if (inputEdit.getText().toString().trim().equals(currentPhone)) {
            NetworkUtil.show(activity, "当前手机号码和新号码相同！");
            return false;
        }
        return true;
	}
	
	private void goToNewPhoneCode() {
        RevisePhoneNumberCodeFragment nextFragment = RevisePhoneNumberCodeFragment.newInstance(guestInfo,"newPhone",
                inputEdit.getText().toString().trim());
        AppUtils.addFragment(this.getFragmentManager(), this, nextFragment, android.R.id.content, null, true);
    }
	
	

	public boolean isClickAllowed() {
        // A tap is refused when it comes 1 to 999 ms after the last allowed tap, and a refused tap
        // doesn't move lastClickTime. Example: allowed at 5000, refused at 5400, allowed at 6100
        // since 1100 ms passed. An interval of 0 or below, such as after the clock is set back, is
        // allowed.
        long currentTime = System.currentTimeMillis();
        boolean allowed = false;
        long intervalTime = currentTime - lastClickTime;
        if (0 < intervalTime && intervalTime < 1000) {
            allowed = false;
        } else {
            lastClickTime = currentTime;
            allowed = true;
        }
        return allowed;
    }
	
}
