/*
 * Hosts one of four member pages, chosen by the "FragmentKind" int extra: the hotel comment list,
 * social platforms, letters, or change password. Only the comment list gets an argument: the
 * caller's "prePageNumStr" extra, passed on in a Bundle. The fragment is placed into
 * android.R.id.content only on a fresh start.
 */
package com.pelvevik.memberCenter;

import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.UI.fragment.LetterFragment;
import com.pelvevik.UI.fragment.My.ChangePasswordFragment;
import com.pelvevik.UI.fragment.My.MySocialPlatformFragment;
import com.almenex.profile.comment.MyHotelCommentListFragment;

public class HotelMemberCommentActivity extends AbstractBaseActivity {

    /**
     * Values callers put in "FragmentKind"; onCreate compares against these.
     */
    public static int commentListKind = 1;
    public static int socialKind = 2;
    public static int letterKind = 3;
    public static int passwordKind = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int kind = getIntent().getIntExtra("FragmentKind", -1);

        BaseFragment fragment = null;

        if(kind == commentListKind) {
            fragment = MyHotelCommentListFragment.newInstance();
            Bundle arg = new Bundle();
            arg.putString("prePageNumStr",getIntent().getStringExtra("prePageNumStr"));
            fragment.setArguments(arg);
        } else if (kind == socialKind) {
            fragment = new MySocialPlatformFragment();
        } else if (kind == letterKind) {
            fragment = new LetterFragment();
        } else if (kind == passwordKind) {
            fragment = new ChangePasswordFragment();
        }

        // After recreation the fragment manager restores the earlier fragment, so replacing again
        // would stack a second copy.
        if (savedInstanceState == null) {
            fm.beginTransaction().replace(android.R.id.content, fragment)
                    .commit();
        }
    }
}
