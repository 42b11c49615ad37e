/*
 * Hosts RegisterFragmentNew. It reads the modify-password flag, login mobile, mobile place and
 * source from the Intent and passes them on along with the Intent's extras. When there are no
 * extras it passes a new Bundle instead, and in either case it adds a "type" int that defaults to
 * -1.
 */
package com.pelvevik.memberCenter;

import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.almenex.profile.register.RegisterFragmentNew;

public class RegisterFragmentActivity extends AbstractBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isModifyPwd = getIntent().getBooleanExtra("isModifyPwd", false);
		String loginMobile=getIntent().getStringExtra("loginMobile");
		String mobilePlace=getIntent().getStringExtra("mobilePlace");
		String source = getIntent().getStringExtra("source");
		Bundle bundle = getIntent().getExtras();
		if(bundle == null) {
		    bundle = new Bundle();
        }
        bundle.putInt("type", getIntent().getIntExtra("type", -1));
		// The fragment is added only on first creation; after recreation the framework restores
		// the existing one, so replacing again would duplicate it.
		if (savedInstanceState == null) {
			fm.beginTransaction()
					.replace(android.R.id.content, RegisterFragmentNew.newInstance(isModifyPwd,loginMobile,source, mobilePlace, bundle)).commit();
		}
	}

}
