/*
 * Clickable breakfast purchase row that shows a text and, when there is a price, appends the
 * currency symbol and formatted total in a colored span. The currency from
 * setBreakfastCurrencyType is read when setBreakfastEntraceContent builds the text, so it must be
 * set first. Taps on the inner layout go to BuyBreakfastEntranceListener when one is attached.
 */
package com.almenex.hotel.fillorder.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.util.PriceFormatter;

public class CVOverseaBuyBreakfastEntranceView extends LinearLayout{
    private Context mContext;
    private LinearLayout  cvBuyBreakfastEntraceLayout;
    private TextView cvBuyBreakfastContentTv;
    private ImageView cvBuyBreakfastArrow;
    /**
     * Price prefix used when no currency has been set; it is also the fallback for blank input.
     */
    private String currencyType= "￥";

    private BuyBreakfastEntranceListener mListener;
    public CVOverseaBuyBreakfastEntranceView(Context context) {
        super(context);
        init(context);
    }

    public CVOverseaBuyBreakfastEntranceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVOverseaBuyBreakfastEntranceView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public CVOverseaBuyBreakfastEntranceView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }
    
    
    public void  setCVOverseaBuyBreakfastEntranceListener(BuyBreakfastEntranceListener listener){
        mListener = listener;
    }

    /**
     * 设置购买入口内容
     */
    public void setBreakfastEntraceContent(String content, double singleTotalPrice, double oneDayTotalPrice){
        // Both amounts at or below 0.001 count as no price, and the text is shown plain. If either
        // amount is larger, only singleTotalPrice is printed, even when it is the one that is
        // zero.
        if (singleTotalPrice <= 0.001f && oneDayTotalPrice <=0.001f) {
            cvBuyBreakfastContentTv.setText(content);
        }else{
            SpannableStringBuilder priceBuilder = new SpannableStringBuilder(content);
            priceBuilder.append(currencyType);
            priceBuilder.append(PriceFormatter.format(singleTotalPrice));
            // The span starts at content.length(), so only the appended currency and price are
            // colored; e.g. content "Add breakfast", currency "$" and price 30 color just "$" and
            // the formatted 30.
            priceBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#F15D2E")), content.length(), priceBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            cvBuyBreakfastContentTv.setText(priceBuilder);
        }
        cvBuyBreakfastContentTv.setVisibility(VISIBLE);
    }

    public void setBreakfastCurrencyType(String currencyType){
        // Blank input falls back to "￥", so the price keeps a prefix.
        this.currencyType = StringUtil.isBlank(currencyType) ? "￥" : currencyType;
    }
    
    private void init(Context context){
        mContext = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.cv_oversea_fill_order_buy_breakfast_entrace,this);
        cvBuyBreakfastEntraceLayout =  rootView.findViewById(R.id.cvBuyBreakfastEntraceLayout);
        cvBuyBreakfastContentTv = rootView.findViewById(R.id.cvBuyBreakfastContentTv);
        cvBuyBreakfastArrow = rootView.findViewById(R.id.cvBuyBreakfastArrow);
        cvBuyBreakfastEntraceLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped while no listener is attached.
                if(mListener != null) mListener.onBuyBreakfastClick();
            }
        });
    }

    public interface BuyBreakfastEntranceListener{
        void onBuyBreakfastClick();
    }

}
