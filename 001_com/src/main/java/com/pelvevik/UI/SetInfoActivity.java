/*
 * Acts as the LogoutListener of the settings fragment it hosts. The fragment is built with this
 * activity as its listener and receives the caller's "prePageNumStr" extra as an argument. On
 * sign-out it calls OnLogOutSuccess, which clears the member and ends the screen with the result.
 */
package com.pelvevik.UI;

import android.content.Intent;
import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.UI.fragment.SetFragment_New;
import com.pelvevik.memberCenter.LogoutListener;

/**
 * The settings screen (the profile page's settings button): hosts SetFragment_New. A sign-out there
 * signs the member out and closes it with RESULT_OK and "LogOutSuccess" true, which the profile page reads back.
 */
public class SetInfoActivity extends AbstractBaseActivity implements LogoutListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first start; after a restart the system restores the fragment along with its
        // arguments.
        if (savedInstanceState == null) {
            SetFragment_New fragment = SetFragment_New.GetInstance(this);
            Bundle args = new Bundle();
            args.putString("prePageNumStr", getIntent().getStringExtra("prePageNumStr"));
            fragment.setArguments(args);
            fm.beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

    @Override
    public void OnLogOutSuccess(int code) {
        // the member signed out: the app forgets them (the settings page clears the stored login)
        com.pelvevik.entity.GuestInfo.setInstance(null);
        Intent data = new Intent();
        data.putExtra("LogOutSuccess", true);
        // The flag together with RESULT_OK tells the caller a sign-out happened. A plain back
        // press sets no result, so the caller gets RESULT_CANCELED.
        setResult(RESULT_OK, data);
        finish();
    }
}
