/*
 * Shows the outcome of a company email validation and lets the user either finish or go back to
 * re-enter the email. onCreate finds the views, sets default texts, picks one of two result
 * layouts from the companyState preference, then attaches click handling; views must be bound
 * before any text is set. Tapping the detail line reopens MyCompanyInactivatedActivity, with its
 * boolean extra chosen by whether the kept companyInfo preference parses, and closes this screen;
 * tapping submit only closes it.
 */
package com.almenex.profile.mycompany.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.almenex.util.json.JsonUtil;
import com.almenex.common.LanguageUtils;
import com.almenex.profile.mycompany.model.CompanyEntity;

public class CompanyValResultActivity extends AbstractBaseActivity implements View.OnClickListener {
    private ActionBar actionBar;
    private TextView resultName;
    private TextView resultDetail;
    private TextView resultReason;
    private TextView resultSubmit;
    /**
     * 0 selects the mail-sent layout, 1 the failure layout; any other value would leave only the
     * texts from initTexts.
     */
    private int resultState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_company_valresult);

        bindViews();
        // initTexts sets the mail-sent title first and updateResultView then replaces it, so in
        // state 1 the title changes while the action bar and submit texts stay.
        initTexts();
        // The kept company state says which result this is: 13 a failed validation, 12 a mail sent.
        resultState = PreferenceUtils.getInt("companyState", 0) == 13 ? 1 : 0;
        updateResultView();
        bindClickListeners();
    }

    private void updateResultView() {
        if (resultState == 0) {
            resultName.setText(LanguageUtils.getString("key.14.22", "邮件已发送"));
            // setCompoundDrawables draws with the drawable's own bounds, which start at zero size,
            // so each drawable gets bounds from its minimum size first or it would not show.
            Drawable drawableLeft = ContextCompat.getDrawable(context, R.drawable.hotel_check_room_type_sign);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            resultName.setCompoundDrawables(drawableLeft, null, null, null);
            resultDetail.setVisibility(View.VISIBLE);
            resultDetail.setText(LanguageUtils.getString("key.14.24", "未收到验证邮件？"));
            resultReason.setText(LanguageUtils.getString("key.14.23", "请至邮箱关注验证邮件，并点击激活"));
        } else if (resultState == 1) {
            // These failure texts are fixed literals and do not go through LanguageUtils, unlike
            // the mail-sent branch.
            resultName.setText("邮箱激活失败");
            Drawable drawableLeft = ContextCompat.getDrawable(context, R.drawable.company_notice);
            drawableLeft.setBounds(0, 0, drawableLeft.getMinimumWidth(), drawableLeft.getMinimumHeight());
            resultName.setCompoundDrawables(drawableLeft, null, null, null);
            resultDetail.setVisibility(View.VISIBLE);
            resultDetail.setText("重新填写邮箱地址");
            // Only the failure layout adds a right-side drawable to the detail line.
            Drawable drawableRight = ContextCompat.getDrawable(context, R.drawable.company_next);
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            resultDetail.setCompoundDrawables(null, null, drawableRight, null);
            resultReason.setText("失败原因:您的邮箱后缀与公司信息不匹配");
        }
    }

    private void bindViews() {
        actionBar = (ActionBar) findViewById(R.id.actionBar);

        resultName = (TextView) findViewById(R.id.mycompany_resultname);
        resultReason = (TextView) findViewById(R.id.mycompany_resultreason);
        resultDetail = (TextView) findViewById(R.id.mycompany_resultdeail);
        resultSubmit = (TextView) findViewById(R.id.mycompany_resultsubmit);
    }

    private void initTexts() {
        // Each LanguageUtils.getString call passes a key with a default text, here a string
        // resource for the title.
        actionBar.setTitle(LanguageUtils.getString("key.14.1", getString(R.string.mycompany_activitecompanyinfo)));
        resultName.setText(LanguageUtils.getString("key.14.22", "邮件已发送"));
        resultSubmit.setText(LanguageUtils.getString("key.14.25", "完成"));
    }

    private void bindClickListeners() {
        resultDetail.setOnClickListener(this);
        resultSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mycompany_resultdeail:
                // An empty default is passed when nothing is kept; the branch depends only on
                // whether JsonUtil.fromJson returns a non-null CompanyEntity, which sets
                // company_commmonbussiess to true, else false.
                String companyInfoStr = PreferenceUtils.getString("companyInfo", "");
                if (JsonUtil.fromJson(companyInfoStr, CompanyEntity.class) != null) {
                    Intent intent = new Intent(this, MyCompanyInactivatedActivity.class);
                    intent.putExtra("company_commmonbussiess", true);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, MyCompanyInactivatedActivity.class);
                    intent.putExtra("company_commmonbussiess", false);
                    startActivity(intent);
                }
                // Both click paths finish this screen, so going back from the reopened screen does
                // not return here.
                finish();
                break;
            case R.id.mycompany_resultsubmit:
                finish();
                break;
            default:
                break;
        }
    }
}
