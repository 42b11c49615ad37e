/*
 * Hosts ValidateAndSysPhoneNumberFragment, handing it the GuestInfo and the password flag read
 * from the launching Intent.
 */
package com.pelvevik.memberCenter;

import android.content.Intent;
import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.UI.Order.ValidateAndSysPhoneNumberFragment;
import com.pelvevik.entity.GuestInfo;

public class ValidateSysPhoneNumberActivity extends AbstractBaseActivity {
	private GuestInfo guestInfo;
	private boolean needPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		ValidateAndSysPhoneNumberFragment fragment = ValidateAndSysPhoneNumberFragment.newInstance(guestInfo, needPassword);
		// Added only on first creation, since the framework restores the fragment after
		// recreation.
		if (savedInstanceState == null) {
			fm.beginTransaction().replace(android.R.id.content, fragment).commit();
		}
		
	}

	private void initData() {
		Intent intent = getIntent();
		guestInfo = (GuestInfo) intent.getSerializableExtra("guestInfo");
		// needPassword is true when the Intent carries no isPassword extra.
		needPassword = intent.getBooleanExtra("isPassword", true);
	}
}
