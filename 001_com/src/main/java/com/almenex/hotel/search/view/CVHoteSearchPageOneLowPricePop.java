/*
 * Shows a low-price detail panel made of a header image and a list filled through an adapter. init
 * inflates the layout into this view and attaches the adapter. setData then gives the list to the
 * adapter and loads the header image. onMeasure caps the height at the value passed to
 * setmMaxHeight, so call that setter before the view is measured.
 */
package com.almenex.hotel.search.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bumptech.glide.Glide;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.R;
import com.almenex.hotel.search.adapter.CVHotelSearchPageOneLowPricePopAdapter;
import com.almenex.hotel.search.model.LowPriceData;

/**
 * 展示最低价格详情的视图
 */

public class CVHoteSearchPageOneLowPricePop extends LinearLayout {
    private ImageView topImgBg;
    private ListView contentLV;
    private CVHotelSearchPageOneLowPricePopAdapter popAdapter;
    /**
     * Height cap in pixels read by onMeasure. It stays 0 until setmMaxHeight is called, and until
     * then any positive height is measured as 0.
     */
    private float mMaxHeight;
    private Context mContex;
    public CVHoteSearchPageOneLowPricePop(Context context) {
        super(context);
        init(context);
    }

    public CVHoteSearchPageOneLowPricePop(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHoteSearchPageOneLowPricePop(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setmMaxHeight(float mMaxHeight) {
        this.mMaxHeight = mMaxHeight;
    }

    private void init(Context context){
        mContex = context;

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the layout's children directly to this LinearLayout,
        // so the lookups on v search this view.
        View v = inflater.inflate(R.layout.cv_hotel_search_page_one_lowprice_pop, this);
        topImgBg = (ImageView) v.findViewById(R.id.lowPricePopTopIv);
        contentLV = (ListView) v.findViewById(R.id.lowPricePopContentLv);
        popAdapter = new CVHotelSearchPageOneLowPricePopAdapter(mContex);
        contentLV.setAdapter(popAdapter);
    }
    /**
     * A null argument leaves the current list and image as they were.
     */
    public void setData(LowPriceData data){
        if (null == data){
            return;
        }
        popAdapter.setDatas(data.getLowPriceList());
        // With no network the image is skipped and the header keeps whatever it showed before.
        if (NetworkUtil.isNetworkAvailable(mContex)){
            Glide.with(mContex)
                    .load(data.getTitleImage())
                    .dontAnimate()
                    .centerCrop()
                    .into(topImgBg);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specModeH = MeasureSpec.getMode(heightMeasureSpec);
        int specSizeH = MeasureSpec.getSize(heightMeasureSpec);
        int measureHeight = specSizeH;
        switch (specModeH) {
            case MeasureSpec.EXACTLY:
                // All three modes apply the same cap. For example, a spec size of 900 with
                // mMaxHeight 600.7 becomes 600 because the cast truncates, while sizes at or below
                // the cap pass through unchanged.
                if (!(specSizeH <= mMaxHeight)) {
                    measureHeight = (int)mMaxHeight;
                }
                break;
            case MeasureSpec.UNSPECIFIED:
                if (!(specSizeH <= mMaxHeight)) {
                    measureHeight = (int)mMaxHeight;
                }
                break;
            case MeasureSpec.AT_MOST:
                if (!(specSizeH <= mMaxHeight)) {
                    measureHeight = (int)mMaxHeight;
                }
                break;
        }
        // Only the size changes and the parent's mode is kept, so under AT_MOST the content can
        // still end up shorter than the cap.
        int heightMeasureSpecNew = MeasureSpec.makeMeasureSpec(measureHeight,specModeH);
        super.onMeasure(widthMeasureSpec, heightMeasureSpecNew);
    }
}
