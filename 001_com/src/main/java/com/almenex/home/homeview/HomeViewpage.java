/*
 * Shows a ViewPager of member-right images with a row of radio-button dots as a page indicator.
 * setData turns the item count into a page count at four items per page, rebuilds one dot per
 * page, then hands the full list to the adapter. When the user changes page, the matching dot is
 * checked, so dots and pages stay in step only while the dot count matches the adapter's pages.
 */
package com.almenex.home.homeview;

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
import com.almenex.home.entity.ImageItem;
import com.almenex.home.homeview.adapter.MemberRightAdapter;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.List;

public class HomeViewpage extends LinearLayout {
    private Context context;
    private ViewPager viewPager;
    private RadioGroup radioGroup;
    private MemberRightAdapter memberRightAdapter;

    public HomeViewpage(Context context) {
        super(context);
        init(context);
    }

    public HomeViewpage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeViewpage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated with this as the root, so the layout's children attach directly to this
        // LinearLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.fm_profile_member_right, this);
        radioGroup = (RadioGroup) view.findViewById(R.id.fm_profile_member_right_rg_id);
        viewPager = (ViewPager) view.findViewById(R.id.fm_profile_member_right_viewpager_id);
        view.findViewById(R.id.fm_profile_divider).setVisibility(View.GONE);
        memberRightAdapter = new MemberRightAdapter(context);
        viewPager.setAdapter(memberRightAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                NBSEventTraceEngine.onPageSelectedEnter(position, this);
                // The null check covers a page position with no matching dot, which then changes
                // nothing.
                if (radioGroup.getChildAt(position) != null)
                    ((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
                NBSEventTraceEngine.onPageSelectedExit();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void setData(List<ImageItem> right) {
        // An empty or null list returns early, leaving the old dots and adapter data in place.
        if (CommonUtil.isEmpty(right))
            return;
        int pageCount = 0;
        if (right != null) {
            // Ceiling division by four: 9 items give 9 / 4 = 2 with remainder 1, so 3 pages; 8
            // items give exactly 2.
            int remainder = right.size() % 4;
            pageCount = right.size() / 4;
            if (remainder != 0) {
                pageCount += 1;
            }
        }
        // Dots are rebuilt before the adapter gets its data.
        initRadioGroup(pageCount);
        memberRightAdapter.setData(right);

        HomeViewpage.this.invalidate();
    }

    /**
     * 初始化RadioGroup
     */
    private void initRadioGroup(int pageSize) {
        // Each dot is an 8 dp square with a 16 dp left margin, converted to pixels for this
        // device.
        int rbWidth = CommonUtil.dip2px(context, 8f);
        int radioPadding = CommonUtil.dip2px(context, 16f);
        // Old dots are removed first so repeated calls do not append duplicates. After the loop
        // the first dot is checked, which needs at least one page; the early return in setData
        // ensures this.
        radioGroup.removeAllViews();
        for (int i = 0; i < pageSize; i++) {
            RadioButton radioButton = new RadioButton(context);
            radioButton
                    .setButtonDrawable(android.R.color.transparent);
            radioButton.setBackgroundResource(R.drawable.selector_pager_select_bg);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(rbWidth, rbWidth);
            layoutParams.setMargins(radioPadding, 0, 0, 0);
            radioButton.setLayoutParams(layoutParams);
            radioGroup.addView(radioButton);
        }
        ((RadioButton) radioGroup.getChildAt(0)).setChecked(true);
    }
}
