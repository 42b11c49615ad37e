/*
 * Compound view that inflates one coupon card into itself and fills it from a BaseCouponEntity
 * through setCouponData. The amount text depends on the entity's DiscountType, or on the type
 * argument for member rights. That choice also decides whether a unit label or the currency label
 * is shown. Taps on the type label are passed to CouponTypeClickListener when one is set.
 */
package com.almenex.hwallet.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.pelvevik.Common.StringUtil;
import com.almenex.util.PriceFormatter;
import com.almenex.util.TicketType;
import com.almenex.hwallet.coupon.entity.BaseCouponEntity;
import com.almenex.hwallet.coupon.entity.CouponTypeEntity;

import java.math.BigDecimal;

public class CouponView extends LinearLayout {
    View bottomColorView;
    private Context context;
    public TextView coupon_price_tv;
    public TextView coupon_type_tv;
    public TextView coupon_effect_detail_desc_tv;
    public TextView coupon_time_validity_desc_tv;
    public TextView coupon_time_over_tv;
    public TextView coupon_price_unit_tv;
    TextView coupon_price_rmb_tv;
    private View itemView;
    ImageView checkIv;
    View rightEmptyView;
    private CouponTypeClickListener listener;


    public void setCouponTypeClickListener(CouponTypeClickListener listener) {
        this.listener = listener;
    }

    /**
     * Fired only by taps on the type label.
     */
    public interface CouponTypeClickListener{
        void onCouponTypeClick();
    }
    public CouponView(Context context) {
        super(context);
        init(context);
    }

    public CouponView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CouponView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor funnels here; inflating with this view as root attaches the layout's
     * children to it, so itemView is this view and the lookups below find those children.
     */
    private void init(Context context){
        this.context = context;
        itemView = View.inflate(context, R.layout.almenex_coupon_list_item,this);
        initView();
        initData();
    }

    private void initView(){
        coupon_price_tv = (TextView) itemView.findViewById(R.id.coupon_price_tv);
        coupon_type_tv = (TextView) itemView.findViewById(R.id.coupon_type_tv);
        coupon_effect_detail_desc_tv = (TextView) itemView.findViewById(R.id.coupon_effect_detail_desc_tv);
        coupon_time_validity_desc_tv = (TextView) itemView.findViewById(R.id.coupon_time_validity_desc_tv);
        coupon_time_over_tv = (TextView) itemView.findViewById(R.id.coupon_time_over_tv);
        coupon_price_unit_tv = (TextView) itemView.findViewById(R.id.coupon_price_unit_tv);
        coupon_price_rmb_tv = (TextView) itemView.findViewById(R.id.coupon_price_rmb_tv);
        bottomColorView = itemView.findViewById(R.id.almenex_coupon_item_bottom_color_view);
        checkIv = (ImageView)itemView.findViewById(R.id.couponListItemSelectIv);
        rightEmptyView = itemView.findViewById(R.id.couponListItemRightEmptyView);
        // The listener is read at click time, so setting it after construction still takes effect.
        coupon_type_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener!=null){
                    listener.onCouponTypeClick();
                }
            }
        });
    }

    private void initData(){

    }

    BaseCouponEntity baseCouponEntity;
    /**
     * color is a color resource id, resolved through ContextCompat; type is compared only against
     * CouponTypeEntity.TICKET_RIGHTS. A null entity leaves whatever was shown before.
     */
    public void setCouponData(BaseCouponEntity entity, int color, String type){
        if(entity == null){
            return;
        }
        baseCouponEntity = entity;

        if(entity.IsSoonPast){
            coupon_time_over_tv.setVisibility(View.VISIBLE);

        }else{
            coupon_time_over_tv.setVisibility(View.GONE);
        }


        String typeName = entity.TicketTypeName;
        // An empty type name falls back to the coupon name.
        if(StringUtil.isEmpty(typeName)){
            typeName = entity.TicketName;
        }
        coupon_type_tv.setText(typeName);

        // The bottom strip's background must be a GradientDrawable or this cast throws
        // ClassCastException; a missing background is simply left uncolored.
        GradientDrawable drawable =  (GradientDrawable) bottomColorView.getBackground();

        if (drawable != null) {
            drawable.setColor(ContextCompat.getColor(context,color));
        }

        // The raw amount is the fallback text when neither the DiscountType nor type matches any
        // branch below.
        String priceStr = entity.Amount+"";
        String unitStr = "";
        if(TicketType.DISCOUNT_RATE.equalsIgnoreCase(entity.DiscountType)){
            // Amount is multiplied by 10 and then rounded half-up to one decimal, e.g. 0.856 gives
            // about 8.56, which becomes 8.6.
            float dealAmount =  Float.valueOf(entity.Amount*10);
            BigDecimal b1 = new BigDecimal(dealAmount);
            float value = b1.setScale(1,    BigDecimal.ROUND_HALF_UP).floatValue();
            priceStr = PriceFormatter.format(value);
            unitStr = "";
        }else if(TicketType.DISCOUNT_REDUCE.equalsIgnoreCase(entity.DiscountType)){

            // Rounded half-up to one decimal, e.g. 12.36 becomes 12.4; the rebate branch below
            // does the same.
            BigDecimal b1 = new BigDecimal(entity.Amount);
            float value = b1.setScale(1,    BigDecimal.ROUND_HALF_UP).floatValue();
            priceStr = PriceFormatter.format(value);
        }else if(TicketType.DISCOUNT_REBATE.equalsIgnoreCase(entity.DiscountType)){
            BigDecimal b1 = new BigDecimal(entity.Amount);
            float value = b1.setScale(1,    BigDecimal.ROUND_HALF_UP).floatValue();
            priceStr = PriceFormatter.format(value);
        }else if(CouponTypeEntity.TICKET_RIGHTS.equalsIgnoreCase(type)){
            priceStr = entity.memberBenefitsValue;
            unitStr = entity.memberBenefitsUnit;
        }

        coupon_price_unit_tv.setVisibility(View.VISIBLE);

        coupon_price_tv.setText(priceStr);

        // unitStr can be non-empty only through the rights branch; otherwise the currency label is
        // shown in place of a unit.
        if(StringUtil.isEmpty(unitStr)){
            coupon_price_unit_tv.setVisibility(View.GONE);
            coupon_price_rmb_tv.setVisibility(View.VISIBLE);
        }else{
            coupon_price_unit_tv.setVisibility(View.VISIBLE);
            coupon_price_rmb_tv.setVisibility(View.GONE);
            coupon_price_unit_tv.setText(unitStr);
        }
        coupon_effect_detail_desc_tv.setText(entity.TicketName); /*优惠券名称*/
        coupon_time_validity_desc_tv.setText(createTimeStr(entity)); /*有效期*/
        // Clears any compound drawables on the type label at each bind.
        coupon_type_tv.setCompoundDrawables(null, null, null, null);

    }

    /**
     * Builds "begin-end" and turns hyphens inside each date into dots so the single hyphen marks
     * the range; a missing side stays blank, e.g. begin "x-y" with no end gives "x.y-".
     */
    private String createTimeStr(BaseCouponEntity entity){
        StringBuffer buffer = new StringBuffer();
        if(!StringUtil.isEmpty(entity.BeginDateString)){
            buffer.append(entity.BeginDateString.replace("-","."));
        }
        buffer.append("-");
        if(!StringUtil.isEmpty(entity.EndDateString)){
            buffer.append(entity.EndDateString.replace("-","."));
        }
        return buffer.toString();
    }

}
