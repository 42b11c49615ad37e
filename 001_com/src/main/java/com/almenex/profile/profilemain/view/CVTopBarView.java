/*
 * Builds the profile header bar: avatar, user name, VIP level and edit icon on a bar whose
 * background alpha, height, text size and text colour follow the page scroll offset. The host
 * fills it through updateDataLogin or updateCompanyDataLogin and calls updateColorWhenScroll on
 * every scroll change. Taps on the avatar and the edit icon go to the TopBarViewListener.
 * updateDataLogin shrinks the name after layout until it fits beside the level row, and stores
 * that size in originTextPxSize, the full-size end point of the scroll interpolation. The scroll
 * method caches the last alpha, height and text size in fields, so the fixed states at either end
 * are re-applied only when they change.
 */
package com.almenex.profile.profilemain.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.widget.CircleImageView;
import com.almenex.widget.iconfont.ICFontTextView;

public class CVTopBarView extends LinearLayout {

    private TopBarViewListener cvTopBarViewListener;
    private Context mContext;
    private CircleImageView mHeadUserImage;
    private TextView mHeadVipLevelTxt;
    private ICFontTextView mEditUserInfoIcon;
    //普通背景高度
    private int topBarViewHeight;
    //滑动变化高度
    private int scrollTopBarHeight;
    //用户名字
    private TextView mHeadUsername;
    private View topBarView;//标题栏
    private LinearLayout mLevelAndEditLayout;
    //TopbarView透明度
    float topBarViewAlpha = 1.0f;
    private View topBarBottomLine;
    private ICFontTextView iconfontLeftArrow;
    private ICFontTextView iconfontRightArrow;
    /**
     * topBarView最小高度
     */
    private int mMinTopBarHeight;
    /**
     * Text size in px of name and level when the page is not scrolled. It is set after fitting in
     * updateDataLogin or after a reset in updateCompanyDataLogin, and stays 0f until one of them
     * runs.
     */
    private float originTextPxSize;
    /**
     * Text size in px once fully scrolled: 17dp.
     */
    private float mMinTextPxSize;
    /**
     * Re-read from the view at the start of each scroll update, then overwritten with the size
     * just applied.
     */
    private float scrollTextPxSize;
    /**
     * Last avatar URL loaded by updateDataLogin; used to skip reloading the same image.
     */
    private String headUrl;
    /**
     * Rest-state text colour string from updateDataLogin, applied only by updateColorWhenScroll;
     * null means the built-in default colour.
     */
    private String mormalTextColor;

    public interface TopBarViewListener {
        void onHeadClick();

        void onEditClick();
    }

    public CVTopBarView(Context context) {
        super(context);
        init(context);
    }

    public CVTopBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVTopBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setCvTopBarViewListener(TopBarViewListener cvTopBarViewListener) {
        this.cvTopBarViewListener = cvTopBarViewListener;
    }

    /**
     * The bar starts at 55dp, which is both its full height and the scroll distance over which it
     * collapses to 44dp. The name starts as a fixed placeholder string until login data arrives.
     */
    private void init(Context context) {
        mContext = context;
        View view = LayoutInflater.from(mContext).inflate(R.layout.fm_profile_v2_top_bar_view, this);
        topBarView = view.findViewById(R.id.fm_actionBar);
        mHeadUserImage = (CircleImageView) view.findViewById(R.id.pf_head_image);
        mHeadVipLevelTxt = (TextView) view.findViewById(R.id.fm_profile_vip_level);
        mHeadUsername = (TextView) view.findViewById(R.id.fm_profile_username);
        mEditUserInfoIcon = (ICFontTextView) view.findViewById(R.id.fm_edit_userinfo_icon);
        topBarBottomLine = view.findViewById(R.id.topBarBottomLine);
        iconfontLeftArrow = (ICFontTextView) view.findViewById(R.id.iconfont_leftarrow);
        iconfontRightArrow = (ICFontTextView) view.findViewById(R.id.iconfont_rightarrow);
        mLevelAndEditLayout = (LinearLayout) view.findViewById(R.id.fm_profile_levelandedit_layout);

        setOrientation(LinearLayout.VERTICAL);
        topBarViewHeight = StringUtil.dip2px(mContext, 55.0f);
        scrollTopBarHeight = StringUtil.dip2px(mContext, 55.0f);
        mMinTextPxSize = StringUtil.dip2px(mContext, 17.0f);
        mMinTopBarHeight = StringUtil.dip2px(mContext, 44.0f);
        mHeadUserImage.setOnClickListener(onClickListener);
        mEditUserInfoIcon.setOnClickListener(onClickListener);
        mHeadUsername.setText(R.string.str_785);
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.pf_head_image:
                    if (cvTopBarViewListener != null) {
                        cvTopBarViewListener.onHeadClick();
                    }
                    break;
                case R.id.fm_edit_userinfo_icon:
                    if (cvTopBarViewListener != null) {
                        cvTopBarViewListener.onEditClick();
                    }
                    break;
            }
        }
    };

    /**
     * Acts only for company members: hides the level and edit row, and on a name change resets to
     * 20dp and records that as the rest size without running the fit loop. Unlike updateDataLogin,
     * it loads the avatar every time and does not update headUrl.
     */
    public void updateCompanyDataLogin(String headUrl, String userName) {
        if (AppUtils.isCompanyMember()) {
            mHeadUserImage.setVisibility(View.VISIBLE);//显示头像
            mLevelAndEditLayout.setVisibility(GONE);
            if (!mHeadUsername.getText().equals(userName)) {
                resetContentSize();
                originTextPxSize = mHeadUsername.getTextSize();
            }
            mHeadUsername.setText(userName);
            if (NetworkUtil.isContextAlive(mContext)) {
                Glide.with(getContext()).load(headUrl).placeholder(R.drawable.top_bar_default_image).error(R.drawable.top_bar_default_image).dontTransform().dontAnimate().into(mHeadUserImage);
            }
        }
    }

    /**
     * Returns name and level to 20dp and puts the name width back to wrap_content, undoing a fixed
     * width the fit loop may have set. The cast requires the name's parent to be a RelativeLayout.
     */
    private void resetContentSize() {
        mHeadUsername.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        mHeadVipLevelTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHeadUsername.getLayoutParams();
        layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        mHeadUsername.setLayoutParams(layoutParams);
    }

    /**
     * Applies one px size to both name and level so they scale together during scrolling.
     */
    private void setTopBarSize(float textSize) {
        mHeadUsername.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        mHeadVipLevelTxt.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void updateDataLogin(String headUrl, final String userName, final String level, String textColor, boolean isShowEditIcon) {
        mHeadUserImage.setVisibility(View.VISIBLE);
        mEditUserInfoIcon.setVisibility(isShowEditIcon ? VISIBLE : GONE);
        // Reloads the avatar when the URL differs from the last one loaded, and always when it is
        // blank. The default drawable shows while loading and on error.
        if (NetworkUtil.isContextAlive(mContext) && (StringUtil.isBlank(headUrl) || !headUrl.equals(this.headUrl))){
            this.headUrl = headUrl;
            Glide.with(getContext()).load(headUrl).placeholder(R.drawable.top_bar_default_image).error(R.drawable.top_bar_default_image).dontTransform().dontAnimate().into(mHeadUserImage);
        }
        mLevelAndEditLayout.setVisibility(View.VISIBLE);
        // Fitting reruns only when the name or the level text changed, so repeated calls with the
        // same data keep the fitted size.
        if (!mHeadUsername.getText().toString().equals(userName) || !mHeadVipLevelTxt.getText().toString().equals(level)) {
            resetContentSize();
            mHeadUsername.setText(userName);
            mHeadVipLevelTxt.setText(level);
            // Posted so it runs after the new text is set; UNSPECIFIED specs measure each view at
            // its natural width regardless of parent limits.
            mLevelAndEditLayout.post(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                        //先测量用户名的宽度
                        mHeadUsername.measure(widthSpec, heightSpec);
                        mLevelAndEditLayout.measure(widthSpec, heightSpec);
                        mHeadUserImage.measure(widthSpec, heightSpec);

                        int userNameWidth = mHeadUsername.getMeasuredWidth();
                        int rightTagLayoutWidth = mLevelAndEditLayout.getMeasuredWidth();

                        // Width left for the name: screen width minus the level and edit row minus
                        // 54dp. For example, with a 1080px screen at density 3 and a 300px row,
                        // 1080 - 300 - 162 = 618px.
                        int maxAreaWidth = AppUtils.getScreenWidth(mContext) - rightTagLayoutWidth - StringUtil.dip2px(mContext, 54.0f);
                        if (userNameWidth <=  maxAreaWidth)
                            break;

                        //要设置的尺寸
                        int dpSize = StringUtil.px2dip(mContext, mHeadUsername.getTextSize()) - 1;
                        if (dpSize <= 16) {
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mHeadUsername.getLayoutParams();
                            layoutParams.width = maxAreaWidth;
                            mHeadUsername.setLayoutParams(layoutParams);
                            break;
                        }
                        mHeadUsername.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpSize);
                        mHeadVipLevelTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dpSize);
                    }

                    // The fitted size becomes the rest size that updateColorWhenScroll
                    // interpolates from.
                    originTextPxSize = mHeadUsername.getTextSize();
                }
            });
        }
        // Only stored here; the colour appears the next time updateColorWhenScroll reaches its
        // rest branch.
        mormalTextColor = textColor;
    }

    /**
     * One colour covers the name, level, both arrow icons and the edit icon.
     */
    private void setTopBarTextColor(int color) {
        mHeadUsername.setTextColor(color);
        mHeadVipLevelTxt.setTextColor(color);
        iconfontLeftArrow.setTextColor(color);
        iconfontRightArrow.setTextColor(color);
        mEditUserInfoIcon.setTextColor(color);
    }

    /**
     * Uses three ranges of scrollY: at least the full bar height gives the collapsed white bar
     * with a bottom line; above 10 and below that height interpolates; 10 or less gives the
     * transparent rest state. Alpha runs on a 0 to 255 scale.
     */
    public void updateColorWhenScroll(int scrollY) {
        scrollTextPxSize = mHeadUsername.getTextSize();

        // The end states compare the cached fields first, so background and layout params are set
        // only when the state actually changes.
        if (scrollY >= topBarViewHeight) {
            //固定顶部颜色
            if (topBarViewAlpha < 255) {
                topBarView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }
            topBarViewAlpha = 255;

            //Title高度
            if (scrollTopBarHeight > mMinTopBarHeight) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topBarView.getLayoutParams();
                layoutParams.height = mMinTopBarHeight;
                topBarView.setLayoutParams(layoutParams);
            }
            scrollTopBarHeight = mMinTopBarHeight;

            //Title文字
            if (scrollTextPxSize > mMinTextPxSize) {
                setTopBarSize(mMinTextPxSize);
            }
            scrollTextPxSize = mMinTextPxSize;

            //Title文字颜色
            //头部标题颜色
            setTopBarTextColor(Color.parseColor("#ff111111"));
            topBarBottomLine.setVisibility(View.VISIBLE);

        } else if (scrollY > 10 && scrollY < topBarViewHeight) {
            //顶部颜色
            topBarViewAlpha = (float) (1.0 * scrollY / topBarViewHeight * 255);
            topBarView.setBackgroundColor(Color.argb((int) topBarViewAlpha, 255, 255, 255));

            //Title高度
            scrollTopBarHeight = (int) (topBarViewHeight - 1.0 * scrollY / topBarViewHeight * (topBarViewHeight - mMinTopBarHeight));
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topBarView.getLayoutParams();
            layoutParams.height = scrollTopBarHeight;
            topBarView.setLayoutParams(layoutParams);

            //Title文字
            scrollTextPxSize = (float) (originTextPxSize - 1.0 * scrollY / topBarViewHeight * (originTextPxSize - mMinTextPxSize));
            setTopBarSize(scrollTextPxSize);

            //头部标题颜色
            setTopBarTextColor(Color.parseColor("#ff111111"));
            topBarBottomLine.setVisibility(View.GONE);
        } else {
            //透明顶部颜色
            if (topBarViewAlpha > 0) {
                topBarView.setBackgroundColor(Color.argb(0, 0, 0, 0));
            }
            topBarViewAlpha = 0;

            //Title高度
            if (scrollTopBarHeight < topBarViewHeight) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topBarView.getLayoutParams();
                layoutParams.height = topBarViewHeight;
                topBarView.setLayoutParams(layoutParams);
            }
            scrollTopBarHeight = topBarViewHeight;
            //Title文字
            if (scrollTextPxSize < originTextPxSize) {
                setTopBarSize(originTextPxSize);
            }
            scrollTextPxSize = originTextPxSize;

            //Title文字颜色
            String colorStr = mormalTextColor == null ? "#F0D09F" : mormalTextColor;
            try {
                setTopBarTextColor(Color.parseColor(colorStr));
            } catch (Exception e) {
                setTopBarTextColor(Color.parseColor("#F0D09F"));
            }
            topBarBottomLine.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the bitmap directly without touching headUrl, so a later updateDataLogin with the same
     * non-blank URL keeps this image.
     */
    public void updateImageHead(Bitmap bitmap) {
        mHeadUserImage.setImageBitmap(bitmap);
    }

}
