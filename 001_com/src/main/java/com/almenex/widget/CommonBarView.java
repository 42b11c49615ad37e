/*
 * Draws a bar over a scrolling page that starts with a transparent background and white content,
 * then fades to an opaque white background with dark text as the page scrolls. The constructor
 * inflates the bar layout into this view and wires its three tappable parts to a BarListener.
 * setBuild must run before any scrolling, because it stores the CommonBarLayoutInfo whose
 * thresholds and target alphas setScollview reads. attachScrollView connects a CommonScrollView so
 * each scroll offset drives setScollview, which recolours the text through setImageDrawable.
 */
package com.almenex.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.model.CommonBarLayoutInfo;
import com.almenex.widget.iconfont.ICFontTextView;
import com.almenex.widget.scrollview.CommonScrollView;
import com.almenex.widget.scrollview.ScrollChangedListener;

/**
 * 支持滑动的自定义的ActionBar
 */
public class CommonBarView extends LinearLayout {

    private View view;

    RelativeLayout actionBar;
    public TextView title;
    public ICFontTextView leftImg;
    private TextView rightTv;

    private Context context;

    private BarListener listener;

    private View lineView;

    private CommonBarLayoutInfo info;
    //初始化toolbar最上格的图片 透明的阈值
    private int toolbarheight;

    private int currentColor;
    private int groundColor;
    private boolean isbottom = false;

    public CommonBarView(Context context) {
        super(context);
        init(context);
    }

    public CommonBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public CommonBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        view = View.inflate(context, R.layout.layout_commonbar, this);
        initView();
        initData();
        initListener();
    }

    private void initView(){
        actionBar = (RelativeLayout) view.findViewById(R.id.homebar_actionbar);
        title = (TextView) view.findViewById(R.id.commonbar_titletv);
        leftImg = (ICFontTextView) view.findViewById(R.id.commonbar_leftimg);
        rightTv = (TextView) view.findViewById(R.id.commonbar_righttv);
        lineView = view.findViewById(R.id.commonbar_blowline);
        // Alpha 0 makes the bar fully see-through at first, and setScollview raises the alpha of
        // the same white as the page scrolls.
        actionBar.setBackgroundColor(Color.argb(0, 255, 255, 255));
    }

    private void initData(){
        // The 45dp bar height in pixels is subtracted from maxHeight, so the fade completes one
        // bar height before the scroll reaches maxHeight.
        toolbarheight = AppUtils.dip2px(getContext(), 45);
    }

    private void initListener(){
        leftImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until setBuild supplies a listener.
                if (listener != null)
                    listener.onLeftClick();
            }
        });
        rightTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onRightClick();
            }
        });

        title.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null)
                    listener.onTitleClick();
            }
        });
    }

    public void setBuild(CommonBarLayoutInfo info){
        this.info = info;
        // Converts maxHeight from dp to pixels and stores it back on the info object, because
        // setScollview compares it with scroll offsets in pixels.
        info.maxHeight = AppUtils.dip2px(context, info.getMaxHeight());
        if (info.leftShow){
            if (!StringUtil.isEmpty(info.leftRs)){
                leftImg.setText(info.leftRs);
            }
            // White matches the transparent starting state, and setImageDrawable darkens it as the
            // bar turns opaque.
            leftImg.setTextColor(Color.WHITE);
            leftImg.setVisibility(VISIBLE);
        }else{
            leftImg.setVisibility(GONE);
        }

        if (info.centerShow){
            if (!TextUtils.isEmpty(info.title)){
                title.setText(info.title);
            }else{
                // Falls back to a fixed title when none is given.
                title.setText("示例公司");
            }
            title.setVisibility(VISIBLE);
        }else{
            title.setVisibility(GONE);
        }

        if (info.rightShow){
            if (!TextUtils.isEmpty(info.rightStr)){
                rightTv.setText(info.rightStr);
            }
            rightTv.setVisibility(VISIBLE);
        }else{
            rightTv.setVisibility(GONE);
        }

        listener = info.getListener();
        // With the line enabled it is hidden at first, and setScollview shows it only once the bar
        // has become fully opaque.
        if (info.isLineShow())
            lineView.setVisibility(GONE);
    }

    public void attachScrollView(CommonScrollView scrollView){
        scrollView.setOnScrollChangedListener(new ScrollChangedListener() {
            @Override
            public void onScrollChanged(int scrollY, int oldScrollY) {
                setScollview(scrollY);
            }
        });
    }

    /**
     * 透明度随着滑动变换
     */
    public void setScollview(int scollview) {
        // Offsets up to maxHeight get a fade proportional to the scroll, while larger offsets jump
        // straight to the final opaque state.
        if (scollview <= info.maxHeight) {
            isbottom = false;
            //改变透明度的比例
            float changeRate = (float) scollview / (float) (info.maxHeight - toolbarheight);
            if (changeRate < 1) {
                changeRate = changeRate < 0 ? 0 : changeRate;
                // currentColor and groundColor are only recomputed below rate 1, and at or above
                // it the fixed opaque values are used instead.
                currentColor = (int) (changeRate * info.endAlpha);
                groundColor = (int) (changeRate * info.getEndGroundColor());
            } else {
                changeRate = 1;
            }
            if (changeRate >= 1) {
                setImageDrawable(info.endAlpha);
                actionBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                if (info.isLineShow())
                    lineView.setVisibility(VISIBLE);
                else
                    lineView.setVisibility(GONE);
            } else {
                setImageDrawable(currentColor);
                actionBar.setBackgroundColor(Color.argb(groundColor, 255, 255, 255));
                lineView.setVisibility(GONE);
            }
        } //重置头布局
        else {
            // isbottom makes the opaque state apply once while the offset stays beyond maxHeight
            // rather than on every scroll event, and it is cleared when the offset returns within
            // range.
            if (!isbottom) {
                isbottom = true;
                // Uses the full value 255, giving black text, rather than info.endAlpha.
                setImageDrawable(255);
                actionBar.setBackgroundColor(Color.argb(255, 255, 255, 255));
                if (info.isLineShow())
                    lineView.setVisibility(VISIBLE);
                else
                    lineView.setVisibility(GONE);
            }
        }
    }

    /**
     * colorValue runs from 0 to 255 and is subtracted from each channel, so 0 gives white text and
     * 255 gives black. Only visible parts are recoloured.
     */
    public void setImageDrawable(int colorValue) {
        if( title.getVisibility()==VISIBLE )
            title.setTextColor(Color.rgb(255 - colorValue, 255 - colorValue, 255 - colorValue));
        if (rightTv.getVisibility() == VISIBLE) {
            rightTv.setTextColor(Color.rgb(255 - colorValue, 255 - colorValue, 255 - colorValue));
        }
        if (leftImg.getVisibility()==VISIBLE)
            leftImg.setTextColor(Color.rgb(255 - colorValue, 255 - colorValue, 255 - colorValue));
    }

    public interface BarListener{
        void onLeftClick();
        void onRightClick();
        void onTitleClick();
    }

}
