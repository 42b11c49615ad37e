/*
 * Hosts ForgetPasswordFragment as the whole content. It is created and attached only on a fresh
 * start; after recreation the restored instance is kept, so no duplicate is added.
 */
package com.pelvevik.memberCenter;

import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.UI.fragment.My.ForgetPasswordFragment;

public class ForgetPasswordActivity extends AbstractBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ForgetPasswordFragment fragment = new ForgetPasswordFragment();
            fm.beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    
}
