/*
 * Inflates the price-filter layout and ties a two-thumb PriceSeekBarPressure to three things: a
 * floating label over the dragged thumb, a summary text, and an optional PriceRangeListener.
 * setData sets the default bounds, which setPriceRange compares against. It also fills the min/max
 * labels and configures the seek bar. Each seek bar change moves the floating label, rebuilds the
 * summary through setPriceRange and forwards the integer range. getSelectedPriceTxt reads that
 * summary back.
 */
package com.almenex.hotel.hotellistv2.filter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;

/**
 * @Description 搜索列表滤器中价格筛选部分的显示控件
 */

public class CVHotelListPriceFilter extends LinearLayout {

    /**
     * Kept so the seek bar callback can look up string resources.
     */
    private Context mContext;

    /**
     * May be null; range changes then only update the labels.
     */
    private PriceRangeListener listPriceFilterListener;

    public void setListPriceFilterListener(PriceRangeListener listPriceFilterListener) {
        this.listPriceFilterListener = listPriceFilterListener;
    }

    /**
     * Both bounds stay 0 until setData runs, so setPriceRange compares against 0 before that.
     */
    private int defaultMinPrice;
    private int defaultMaxPrice;
    private TextView minPriceTv;
    private TextView maxPriceTv;
    private TextView touchPriceTv;
    /**
     * The cast requires touchPriceTv to sit in a RelativeLayout. This one params object is changed
     * and re-applied on every seek bar change.
     */
    private RelativeLayout.LayoutParams touchPriceTvParams;
    private PriceSeekBarPressure priceSeekBarPressure;
    private TextView priceRangTv;

    public CVHotelListPriceFilter(Context context) {
        this(context, null);
    }

    public CVHotelListPriceFilter(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CVHotelListPriceFilter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // Inflating with this as root attaches the layout as children, so view is this control
        // itself.
        View view = LayoutInflater.from(context).inflate(R.layout.cv_hotel_filter_price, this);

        minPriceTv = (TextView) view.findViewById(R.id.hotelSearchDefaultMinPriceTv);
        maxPriceTv = (TextView) view.findViewById(R.id.hotelSearchDefaultMaxPriceTv);
        touchPriceTv = (TextView) view.findViewById(R.id.cvHotelFilterTouchPriceTv);
        priceRangTv = (TextView) view.findViewById(R.id.cvHotelFilterPriceRangeTv);
        touchPriceTvParams = (RelativeLayout.LayoutParams) touchPriceTv.getLayoutParams();



        priceSeekBarPressure = (PriceSeekBarPressure) view.findViewById(R.id.hotelSearchSeekBar);

        priceSeekBarPressure.setOnSeekBarChangeListener(new PriceSeekBarPressure.SeekBarPressureListener() {

            @Override
            public void onRangeChanged(PriceSeekBarPressure seekBar, double lowerValue, double upperValue, boolean lowerMoved, boolean upperMoved, double lowerX, double upperX, int thumbWidth) {
                // The lower thumb wins when both flags are set; the label shows only one value.
                if (lowerMoved) {
                    touchPriceTv.setText(mContext.getResources().getString(R.string.str_rmb) + (int) lowerValue);
                    touchPriceTv.setVisibility(View.VISIBLE);

                    // Centres the label near the lower thumb, e.g. lowerX 200, label width 80,
                    // thumbWidth 40 gives 200 - 40 + 30 = 190. getWidth is 0 before the label's
                    // first layout.
                    touchPriceTvParams.leftMargin = (int) lowerX - touchPriceTv.getWidth() / 2 + 3 * thumbWidth / 4;
                    // Clamps the label so it never starts left of the parent's edge.
                    touchPriceTvParams.leftMargin = touchPriceTvParams.leftMargin >= 0 ? touchPriceTvParams.leftMargin : 0;
                } else if (upperMoved) {
                    touchPriceTv.setVisibility(View.VISIBLE);
                    touchPriceTv.setText(mContext.getResources().getString(R.string.str_rmb) + (int) upperValue);
                    // The label starts at upperX and is pulled left if it would pass the screen
                    // width, e.g. screen 1080, label 100, upperX 1020 gives 980.
                    touchPriceTvParams.leftMargin = (int) upperX;
                    if (touchPriceTvParams.leftMargin + touchPriceTv.getWidth() > AppUtils.getScreenWidth(mContext)) {
                        touchPriceTvParams.leftMargin = AppUtils.getScreenWidth(mContext) - touchPriceTv.getWidth();
                    }
                } else {
                    // Neither thumb moved, so the floating label is hidden.
                    touchPriceTv.setVisibility(View.GONE);
                }
                // Re-applying the params is what makes the new leftMargin take effect.
                touchPriceTv.setLayoutParams(touchPriceTvParams);

                // Doubles are truncated to int for the summary and the listener.
                setPriceRange((int) lowerValue, (int) upperValue);

                if (listPriceFilterListener != null) {
                    listPriceFilterListener.onPriceRangeChanged((int) lowerValue, (int) upperValue);
                }
            }

            @Override
            public void onStartTrackingTouch() {

            }

            @Override
            public void onStopTrackingTouch() {

            }

        });

    }


    /**
     * Leaves the summary empty when the full default range is selected (low <= min and upper >=
     * max). With an open top it shows rmb + low + str_454, otherwise rmb + "low-upper". For
     * example, with bounds 0..1000, the range 200..600 gives rmb + "200-600".
     */
    private void setPriceRange(int lowLimit, int upperLimit) {
        StringBuilder priceRangeStringBuilder = new StringBuilder();
        if (lowLimit > defaultMinPrice || upperLimit < defaultMaxPrice) {
            if (upperLimit >= defaultMaxPrice) {
                priceRangeStringBuilder.append(String.format("%s%s%s",mContext.getResources().getString(R.string.str_rmb), lowLimit, mContext.getResources().getString(R.string.str_454)));
            } else {
                priceRangeStringBuilder.append(String.format("%s%s-%s",mContext.getResources().getString(R.string.str_rmb), lowLimit, upperLimit));
            }
        }
        // An empty builder clears the text, so getSelectedPriceTxt then returns an empty string.
        priceRangTv.setText(priceRangeStringBuilder.toString());
    }

    /**
     * @param minPrice          默认最低价（比如：对所有符合列表中价格筛选，他们中价格最小的值）
     * @param maxPrice          默认最高价
     */
    public void setData(int minPrice, int maxPrice, double selectedLowPrice, double selectedHighPrice) {

        // The bounds are stored before setPriceRange so that the summary uses the new defaults.
        defaultMinPrice = minPrice;
        defaultMaxPrice = maxPrice;

        setPriceRange((int) selectedLowPrice, (int) selectedHighPrice);

        minPriceTv.setText(getResources().getString(R.string.str_rmb) + defaultMinPrice);
        maxPriceTv.setText(getResources().getString(R.string.str_rmb) + defaultMaxPrice);
        int priceRange = maxPrice - minPrice;
        // Integer division, e.g. range 1000 gives 100 per step; a range under 10 gives 0.
        int priceEverySpace = priceRange / 10;

        // The bar starts at minPrice and has 10 steps of priceEverySpace each.
        priceSeekBarPressure.setStatrValue(minPrice);
        priceSeekBarPressure.setCount(priceEverySpace);
        priceSeekBarPressure.setCountValue(10);
        // Skips min == max, which would divide by zero; progress is left untouched then.
        if (priceRange != 0) {
            // Progress is a percentage of the range, e.g. min 100, max 1100, selected 350 gives
            // 25.
            priceSeekBarPressure.setProgressLow((selectedLowPrice - minPrice) * 1.0 / priceRange * 100);
            priceSeekBarPressure.setProgressHigh((selectedHighPrice - minPrice) * 1.0 / priceRange * 100);
        }

    }

    /**
     * 获取选择的（最低-最高）价格范围
     */
    public CharSequence getSelectedPriceTxt() {
        // Null only if init never found the view.
        return priceRangTv != null ? priceRangTv.getText() : null;
    }


    /**
     * Gets integer prices each time either thumb moves.
     */
    public interface PriceRangeListener {
        void onPriceRangeChanged(int lowPrice, int highPrice);
    }



}
