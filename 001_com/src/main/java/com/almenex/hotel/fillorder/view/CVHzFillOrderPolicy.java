/*
 * Renders the cancellation-policy block of the order form, with an optional agreement checkbox and
 * an optional lowest-price guarantee section. A check posted after layout collapses policy text
 * longer than three lines and makes the text area and arrow tappable. The shared click listener
 * then switches between three lines and up to fifty, and keeps the current state in isExpand.
 * setCancleTips and setLowPrice fill each section or hide it, and isAgreenChecked reports whether
 * the user may go on, counting a hidden checkbox as agreed.
 */
package com.almenex.hotel.fillorder.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.fillorder.model.CanclePolicyInfo;
import com.almenex.hotel.fillorder.model.LowRateGuarantee;

/**
 * 填写订单 - 退订政策/同意合同/最低价保
 */

public class CVHzFillOrderPolicy extends LinearLayout {
    private Context mContext;
    private TextView cancleTitleTv, policyTextTv, lowPriceTitleTv, lowPriceContentTv;
    private ImageView policyExpandStateIv, lowPriceIconIv;
    /**
     * True while the policy text is shown in full; each tap on the text area or arrow flips it,
     * and the posted layout check reads it.
     */
    private boolean isExpand = false;
    private CheckBox agreenTextCb;

    private View lowPriceRootView, policyContentView;

    public CVHzFillOrderPolicy(Context context) {
        super(context);
        init(context);
    }

    public CVHzFillOrderPolicy(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHzFillOrderPolicy(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.cv_hz_fill_order_policy, this);
        cancleTitleTv = (TextView) rootView.findViewById(R.id.cvHzFillOrderPolicyCancleTitleTv);
        policyContentView = rootView.findViewById(R.id.cvHzFillOrderPolicyContentView);
        policyTextTv = (TextView) rootView.findViewById(R.id.cvHzFillOrderPolicyTv);
        policyExpandStateIv = (ImageView) rootView.findViewById(R.id.cvHzFillOrderPolicyDownArrowIv);
        lowPriceRootView = rootView.findViewById(R.id.cvHzFillOrderPolicyLowestView);
        lowPriceIconIv = (ImageView) rootView.findViewById(R.id.cvHzFillOrderPolicyLowestIconIv);
        lowPriceTitleTv = (TextView) rootView.findViewById(R.id.cvHzFillOrderPolicyLowestTitleTv);
        lowPriceContentTv = (TextView) rootView.findViewById(R.id.cvHzFillOrderPolicyLowestContentTv);
        agreenTextCb = (CheckBox) rootView.findViewById(R.id.cvHzFillOrderPolicyAgreenCb);
        // 默认不展开
        policyTextTv.post(new Runnable() {
            @Override
            public void run() {
                if (!isExpand && policyTextTv.getLineCount() > 3) {
                    policyTextTv.setMaxLines(3);
                    policyTextTv.setEllipsize(TextUtils.TruncateAt.END);
                    policyExpandStateIv.setVisibility(VISIBLE);
                    policyContentView.setOnClickListener(onClickListener);
                    policyExpandStateIv.setOnClickListener(onClickListener);
                } else {
                    policyTextTv.setEllipsize(null);
                    policyTextTv.setSingleLine(false);
                    policyTextTv.setMaxLines(50);
                    policyExpandStateIv.setVisibility(GONE);
                    policyContentView.setOnClickListener(null);
                    policyExpandStateIv.setOnClickListener(null);
                }
            }
        });

    }

    /**
     * 设置退款政策
     *
     * @param cancleTips
     */
    public void setCancleTips(String cancleTips, CanclePolicyInfo policyInfo, boolean isShowCheckBoxInfo) {
        // Empty tips choose case 1, which hides the title, text and checkbox; any text chooses
        // case 2, which shows it. The checkbox can be shown again further down, because its final
        // visibility depends only on isShowCheckBoxInfo.
        switch (StringUtil.isEmpty(cancleTips) ? 1 : 2) {
            case 1: {
                cancleTitleTv.setVisibility(GONE);
                policyContentView.setVisibility(GONE);
                agreenTextCb.setVisibility(GONE);
            }
            break;
            case 2: {
                policyContentView.setVisibility(VISIBLE);
                policyTextTv.setText(cancleTips);
            }
            break;
        }
        // 有标题时重新设置标题及样式
        if (policyInfo != null && !StringUtil.isEmpty(policyInfo.title)) {
            cancleTitleTv.setText(policyInfo.title);
            cancleTitleTv.setTextColor(ContextCompat.getColor(mContext, R.color.color_333333));
            cancleTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
        // checkBox 内容
        switch (isShowCheckBoxInfo ? 1 : 2) {
            case 1: {
                // 显示内容
                agreenTextCb.setVisibility(VISIBLE);
                if (policyInfo != null && !StringUtil.isEmpty(policyInfo.trailing)) {
                    agreenTextCb.setButtonDrawable(R.drawable.selector_cb_fill_order_argeen);
                    agreenTextCb.setText(policyInfo.trailing);
                }
            }
            break;
            case 2: {
                // 不展示内容
                agreenTextCb.setVisibility(GONE);
            }
            break;
        }
    }

    /**
     * 设置最低价格保数据
     *
     * @param rateGuarantee
     */
    public void setLowPrice(LowRateGuarantee rateGuarantee) {
        // A null guarantee hides the whole section; any other value shows the section and fills
        // it.
        if (rateGuarantee != null) {
            lowPriceRootView.setVisibility(VISIBLE);
            // When image loading is disabled, Glide is skipped and the icon keeps whatever the
            // layout gives it. Otherwise the default lowest-price icon shows while the image loads
            // and if loading fails.
            if (!NetworkUtil.isImageLoadDisabled(mContext)) {
                Glide.with(mContext)
                        .load(rateGuarantee.getUrl())
                        .placeholder(R.drawable.icon_lowest_price)
                        .error(R.drawable.icon_lowest_price)
                        .dontTransform()
                        .dontAnimate()
                        .centerInside()
                        .into(lowPriceIconIv);
            }
            lowPriceTitleTv.setText(rateGuarantee.getTitle());
            StringBuilder builder = new StringBuilder();
            // Subtitle entries are joined in order with nothing between them, so "A" and "B"
            // become "AB"; an empty list gives empty text.
            if (!StringUtil.isEmpty(rateGuarantee.getSubTitle())) {
                for (String info : rateGuarantee.getSubTitle()) {
                    builder.append("").append(info);
                }
            }
            lowPriceContentTv.setText(builder.toString());
        } else {
            lowPriceRootView.setVisibility(GONE);
        }
    }

    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                // The text area and the arrow both toggle the state. Expanding lifts the limit to
                // fifty lines and shows the up arrow, and collapsing returns to three lines with
                // an ellipsis and the down arrow. isExpand is flipped only after the views are
                // updated, so the branch reads the old state.
                case R.id.cvHzFillOrderPolicyContentView:
                case R.id.cvHzFillOrderPolicyDownArrowIv:
                    // 展开或者合上
                    if (!isExpand) {
                        // 展开
                        policyTextTv.setEllipsize(null);
                        policyTextTv.setSingleLine(false);
                        policyTextTv.setMaxLines(50);
                        policyExpandStateIv.setImageResource(R.drawable.icon_fill_order_arrow_up);
                    } else {
                        // 缩起
                        policyTextTv.setEllipsize(TextUtils.TruncateAt.END);
                        policyTextTv.setMaxLines(3);
                        policyExpandStateIv.setImageResource(R.drawable.icon_fill_order_arrow_down);
                    }
                    isExpand = !isExpand;
                    break;
            }
        }
    };

    /**
     * 用户是否选中同意
     *
     * @return
     */
    public boolean isAgreenChecked() {
        // A hidden checkbox counts as agreed, so an agreement the user cannot see never blocks the
        // order; a visible checkbox returns its checked state.
        if (agreenTextCb.getVisibility() == VISIBLE) {
            return agreenTextCb == null ? false : agreenTextCb.isChecked();
        }
        return true;
    }
}
