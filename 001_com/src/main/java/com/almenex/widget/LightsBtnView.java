/*
 * A horizontally padded layout that stacks a device icon above an optional name label, loads the
 * icon from a DeviceItem with Glide, and reports taps on the icon to a callback. The
 * three-argument constructor stores the listener and the showDesc flag after layout is built.
 * setData must then be called, since it reads showDesc to decide whether the label shows and
 * stores the item that onClick hands back. Only the icon, not the label, is wired to the listener.
 */
package com.almenex.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.almenex.guestcontrol.model.DeviceItem;

public class LightsBtnView extends RelativeLayout implements View.OnClickListener{

    /**
     * Last non-null item passed to setData; stays null until then, so an earlier tap reports a
     * null item.
     */
    private DeviceItem descStr;
    private Context ctx;
    private TextView descTV;
    private ImageView unSelectedIV;
    private boolean showDesc;

    private OnItemClickListener listener; //选择回调

    /**
     * Chains through the one-argument constructor, so init runs before listener and showDesc are
     * assigned; the other constructors leave showDesc false, which keeps the label hidden.
     */
    public LightsBtnView(Context context, OnItemClickListener listener, boolean showDesc) {
        this(context);
        this.listener = listener;
        this.showDesc = showDesc;
    }

    public LightsBtnView(Context context) {
        this(context,null);
    }

    public LightsBtnView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LightsBtnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LightsBtnView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }


    private void init(Context ctx) {
        this.ctx = ctx;
        setPadding(getResources().getDimensionPixelSize(R.dimen.dp7),0,getResources().getDimensionPixelSize(R.dimen.dp7),0);
        LayoutParams params;

        //未选中的图
        int unSize = getResources().getDimensionPixelSize(R.dimen.lights_btn_size);
        params = new LayoutParams(unSize, unSize);
        params.addRule(CENTER_HORIZONTAL);
        int globalMarginTop = getResources().getDimensionPixelSize(R.dimen.dp14);
        unSelectedIV = new ImageView(ctx);
        unSelectedIV.setScaleType(ImageView.ScaleType.FIT_CENTER);
        unSelectedIV.setBackgroundResource(R.drawable.selector_light_gray_blue);
        addView(unSelectedIV, params);

        //文字描述
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // RelativeLayout stacks children at the top by default, so the label is pushed below the
        // icon by the icon size plus a 14dp gap.
        params.topMargin = getResources().getDimensionPixelSize(R.dimen.lights_btn_size) + getResources().getDimensionPixelSize(R.dimen.dp14);
        params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.dp16);
        params.addRule(CENTER_HORIZONTAL);
        descTV = new TextView(ctx);
        descTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        descTV.setTextColor(ContextCompat.getColor(ctx, R.color.color_333333));
        descTV.setGravity(Gravity.CENTER);
        addView(descTV, params);

        // Only the icon receives taps; the label and padding do not trigger the listener.
        unSelectedIV.setOnClickListener(this);
    }

    public void setData(DeviceItem item){
        // A null item is ignored, leaving the previous label, icon and stored item in place.
        if (item == null ) return;
        this.descStr = item;
        // The label is shown only when showDesc is set and the name is non-empty; otherwise GONE
        // removes its space from the layout.
        if (showDesc && !StringUtil.isEmpty(item.getDeviceName())) {
            descTV.setText(item.getDeviceName());
            descTV.setVisibility(VISIBLE);
        } else {
            descTV.setVisibility(GONE);
        }

        // The closed-light placeholder is shown until the icon loads.
        Glide.with(ctx).load(item.getDeviceIcon()).placeholder(R.drawable.icon_light_close).into(unSelectedIV);
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // Passes this view together with the item stored by setData.
            listener.onItemClick(this, this.descStr);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, DeviceItem item);
    }


}
