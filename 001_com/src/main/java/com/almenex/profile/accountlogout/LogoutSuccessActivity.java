/*
 * Shows the result page after an account is cancelled: it sets localized title, message and button
 * texts, and its button only finishes this activity.
 */
package com.almenex.profile.accountlogout;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.R;
import com.almenex.common.LanguageUtils;

/** 注销成功结果页 */
public class LogoutSuccessActivity extends AbstractBaseActivity implements View.OnClickListener {
    private Button knowButton;// 知道了按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_account_logout_success);
        // initViews must run after setContentView, since every findViewById lookup needs the
        // inflated layout.
        initViews();
    }

    private void initViews() {
        knowButton = findViewById(R.id.btn_i_know);
        knowButton.setOnClickListener(this);
        ActionBar actionBar = findViewById(R.id.actionBar);
        actionBar.setTitle(LanguageUtils.getString("key.40.1", "账号注销"));
        TextView tipText = (TextView) findViewById(R.id.tv_logout_success_info);
        tipText.setText(LanguageUtils.getString("key.40.2", "账号已成功注销"));
        knowButton.setText(LanguageUtils.getString("key.40.3", "我知道了"));
    }

    @Override
    public void onClick(View v) {
        // Only clicks on the btn_i_know view end the page, and finish returns to whatever activity
        // lies beneath it in the back stack.
        if (v.getId() == R.id.btn_i_know) {
            finish();
        }
    }

}
