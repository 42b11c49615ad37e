/*
 * Only copies the three intent extras into the fragment's fields and puts the fragment in the
 * content view. Loading the page and handling the pay call-back are the fragment's work.
 */
package com.pelvevik.UI;

import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.UI.fragment.CheckinWebViewFragment;

/**
 * The hotel's online room selection / check-in web page ("URL", shown under "TITLE"; the pay
 * call-back page "callBackUrl"), in the check-in web fragment with its own title bar.
 */
public class SelectCheckInRoomActivity extends AbstractBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped after a restart, because the system brings the earlier fragment back by itself
        // and adding another would stack a second page.
        if (savedInstanceState == null) {
            CheckinWebViewFragment fragment = new CheckinWebViewFragment();
            fragment.pageUrl = getIntent().getStringExtra("URL");
            fragment.pageTitle = getIntent().getStringExtra("TITLE");
            fragment.callBackUrl = getIntent().getStringExtra("callBackUrl");
            fm.beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
