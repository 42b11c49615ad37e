/*
 * Shows the account-cancellation notice page: it fills the title, a reminder and four tip lines
 * with localized text, and its apply button opens SmsVerifyActivity. It also listens on the
 * default EventBus for the string "DestroyAccountSuccess", which SmsVerifyActivity posts once
 * cancellation goes through, and then closes itself so the user does not come back to this page.
 */
package com.almenex.profile.accountlogout;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.R;
import com.almenex.common.LanguageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 账号注销提示页
 */
public class AccountLogoutActivity extends AbstractBaseActivity implements View.OnClickListener {

    private Button applyLogoutButton;//申请注销按钮

    /**
     * 收到注销成功消息时关闭此页面
     *
     * @param msg message
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(String msg) {
        // Any other String posted on the bus is ignored, and TextUtils.equals accepts a null
        // message without throwing.
        if (TextUtils.equals(msg, "DestroyAccountSuccess")) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account_logout);
        // This registration is paired with unregister in onDestroy; without it the bus would keep
        // a reference to the finished activity.
        EventBus.getDefault().register(this);
        initViews();
    }

    private void initViews() {
        applyLogoutButton = (Button) findViewById(R.id.btn_apply_logout);
        applyLogoutButton.setOnClickListener(this);
        ActionBar actionBar = (ActionBar) findViewById(R.id.actionBar);
        // Each label is set from a LanguageUtils key, with a Chinese default text passed
        // alongside.
        actionBar.setTitle(LanguageUtils.getString("key.38.1", "账号注销"));
        TextView tvRemind = findViewById(R.id.tv_logout_remind);
        tvRemind.setText(LanguageUtils.getString("key.38.2", "账号注销后，将放弃以下权益和资产"));
        TextView tvTip1 = findViewById(R.id.tv_logout_tip1);
        tvTip1.setText(LanguageUtils.getString("key.38.3", "1.账号无法登录"));
        TextView tvTip2 = findViewById(R.id.tv_logout_tip2);
        tvTip2.setText(LanguageUtils.getString("key.38.4", "2.历史订单无法查询"));
        TextView tvTip3 = findViewById(R.id.tv_logout_tip3);
        tvTip3.setText(LanguageUtils.getString("key.38.5", "3.取消会员等级和对应权益"));
        TextView tvTip4 = findViewById(R.id.tv_logout_tip4);
        tvTip4.setText(LanguageUtils.getString("key.38.6", "4.积分、优惠券、红包、储值余额清空"));
        applyLogoutButton.setText(LanguageUtils.getString("key.38.7", "申请注销"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_apply_logout:
                // No extra data goes with the Intent, because the verify page reads the phone
                // number from GuestInfo itself.
                startActivity(new Intent(this, SmsVerifyActivity.class));
                break;
            default:
                break;
        }
    }
}
