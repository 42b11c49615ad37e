/*
 * Shows one prepaid coupon row with an icon, title, tag text and an action button, all styled by
 * the coupon's activity state. setData stores the coupon and fills the views. The button's click
 * handler later reads that stored coupon and calls onUseCoupon for state 1 or onGetCoupon for
 * state 3, and only when a listener is set. The inflated row is added as a child with a top margin
 * over the color_f4f4f6 background.
 */
package com.almenex.new_hotel.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.hotellistv3.list.model.HotelListPrepayCoupon;

public class HotelDetailPrepayCouponUseView extends LinearLayout {

    private Context ctx;
    private ImageView icon;
    private TextView title;
    private TextView content;
    private TextView tvUse;
    private HotelListPrepayCoupon prepayCoupon;

    public void setPrepayCouponUseViewListener(PrepayCouponUseViewListener prepayCouponUseViewListener) {
        this.prepayCouponUseViewListener = prepayCouponUseViewListener;
    }

    private PrepayCouponUseViewListener prepayCouponUseViewListener;
    /**
     * Clicks on any view other than tvUse are ignored, and so is every click before setData, while
     * prepayCoupon is still null. State 2 and any other state fire no callback.
     */
    View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tvUse) {
                if (prepayCoupon == null) {
                    return;
                }
                if (prepayCoupon.getActivityState() == 1 && prepayCouponUseViewListener != null) {
                    prepayCouponUseViewListener.onUseCoupon();
                } else if (prepayCoupon.getActivityState() == 3 && prepayCouponUseViewListener != null) {
                    prepayCouponUseViewListener.onGetCoupon();
                }
            }
        }
    };


    /**
     * Callbacks for the action button; which one fires depends on the coupon's activity state at
     * click time.
     */
    public interface PrepayCouponUseViewListener {
        void onUseCoupon();

        void onGetCoupon();
    }

    private View view;

    public HotelDetailPrepayCouponUseView(Context context) {
        // Chains to the three-argument constructor with null attrs, so init runs exactly once.
        this(context, null);
    }

    public HotelDetailPrepayCouponUseView(Context context, @Nullable AttributeSet attrs) {
        // Chains on with defStyleAttr 0.
        this(context, attrs, 0);
    }

    public HotelDetailPrepayCouponUseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API level 21.
     */
    public HotelDetailPrepayCouponUseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        ctx = context;
        // Inflated with a null root and then added with explicit params, because a null root drops
        // the layout's own root params. Here the row is full width, wraps its height and has a
        // dp10 top margin.
        view = inflate(context, R.layout.layout_hoteldetail_prepay_coupon_use, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp10);
        addView(view, layoutParams);
        setBackgroundColor(ContextCompat.getColor(context,R.color.color_f4f4f6));
        icon = view.findViewById(R.id.img_prepay_coupon);
        title = view.findViewById(R.id.tv_prepay_coupon_title);
        content = view.findViewById(R.id.tv_prepay_coupon_content);
        tvUse = view.findViewById(R.id.tvUse);
        tvUse.setOnClickListener(onClickListener);
    }

    /**
     * prepayCoupon must not be null, since its fields are read directly below.
     */
    public void setData(HotelListPrepayCoupon prepayCoupon) {
        this.prepayCoupon = prepayCoupon;
        // Without network the icon is not loaded and keeps whatever image it already showed.
        if (NetworkUtil.isNetworkAvailable(ctx)) {
            Glide.with(ctx).load(prepayCoupon.imgUrl).dontAnimate().dontTransform().into(icon);
        }
        title.setText(prepayCoupon.title);
        content.setText(prepayCoupon.tag);
        tvUse.setText(prepayCoupon.button);

        // set up button bg
        if (StringUtil.isEmpty(prepayCoupon.redirectUrl)) {
            tvUse.setBackgroundResource(R.drawable.shape_cccccc_16_corners_bg);
        } else {
            tvUse.setBackgroundResource(R.drawable.shape_common_purple_btn_16_corners_bg);
        }
        // Example: state 2 with a non-empty redirectUrl ends with the grey background from case 2.
        // For any state outside 1 to 3 the text colors are left as they were.
        switch (prepayCoupon.getActivityState()) {
            case 1:
                tvUse.setTextColor(ctx.getResources().getColor(R.color.white));
                tvUse.setBackgroundResource(R.drawable.shape_common_purple_btn_16_corners_bg);
                content.setTextColor(Color.parseColor("#8F000000"));
                break;
            case 2:
                tvUse.setTextColor(ctx.getResources().getColor(R.color.white));
                content.setTextColor(Color.parseColor("#8F000000"));
                tvUse.setBackgroundResource(R.drawable.shape_cccccc_16_corners_bg);
                break;
            case 3:
                tvUse.setTextColor(ctx.getResources().getColor(R.color.color_common_purple));
                tvUse.setBackgroundResource(R.drawable.shape_common_purple_stoke_btn_16_corners_bg);
                content.setTextColor(ctx.getResources().getColor(R.color.color_common_organe_v2));
                break;
        }
    }
}
