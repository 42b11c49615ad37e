/*
 * Hosts SetGeneralFragment as the window content, adding it only when there is no saved state,
 * because the fragment manager restores it otherwise.
 */
package com.pelvevik.UI;

import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.UI.fragment.SetGeneralFragment;

public class SetGeneralActivity extends AbstractBaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            SetGeneralFragment fragment = new SetGeneralFragment();

            fm.beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }
}
