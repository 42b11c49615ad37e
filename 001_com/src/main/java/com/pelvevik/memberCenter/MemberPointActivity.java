/*
 * Shows either the member points list (kind 1) or the e-coupon list (kind 2), depending on the
 * "FragmentKind" intent extra.
 */
package com.pelvevik.memberCenter;

import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.UI.fragment.My.EcouponListFragment;
import com.pelvevik.UI.fragment.My.MemberPointFragment;

/**
 * 会员积分
 */
public class MemberPointActivity extends AbstractBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int kind = getIntent().getIntExtra("FragmentKind", -1);
        BaseFragment fragment = null;
        if (kind == 1) {
            fragment = new MemberPointFragment();
        }
        else if (kind == 2) {
            fragment = new EcouponListFragment();
        }
        // Any other value, including the missing-extra default -1, leaves fragment null, so
        // nothing is attached. Recreation also skips the add because the restored fragment is
        // reused.
        if (savedInstanceState == null && fragment != null) {
            fm.beginTransaction().replace(android.R.id.content, fragment).commit();
        }
    }

}
