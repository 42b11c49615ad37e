/*
 * Shows the price column of a hotel list row from a HotelInfo79, switching between a cash-price
 * layout and a points-exchange layout that are both inflated in init. setData picks one layout by
 * isPointExchange, hides the other, and fills price, currency and discount text; the stock tip
 * line is then set in both modes. The whole view hides itself when the lowest price is missing,
 * not a number or not above zero. It shows itself again on a later call with a valid price, so
 * recycled rows can be rebound.
 */
package com.almenex.hotel.hotellistv3.list.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.hotel.hotellistv3.list.model.HotelInfo79;
import com.almenex.widget.textview.DinalternateBoldTextView;

public class CVHotelListItemPrice796 extends LinearLayout{

    private Context mContext;
    //普通价格
    private TextView priceQiTv, priceTv, priceCurrencyCodeTv,marketPriceTv;
    //限时折扣（左侧）
    private TextView discountLeftTv;
    //限时折扣（顶部）
    private TextView discountTopTv;
    //剩余间夜
    private TextView discountRoomNumTv;

    //积分兑换
    private LinearLayout commonPriceLayout, pointsExchangePriceLayout, pointsExchangePriceLayoutPointsContent;
    //积分兑换超卖文字
    private TextView pointsExchangeCverbookedText;
    //积分兑换货币代码
    private TextView pointsCxchangeCurrencyCode;
    //积分兑换最低价格
    private TextView pointsExchangePrice;
    //积分兑换折扣
    private TextView pointsExchangeDiscount;
    //积分兑换，积分价格
    private DinalternateBoldTextView pointsExchangePointsPrice;


    public CVHotelListItemPrice796(Context context) {
        super(context);
        init(context);
    }

    public CVHotelListItemPrice796(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHotelListItemPrice796(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The root is a vertical LinearLayout with its content aligned right and centered vertically;
     * the layout is inflated into this view, so every view found below is a descendant of it.
     */
    private void init(Context context){
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        mContext = context;

        View rootView = LayoutInflater.from(mContext).inflate(R.layout.cv_hotel_list_item_price_796, this);

        priceTv = rootView.findViewById(R.id.hotelListLeftImgV3PriceTv);
        marketPriceTv = rootView.findViewById(R.id.hotelListLeftImgV3MarketPriceTv);
        priceCurrencyCodeTv = rootView.findViewById(R.id.hotelListLeftImgV3CurrencyCodeTv);
        priceQiTv = rootView.findViewById(R.id.hotelListLeftImgV3QiTv);
        discountTopTv = rootView.findViewById(R.id.hotelListItemPriceDiscountTopTv);
        discountLeftTv = rootView.findViewById(R.id.hotelListItemPriceDiscountLeftTv);
        discountRoomNumTv = rootView.findViewById(R.id.hotelListItemDiscountRoomNumTv);

        commonPriceLayout = rootView.findViewById(R.id.common_price_layout);
        pointsExchangePriceLayout = rootView.findViewById(R.id.points_exchange_price_layout);
        pointsExchangePriceLayoutPointsContent = rootView.findViewById(R.id.points_exchange_price_layout_points_content);
        pointsExchangeCverbookedText = rootView.findViewById(R.id.points_exchange_overbooked_text);
        pointsCxchangeCurrencyCode = rootView.findViewById(R.id.points_exchange_currencyCode);
        pointsExchangePrice = rootView.findViewById(R.id.points_exchange_price);
        pointsExchangeDiscount = rootView.findViewById(R.id.points_exchange_overbooked_distance);
        pointsExchangePointsPrice = rootView.findViewById(R.id.points_exchange_points_price);
    }

    public void setData(HotelInfo79 hotelInfo){
        // Stays 0 unless getLowPrice parses, and 0 doubles as the no-price marker checked below;
        // for example "abc", "0" or an empty string all leave the view hidden.
        float priceCurrency = 0;
        if(hotelInfo.isPointExchange()){
            //积分兑换
            commonPriceLayout.setVisibility(View.GONE);
            pointsExchangePriceLayout.setVisibility(View.VISIBLE);

            // When the lowest points rate is full, the overbooked text replaces the points amount,
            // and the points text is updated only when it is shown.
            if(hotelInfo.isLowestPointFull()){
                //超卖+不显示积分
                pointsExchangeCverbookedText.setVisibility(View.VISIBLE);
                pointsExchangePriceLayoutPointsContent.setVisibility(View.GONE);
            }else{
                //显示积分
                pointsExchangeCverbookedText.setVisibility(View.GONE);
                pointsExchangePriceLayoutPointsContent.setVisibility(View.VISIBLE);
                pointsExchangePointsPrice.setText(hotelInfo.getPointExchange());
            }




            // Parse failures are swallowed, which leaves priceCurrency at 0 and so hides the whole
            // view below.
            if(!StringUtil.isEmpty(hotelInfo.getLowPrice())){
                try {
                    priceCurrency = Float.parseFloat(hotelInfo.getLowPrice());
                }catch (Exception e){}
            }
            if(priceCurrency > 0){
                setVisibility(VISIBLE);
                // Falls back to the string resource as the currency label when the item gives no
                // currency.
                pointsCxchangeCurrencyCode.setText(StringUtil.isEmpty(hotelInfo.getCurrency()) ? mContext.getResources().getString(R.string.str_rmb) : hotelInfo.getCurrency());
                // Math.round on a float returns an int, so the price is shown as a whole number:
                // "299.5" becomes 300 and "299.4" becomes 299.
                pointsExchangePrice.setText(String.valueOf(Math.round(priceCurrency)));
            }else{
                //没有价格，隐藏
                setVisibility(GONE);
            }
            //-----------------------------------------------------------折扣信息
            pointsExchangeDiscount.setText(hotelInfo.getDiscountText());
            // The text is set before the visibility check, so an empty discount still replaces any
            // old text.
            pointsExchangeDiscount.setVisibility(StringUtil.isEmpty(hotelInfo.getDiscountText()) ? GONE : VISIBLE);
        }else {
            //普通现金兑换
            commonPriceLayout.setVisibility(View.VISIBLE);
            pointsExchangePriceLayout.setVisibility(View.GONE);

            //---------------------------------------------------------------价格颜色
            if (hotelInfo.isOverBooked()) {
                //超卖------字体灰色
                priceCurrencyCodeTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_666666, null));
                priceTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_666666, null));
                priceQiTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_666666, null));
            } else {
                priceCurrencyCodeTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_common_organe_v2, null));
                priceTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_common_organe_v2, null));
                priceQiTv.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.color_common_organe_v2, null));
            }

            //---------------------------------------------------------------折扣信息
            if ("1".equalsIgnoreCase(hotelInfo.getImageType())) {
                discountTopTv.setText(hotelInfo.getDiscountText());
                discountTopTv.setVisibility(StringUtil.isEmpty(hotelInfo.getDiscountText()) ? GONE : VISIBLE);
                discountLeftTv.setVisibility(GONE);
            } else {
                discountLeftTv.setText(hotelInfo.getDiscountText());
                discountTopTv.setVisibility(GONE);
                discountLeftTv.setVisibility(StringUtil.isEmpty(hotelInfo.getDiscountText()) ? GONE : VISIBLE);
            }
            //---------------------------------------------------------------价格
            marketPriceTv.setVisibility(GONE);
            if(!StringUtil.isEmpty(hotelInfo.getLowPrice())){
                try {
                    priceCurrency = Float.parseFloat(hotelInfo.getLowPrice());
                }catch (Exception e){}
            }

            //---------------------------------------------------------------（这里就是普通价格）
            if(priceCurrency > 0){
                setVisibility(VISIBLE);
                priceCurrencyCodeTv.setText(StringUtil.isEmpty(hotelInfo.getCurrency()) ? mContext.getResources().getString(R.string.str_rmb) : hotelInfo.getCurrency());
                priceTv.setText(String.valueOf(Math.round(priceCurrency)));
                if(!StringUtil.isEmpty(hotelInfo.getGatePrice())){
                    marketPriceTv.setVisibility(VISIBLE);
                    // setFlags replaces all paint flags with the strike-through flag, so
                    // anti-aliasing has to be turned back on right after.
                    marketPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                    marketPriceTv.getPaint().setAntiAlias(true);//抗锯齿
                    marketPriceTv.setText(hotelInfo.getGatePrice());
                }
            }else{
                //没有价格，隐藏
                setVisibility(GONE);
            }
        }


        //---------------------------------------------------------------房间数量
        if(StringUtil.isEmpty(hotelInfo.getStockTipText())){
            discountRoomNumTv.setVisibility(GONE);
        }else{
            discountRoomNumTv.setVisibility(VISIBLE);
            discountRoomNumTv.setText(hotelInfo.getStockTipText());
        }
    }

}
