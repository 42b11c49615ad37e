/*
 * Custom LinearLayout that pages member rights through a ViewPager and shows the current page as a
 * row of radio-button dots. init inflates the layout and registers a page listener that checks the
 * dot at the selected index. setData works out the page count at four rights per page and rebuilds
 * the dots. It then installs a fresh MemberRightAdapter holding the list.
 */
package com.almenex.profile.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.pelvevik.Common.CommonUtil;
import com.pelvevik.R;
import com.almenex.profile.adapter.MemberRightAdapter;
import com.almenex.profile.model.MemberRight;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

/**
 * describe:会员权益展示view
 **/

public class CVProfileMemberRight extends LinearLayout {

    private RadioGroup radioGroup; //导航点
    private ViewPager viewPager;
    private MemberRightAdapter memberRightAdapter;
    private Context context;

    public CVProfileMemberRight(Context context) {
        super(context);
        init(context);
    }

    public CVProfileMemberRight(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVProfileMemberRight(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化view
     */
    private void init(Context context) {
        this.context = context;
        View memberRightView = LayoutInflater.from(context).inflate(R.layout.fm_profile_member_right, this);
        this.radioGroup = memberRightView.findViewById(R.id.fm_profile_member_right_rg_id);
        this.viewPager = memberRightView.findViewById(R.id.fm_profile_member_right_viewpager_id);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                NBSEventTraceEngine.onPageSelectedEnter(i, this);
                // The null check skips a selected index that has no matching dot, which avoids a
                // cast on a missing child.
                if (radioGroup.getChildAt(i)!=null){
                    ((RadioButton) radioGroup.getChildAt(i)).setChecked(true);
                }
                NBSEventTraceEngine.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }


    /**
     * 设置viewPager数据
     */
    public void setData(List<MemberRight> memberRightList) {
        // A null or empty list leaves the previous pages and dots unchanged.
        if (!CommonUtil.isEmpty(memberRightList)) {
            // Rounds size/4 up: 9 rights give 9/4 = 2 plus 1 for the remainder of 1, so 3 dots,
            // while 8 rights give exactly 2.
            int tabSize = memberRightList.size() / 4 + (memberRightList.size() % 4 == 0 ? 0 : 1);
            initRadioGroup(tabSize);
            // A new adapter on each call replaces the pager's contents instead of updating the old
            // adapter.
            this.memberRightAdapter = new MemberRightAdapter(context);
            this.viewPager.setAdapter(memberRightAdapter);
            this.memberRightAdapter.setData(memberRightList);
            invalidate();
        }
    }

    /**
     * 动态加载指示器
     */
    private void initRadioGroup(int tabs) {
        int tabSize = CommonUtil.dip2px(context, 8.0F);
        int tabRightMargin = CommonUtil.dip2px(context, 16.0F);
        // Old dots are removed so that a repeated setData leaves exactly tabs dots.
        radioGroup.removeAllViews();
        // After the loop the first dot is checked, which needs tabs to be at least 1; setData
        // ensures this by calling only with a non-empty list.
        for (int i = 0; i < tabs; i++) {
            RadioButton radioButton = new RadioButton(context);
            // A transparent button drawable hides the radio circle, so only the selector
            // background shows as the dot.
            radioButton.setButtonDrawable(android.R.color.transparent);
            radioButton.setBackgroundResource(R.drawable.selector_pager_select_bg);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(tabSize, tabSize);
            // Each dot is 8dp square with a 16dp left margin.
            layoutParams.setMargins(tabRightMargin, 0, 0, 0);
            radioButton.setLayoutParams(layoutParams);
            radioGroup.addView(radioButton);
        }
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);

    }


}
