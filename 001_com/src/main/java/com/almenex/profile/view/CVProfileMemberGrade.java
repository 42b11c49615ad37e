/*
 * Custom LinearLayout that shows a member's grade number and level and a row of right icons, and
 * opens a grade web page when tapped. Each constructor calls init, which inflates the layout into
 * this view, caches the child views and attaches the click listener. setData stores the GradeInfo
 * that the listener reads later. Taps therefore do nothing until setData has received a grade
 * whose URL is non-empty. The icon row is rebuilt from scratch on every setData call with a
 * non-null grade.
 */
package com.almenex.profile.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.DisplayUtil;
import com.pelvevik.R;
import com.pelvevik.memberCenter.MemberCenterWebViewActivity;
import com.almenex.common.ClickTracker;
import com.almenex.profile.model.GradeInfo;
import com.almenex.profile.model.MemberRight;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;


/**
 * describe: 会员权益信息view
 **/

public class CVProfileMemberGrade extends LinearLayout {

    private LinearLayout gradeIconsLayout;
    private TextView gradeNumTv;
    private TextView gradeLevelTv;
    private View infoView;
    private Context context;
    /**
     * Last non-null grade passed to setData; the click listener reads it at tap time, so a later
     * setData changes where a tap goes.
     */
    private GradeInfo gradeInfo; //会员等级信息

    public CVProfileMemberGrade(Context context) {
        super(context);
        init(context);
    }

    public CVProfileMemberGrade(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVProfileMemberGrade(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化view
     */
    private void init(Context context) {
        this.context = context;
        // Inflating with this as root attaches the layout as this view's child, so the views found
        // below belong to this instance.
        View view = LayoutInflater.from(context).inflate(R.layout.fm_profile_grade, this);
        this.gradeNumTv = view.findViewById(R.id.fm_profile_grade_num_tv_id);
        this.gradeIconsLayout = view.findViewById(R.id.fm_profile_grade_icons_layout);
        this.infoView = view.findViewById(R.id.fm_profile_grade_info_layout_id);
        this.infoView.setOnClickListener(getViewClickListern(context));
        gradeLevelTv = view.findViewById(R.id.fm_profile_grade_level_tv_id);
    }

    @NonNull
    private View.OnClickListener getViewClickListern(final Context context) {
        return new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The tracing enter and exit calls wrap the whole handler, and exit runs whether
                // or not the page is opened.
                NBSEventTraceEngine.onClickEventEnter(v, this);
                VdsAgent.onClick(this, v);
//                查看会员权益
                ClickTracker.track(context, "006003");

                // Both a stored grade and a non-empty URL are required; otherwise the tap is only
                // tracked and nothing opens.
                if (gradeInfo != null && !CommonUtil.isEmpty(gradeInfo.gradeInfoUrl)) {
                    Intent intent = new Intent(context, MemberCenterWebViewActivity.class);
                    Bundle b = new Bundle();
                    b.putInt("FragmentKind", MemberCenterWebViewActivity.defaultWebKind);
                    b.putString("URL", gradeInfo.gradeInfoUrl);
                    b.putString("title", "个人等级");
                    // The parameter map built from the context goes to the web activity together
                    // with the URL and title.
                    b.putSerializable("map", DisplayUtil.getParamMap(context));
                    intent.putExtras(b);
                    context.startActivity(intent);
                }
                NBSEventTraceEngine.onClickEventExit();
            }
        };
    }

    /**
     * 给view赋值
     */
    public void setData(GradeInfo gradeInfo) {
        // A null grade is ignored, so the earlier text, icons and stored grade stay in place.
        if (gradeInfo != null) {
            this.gradeInfo = gradeInfo;
            LinearLayout.LayoutParams layoutParams = null;
            int size = CommonUtil.dip2px(context, 55.0F);

            int marginSize = CommonUtil.dip2px(context, 8.0F);
            // One LayoutParams object is shared by every icon: 55dp square with an 8dp left margin
            // and no other margins.
            layoutParams = new LayoutParams(size, size);
            layoutParams.setMargins(marginSize, 0, 0, 0);
            // Appending an empty string turns gradeNum into its string form for the text view.
            this.gradeNumTv.setText(gradeInfo.gradeNum + "");
            this.gradeLevelTv.setText("LV." + gradeInfo.gradeLevel);
            // Clearing first keeps repeated setData calls from stacking the old icons next to the
            // new ones.
            gradeIconsLayout.removeAllViews(); //移除所有iconview
            // With no rights, the row stays empty after the clear above.
            if (!CommonUtil.isEmpty(gradeInfo.gradeContent)) {
                for (MemberRight memberRight : gradeInfo.gradeContent) {
                    CVProfileMemberRightItem cvProfileMemberRightItem = new CVProfileMemberRightItem(context);
                    cvProfileMemberRightItem.setLayoutParams(layoutParams);
                    cvProfileMemberRightItem.setBackgroundResource(R.drawable.shape_fm_profile_grade_content_icon_bg);
                    // The size is read as dp by the item's setTextSize, not sp.
                    cvProfileMemberRightItem.setTextSize(8);
                    cvProfileMemberRightItem.setGravity(Gravity.CENTER);
                    cvProfileMemberRightItem.setData(memberRight);
                    gradeIconsLayout.addView(cvProfileMemberRightItem);
                }
            }
            invalidate();
        }
    }
}
