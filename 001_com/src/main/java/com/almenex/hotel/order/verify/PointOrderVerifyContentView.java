/*
 * Shows a mobile-verification panel for a points order: a title with the point amount tinted, an
 * optional subtitle, the masked phone number, a digit input and a send button. Pressing send
 * clears the input, asks GeeVerifyPresenter to send a code and starts a 59-second countdown. A
 * Handler drives the countdown by posting one message per second. The presenter reports failure
 * through onGetVerifyFaild, which stops the countdown and re-enables the button. setData must run
 * before send so the presenter holds the phone number and area, and clear releases the Handler and
 * destroys the presenter.
 */
package com.almenex.hotel.order.verify;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.StringUtil;
import com.pelvevik.R;
import com.pelvevik.entity.AppEntity;
import com.almenex.hotel.order.shareorder.view.CVNumberInputView;
import com.almenex.util.HotelStyleUtils;

public class PointOrderVerifyContentView extends LinearLayout implements GeeVerifyPresenter.GeeVerifyCallback {
    private TextView titleTV;
    private TextView subTxtTV;
    private TextView mobileTV;
    private TextView sendBtnTV;
    private CVNumberInputView numberInputView;
    private GeeVerifyPresenter geeVerifyPresenter;
    private String phoneNum;
    private String mobilePlace;

    private Context context;
    private final int MSG_WHAT_REFRESH_TIME = 1;
    private int leftTime = 59;
    long lastTime;

    Handler handler = null;
    boolean newVerify = false;

    public PointOrderVerifyContentView(Context context) {
        super(context);
        initView(context);
    }

    public PointOrderVerifyContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PointOrderVerifyContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private  void  initView(final Context context){
         this.context = context;
         View v = View.inflate(this.context, R.layout.cv_share_order_verifymobile_popview,this);
         titleTV = (TextView) v.findViewById(R.id.titleTV);
         subTxtTV = (TextView) v.findViewById(R.id.subTxtTV);
         mobileTV = (TextView) v.findViewById(R.id.mobileTV);
         sendBtnTV = (TextView) v.findViewById(R.id.sendBtnTV);
         numberInputView = (CVNumberInputView) v.findViewById(R.id.numberNIV);
         numberInputView.setIsSixBoxCount(false);
         //sendbtn事件
         sendBtnTV.setOnClickListener(onClickListener);
         // The presenter is built while phoneNum and mobilePlace are still null. setData later
         // pushes the real values into it through its setters.
         geeVerifyPresenter = new GeeVerifyPresenter(this.context, phoneNum, mobilePlace, this);

    }

    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.sendBtnTV){
                send();
            }
        }
    };


    /**
     * Uses the str_227 template as the title, with no subtitle.
     */
    public void setData(String point, String phoneNum, String mobilePlace){
        setData(0, context.getResources().getString(R.string.str_227), null, point, phoneNum, mobilePlace);
    }

    public void setData(int type, String title, String subTitle, String point, String phoneNum, String mobilePlace){
        this.phoneNum = phoneNum;
        this.mobilePlace = mobilePlace;
        geeVerifyPresenter.setPhoneNum(phoneNum);
        geeVerifyPresenter.setMobilePlace(mobilePlace);
        this.newVerify = true;
        // Replaces every {point} placeholder in the title. For example, "Pay {point} points" with
        // point "500" becomes "Pay 500 points". colorText is then given "500" and the 5f274e
        // color.
        if(!StringUtil.isBlank(point)){
            title = title.replace("{point}",point);
        }
        SpannableString spannableString = null;
        if(!StringUtil.isBlank(title)){
            spannableString = new SpannableString(title);
        }
        titleTV.setText(HotelStyleUtils.colorText(ContextCompat.getColor(context, R.color.color_5f274e), spannableString, point));
        // A blank subtitle is set to GONE, so it takes no space in the layout.
        if(!StringUtil.isBlank(subTitle)){
            subTxtTV.setText(subTitle);
            subTxtTV.setVisibility(VISIBLE);
        }else{
            subTxtTV.setVisibility(GONE);
        }
        mobileTV.setText(HotelStyleUtils.formatMobile(2,phoneNum));
    }


    public void send(){
     // Old digits are cleared before a new code is requested. The geetest flag is true only when
     // the AppEntity instance exists and has geetestEnable set.
     numberInputView.clearTxt();
     geeVerifyPresenter.sendVerifyCode(AppEntity.GetInstance() != null && AppEntity.GetInstance().geetestEnable,"4");
     start();
    }




    private void resetBtn() {
        if(!sendBtnTV.isEnabled()){
            sendBtnTV.setEnabled(true);
        }
        sendBtnTV.setTextColor(ContextCompat.getColor(context, R.color.color_333333));
        sendBtnTV.setText(context.getString(R.string.verify_code_resend));
        // Removing pending ticks here ends the countdown chain, whether the reset came from
        // reaching zero or from a failure.
        handler.removeMessages(MSG_WHAT_REFRESH_TIME);
    }

    /**
     * On failure, cancel drops queued ticks and resetBtn restores the enabled resend button at
     * once, without waiting for the countdown.
     */
    @Override
    public void onGetVerifyFaild() {
        cancel();
        resetBtn();
    }

    public void start(){
        if(handler == null){
            // A Handler built without a Looper binds to the calling thread's looper. The ticks
            // therefore run on the thread that first called start, and they update the views from
            // there.
            handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what){
                        case MSG_WHAT_REFRESH_TIME:
                            // Each tick lowers leftTime by one and posts the next tick. Once
                            // leftTime reaches 0, resetBtn runs and no further tick is posted.
                            // Starting from 59, that takes 59 ticks, about 59 seconds.
                            leftTime--;
                            if(leftTime <= 0){
                                resetBtn();
                            }else {
                                sendBtnTV.setText(context.getString(R.string.verify_code_second,leftTime));
                                handler.sendEmptyMessageDelayed(MSG_WHAT_REFRESH_TIME, 1000);
                            }
                            break;
                    }
                }
            };
        }
        // lastTime starts at 0, so the first call sees a huge interval and restarts the full 59
        // seconds. A call within 59 s of the last restart resumes the countdown instead: pressed
        // again 10 s later, pend is 10 and leftTime becomes 49. A negative pend, from the clock
        // moving back, also restarts.
        long interval = System.currentTimeMillis() - lastTime;
        long pend = interval / 1000;
        if(pend < 0 || pend >= 59){
            lastTime = System.currentTimeMillis();
            leftTime = 59;
        }else{
            leftTime = 59 - (int)pend;
        }
        if(sendBtnTV.isEnabled()){
            sendBtnTV.setEnabled(false);
        }
        sendBtnTV.setTextColor(ContextCompat.getColor(context, R.color.color_999999));
        if(leftTime > 0){
            sendBtnTV.setText(context.getString(R.string.verify_code_second, leftTime));
        }
        // Earlier messages are removed first so only one chain runs at a time.
        handler.removeMessages(MSG_WHAT_REFRESH_TIME);
        handler.sendEmptyMessageDelayed(MSG_WHAT_REFRESH_TIME, 1000);
    }

    public void cancel(){
        if (handler != null){
            handler.removeMessages(MSG_WHAT_REFRESH_TIME);
        }
    }

    /**
     * After clear the handler is null, so a later start builds a new one. The presenter, however,
     * is destroyed and not recreated here.
     */
    public void clear(){
        if (handler != null) {
            handler.removeMessages(MSG_WHAT_REFRESH_TIME);
            handler = null;
        }
        if(geeVerifyPresenter != null){
            geeVerifyPresenter.onDestroy();
        }
    }

    public String getNumberStr(){
        return  numberInputView.getNumString();
    }

}
