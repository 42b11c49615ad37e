/*
 * Screen for setting up a withholding payment account: it reads payType from the launching intent
 * to choose its labels and checks the typed account and password when the next button is pressed.
 * It then fills a DkSetParam with the account, the password run through CryptUtil.encrypt, and the
 * phone number, subscriber id and device id. That parameter is posted as JSON to the
 * MaintainAgentAcount request. The bind-phone switch feeds isBindPhone through onSwitchChanged,
 * and MaintainAccountListener handles the answer.
 */
package com.na517.flight;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.na517.AppConfig;
import com.na517.net.HttpClient;
import com.na517.model.param.DkSetParam;
import com.na517.uas.ErrorReporter;
import com.na517.util.DialogUtil;
import com.na517.util.ResourceUtil;
import com.na517.util.crypt.CryptUtil;
import com.na517.view.ClearableEditText;
import com.na517.view.SwichSlideView;
import com.na517.view.SwitchListener;

/**
 * 代扣支付设置页面
 */
public class WithholdingSettingActivity extends BaseActivity implements View.OnClickListener,SwitchListener {
    ClearableEditText accountEt;
    private ClearableEditText pwdEt;
    private ClearableEditText confirmPwdEt;
    private Button nextButton;
    private DkSetParam payParam;
    private TextView payTypeTv;
    private TextView bindReasonTv;
    private TextView payTypeTitleTv;
    private SwichSlideView bindPhoneSwitch;
    /**
     * Read once in onCreate from the payType extra; 4 and 5 choose the two label sets and are
     * copied into the request, while other values keep the layout's own labels.
     */
    int payType;
    /**
     * Starts true, and onCreate sets the switch to match, so the request asks to bind the phone
     * unless the user turns the switch off.
     */
    private boolean isBindPhone = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getResId(activity, "layout", "activity_withholding"));
        payType = getIntent().getExtras().getInt("payType");
        titleBar.setTitle("代扣安全设置");
        payParam = new DkSetParam();
        payTypeTitleTv = (TextView)findViewById(ResourceUtil.getResId(activity, "id","pay_type_tv_title"));
        payTypeTv = (TextView)findViewById(ResourceUtil.getResId(activity, "id","pay_type_tv"));
        nextButton= (Button)findViewById(ResourceUtil.getResId(activity, "id","next_step_sign_btn"));
        if(payType == 4){
            payTypeTv.setText("支付宝账号");
            payTypeTitleTv.setText("设置支付宝账号");
            nextButton.setText(getResources().getString(ResourceUtil.getResId(activity, "string","withholding_next_step_tv")));
        }else if(payType == 5){
            payTypeTv.setText("财付通账号");
            payTypeTitleTv.setText("设置财付通账号");
            nextButton.setText(getResources().getString(ResourceUtil.getResId(activity, "string","withholding_next_tencent_tv")));
        }
        accountEt = (ClearableEditText)findViewById(ResourceUtil.getResId(activity, "id", "withholding_alipy_account_et"));
        pwdEt = (ClearableEditText)findViewById(ResourceUtil.getResId(activity, "id", "withholding_pwd_et"));
        confirmPwdEt = (ClearableEditText)findViewById(ResourceUtil.getResId(activity, "id", "withholding_resure_pwd_et"));

        bindPhoneSwitch = (SwichSlideView) findViewById(ResourceUtil.getResId(activity, "id", "is_bind_phone_tv"));
        bindReasonTv = (TextView) findViewById(ResourceUtil.getResId(activity, "id", "bind_reson"));
        bindReasonTv.setOnClickListener(this);
        bindPhoneSwitch.setChecked(isBindPhone);
        bindPhoneSwitch.setOnCheckedListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == ResourceUtil.getResId(activity, "id", "next_step_sign_btn")){
            // Spaces are stripped from the account only, so an account made only of spaces counts
            // as empty; the password is taken exactly as typed.
            String account = accountEt.getText().toString().replace(" ", "");
            String pwd = pwdEt.getText().toString();
            String confirmPwd = confirmPwdEt.getText().toString();

            // The checks run in order and only the first failure is shown: empty fields, then
            // mismatch, then length; e.g. a password "abc" typed twice passes the match check and
            // is then rejected for being under 6 characters.
            if(account.equals("") || pwd.equals("")){
                DialogUtil.showMessage(activity, "账户或密码不可为空");
            }else if(!pwd.equals(confirmPwd)){
                DialogUtil.showMessage(this, "密码不一致！");
            }else if(pwd.length() < 6){
                DialogUtil.showMessage(activity,"密码6位以上");
            }else {
                ErrorReporter.onClick(activity, "193", null);
                //整合提交数据
                payParam.PayType = payType;
                payParam.IsSign = false;
                if(payParam.PayType ==5 && account.indexOf("@qq.com") !=-1){
                    account = account.replace("@qq.com","");
                }
                payParam.Acount = account;
                payParam.Password = CryptUtil.encrypt(pwd);

                // The phone number and subscriber id come from TelephonyManager and are stored as
                // empty strings when it returns null.
                TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
                String phoneNo = tm.getLine1Number();
                payParam.TelNo = phoneNo==null? "":phoneNo;
                String subscriberId= tm.getSubscriberId();
                payParam.IMSINo = subscriberId == null? "" : subscriberId;
                // The device id from AppConfig is stored without its first character.
                String IMEI = AppConfig.getDeviceId().substring(1);
                payParam.IMEINo =  IMEI == null?"":IMEI;
                payParam.IsBindPhone = isBindPhone;
                // The request is refused only when binding is on and all three device values are
                // empty; any one of them present lets it go out.
                if(isBindPhone&& payParam.TelNo.equals("") && payParam.IMEINo.equals("") && payParam.IMSINo.equals("")){
                    DialogUtil.showMessage(activity, "此手机不可绑定，请插入手机卡");
                }else {
                    HttpClient.request(activity, JSON.toJSONString(payParam), "MaintainAgentAcount",new MaintainAccountListener(this));
                }
            }
        } else if (v.getId() == ResourceUtil.getResId(activity, "id", "bind_reson")) {
            ErrorReporter.onClick(activity, "191", null);
            DialogUtil.showMessage(activity,
                    ResourceUtil.getResId(activity, "string", "withholding_tip"),
                    ResourceUtil.getResId(activity, "string", "withholding_tip_content"));
        }
    }

    @Override
    public final void onSwitchChanged(boolean isOpen) {
        ErrorReporter.onClick(activity, "192", null);
        // Only records the choice; the value is read when the next button is pressed.
        isBindPhone = isOpen;
    }

	/** The deduction settings are saved. */
	static final class MaintainAccountListener implements HttpClient.Callback {
		private final WithholdingSettingActivity page;

		MaintainAccountListener(WithholdingSettingActivity page) {
			this.page = page;
		}

		@Override
		public void onSuccess(String result) {
			com.na517.util.ToastUtil.show(page.activity, "代扣设置已保存");
			page.finish();
		}

		@Override
		public void onError(com.na517.net.NetError error) {
			DialogUtil.showMessage(page.activity, com.na517.net.ErrorMessages.getMessage(page.activity, error.code));
		}
	}
}
