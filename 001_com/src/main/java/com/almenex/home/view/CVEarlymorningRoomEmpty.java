/*
 * Shows a message, the opening hours and an hh:mm:ss countdown to midnight of the server's clock,
 * each digit in its own TextView. showView parses the server time, works out the seconds left and
 * starts a once-a-second Handler tick that decrements leftTime, splits it into hours, minutes and
 * seconds and redraws the digits. When the count reaches 0 the tick stops and the TimeUpListener
 * is told. Ticks are removed when the view leaves the window and sent again on reattach if the
 * countdown is still running, so the count does not advance while detached.
 */
package com.almenex.home.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.R;
import com.pelvevik.entity.HotelListDawnRoomInfo;

import java.text.ParseException;
import java.util.Date;

public class CVEarlymorningRoomEmpty extends LinearLayout {
    
    private Context context;
    private TextView hourATv,hourBTv,minATv,minBTv,secATv,secBTv,msgTv,openTiemTv;
    
    /**
     * Hours, minutes and seconds split out of leftTime by initLeftTime and read by setTimeView.
     */
    private long hourTime=0;//倒计时时长
    private long minTime=0;
    private long secTime=0;
    
    /**
     * Seconds left until midnight of the server clock; decremented by one on each tick.
     */
    private long leftTime=0; //剩余下单时间
    
    private final int MSG_WHAT_REFRESH_TIME=0;
    
    public interface TimeUpListener{
        void onTimeUp();
    }
    
    private TimeUpListener cvEarlyMorningRoomEmptyListener;
    
    public void setCvEarlyMorningRoomEmptyListener(TimeUpListener cvEarlyMorningRoomEmptyListener) {
        this.cvEarlyMorningRoomEmptyListener = cvEarlyMorningRoomEmptyListener;
    }
    
    public CVEarlymorningRoomEmpty(Context context) {
        super(context);
        init(context);
    }
    public CVEarlymorningRoomEmpty(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    public CVEarlymorningRoomEmpty(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context){
        this.context=context;
        LayoutInflater.from(context).inflate(R.layout.early_morning_room_empty_act, this);
        hourATv=(TextView) findViewById(R.id.early_morning_room_empty_hour_a_tv_id);
        hourBTv=(TextView) findViewById(R.id.early_morning_room_empty_hour_b_tv_id);
        minATv=(TextView) findViewById(R.id.early_morning_room_empty_min_a_tv_id);
        minBTv=(TextView) findViewById(R.id.early_morning_room_empty_min_b_tv_id);
        secATv=(TextView) findViewById(R.id.early_morning_room_empty_sec_a_tv_id);
        secBTv=(TextView) findViewById(R.id.early_morning_room_empty_sec_b_tv_id);
        msgTv=(TextView)findViewById(R.id.early_morning_room_empty_msg_tv_id);
        openTiemTv=(TextView)findViewById(R.id.early_morning_room_empty_open_time_tv_id);
    }
    public void showView(HotelListDawnRoomInfo dawnRoomInfo){
        msgTv.setText(dawnRoomInfo.DawnRoomNotOpenText);
        openTiemTv.setText("开放预订时段:"+dawnRoomInfo.DawnRoomStartTime+"~"+dawnRoomInfo.DawnRoomEndTime);
        
        try {
            Date nowDate= CommonUtil2.dateTimeFormat.parse(dawnRoomInfo.CurrentServerTime);
            // Seconds from the server time of day to 24:00; e.g. 22:30:15 gives 86400 - 79200 -
            // 1800 - 15 = 5385.
            leftTime=24*3600-nowDate.getHours()*3600-nowDate.getMinutes()*60-nowDate.getSeconds();
            if(leftTime>0){
                initLeftTime();
                // When a tick is already scheduled, no second one is sent, which would otherwise
                // make the count drop twice per second.
                if(!isNeedRefreshTime){
                    isNeedRefreshTime=true;
                    handler.sendEmptyMessageDelayed(0, 1000);
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }
    
    private void initLeftTime(){
        // E.g. 5385 gives 1 hour, (5385 - 3600) / 60 = 29 minutes and 1785 - 1740 = 45 seconds,
        // shown as 01:29:45.
        hourTime=leftTime/3600;
        minTime=(leftTime-hourTime*3600)/60;
        secTime=leftTime-hourTime*3600-minTime*60;
        setTimeView();
    }
    
    private void setTimeView(){
        // Each unit is shown as two digits, padding with a leading 0 below 10; 24 hours would show
        // as 2 and 4.
        if(hourTime<10){
            hourATv.setText("0");
            hourBTv.setText(hourTime+"");
        }
        else{
            hourATv.setText(hourTime/10+"");
            hourBTv.setText(hourTime%10+"");
        }
        if(minTime<10){
            minATv.setText("0");
            minBTv.setText(minTime+"");
        }
        else{
            minATv.setText(minTime/10+"");
            minBTv.setText(minTime%10+"");
        }
        if(secTime<10){
            secATv.setText("0");
            secBTv.setText(secTime+"");
        }
        else{
            secATv.setText(secTime/10+"");
            secBTv.setText(secTime%10+"");
        }
    }
    
    /**
     * True while the countdown is running; read on reattach to decide whether to restart the tick.
     */
    private boolean isNeedRefreshTime=false;
    
    /**
     * Only sets the flag; ticks already queued on the handler still run.
     */
    public void setIsNeedRefreshTime(boolean isNeedRefreshTime){
        this.isNeedRefreshTime=isNeedRefreshTime;
    }
    
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_REFRESH_TIME:
                   // Each message stands for one second; the next one is queued only while time
                   // remains, so the chain ends itself.
                   leftTime-- ;
                   if(leftTime>0){
                       initLeftTime();
                       handler.sendEmptyMessageDelayed(MSG_WHAT_REFRESH_TIME, 1000);
                   }
                   else{
                       // Cleared before the listener runs, so a later showView can start a new
                       // countdown.
                       isNeedRefreshTime=false;
                       if(cvEarlyMorningRoomEmptyListener!=null){
                           cvEarlyMorningRoomEmptyListener.onTimeUp();
                       }
                   }
                    break;
                default:
                    break;
            }
        }
    };
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Ticks removed on detach are sent again here, unless one is already pending.
        if(isNeedRefreshTime && !handler.hasMessages(MSG_WHAT_REFRESH_TIME)){
            handler.sendEmptyMessageDelayed(MSG_WHAT_REFRESH_TIME, 1000);
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        // Dropping queued ticks stops updates to a view that is off screen.
        handler.removeMessages(MSG_WHAT_REFRESH_TIME);
        super.onDetachedFromWindow();
    }
}
