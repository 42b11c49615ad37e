/*
 * Offers two ways to change the account phone number: call customer service through the dialer, or
 * verify the password in ValidateSysPhoneNumberActivity. The number shown is overridePhone when
 * given, otherwise guestInfo's masked mobile. When the validation activity returns under request
 * code 2, the host activity finishes.
 */
package com.pelvevik.UI.fragment.My;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.pelvevik.Common.BaseFragment;
import com.pelvevik.R;
import com.pelvevik.biz.ResponsePaser.ResponseResult;
import com.pelvevik.entity.GuestInfo;
import com.pelvevik.memberCenter.ValidateSysPhoneNumberActivity;
import com.almenex.common.dialog.DialogBuilder;

public class RevisePhoneNumberFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private Button callButton;
    private Button ownButton;
    private TextView phoneNumText;
    private GuestInfo guestInfo;
    private String overridePhone;

    //请求验证用户信息的ID
    private final int requestIdValidate = 0x01;

    public static RevisePhoneNumberFragment newInstance(GuestInfo guestInfo) {
        RevisePhoneNumberFragment instance = new RevisePhoneNumberFragment();
        instance.guestInfo = guestInfo;
        return instance;
    }

    /**
     * overridePhone is shown as-is and takes precedence over the masked mobile.
     */
    public static RevisePhoneNumberFragment newInstance(GuestInfo guestInfo, String overridePhone) {
        RevisePhoneNumberFragment instance = new RevisePhoneNumberFragment();
        instance.guestInfo = guestInfo;
        instance.overridePhone = overridePhone;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //加载view
        rootView = inflater.inflate(R.layout.revise_phonenum_fragment, null);
        initViews();
        return rootView;
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.revise_for_call_btn) {
            showCallDialog();
        } else if (view.getId() == R.id.revise_for_own_btn) {
            openValidatePassword();
        }
    }

    @Override
    public boolean onResponseSuccess(ResponseResult responseResult, int requestID) {
        if (responseResult.isSuccess()) {
            if (requestID == requestIdValidate) {
                openValidatePassword();
            }
        }

        return super.onResponseSuccess(responseResult, requestID);
    }

    private void initViews() {
        ownButton = (Button) rootView.findViewById(R.id.revise_for_own_btn);
        callButton = (Button) rootView.findViewById(R.id.revise_for_call_btn);
        phoneNumText = (TextView) rootView.findViewById(R.id.btn_phone_num_text);

        // With neither overridePhone nor guestInfo, the text keeps its layout default.
        if (overridePhone != null) {

            phoneNumText.setText(overridePhone);
        } else if (guestInfo != null) {
            phoneNumText.setText(guestInfo.getMaskMobile());
        }
        ownButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
    }

    private void showCallDialog() {
        DialogBuilder.getInstance().buildDialog(activity, null, null, "拨打客服电话进行修改", "取消", null, "拨打电话", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // ACTION_DIAL opens the dialer with the number and needs no permission.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "0123456789"));
                startActivity(intent);
            }
        }).show();
    }

    private void openValidatePassword() {

        Intent intent = new Intent(activity, ValidateSysPhoneNumberActivity.class);
        // This passes GuestInfo.GetInstance() instead of the guestInfo field. isPassword is true
        // here, while RevisePhoneNumberCodeFragment passes false after its code step.
        intent.putExtra("guestInfo", GuestInfo.GetInstance());
        intent.putExtra("isPassword", true);
        startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code for request 2, including cancel, finishes the host activity.
        if (requestCode == 2) {
            activity.finish();
        }
    }
}
