/*
 * A LinearLayout that inflates its own layout to show the outcome of an insurance claim as an
 * icon, a success or failure headline and a message. All three constructors go through init, so
 * the child views exist however the view is created, and setData then switches between the two
 * states.
 */
package com.almenex.hotel.order.bookingsuccess.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;

public class CVInsuranceResultDialog extends LinearLayout {
    private Context context;
    private ImageView stateIv;
    private TextView stateTv, messageTv;

    public CVInsuranceResultDialog(Context context) {
        super(context);
        init(context);
    }

    public CVInsuranceResultDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CVInsuranceResultDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this view as the root attaches the layout's children directly to it, so
        // the findViewById calls below find them on this view.
        LayoutInflater.from(context).inflate(R.layout.cv_insurance_result_dialog, this);
        stateIv = findViewById(R.id.cv_insurance_result_dialog_state_iv_id);
        stateTv = findViewById(R.id.cv_insurance_result_dialog_state_tv_id);
        messageTv = findViewById(R.id.cv_insurance_result_dialog_message_tv_id);
    }

    /**
     * 设置数据
     * @param flag true 领取成功
     * @param message 显示的文言
     */
    public void setData(boolean flag, String message){
        // Each branch sets the icon, the headline and its colour together, so a later call with
        // the other flag fully replaces the earlier state; the message is set in both cases.
        if(flag){
            stateIv.setImageResource(R.drawable.icon_pay_ok);
            stateTv.setText("领取成功！");
            // The colour is read from resources through the Context stored in init.
            stateTv.setTextColor(context.getResources().getColor(R.color.color_379e2c));
        }else{
            stateIv.setImageResource(R.drawable.icon_pay_warring);
            stateTv.setText("领取失败！");
            stateTv.setTextColor(context.getResources().getColor(R.color.color_f07c00));
        }
        messageTv.setText(message);
        this.invalidate();
    }
}
