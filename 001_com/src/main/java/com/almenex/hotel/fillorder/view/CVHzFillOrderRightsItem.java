/*
 * Shows one benefit row. setBaseData stores the type and loads the icon and title, setDesStr
 * toggles the corner label, and setBreakfastContent drives the embedded
 * CVOverseaBuyBreakfastEntranceView. Clicks on that entrance come back through onBuyBreakfastClick
 * and are passed to the OrderRightsItemListener, which the parent card sets before adding the row.
 */
package com.almenex.hotel.fillorder.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pelvevik.Common.NetworkUtil;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;

/**
 * 房间的权益
 */
public class CVHzFillOrderRightsItem extends LinearLayout implements CVOverseaBuyBreakfastEntranceView.BuyBreakfastEntranceListener{
    private Context mContext;
    private ImageView iconIv;
    private TextView titleTv;
    private TextView desTv;
    private CVOverseaBuyBreakfastEntranceView buyBreakfastEntranceView;
    /**
     * Benefit kind stored by setBaseData, 0 until then; the parent card matches the value 2 to
     * find the breakfast row.
     */
    private int type = 0;

    public interface OrderRightsItemListener{
        void onClickBuyBreakfast();
    }

    private OrderRightsItemListener orderRightsItemListener;

    public void setOrderRightsItemListener(OrderRightsItemListener orderRightsItemListener) {
        this.orderRightsItemListener = orderRightsItemListener;
    }

    public CVHzFillOrderRightsItem(Context context) {
        super(context);
        init(context);
    }

    public CVHzFillOrderRightsItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVHzFillOrderRightsItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){
        mContext = context;
        View rootView = LayoutInflater.from(context).inflate(R.layout.cv_hz_fill_order_rights_item,this);
        iconIv = rootView.findViewById(R.id.cvHzFillOrderRightIconIv);
        titleTv = rootView.findViewById(R.id.cvHzFillOrderRightContentTv);
        desTv = rootView.findViewById(R.id.cvHzFillOrderRightDesTv);
        buyBreakfastEntranceView = rootView.findViewById(R.id.cvHzFillOrderBuyBreakfastEntraceView);
    }

    /**
     * type 1为基本权益  无购买入口  2 是早餐权益  含有购买入口
     * @param iconUrl
     * @param titleUrl
     * @param type
     */
    public void setBaseData(String iconUrl,String titleUrl,int type){
        this.type = type;
        // The icon is requested through Glide only when the network is available, and otherwise
        // the image view is left as it was; the title is set in both cases.
        if(NetworkUtil.isNetworkAvailable(mContext)) {
            Glide.with(mContext).load(iconUrl).dontAnimate().dontTransform().into(iconIv);
        }
        titleTv.setText(titleUrl);
    }

    /**
     * 设置角标文案
     */
    public void setDesStr(String desStr){
        // An empty string hides the label instead of showing a blank one, which is how the parent
        // clears it.
        if(!StringUtil.isEmpty(desStr)){
            desTv.setVisibility(VISIBLE);
            desTv.setText(desStr);
        }else {
            desTv.setVisibility(GONE);
        }
    }

    /**
     * 设置购买入口内容
     */
    public void setBreakfastContent(String content,double thisTotalPrice,double thisOneDayTotalAmount){
        // The listener is attached each time content is shown, so the entrance reports clicks only
        // after it has received content; empty content hides the entrance.
        if (!StringUtil.isEmpty(content)) {
            buyBreakfastEntranceView.setVisibility(VISIBLE);
            buyBreakfastEntranceView.setBreakfastEntraceContent(content,thisTotalPrice,thisOneDayTotalAmount);
            buyBreakfastEntranceView.setCVOverseaBuyBreakfastEntranceListener(this);
        }else {
            buyBreakfastEntranceView.setVisibility(GONE);
        }
    }

    /**
     * Forwarded to the entrance view, which uses it as the price prefix; it must be set before
     * setBreakfastContent for the new symbol to appear.
     */
    public void setBreakfastCurrencyType(String currencyType){
        buyBreakfastEntranceView.setBreakfastCurrencyType(currencyType);
    }

    @Override
    public void onBuyBreakfastClick() {
        orderRightsItemListener.onClickBuyBreakfast();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
