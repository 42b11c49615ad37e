/*
 * One product-box row that shows an item's name and an "X"-prefixed quantity; every constructor
 * inflates the row layout, and the info constructor fills it right away.
 */
package com.almenex.profile.order.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;
import com.almenex.profile.order.model.CustomServiceOrde;

public class CVOrderDetailCustomServiceItem extends LinearLayout {

    //名称
    private TextView nameTv;
    //包含数量
    private TextView numTv;

    public CVOrderDetailCustomServiceItem(Context context) {
        super(context);
        init(context);
    }

    public CVOrderDetailCustomServiceItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVOrderDetailCustomServiceItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * CVOrderDetailCustomService calls this to build one row per non-null item.
     */
    public CVOrderDetailCustomServiceItem(Context context,  CustomServiceOrde info) {
        super(context);
        init(context);
        this.setData(info);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.hotelorder_detail_custom_service_item,this);
        nameTv = (TextView)findViewById(R.id.hotelorder_custom_service_item_name_tv_id);
        numTv = (TextView)findViewById(R.id.hotelorder_custom_service_item_num_tv_id);
    }

    /**
     * A null info leaves both labels as inflated, with no text set.
     */
    public void setData(CustomServiceOrde info){
        if(info != null ){
            nameTv.setText(info.Name);
            // Concatenation turns the int count into text, so Num 2 shows "X2" and 0 shows "X0".
            numTv.setText("X"+info.Num);
        }
    }
}
