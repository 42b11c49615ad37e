/*
 * Acts as a dispatcher with no screen of its own to show: it reads the company state kept under
 * the preference key companyState, opens the matching company screen with a boolean extra where
 * one applies, and then finishes itself.
 */
package com.almenex.profile.mycompany;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.almenex.profile.mycompany.ui.CompanyValResultActivity;
import com.almenex.profile.mycompany.ui.MyCompanyInactivatedActivity;
import com.almenex.profile.mycompany.ui.MyCompanyInfoActivity;

public class MyCompanyActivity extends AbstractBaseActivity {
    private int companyState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_my_company);

        // A missing preference reads as 0, so a user with no kept state takes the first branch.
        companyState = PreferenceUtils.getInt("companyState", 0);
        Intent intent = null;
        // Each state picks a target and an extra; for example 4 opens MyCompanyInactivatedActivity
        // with company_commmonbussiess true, and 3 opens MyCompanyInfoActivity with
        // company_activestate true.
        if (0 == companyState) {
            intent = new Intent(this, MyCompanyInactivatedActivity.class);
            intent.putExtra("company_commmonbussiess", false);
        } else if (1 == companyState || 4 == companyState || 11 == companyState) {  // 未激活
            intent = new Intent(this, MyCompanyInactivatedActivity.class);
            intent.putExtra("company_commmonbussiess", true);
        } else if (2 == companyState) {
            intent = new Intent(this, MyCompanyInfoActivity.class);
            intent.putExtra("company_activestate", false);
        } else if (3 == companyState) {
            intent = new Intent(this, MyCompanyInfoActivity.class);
            intent.putExtra("company_activestate", true);
        } else if (12 == companyState || 13 == companyState) {  // 已有验证结果
            intent = new Intent(this, CompanyValResultActivity.class);
        }
        // Any other value, such as 5, leaves intent null, so nothing starts and this screen just
        // closes.
        if (intent != null) {
            startActivity(intent);
        }
        finish();
    }


}
