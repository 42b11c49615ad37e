/*
 * Shows a breakfast panel inflated from cv_breakfast into this LinearLayout: a title, a location
 * row, an opening-time row, a per-serving price row, an optional buy button and an optional
 * discount row. Every constructor runs init, which caches the child views. setData then decides,
 * section by section, whether each part is shown or hidden from its arguments, so it can be called
 * again on the same view with new values. The isDiscount field carries state between setData
 * calls, so a price struck through by one call is restored by a later call without a discount.
 */
package com.almenex.htrip.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtils;
import com.pelvevik.R;

/**
 * 早餐信息视图
 */
public class CVBreakfast extends LinearLayout {
    private Context context;

    private LinearLayout btn_BuyBreakfastLL;
    private LinearLayout cvBuyBreakfastLL;
    private LinearLayout cvRestaurantPositionLL;
    private LinearLayout cvOpenTimeLL;
    private LinearLayout bfdiscountLL;
    private TextView cvBreakfastTitleTV;
    private TextView cvBuyBreakfastTV;
    private TextView cvRestaurantPositionTV;
    private TextView cvOpenTimeTV;
    private TextView breakfastDiscountTV;
    /**
     * True while the price text is drawn struck through from an earlier setData call; the
     * non-discount branch reads it to decide whether the paint flags need resetting.
     */
    private boolean isDiscount;

    public CVBreakfast(Context context) {
        super(context);
        init(context);
    }

    public CVBreakfast(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVBreakfast(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CVBreakfast(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes){
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.cv_breakfast, this);

        btn_BuyBreakfastLL = (LinearLayout)contentView.findViewById(R.id.btn_BuyBreakfastLL);
        cvBuyBreakfastLL = (LinearLayout)contentView.findViewById(R.id.cvBuyBreakfastLL);
        cvRestaurantPositionLL = (LinearLayout)contentView.findViewById(R.id.cvRestaurantPositionLL);
        cvOpenTimeLL = (LinearLayout)contentView.findViewById(R.id.cvOpenTimeLL);
        bfdiscountLL =(LinearLayout)contentView.findViewById(R.id.bfdiscountLL);
        cvBreakfastTitleTV = (TextView)contentView.findViewById(R.id.cvBreakfastTitleTV);
        cvBuyBreakfastTV = (TextView)contentView.findViewById(R.id.cvBuyBreakfastTV);
        cvRestaurantPositionTV = (TextView)contentView.findViewById(R.id.cvRestaurantPositionTV);
        cvOpenTimeTV = (TextView)contentView.findViewById(R.id.cvOpenTimeTV);
        breakfastDiscountTV =(TextView)contentView.findViewById(R.id.breakfastDiscount);
    }

    /**
     * Each text section is shown only when its string is non-empty per StringUtils.isEmpty; a
     * hidden section keeps whatever text it had before. The buy button appears only for a credit
     * order, and then gets buyBreakfastListener as its click handler.
     */
    public void setData(boolean isCreditDeedOrder,String breakfastTitle, String restaurantPosition,double breakfastPrice, int discount,OnClickListener buyBreakfastListener ,String openTimeStr) {
        if (btn_BuyBreakfastLL != null && isCreditDeedOrder) {
            btn_BuyBreakfastLL.setVisibility(VISIBLE);
            btn_BuyBreakfastLL.setOnClickListener(buyBreakfastListener);
        } else {
            btn_BuyBreakfastLL.setVisibility(GONE);
        }

        if (!StringUtils.isEmpty(breakfastTitle)) {
            cvBreakfastTitleTV.setText(breakfastTitle);
            cvBreakfastTitleTV.setVisibility(VISIBLE);
        } else {
            cvBreakfastTitleTV.setVisibility(GONE);
        }

        if (!StringUtils.isEmpty(restaurantPosition)) {
            cvRestaurantPositionTV.setText(restaurantPosition);
            cvRestaurantPositionLL.setVisibility(VISIBLE);
        } else {
            cvRestaurantPositionLL.setVisibility(GONE);
        }

        if (!StringUtils.isEmpty(openTimeStr)) {
            cvOpenTimeTV.setText(openTimeStr);
            cvOpenTimeLL.setVisibility(VISIBLE);
        } else {
            cvOpenTimeLL.setVisibility(GONE);
        }

        // The price is joined using Java's double-to-string conversion, so 25 shows as "25.0元/份"
        // and 12.5 as "12.5元/份". A zero or negative price hides the row. The color is set again
        // here because the discount branch below may have greyed the text in an earlier call.
        if (breakfastPrice > 0) {
            cvBuyBreakfastTV.setTextColor(context.getResources().getColor(R.color.color_333333));
            cvBuyBreakfastTV.setText(breakfastPrice + "元/份");
            cvBuyBreakfastLL.setVisibility(VISIBLE);
        } else {
            cvBuyBreakfastLL.setVisibility(GONE);
        }

        // This runs after the price block, so its grey color overrides the one just set. It needs
        // only a credit order and a positive discount, even if the price row above was hidden. The
        // discount is passed as a string into the str_253 format.
        if (isCreditDeedOrder && discount > 0) {
            cvBuyBreakfastTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            cvBuyBreakfastTV.setTextColor(context.getResources().getColor(R.color.color_666666));
            cvBuyBreakfastTV.getPaint().setAntiAlias(true);
            breakfastDiscountTV.setText(String.format(context.getResources().getString(R.string.str_253),String.valueOf(discount)));
            bfdiscountLL.setVisibility(VISIBLE);
            isDiscount = true;
        } else {
            // Resetting the flags removes the strike-through added by an earlier discounted call.
            // The reset is skipped when no discount was shown before, leaving the paint flags
            // untouched.
            if(isDiscount){
                cvBuyBreakfastTV.getPaint().setAntiAlias(true);
                cvBuyBreakfastTV.getPaint().setFlags(0);
            }
            bfdiscountLL.setVisibility(GONE);
            isDiscount=false;
        }
    }
}
