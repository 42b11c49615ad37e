/*
 * Hosts one of two fragments chosen by the "FragmentKind" intent extra. Kind 1 gives the check-in
 * fragment; kind 2 gives a TrainFragment built from the URL, title, order URL and URL type extras.
 * The fragment fills the whole content area.
 */
package com.pelvevik.memberCenter;

import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.UI.fragment.My.CheckInFragment;
import com.pelvevik.main.TrainFragment;

public class CheckInActivity extends AbstractBaseActivity {

    /**
     * Callers put these values into "FragmentKind"; they are not final, so they are read at run
     * time rather than inlined as constants.
     */
    public        static int           fragmentKindCheckIn = 1;
    public        static int           fragmentKindTrain     = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        BaseFragment fragment = null;
        // -1 is the default when the extra is missing, and it matches neither kind.
        int kind = getIntent().getIntExtra("FragmentKind", -1);
        if (kind == fragmentKindCheckIn) {
            fragment = CheckInFragment.newInstance();
        }
        else if (kind == fragmentKindTrain) {
            fragment = TrainFragment.newInstance(getIntent().getStringExtra("URL"), getIntent().getStringExtra("Title"), getIntent().getStringExtra("URLOrder"), getIntent().getIntExtra("URLType", -1));
        }

        // On recreation Android restores the earlier fragment itself, so the one built above is
        // discarded instead of adding a second copy.
        if (savedInstanceState == null) {
            fm.beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
