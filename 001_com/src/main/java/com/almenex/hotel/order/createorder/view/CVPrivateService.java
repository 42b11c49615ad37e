/*
 * A selectable add-on product row with a checkbox, an image, a name, a price and a unit. setData
 * fills the row and records its position in the list. Each change of the checkbox goes to the
 * listener together with that position, so one listener can serve many rows. The image is loaded
 * with Glide only while the context is not a finishing activity.
 */
package com.almenex.hotel.order.createorder.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.R;
import com.almenex.hotel.order.createorder.model.PersonalCustomizeProductItem;

public class CVPrivateService extends LinearLayout{
    private CheckBox selectCb;
    private ImageView iconIv;
    private TextView nameTv;
    private TextView priceTv;
    private TextView priceUnitTv;
    private Context context;
    private OnItemSelectedListener cvPrivateServiceItemListener;
    /**
     * setData sets this; a checkbox change before setData reports position 0.
     */
    private int position;

    public CVPrivateService(Context context) {
        super(context);
        init(context);
    }

    public CVPrivateService(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVPrivateService(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setOnCVPrivateServiceItemListener(OnItemSelectedListener cvPrivateServiceItemListener) {
        this.cvPrivateServiceItemListener = cvPrivateServiceItemListener;
    }

    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.placeorder_fragment_private_service_item, this);
        selectCb = (CheckBox) view.findViewById(R.id.placeorder_fm_private_service_item_cb_id);
        iconIv = (ImageView) view.findViewById(R.id.placeorder_fm_private_service_item_icon_iv_id);
        nameTv = (TextView) view.findViewById(R.id.placeorder_fm_private_service_item_name_iv_id);
        priceTv = (TextView) view.findViewById(R.id.placeorder_fm_private_service_item_price_iv_id);
        priceUnitTv = (TextView) view.findViewById(R.id.placeorder_fm_private_service_item_price_unit_tv_id);
        selectCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // This callback also fires for setChecked calls made in code, not only for taps.
                if(cvPrivateServiceItemListener != null){
                    cvPrivateServiceItemListener.onItemSelected(isChecked, position);
                }
            }
        });
    }

    public void setData(PersonalCustomizeProductItem data, int position) {
        // Null data leaves the old content and the old position as they are.
        if (data == null) {
            return;
        }
        this.position = position;
        // A load is not started for an activity that is closing, because Glide refuses to start a
        // load for a destroyed activity.
        if (context != null && !(context instanceof Activity && ((Activity) context).isFinishing()) && !DialogUtils.isActivityFinishing(context)) {
            // DiskCacheStrategy.DATA keeps the fetched source data in Glide's disk cache.
            Glide.with(context).load(data.ImgUrl).diskCacheStrategy(DiskCacheStrategy.DATA).into(iconIv);
        }
        nameTv.setText(data.ProductName);
        priceTv.setText(data.Price);
        // The unit gets a leading slash, so the unit "晚" shows as "/晚" after the price.
        priceUnitTv.setText("/" + data.Unit);
        invalidate();
    }

    public interface OnItemSelectedListener{
        void onItemSelected(boolean isChecked, int position);
    }
}
