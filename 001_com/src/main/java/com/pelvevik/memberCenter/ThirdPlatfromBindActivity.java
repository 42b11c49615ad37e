/*
 * Hosts the phone-number check step of binding a third-party account. It passes type, auth type,
 * uid and auth code from the Intent extras to the fragment, and gets the outcome back through
 * LoginCallback. Both callbacks end the screen with RESULT_OK, so the caller tells success from
 * failure by the boolean extra.
 */
package com.pelvevik.memberCenter;

import android.content.Intent;
import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.UI.fragment.My.LoginCallback;
import com.pelvevik.UI.fragment.My.ThirdPlatformBindFragment_CheckPhoneNum;
import com.pelvevik.auth.OAuthApiFactory;

public class ThirdPlatfromBindActivity extends AbstractBaseActivity implements LoginCallback {
	private int type;
	private OAuthApiFactory.ThirdPartyType authType;
	private String uid;
	private String authCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// Without extras the fields keep their defaults (0 and nulls), and the fragment is still
		// created with them.
		if (bundle != null) {
			type = bundle.getInt("type");
			authType = (OAuthApiFactory.ThirdPartyType) bundle.getSerializable("auth_type");
			uid = bundle.getString("uid");
			authCode = bundle.getString("auth_Code");
		}
		ThirdPlatformBindFragment_CheckPhoneNum fragment = ThirdPlatformBindFragment_CheckPhoneNum.newInstance(type,
				this, authType, uid, authCode);
		// Added only on first creation; after recreation the framework restores the existing
		// fragment.
		if (savedInstanceState == null) {
			fm.beginTransaction().replace(android.R.id.content, fragment).commit();
		}
	}

	@Override
	public void onLoginSuccess(int authType) {
		Intent intent = new Intent();
		intent.putExtra("ThirdPlatLoginfromStatus", true);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onLoginFailed(int authType) {
		Intent intent = new Intent();
		intent.putExtra("ThirdPlatfromStatus", false);
		setResult(RESULT_OK, intent);
		finish();
	}

}
