/*
 * Screen shown after registration completes. When its view is created, it fills in the labels,
 * shows only the benefit rows whose text in GuestInfo.loginWasSuccessful is not blank, and sets
 * the host activity's result. That result records the login flag in preferences and returns
 * RESULT_OK with an extra that tells a third-party registration from a normal one. The start
 * button only finishes the activity, which delivers that result to the caller.
 */
package com.almenex.profile.register;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.GuestInfo;
import com.almenex.common.LanguageUtils;
import com.almenex.common.TrackUtil;

/**
 * Class Note:
 * 注册成功后显示的页面
 */

public class RegisterSuccessFragment extends BaseFragment {
    /**
     * Inflated once and reused, but bindViews and setActivityResult run on every onCreateView, so
     * the tracking call and setResult repeat whenever the view is recreated.
     */
    private View rootView;

    private TextView startView;

    private TextView topContentView;
    private TextView itemContentView1;
    private TextView itemContentView2;
    private TextView itemContentView3;

    private LinearLayout itemLayout1;
    private LinearLayout itemLayout2;
    private LinearLayout itemLayout3;
    /**
     * true第三方登录注册
     */
    private boolean thirdPlatform;

    public static RegisterSuccessFragment newInstance(boolean thirdPlatform) {
        RegisterSuccessFragment fragment = new RegisterSuccessFragment();
        fragment.thirdPlatform = thirdPlatform;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            // Inflated with a null parent, so the layout is not attached to the container here.
            rootView=inflater.inflate(R.layout.register_success, null);
        }
        bindViews();
        setActivityResult();
        return rootView;
    }

    private void bindViews() {
        actionBar = (ActionBar) rootView.findViewById(R.id.actionBar);
        if (actionBar!=null) {
            // Each label is taken from LanguageUtils by key, paired with a string resource.
            actionBar.setTitle(LanguageUtils.getString("key.1.80",getStringByRes(R.string.register_success)));
        }
        startView = (TextView) rootView.findViewById(R.id.startTV);
        startView.setText(LanguageUtils.getString("key.1.85",getStringByRes(R.string.str_416)));
        startView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores rapid repeat taps so finish is not run twice.
                if (AppUtils.isFastDoubleClick()) {
                    return;
                }
                // Finishing hands back the result already set in setActivityResult.
                activity.finish();
            }
        });

        topContentView = (TextView) rootView.findViewById(R.id.topContentTV);
        itemContentView1 = (TextView) rootView.findViewById(R.id.itemContentTV1);
        itemContentView2 = (TextView) rootView.findViewById(R.id.itemContentTV2);
        itemContentView3 = (TextView) rootView.findViewById(R.id.itemContentTV3);

        itemLayout1 = (LinearLayout) rootView.findViewById(R.id.itemLL1);
        itemLayout2 = (LinearLayout) rootView.findViewById(R.id.itemLL2);
        itemLayout3 = (LinearLayout) rootView.findViewById(R.id.itemLL3);
        GuestInfo info = GuestInfo.GetInstance();
        // Each of the three rows is handled on its own: it becomes visible only when its text is
        // not blank, and otherwise keeps its layout visibility.
        if (info!=null && info.loginWasSuccessful!=null) {
            if (!StringUtil.isBlank(info.loginWasSuccessful.successMessage)) {
                topContentView.setText(info.loginWasSuccessful.successMessage);
            }
            if (!StringUtil.isBlank(info.loginWasSuccessful.memberPriceDiscount)) {
                itemContentView1.setText(info.loginWasSuccessful.memberPriceDiscount);
                itemLayout1.setVisibility(View.VISIBLE);
            }
            if (!StringUtil.isBlank(info.loginWasSuccessful.memberPointObtain)) {
                itemContentView2.setText(info.loginWasSuccessful.memberPointObtain);
                itemLayout2.setVisibility(View.VISIBLE);
            }
            if (!StringUtil.isBlank(info.loginWasSuccessful.memberRoomDelayTime)) {
                itemContentView3.setText(info.loginWasSuccessful.memberRoomDelayTime);
                itemLayout3.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setActivityResult() {
        TrackUtil.track(getActivity(), "100008");
        // Marks the user as logged in under the "isLogin" key with the value "1".
        PreferenceUtils.putString("isLogin", "1");
        Intent data = new Intent();
        // The caller must read these exact extra keys; only one of the two is set, depending on
        // how the registration happened.
        if (thirdPlatform) {
            data.putExtra("ThirdPlatfromStatus", true);
        } else {
            data.putExtra("RegisterStatus", true);
        }
        activity.setResult(Activity.RESULT_OK, data);
    }
}
