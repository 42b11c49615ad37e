/*
 * Opens the personal-info editor. onCreate reads the intent's "GuestInfo" extra, builds an
 * EditPersonFragment from it and attaches it under the tag "EditPersonFragment". onKeyDown uses
 * that same tag to find the fragment and let it handle the back key first. The fragment can
 * therefore consume back presses before the activity's default handling runs.
 */
package com.pelvevik.memberCenter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.UI.fragment.My.EditPersonFragment;
import com.pelvevik.entity.GuestDetailInfo;
import com.pelvevik.entity.GuestInfo;

/**
 * 编辑个人信息
 */
public class EditPersonActivity extends AbstractBaseActivity {

    /**
     * Public key shared with callers that start this activity and put the guest object into the
     * intent.
     */
    public static String               guestInfoExtraKey    = "GuestInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        guestInfo = (GuestInfo) intent.getSerializableExtra(guestInfoExtraKey);
        guestDetailInfo = (GuestDetailInfo) intent.getSerializableExtra(guestInfoExtraKey);
        EditPersonFragment fragment = EditPersonFragment.newInstance(guestInfo, guestDetailInfo);

        if (savedInstanceState == null) {
            // The tag must match the lookup in onKeyDown; without it the back key would never
            // reach the fragment.
            fm.beginTransaction().replace(android.R.id.content, fragment, "EditPersonFragment").commit();
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key press, not the release, is routed; the switch then looks at the event's own
        // key code.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int action = event.getKeyCode();
            switch (action) {
                case KeyEvent.KEYCODE_BACK:
                    Fragment fragment = fm.findFragmentByTag("EditPersonFragment");
                    if (fragment != null && fragment instanceof EditPersonFragment) {
                        EditPersonFragment sp = (EditPersonFragment) fragment;
                        // If the fragment returns true, the back press is consumed here and the
                        // activity stays open. Otherwise the break falls through to the default
                        // handling.
                        if (sp.onKeyDown(keyCode, event)) {
                            return true;
                        }
                    }
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Set once in onCreate and only passed on to the fragment factory.
     */
    private GuestInfo                  guestInfo;
    private GuestDetailInfo            guestDetailInfo;

}
