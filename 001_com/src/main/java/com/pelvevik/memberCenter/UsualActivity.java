/*
 * Hosts one of two usual-list fragments full screen, chosen from the starting intent's
 * FragmentKind extra.
 */
package com.pelvevik.memberCenter;

import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.UI.fragment.My.UsualHotelFragment;
import com.pelvevik.UI.fragment.My.UsualPeopleFragment;

/**
 * The member's usual ("常用") lists: "FragmentKind" FRAGMENT_KIND_USUAL shows the usual
 * information (guests, invoice titles, mail addresses), FRAGMENT_KIND_HOTEL the usual hotels.
 */
public class UsualActivity extends AbstractBaseActivity {

    public static final int FRAGMENT_KIND_USUAL = 1;
    public static final int FRAGMENT_KIND_HOTEL = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseFragment fragment;
        // A missing extra counts as FRAGMENT_KIND_USUAL, and any value other than
        // FRAGMENT_KIND_HOTEL, such as 3, also gets the people fragment.
        if (getIntent().getIntExtra("FragmentKind", FRAGMENT_KIND_USUAL) == FRAGMENT_KIND_HOTEL)
            fragment = new UsualHotelFragment();
        else
            fragment = new UsualPeopleFragment();
        // After recreation the fragment manager restores the earlier fragment itself, so only a
        // first start adds one.
        if (savedInstanceState == null) {
            fm.beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }
}
