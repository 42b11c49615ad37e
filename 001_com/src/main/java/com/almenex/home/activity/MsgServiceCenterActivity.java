/*
 * Hosts MsgServiceCenterFragment as the page's whole content.
 */
package com.almenex.home.activity;

import android.os.Bundle;

import com.pelvevik.Common.AbstractBaseActivity;
import com.almenex.home.fragment.MsgServiceCenterFragment;

/**
 * 消息中心容器: shows MsgServiceCenterFragment, which loads the member's conversations, teams and
 * notices itself (the page is started without extras).
 */
public class MsgServiceCenterActivity extends AbstractBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a first start adds the fragment; after a recreation the saved state brings the old
        // one back, so no second copy is stacked on it.
        if (savedInstanceState == null) {
            fm.beginTransaction().replace(android.R.id.content, MsgServiceCenterFragment.newInstance(null)).commit();
        }
    }
}
