/*
 * Animated tip bar with a downward triangle pointer, an optional remote icon, text and a close
 * button. show fills in colors, text and icon and scales the parent view in, while hideTagView,
 * the delayed autoHide runnable and the close button scale it out through the same showAnim.
 * isHide blocks repeated hideTagView calls until the next show. showLeftIcon decides whether an
 * icon bitmap that arrives late is still wanted. Closing a member-info tip stores a per-member
 * preference flag.
 */
package com.almenex.customview;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.GuestInfo;
import com.almenex.common.TrackUtil;
import com.almenex.widget.TriangleView.AdownTriangleView;

public class CVBottomTagView extends LinearLayout {
    private Context ctx;
    private TextView bottomFillMemberInfoTagTV;// 填写会员信息提示信息
    private TextView bottomTipTagCloseTV;// 关闭该提示
    private ImageView bottomTipTagLeftIV;// 填写会员信息提示左侧小图标
    private AdownTriangleView tipAdownTriangle;
    private View tipContentLL;
    private boolean isHide = false;// 是否已经关闭该内容提示条
    private boolean isMemberInfoTag;
    private boolean showLeftIcon;

    /**
     * Shared by the content area and the close button; rapid repeat taps are dropped, and only the
     * close button does anything.
     */
    private OnClickListener clik = new OnClickListener() {

        @Override
        public void onClick(View view) {
            if (AppUtils.isFastDoubleClick()) {
                return;
            }

            if (view.getId() == R.id.bottomTipTagCloseTV) {
                // "关闭-底部提示"
                TrackUtil.trackEvent(ctx, "100302");
                showAnim(false);
                recordFillmemberInfoTag();
            }
        }
    };




    public boolean isMemberInfoTag() {
        return isMemberInfoTag;
    }

    public CVBottomTagView(Context context) {
        this(context, null);
    }

    public CVBottomTagView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    /**
     * Both shorter constructors chain here so init runs once; the four-argument form calls init
     * itself.
     */
    public CVBottomTagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CVBottomTagView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context ctx) {
        this.ctx = ctx;
        View rootView = View.inflate(ctx, R.layout.cv_home_bottom_tag, this);
        tipContentLL = rootView.findViewById(R.id.tipContentLL);
        bottomFillMemberInfoTagTV = rootView.findViewById(R.id.bottomFillMemberInfoTagTV);
        bottomTipTagLeftIV = rootView.findViewById(R.id.bottomTipTagLeftIV);
        bottomTipTagCloseTV = rootView.findViewById(R.id.bottomTipTagCloseTV);
        tipAdownTriangle = rootView.findViewById(R.id.tipAdownTriangle);
        // Starts with a white background and dark text so the tip has colors before show is
        // called.
        setBottomTagColor(Color.parseColor("#FFFFFF"), ContextCompat.getColor(ctx, R.color.color_222222));

        int screenWidth = AppUtils.getScreenWidth(ctx);
        // 调整三角形的右边距
        LinearLayout.LayoutParams lp = (LayoutParams) tipAdownTriangle.getLayoutParams();
        // The triangle is 11dp wide, so subtracting 5.5dp puts its center 9% of the screen width
        // in from the right end of its row; a 1080px screen gives 97.2px minus 5.5dp in pixels.
        lp.rightMargin = (int) (screenWidth * 0.09 - AppUtils.dip2px(ctx, 5.5f));
        tipAdownTriangle.setLayoutParams(lp);

        tipContentLL.setOnClickListener(clik);
        bottomTipTagCloseTV.setOnClickListener(clik);
    }

    // 设置tag颜色状态
    private void setBottomTagColor(int bottomBgColor, int bottomTxtColor) {
        // Relies on init having found the views, and the tip background must be a GradientDrawable
        // or the cast throws.
        if (tipAdownTriangle != null) {
            int w = AppUtils.dip2px(ctx, 11f);
            tipAdownTriangle.setFixedWidth(w, bottomBgColor, 50);

            GradientDrawable gradientDrawable = (GradientDrawable) tipContentLL.getBackground();
            if (gradientDrawable != null) {
                gradientDrawable.setColor(bottomBgColor);
            }
            bottomFillMemberInfoTagTV.setTextColor(bottomTxtColor);
        }
    }

    /**
     * @param iconUrl         左侧icon地址
     * @param text            右侧提示文字信息
     * @param bgColor         背景颜色
     * @param bgTxtColor      文字颜色
     * @param isMemberInfoTag 是否为填写会员信息提示(是则不显示关闭按钮)
     */
    public void show(String iconUrl, String text, String bgColor, String bgTxtColor, boolean isMemberInfoTag) {
        // Each show clears isHide so a later hideTagView works again.
        isHide = false;
        this.isMemberInfoTag = isMemberInfoTag;
        bottomTipTagCloseTV.setVisibility(isMemberInfoTag ? GONE : VISIBLE);
        // Without the triangle the method stops here, leaving text, colors and icon unchanged and
        // running no animation.
        if (tipAdownTriangle == null) {
            return;
        }
        tipAdownTriangle.setVisibility(VISIBLE);

        // Empty colors fall back to a white background and dark text; Color.parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        if (!!AppUtils.isEmpty(bgColor)) {// 默认使用浅色背景
            bgColor = "#FFFFFF";
        }
        if (!!AppUtils.isEmpty(bgTxtColor)) {// 默认使用深色文字
            bgTxtColor = "#222222";
        }
        setBottomTagColor(Color.parseColor(bgColor), Color.parseColor(bgTxtColor));
        bottomFillMemberInfoTagTV.setText(text);

        // The icon stays hidden until its bitmap arrives. showLeftIcon is set whenever a URL is
        // given, even if loading is disabled, and reset otherwise, so a bitmap from an earlier
        // show is ignored.
        bottomTipTagLeftIV.setVisibility(GONE);
        showLeftIcon = false;
        if (!StringUtil.isEmpty(iconUrl)) {
            if (!NetworkUtil.isImageLoadDisabled(ctx)) {
                Glide.with(ctx).asBitmap().load(iconUrl).dontTransform().dontAnimate().into(target);

            }
            showLeftIcon = true;
        }
        showAnim(true);
    }

    /**
     * Shared Glide target that puts the loaded bitmap into the left icon.
     */
    CustomTarget<Bitmap> target = new CustomTarget<Bitmap>() {
        @Override
        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
            if (resource != null && showLeftIcon) {
                bottomTipTagLeftIV.setVisibility(VISIBLE);
                bottomTipTagLeftIV.setImageBitmap(resource);
            }
        }

        @Override
        public void onLoadCleared(@Nullable Drawable placeholder) {
            // When Glide clears the request, the bitmap is dropped so the view no longer holds it.
            bottomTipTagLeftIV.setImageBitmap(null);
            bottomTipTagLeftIV.setImageDrawable(placeholder);
        }
    };


    // 显示/隐藏动画
    private void showAnim(final boolean visible) {
        // Scales the parent rather than this view, so the view must be attached when called; both
        // axes follow the same value.
        final View parent = (View) getParent();

        // A new animator on each call runs 0 to 1 over 400ms, and hiding inverts it to 1 to 0;
        // halfway gives scale 0.5 in either direction.
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);

        va.setDuration(400);
        va.setInterpolator(new LinearInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                if (!visible) {
                    scale = 1 - scale;
                }
                parent.setScaleX(scale);
                parent.setScaleY(scale);
            }
        });

        va.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The parent becomes visible when showing starts and is set gone only after hiding
                // ends, so the shrink stays visible.
                if (visible) {
                    if (parent.getVisibility() == GONE) {
                        parent.setVisibility(VISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!visible) {
                    parent.setVisibility(GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        if (va.isRunning()) {
            va.cancel();
        }
        va.start();
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // 隐藏提示
            hideTagView();
        }
    };

    // 移除自动关闭操作
    public void removeAutoHide() {
        // Drops any pending autoHide so it cannot fire later.
        removeCallbacks(hideRunnable);
    }

    // 外部关闭提示框
    public void hideTagView() {
        // Repeat calls do nothing until show clears isHide.
        if (isHide) {
            return;
        }
        // 移除自动关闭操作
        removeAutoHide();
        isHide = true;
        showAnim(false);
    }

    // 自动关闭提示框
    public void autoHide() {
        // Hides after 5 seconds through hideTagView unless removeAutoHide runs first; if queued
        // twice, the second run returns early because isHide is already set.
        postDelayed(hideRunnable, 5000);
    }

    public void recordFillmemberInfoTag() {
        //记录是否要填写会员信息
        if (isMemberInfoTag && GuestInfo.GetInstance() != null && !StringUtil.isEmpty(GuestInfo.GetInstance().MemberID)) {
            boolean isFillMemberInfos = PreferenceUtils.getBoolean("fillMemberInfos" + GuestInfo.GetInstance().MemberID, false);
            if (!isFillMemberInfos)
                PreferenceUtils.putBoolean("fillMemberInfos" + GuestInfo.GetInstance().MemberID, true);
        }
    }

}
