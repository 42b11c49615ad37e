/*
 * Hosts a LoginActionView with request code 100 and finishes on any result it reports. After a
 * successful login, if the guest number matches the userToken extra and a URL extra was given, it
 * first opens that URL in WebViewActivity.
 */
package com.pelvevik.UI;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.R;
import com.pelvevik.entity.GlobalInfo;

public class LoginActivity extends AbstractBaseActivity implements LoginActionView.OnActionResultListener
{
	String title,url;
	String userToken;
	private LoginActionView loginView = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.loginactivity);
		
        Intent intent = this.getIntent();  
        url = intent.getStringExtra("URL");
        title = intent.getStringExtra("TITLE");
        userToken=intent.getStringExtra("userToken");
        loginView = (LoginActionView)this.findViewById(R.id.loginView);	
        // 100 is matched in onResult; a home-button exit reports -100 and only finishes.
        loginView.setRequestCode(100);
        loginView.setOnActionResultListener(this);
        loginView.setShowActionBarReturn(true);
        loginView.setInit();
	}
	
	@Override
	public void onResult(View v, int requestCode) 
	{
		if(requestCode==100) {
			GlobalInfo info = GlobalInfo.GetInstance(this);
			if(userToken.equals(info.getGuestNo())) {
				if(!TextUtils.isEmpty(url)) {
					Intent aIntent = new Intent(LoginActivity.this, WebViewActivity.class);
					aIntent.putExtra("URL", url) ;
					aIntent.putExtra("TITLE", title) ;
					startActivity(aIntent);
				}
			}
		}
		finish();
	}

}
