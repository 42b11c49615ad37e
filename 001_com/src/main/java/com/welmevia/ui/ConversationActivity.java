/*
 * Shows one conversation. The title comes from the "title" query parameter of the intent's data
 * URI and is set on the action bar. An HZConversationFragment built from the intent's extras is
 * then put into the container. With no intent or no data URI the title stays null, and with no
 * intent the fragment gets null arguments.
 */
package com.welmevia.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.R;
import com.welmevia.ui.fragment.HZConversationFragment;

/**
 * 会话页面。
 * <p/>
 * 根据 intent 中的 title 来显示标题。
 */
public class ConversationActivity extends AbstractBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_conversation);


        ActionBar actionBar = ((ActionBar) findViewById(R.id.actionBar));
        Intent intent = getIntent();
        String title = null;
        if (intent != null && intent.getData() != null) {
            title = intent.getData().getQueryParameter("title");
        }

        if (actionBar != null)
            actionBar.setTitle(title);

        // The same extras carry the values the fragment reads in its onCreate, such as
        // CustomerNeedsMsgData.
        HZConversationFragment fragment = HZConversationFragment.newInstance(intent != null ? intent.getExtras() : null);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }
}
