/*
 * Shows a price-detail panel for the order-filling page: a list of price rows fed through
 * HotelOrderPriceDetialAdapter over a dimmed background. The owner passes rows with setData, then
 * calls show to slide the content in and fade the background in. hideView runs the reverse
 * animations and makes the view GONE once the slide-out ends. A tap that reaches the panel closes
 * it and reports to the OnPriceDetialCloseListener given to the constructor.
 */
package com.almenex.hotel.fillorder.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.fillorder.adapter.HotelOrderPriceDetialAdapter;
import com.almenex.hotel.fillorder.model.OrderPriceDetialItemData;

import java.util.ArrayList;
import java.util.List;

/***
 * 填写订单页价格明细
 */
public class CVHzFillOrderHotelPriceDetial extends LinearLayout {
    private HotelOrderPriceDetialAdapter priceDetialAdapter;
    private Context mContext;
    private List<OrderPriceDetialItemData> dataList = new ArrayList<>();
    private View contentView;
    private View blackBgView;
    private View bottomLine;
    /**
     * Set true by show and false by hideView; the slide-out end callback reads it, so if show is
     * called while a hide is still animating, the panel stays visible.
     */
    private boolean isShowing;
    private Animation showSlideAnim, showAlphaAnim;
    private Animation hideSldeAnim, hideAlphaAnim;
    private OnPriceDetialCloseListener priceDetialLisetner;

    private ListView contentLv;

    public CVHzFillOrderHotelPriceDetial(Context context, OnPriceDetialCloseListener priceDetialLisetner) {
        super(context);
        this.priceDetialLisetner = priceDetialLisetner;
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Inflating with this as parent adds the layout as children of this view and returns this
        // view, so root and the click listener below belong to the panel itself.
        View root = LayoutInflater.from(mContext).inflate(R.layout.cv_hz_fill_order_hotel_price_detail, this);
        contentLv = (ListView) root.findViewById(R.id.cvHzFillOrderPriceDetailLv);
        contentView = root.findViewById(R.id.cvHzFillOrderPriceDetailContent);
        blackBgView = root.findViewById(R.id.cvHzFillOrderPriceBg);
        bottomLine = root.findViewById(R.id.priceDetailBottomLine);
        if (priceDetialAdapter == null) {
            priceDetialAdapter = new HotelOrderPriceDetialAdapter(mContext);
        }
        contentLv.setAdapter(priceDetialAdapter);
        // Only a tap both hides the panel and notifies the listener; calling hideView directly
        // does not call onClose.
        root.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                hideView();
                if(priceDetialLisetner != null){
                    priceDetialLisetner.onClose();
                }
            }
        });
    }


    /**
     * Rows are copied into the view's own dataList, which is cleared first, so the adapter always
     * gets the same list instance. When StringUtil.isEmpty reports the argument empty, the adapter
     * receives an empty list and the panel shows no rows.
     */
    public void setData(List<OrderPriceDetialItemData> list){
        dataList.clear();
        if(!StringUtil.isEmpty(list)){
            dataList.addAll(list);
        }
        priceDetialAdapter.setData(dataList);
    }

    public void show() {
        isShowing = true;
        setVisibility(VISIBLE);
        // Animations are loaded on first use and reused for every later show.
        if (showSlideAnim == null) {
            showSlideAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_in_from_bottom_300);
            showSlideAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // Clearing first cancels any slide still running on the content, such as a half-finished
        // slide-out, so the new slide starts from its beginning.
        contentView.clearAnimation();
        contentView.startAnimation(showSlideAnim);
        if (showAlphaAnim == null) {
            showAlphaAnim = AnimationUtils.loadAnimation(mContext, R.anim.flip_horizontal_in_alpha_300);
        }
        blackBgView.clearAnimation();
        blackBgView.startAnimation(showAlphaAnim);
    }

    /**
     * Visibility is not changed here; the view stays visible during the 300 ms animations and
     * becomes GONE only in the slide-out end callback.
     */
    public void hideView(){
        isShowing = false;
        if (hideSldeAnim == null) {
            hideSldeAnim = AnimationUtils.loadAnimation(mContext, R.anim.slide_out_from_bottom_300);
            hideSldeAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Skips hiding when show ran again before this animation finished, so a quick
                    // close-then-open does not leave the panel GONE.
                    if (!isShowing) {
                        setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        contentView.clearAnimation();
        contentView.startAnimation(hideSldeAnim);
        if (hideAlphaAnim == null) {
            hideAlphaAnim = AnimationUtils.loadAnimation(mContext, R.anim.flip_horizontal_out_alpha_300);
        }
        blackBgView.clearAnimation();
        blackBgView.startAnimation(hideAlphaAnim);
    }


    public boolean isShowing(){
        return isShowing;
    }

    /**
     * This only turns the divider on; nothing in this class turns it off again.
     */
    public void showBottomLine(){
        bottomLine.setVisibility(View.VISIBLE);
    }


    public interface OnPriceDetialCloseListener{
        void onClose();
    }
}
