/*
 * Hosts RevisePhoneNumberFragment for the GuestInfo passed in the Intent, adding it only on first
 * creation because the framework restores it after recreation.
 */
package com.pelvevik.memberCenter;

import android.content.Intent;
import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.UI.fragment.My.RevisePhoneNumberFragment;
import com.pelvevik.entity.GuestInfo;

public class RevisePhoneNumberActivity extends AbstractBaseActivity {
	private GuestInfo guestInfo;
	private String newPhoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		// newPhoneNumber only decides which factory overload builds the fragment; its value is not
		// passed on.
		RevisePhoneNumberFragment fragment =
						newPhoneNumber != null ? RevisePhoneNumberFragment.newInstance(guestInfo)
							: RevisePhoneNumberFragment.newInstance(guestInfo, null);
		if (savedInstanceState == null) {
			fm.beginTransaction().replace(android.R.id.content, fragment).commit();
		}
		
	}

	private void initData() {
		Intent intent = getIntent();
		guestInfo = (GuestInfo) intent.getSerializableExtra("guestInfo");
		newPhoneNumber = intent.getStringExtra("newPhoneNumber");
	}
}
