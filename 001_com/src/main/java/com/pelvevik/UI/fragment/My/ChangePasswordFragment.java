/*
 * Shows a form for changing the password: old password, new password and an image captcha. A
 * captcha is requested when the view is created, when the image is tapped, when a field is empty
 * and when a change request fails. Both requests report back through onResponseSuccess, which
 * routes by request code. A captcha reply shows the bitmap cached under "authcode", and a
 * successful change shows a message and pops the back stack. The show button switches the new
 * password between hidden and visible, using the field's tag to remember the current mode.
 */
package com.pelvevik.UI.fragment.My;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.ImageCache;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.pelvevik.biz.RequestInfo;
import com.pelvevik.biz.RequestSender;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.almenex.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener
{
    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private Button submitButton;
    
    /**
     * The two request codes must differ, because onResponseSuccess and handleResponse route each
     * response by this number alone.
     */
    private final int captchaRequestCode =2;
    private final int changePasswordRequestCode =1;
    
    private EditText authCodeEdit;// 验证码
    private ImageView authCodeImage;
    
    public ChangePasswordFragment()
    {
    	
    }
    private Button showButton;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.changepassword_fragment, container, false);
        submitButton = (Button) view.findViewById(R.id.btnSubmit);
        oldPasswordEdit = (EditText) view.findViewById(R.id.txtOldPassword);
        newPasswordEdit = (EditText) view.findViewById(R.id.txtNewPassword);
        authCodeEdit = (EditText) view.findViewById(R.id.etAuthCode);
        showButton = (Button)view.findViewById(R.id.btnShow);
        authCodeImage = (ImageView) view.findViewById(R.id.imgAuthCode);
        authCodeImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadCaptcha();
            }
        });

        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        actionBar.setFragment(this);
        
        showButton.setOnClickListener(this);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPasswordChange();
            }
        });
        loadCaptcha();//获取验证码
        return view;
    }
    
    /**
     * 加载验证码
     */
    private void loadCaptcha()
    {
        try
        {
            // The result is not read from the response here; showCaptchaImage later loads the
            // bitmap from ImageCache under "authcode".
            RequestSender.sendForImage(activity, new RequestInfo(captchaRequestCode, "/local/guest/GetImgCaptcha/",
                    new JSONObject()
            		.put("type", "changepwd")
            		, new ResponseResult(), this));
        }
        catch (Exception e)
        {
            // If building or sending the request fails, the error is only printed and the image
            // keeps its previous bitmap.
            e.printStackTrace();
        }
    }

    private void submitPasswordChange()
    {
        // Each empty-field case also requests a new captcha before returning, so the user sees a
        // fresh image whenever a submit is rejected.
        if (TextUtils.isEmpty(oldPasswordEdit.getText()))
        {
            NetworkUtil.show(activity, this.getResources().getString(R.string.MSG_MYHTINNS_041));
            loadCaptcha();
            return;
        }
        if (TextUtils.isEmpty(newPasswordEdit.getText()))
        {
            NetworkUtil.show(activity, this.getResources().getString(R.string.MSG_MYHTINNS_042));
            loadCaptcha();
            return;
        }
        if(TextUtils.isEmpty(authCodeEdit.getText())){// 验证码
            NetworkUtil.show(activity, "");
            loadCaptcha();
            return;
        }
        Logger.log("", "当前验证码：" + authCodeEdit.getText().toString());
        
        dialog = NetworkUtil.createLoadingDialog(getActivity(), "正在修改密码");
        if (dialog != null)
        {
            // The loading dialog is cancelable, so the user can dismiss it while the request is
            // still running.
            dialog.setCancelable(true);
            dialog.show();
        }
        try
        {
            RequestSender.send(activity, new RequestInfo(changePasswordRequestCode, "/local/guest/ChangePassword/",
                    new JSONObject().put("oldPass", oldPasswordEdit.getText())
                            .put("newPass", newPasswordEdit.getText())
                            .put("captcha", authCodeEdit.getText().toString())  // 验证码
                    , new ResponseResult(), this, true));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    private void onPasswordChanged()
    {
        NetworkUtil.show(activity, this.getResources().getString(R.string.MSG_MYHTINNS_049));
        // getFragmentManager can be null once the fragment is detached, so a late response only
        // shows the message and does not pop.
        if (getFragmentManager() != null)
        {
            getFragmentManager().popBackStack();
        }
    }

    private void handleResponse(ResponseResult result, int requestCode)
    {
        // Request codes other than the two constants are ignored.
        switch (requestCode)
        {
            case changePasswordRequestCode:
            	onPasswordChanged();
            	break;
            case captchaRequestCode:
            	showCaptchaImage();
            	break;
        }
    }

    private void showCaptchaImage()
    {
    	Bitmap bitmap = ImageCache.getBitmap("authcode");
        // A missing or recycled bitmap cannot be drawn, so in that case the image is left
        // unchanged.
        if (bitmap != null && !bitmap.isRecycled())
        {
            authCodeImage.setImageBitmap(bitmap);
        }
    }

    @Override
    public boolean onResponseSuccess(ResponseResult result, int requestCode)
    {
        // A captcha response is shown whether or not it reports success, and it returns through
        // onResponseAuthChange instead of the base onResponseSuccess.
        if (requestCode == captchaRequestCode)
        {
            handleResponse(result, requestCode);
            return super.onResponseAuthChange(result, requestCode);
        }

        if (result.isSuccess())
        {
            handleResponse(result, requestCode);
        }
        else
        {
            loadCaptcha();//修改密码失败情况下，需要刷新验证码
            NetworkUtil.show(activity, result.getMessage());
        }
        return super.onResponseSuccess(result, requestCode);
    }



	@Override
	public void onClick(View v) {
		// A null tag means the password is currently masked; any non-null tag marks it as visible,
		// and the next click clears the tag to switch back.
		if (newPasswordEdit.getTag() == null) {
			// The visible-password variation shows the typed characters while keeping plain text
			// input.
			newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
			newPasswordEdit.setTag("123");
			showButton.setText(R.string.hidden);
		} else {
			newPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
			newPasswordEdit.setTag(null);
			newPasswordEdit.requestLayout();
			showButton.setText(R.string.show);
		}
		
	}
}
