/*
 * Hosts UserInfoFragment as the whole window content, adding it only on a fresh start, because
 * after recreation the fragment manager brings back the existing one.
 */
package com.pelvevik.UI;

import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.UI.fragment.UserInfoFragment;

public class UserInfoActivity extends AbstractBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            UserInfoFragment fragment = new UserInfoFragment();

            fm.beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }
}
