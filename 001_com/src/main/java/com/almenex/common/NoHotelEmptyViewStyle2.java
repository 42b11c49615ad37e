/*
 * Empty-state view for a hotel list with an icon, a description, an optional subtitle, a single
 * deal button and a two-button no-result bar. init reads styled attributes for text, color, size
 * and icon, and wires the deal button to EmptyViewListener. The setResData overloads fill the view
 * either from resource ids or from strings with a remote icon. The five-argument form also stores
 * a no-result type, which onClick uses to route the two bar buttons to different NoResultListener
 * callbacks.
 */
package com.almenex.common;

import android.content.Context;
import com.pelvevik.Common.AppUtils;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.hotellistv3.notice.model.ActivityContentItem;

import java.util.List;

/**
 * 酒店列表无酒店列表页自定义控件
 */

public class NoHotelEmptyViewStyle2 extends LinearLayout implements View.OnClickListener {

    private Context mContext;
    private ImageView iconIv;
    private TextView desTv, subDesTv;
    private int desResId, iconResId;
    private TextView dealBtn;
    private TextView mChangeConditionBtn;
    private TextView mResearchBtn;
    private LinearLayout noResultBtnLayout;
    /**
     * Optional; a click on the deal button is ignored while it is null.
     */
    private EmptyViewListener emptyViewListener;
    /**
     * Must be set before the no-result buttons are shown, since onClick calls it directly.
     */
    private NoResultListener mNoResultListener;
    /**
     * Stays 0 until a five-argument setResData call that has button text; 0 matches no constant,
     * so onClick then does nothing.
     */
    private int noResultType;

    /**
     * Type values passed to setResData and compared in onClick.
     */
    public static final int NO_RESULT_TYPE_POINTS = 1;

    public static final int NO_RESULT_TYPE_PART_ACTIVITIES = 2;

    public static final int NO_RESULT_TYPE_ALL_ACTIVITIES = 3;

    public void setEmptyViewListener(EmptyViewListener emptyViewListener) {
        this.emptyViewListener = emptyViewListener;
    }

    public void setHotelListNoResultListener(NoResultListener mNoResultListener) {
        this.mNoResultListener = mNoResultListener;
    }

    public NoHotelEmptyViewStyle2(Context context) {
        super(context);
        init(context, null);
    }

    public NoHotelEmptyViewStyle2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NoHotelEmptyViewStyle2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        int desColor = 0, desSize = 0;
        if (attrs != null) {
            // Shares the NoHotelEmptyView styleable: index 0 is the text, 1 the color (default
            // #a7a7a7), 2 the size in pixels and 3 the icon.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NoHotelEmptyView);
            desResId = a.getResourceId(0, R.string.msg_139);
            iconResId = a.getResourceId(3, R.drawable.icon_no_hotel_2);
            desColor = a.getColor(1, Color.parseColor("#a7a7a7"));
            desSize = a.getDimensionPixelSize(2, 0);
            a.recycle();
        }
        LayoutInflater.from(context).inflate(R.layout.search_no_hotel_layout_style_2, this);
        iconIv = (ImageView) findViewById(R.id.noHotelIconIv);
        desTv = (TextView) findViewById(R.id.noHotelDesTv);
        subDesTv = (TextView) findViewById(R.id.noHotelDesSubTv);
        dealBtn = (TextView) findViewById(R.id.noHotelDealBtn);
        noResultBtnLayout = (LinearLayout) findViewById(R.id.no_result_btn_layout);
        mChangeConditionBtn = (TextView) findViewById(R.id.no_result_change_condition);
        mResearchBtn = (TextView) findViewById(R.id.no_result_research_btn);

        dealBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (emptyViewListener != null) {
                    emptyViewListener.onDealClick();
                }
            }
        });
        // 不透明颜色的 int 值为负数，0 表示未设置
        if (desColor != 0) {
            desTv.setTextColor(desColor);
        }
        // A size of 0 means unset, so the layout's own text size is kept.
        if (desSize > 0) {
            desTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, desSize);
        }
        // Without attributes both ids are 0, so setResData keeps the layout defaults but still
        // hides the deal button.
        setResData(iconResId, desResId);
    }

    public void setResData(int iconRes, int descRes) {
        if (iconRes > 0) {
            iconIv.setImageResource(iconRes);
        }
        if (descRes > 0) {
            desTv.setText(mContext.getResources().getString(descRes));
        }
        // Every resource-based refresh hides the deal button; call setButtonState afterwards to
        // show it.
        dealBtn.setVisibility(View.GONE);
    }

    public void setButtonState(boolean isShow, String buttonText) {
        if (isShow) {
            dealBtn.setVisibility(VISIBLE);
            dealBtn.setText(buttonText);
        } else {
            dealBtn.setVisibility(GONE);
        }
    }

    public void setResData(int iconRes, String desc, String subDesc) {
        if (iconRes > 0) {
            iconIv.setImageResource(iconRes);
        }
        if (!StringUtil.isEmpty(desc)) {
            desTv.setText(desc);
        }
        // The subtitle is shown only when non-empty, so an old subtitle never lingers.
        if (!StringUtil.isEmpty(subDesc)) {
            subDesTv.setVisibility(VISIBLE);
            subDesTv.setText(subDesc);
        } else {
            subDesTv.setVisibility(GONE);
        }
    }

    public void setResData(String iconUrl, String desc, String subDesc, String btnText, int noResultType, List<ActivityContentItem> activityList) {
        // Joins the non-null activity names with a backslash and puts them in place of
        // {activities}; for example, names A and B turn "No {activities}" into "No A\B". With a
        // null list or a null desc the text passes through unchanged.
        if (activityList != null && desc != null) {
            StringBuilder stringBuilder = new StringBuilder();
            for (ActivityContentItem activity : activityList) {
                if (activity != null && activity.getActivityName() != null) {
                    // A separator goes before every name except the first.
                    if (stringBuilder.toString().length() > 0) {
                        stringBuilder.append("\\");
                        stringBuilder.append(activity.getActivityName());
                    } else {
                        stringBuilder.append(activity.getActivityName());
                    }
                }
            }
            String tmp = desc.replace("{activities}", stringBuilder.toString());
            setResData(iconUrl, tmp, subDesc, btnText, noResultType);

        } else {
            setResData(iconUrl, desc, subDesc, btnText, noResultType);

        }
    }

    public void setResData(String iconUrl, String desc, String subDesc) {
        // The icon is fetched only when the network is available and a URL is given, scaled to
        // 107dp square; otherwise the previous image stays.
        if (NetworkUtil.isNetworkAvailable(mContext) && !StringUtil.isEmpty(iconUrl)) {
            int size = AppUtils.dip2px(mContext, 107.0F);
            Glide.with(mContext).load(iconUrl).override(size, size).dontAnimate().dontTransform().into(iconIv);
        }
        if (!StringUtil.isEmpty(desc)) {
            desTv.setText(desc);
        }
        if (!StringUtil.isEmpty(subDesc)) {
            subDesTv.setVisibility(VISIBLE);
            subDesTv.setText(subDesc);
        } else {
            subDesTv.setVisibility(GONE);
        }
        // Always hides the button bar; the five-argument overload shows it again when button text
        // is given.
        noResultBtnLayout.setVisibility(GONE);
    }

    public void setResData(String iconUrl, String desc, String subDesc, String btnText, int noResultType) {
        // This call hides the button bar first, so a blank btnText leaves the bar hidden and keeps
        // the previous noResultType.
        setResData(iconUrl, desc, subDesc);
        if (!StringUtil.isEmpty(btnText)) {
            this.noResultType = noResultType;
            noResultBtnLayout.setVisibility(View.VISIBLE);
            mChangeConditionBtn.setText(btnText);
            mChangeConditionBtn.setOnClickListener(this);
            mResearchBtn.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Change condition: POINTS and ALL_ACTIVITIES go to onChangeCondition, PART_ACTIVITIES to
        // onPartChangeCondition. Research: POINTS goes to onPointsResearch, ALL_ACTIVITIES and
        // PART_ACTIVITIES to onResearch.
        switch (v.getId()) {

            case R.id.no_result_change_condition:
                if (noResultType == NO_RESULT_TYPE_ALL_ACTIVITIES || noResultType == NO_RESULT_TYPE_POINTS) {
                    mNoResultListener.onChangeCondition();
                } else if (noResultType == NO_RESULT_TYPE_PART_ACTIVITIES) {
                    mNoResultListener.onPartChangeCondition();
                }
                break;
            case R.id.no_result_research_btn:

                if (noResultType == NO_RESULT_TYPE_POINTS) {
                    mNoResultListener.onPointsResearch();
                } else if (noResultType == NO_RESULT_TYPE_ALL_ACTIVITIES || noResultType == NO_RESULT_TYPE_PART_ACTIVITIES) {
                    mNoResultListener.onResearch();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Callback for the deal button shown by setButtonState.
     */
    public interface EmptyViewListener {
        void onDealClick();
    }

    /**
     * Callbacks for the no-result bar; which one fires depends on the stored noResultType.
     */
    public interface NoResultListener {
        void onResearch();

        void onPartChangeCondition();

        void onChangeCondition();

        void onPointsResearch();
    }
}
