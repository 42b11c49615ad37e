/*
 * Fades a white top bar in as the content below it scrolls, on the not-logged-in profile header.
 * The scroll owner calls updateColorWhenScroll with the current offset and the offset at which the
 * bar should be fully opaque. That call picks one of three bands (fully transparent, partly
 * transparent, opaque) and sets the background alpha, the title alpha and the bottom line's
 * visibility to match. It then reports the scroll direction and alpha to an optional
 * ScrollAlphaListener. The previous offset is kept between calls so the direction can be derived,
 * and the title stays invisible until the first update.
 */
package com.almenex.profile.profilemain.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;

public class CVUnLoginTopBarView extends LinearLayout {
    private Context mContext;
    private ScrollAlphaListener listener;// 滑动透明度变化监听器
    /**
     * Offset from the previous updateColorWhenScroll call, compared with the new one to tell the
     * direction; it starts at 0, so a first call with a positive offset reports scrolling down.
     */
    private int lastScrollY;

    private int topBarViewHeight;
    /**
     * Current bar alpha from 0 to 1; the opaque and transparent bands read it to repaint the
     * background only when entering that band, and the middle band may store a clamped value that
     * differs from the background's.
     */
    float topBarViewAlpha = 1.0f;
    private View topBarView;
    private View topBarBottomLine;
    private TextView unLoginTitleTV;


    public CVUnLoginTopBarView(Context context) {
        super(context);
        init(context);
    }

    public CVUnLoginTopBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVUnLoginTopBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    //以下均为初始化
    private void init(Context context) {
        this.mContext = context;
        View topBarUnLoginView = LayoutInflater.from(context).inflate(R.layout.fm_profile_v2_top_bar_unlogin_view, this);

        topBarView = topBarUnLoginView.findViewById(R.id.fm_unlogin_actionBar);

        unLoginTitleTV = findViewById(R.id.fm_profile_unlogin_title);
        unLoginTitleTV.setAlpha(0);
        topBarBottomLine = topBarUnLoginView.findViewById(R.id.top_unlogin_barbottomline);

        setGravity(Gravity.CENTER);
        setOrientation(HORIZONTAL);

        // Only a starting threshold; every updateColorWhenScroll call replaces it with scrollYMax.
        topBarViewHeight = getResources().getDimensionPixelSize(R.dimen.title_bar_height);
    }

    // 文字
    public void setTitleText(String titleText) {
        unLoginTitleTV.setText(titleText);
    }

    public void updateColorWhenScroll(int scrollY, int scrollYMax) {
        this.topBarViewHeight = scrollYMax;
        // A threshold of zero or below returns before lastScrollY is updated, so the next call
        // measures direction against the older offset.
        if (topBarViewHeight <= 0) {
            return;
        }
        if (scrollY >= topBarViewHeight) {  // 不透明
            if (topBarViewAlpha < 1.0f) {
                topBarView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
            }
            topBarViewAlpha = 1.0f;
            unLoginTitleTV.setAlpha(topBarViewAlpha);
            topBarBottomLine.setVisibility(VISIBLE);
            if (listener != null) {
                boolean isScrollDown = scrollY - lastScrollY > 0;
                listener.onAlphaChanged(isScrollDown, 1.0f);
            }
        } else if (scrollY > 10 && scrollY < topBarViewHeight) {  // 半透明

            // Example: scrollY 60 with a threshold of 200 gives 0.3, so the background alpha byte
            // is (int)(255 * 0.3) = 76.
            topBarViewAlpha = (scrollY * 1.00f) / topBarViewHeight;

            topBarView.setBackgroundColor(Color.argb((int) (255.0f * topBarViewAlpha), 255, 255, 255));

            topBarBottomLine.setVisibility(GONE);

            // Below 0.4 the title and the listener get 0.1 instead, so the 0.3 example reports
            // 0.1; the background already took the unclamped value above.
            if (topBarViewAlpha < 0.4) {
                topBarViewAlpha = 0.1f;
            }
            unLoginTitleTV.setAlpha(topBarViewAlpha);
            if (listener != null) {
                boolean isScrollDown = scrollY - lastScrollY > 0;
                listener.onAlphaChanged(isScrollDown, topBarViewAlpha);
            }
        } else {  // 完全透明
            if (topBarViewAlpha > 0.0f) {
                topBarView.setBackgroundColor(Color.argb(0, 0, 0, 0));
            }
            topBarViewAlpha = 0;
            unLoginTitleTV.setAlpha(topBarViewAlpha);
            topBarBottomLine.setVisibility(GONE);
            if (listener != null) {
                boolean isScrollDown = scrollY - lastScrollY > 0;
                listener.onAlphaChanged(isScrollDown, 0);
            }
        }
        lastScrollY = scrollY;
    }

    public ScrollAlphaListener getListener() {
        return listener;
    }

    public void setListener(ScrollAlphaListener listener) {
        this.listener = listener;
    }

    /**
     * 滚动透明度变化接口
     */
    public interface ScrollAlphaListener {
        void onAlphaChanged(boolean isScrollDown, float alpha);
    }
}
