/*
 * Small LinearLayout that pairs an icon image with a title for one member right. init inflates its
 * layout and caches both views. setData fills them from a MemberRight and loads the icon URL
 * through Glide with the application context. setTextSize sets the title size in dp, and
 * setIconNameMargint sets the title's top margin.
 */
package com.almenex.profile.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.CommonUtil;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.almenex.profile.model.MemberRight;

/**
 * describe: 会员详情item
 **/

public class CVProfileMemberRightItem extends LinearLayout {
    private ImageView imageView; //图片
    private TextView textView; //说明
    private Context context; //上下文

    public CVProfileMemberRightItem(Context context) {
        super(context);
        init(context);
    }

    public CVProfileMemberRightItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVProfileMemberRightItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化view
     */
    private void init(Context context) {
        this.context = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.fm_profile_member_right_info_item, this);
        this.imageView = rootView.findViewById(R.id.fm_profile_member_right_info_icon_iv_id);
        this.textView = rootView.findViewById(R.id.fm_profile_member_right_info_title_tv_id);
    }

    /**
     * 设置字体大小
     */
    public void setTextSize(int size) {
        // The size is taken as dp, so the 8 passed by the grade view means 8 density-independent
        // pixels, not sp.
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        invalidate();
    }

    public void setData(MemberRight memberRight) {
        // Without a network connection nothing is set, not even the title text, so the item keeps
        // its layout defaults.
        if (NetworkUtil.isNetworkAvailable(context)) {
            if (!CommonUtil.isEmpty(memberRight.iconUrl) && NetworkUtil.isNetworkAvailable(context)) {
                // Using the application context ties the image load to the app rather than to this
                // view's context.
                Glide.with(context.getApplicationContext()).load(memberRight.iconUrl).into(this.imageView);
            }
            this.textView.setText(memberRight.rightName);
            invalidate();
        }
    }

    public void setIconNameMargint(int margin) {
        // The cast to LinearLayout params requires the title to sit directly inside a LinearLayout
        // in the inflated layout.
        LinearLayout.LayoutParams layoutParams = (LayoutParams) this.textView.getLayoutParams();
        layoutParams.topMargin = margin;
        this.textView.setLayoutParams(layoutParams);
        invalidate();
    }
}
