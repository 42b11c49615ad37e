/*
 * Inflates the verify-mobile popup layout into this LinearLayout and drives its send button with a
 * 60-second CountDownTimer. The caller fills the title, the mobile number and the send listener
 * through setData. It calls start after a code is sent and cancel when the countdown should stop,
 * and getNumberStr reads the digits typed into the CVNumberInputView. The timer is built once in
 * init, so each start begins again from the full 60 seconds.
 */
package com.almenex.hotel.order.shareorder.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;

public class CVVerifyMobileForCardView extends LinearLayout {

    private TextView titleTV;
    private TextView mobileTV;
    private TextView sendBtnTV;
    private CVNumberInputView numberInputView;
    private CountDownTimer timer;

    public CVVerifyMobileForCardView(Context context) {
        this(context, null);
    }

    public CVVerifyMobileForCardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CVVerifyMobileForCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21. The other constructors
     * chain down to the three-argument one, so init runs once per instance on every path.
     */
    public CVVerifyMobileForCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private  void  init(final Context context){
        View v = View.inflate(context, R.layout.cv_share_order_verifymobile_popview,this);
        titleTV = (TextView) v.findViewById(R.id.titleTV);
        mobileTV = (TextView) v.findViewById(R.id.mobileTV);
        sendBtnTV = (TextView) v.findViewById(R.id.sendBtnTV);
        numberInputView = (CVNumberInputView) v.findViewById(R.id.numberNIV);
        // Ticks every 1000 ms over 60000 ms. onTick shows whole seconds left by integer division,
        // so 45300 ms left reads as 45.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The button stays disabled while counting, and a disabled view does not fire its
                // click listener, so a second send cannot be started mid-countdown.
                if(sendBtnTV.isEnabled()){
                    sendBtnTV.setEnabled(false);
                }
                sendBtnTV.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
                sendBtnTV.setText(context.getString(R.string.verify_code_second, millisUntilFinished / 1000));
            }

            // Re-enables the button with the resend text once the full minute has passed. cancel()
            // stops the timer without calling onFinish, which leaves the button disabled and grey.
            @Override
            public void onFinish() {
                if(!sendBtnTV.isEnabled()){
                    sendBtnTV.setEnabled(true);
                }
                sendBtnTV.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
                sendBtnTV.setText(context.getString(R.string.verify_code_resend));
            }
        };
    }


    /**
     * Only sets the display text and wires the caller's listener. The countdown needs a separate
     * start() call.
     */
    public void setData(String title, String mobile, OnClickListener onclickListener){
        titleTV.setText(title);
        mobileTV.setText(mobile);
        sendBtnTV.setOnClickListener(onclickListener);
    }

    public void start(){
        timer.start();
    }

    public void cancel(){
        timer.cancel();
    }

    public String getNumberStr(){
        return  numberInputView.getNumString();
    }


}
