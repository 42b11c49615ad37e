/*
 * Base screen for a chat session that hosts a message fragment. onCreate sets the subclass layout,
 * runs initViews, reads the session account and customization from the intent, then builds the
 * fragment through createMessageFragment and places it in the container the fragment names. Each
 * sent message is reported as a tracking event carrying the session id. Activity results go to the
 * fragment and then to the customization. Back presses first reset the fragment manager's
 * saved-state flag by reflection.
 */
package com.vellavan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.R;
import com.almenex.common.TrackUtil;
import com.netease.nim.uikit.common.ui.widget.ActionBarIM;
import com.netease.nim.uikit.common.util.sys.ReflectionUtil;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.fragment.MessageFragment;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseIMMessageActivity extends AbstractBaseActivity {
    private ActionBarIM actionBar;

    protected String sessionAccount; // 聊天对象帐号

    private MessageFragment messageFragment;
    private boolean destroyed = false;

    private SessionCustomization sessionCustomization;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so it is already set while the base activity creates
        // itself; the send tracker below also uses it.
        pageNum="1043";
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        // Runs after initViews but before createMessageFragment, so subclasses can read
        // sessionAccount when building the fragment but not inside initViews.
        initIntentData();
        messageFragment = createMessageFragment();
        fm.beginTransaction()
                .replace(messageFragment.getContainerId(), messageFragment)
                .commit();
        if (messageFragment != null) {
            messageFragment.setOnSendMessageListener(new MessageFragment.OnSendMessageListener() {
                @Override
                public void sendMessage(IMMessage msg) {
                    // When msg is null the map stays empty and the event is still tracked, only
                    // without a group id.
                    Map<String,String> map=new HashMap<>();
                    if(msg != null){
                        map.put("groupid",msg.getSessionId());
                    }
                    TrackUtil.trackEvent(pageNum,"001",map);
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The fragment gets the result first, then the session customization; either one is
        // skipped while null.
        if (messageFragment != null) {
            messageFragment.onActivityResult(requestCode, resultCode, data);
        }

        if (sessionCustomization != null) {
            sessionCustomization.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract MessageFragment createMessageFragment();

    private void initIntentData() {
        sessionAccount = getIntent().getStringExtra("account");
        // Null when the intent has no "customization" extra, and then activity results are not
        // forwarded to it.
        sessionCustomization = (SessionCustomization) getIntent().getSerializableExtra("customization");
    }

    /**
     * A left title wins: when it is set, the centre title is cleared; otherwise a non-empty
     * titleString becomes the title. The back icon and handler are added only when isNeedNavigate
     * is true. setTitle cannot update the bar until this has assigned actionBar.
     */
    public void initToolBar(int id, ToolBarOptions options){
        actionBar = findViewById(id);
        if(!TextUtils.isEmpty(options.leftTitleString)) {
            actionBar.setHomeTitle(options.leftTitleString);
            actionBar.setTitle("");
        } else if(!TextUtils.isEmpty(options.titleString)){
            actionBar.setTitle(options.titleString);
        }
        if (options.isNeedNavigate) {
            actionBar.setHomeBtnIcon(getResources().getString(R.string.icft_navbar_fanhui));
            actionBar.setOnClickHomeListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if(actionBar != null){
            // A title of exactly "110000" is shown as a fixed label instead of the raw string; any
            // other title is shown unchanged.
            if("110000".equals(title.toString())){
                actionBar.setTitle("在线助手");
            }else{
                actionBar.setTitle(title.toString());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
    }

    /**
     * Unchecked cast: the caller chooses T, and a mismatched view type fails with
     * ClassCastException where the result is used.
     */
    protected <T extends View> T findView(int resId) {
        return (T) findViewById(resId);
    }

    @Override
    public void onBackPressed() {
        // The reflective call runs first, so the fragment manager is marked as not saved before
        // the default back handling pops the back stack or finishes the screen.
        fixFragmentState();
        super.onBackPressed();
    }

    //通过反射调用FragmentManager的noteStateNotSaved
    private void fixFragmentState() {
        ReflectionUtil.invokeMethod(getSupportFragmentManager(), "noteStateNotSaved", null);
    }
}
