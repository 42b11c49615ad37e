/*
 * Shows an hours:minutes:seconds countdown in inflated text views and ticks it down once per
 * period through a Handler. start() stores the remaining milliseconds and calls startTime(), which
 * splits them into hour, minute and second and schedules the first tick. Each tick reschedules
 * itself, decrements the fields through timeTask() and redraws them. saveAndStop() turns the
 * fields back into totalTime and stamps the clock, so the next startTime() subtracts the time
 * spent stopped. releaseTimer() also drops the Handler and the initialised flag, so start() must
 * be called again after it.
 */
package com.almenex.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.R;

public class CountdownView extends LinearLayout{
    /**
     * Wait before the first tick; negative values are clamped to 0, and a positive value also
     * redraws the starting digits at once.
     */
    private long delay =  1000L;
    private long period =  1000L;
    private int hour = 0, minute = 0, second = 0;
    private Handler refreshHandler = null;
    private TextView countDownDescStartTV,countDownDescEndTV,countDownHourTV,countDownColon1TV,countDownMinuteTV,countDownColon2TV,countDownSecondTV;
    private final int REFRESH_VIEW = 1000;
    /**定时器是否已经启动*/
    private boolean isStarted = false;
    /**
     * Set by start(); cleared on reaching zero or in releaseTimer(), after which startTime() does
     * nothing.
     */
    private boolean isInitTime = false;
    /**
     * Clock time of the last saveAndStop(), or 0 when there is nothing to catch up on.
     */
    private long saveTime;
    private long totalTime;
    public CountdownView(Context context) {
        this(context,null);
    }
    public CountdownView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }
    public CountdownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    public CountdownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_count_down, this);
        countDownDescStartTV = (TextView) findViewById(R.id.countDownDescStartTV);
        countDownHourTV = (TextView) findViewById(R.id.countDownHourTV);
        countDownColon1TV = (TextView) findViewById(R.id.countDownColon1TV);
        countDownMinuteTV = (TextView) findViewById(R.id.countDownMinuteTV);
        countDownColon2TV = (TextView) findViewById(R.id.countDownColon2TV);
        countDownSecondTV = (TextView) findViewById(R.id.countDownSecondTV);
        countDownDescEndTV = (TextView) findViewById(R.id.countDownDescEndTV);
    }

    /**
     * 设置字体颜色
     * @param color
     */
    public void setNumColor(int color) {
        countDownHourTV.setTextColor(color);
        countDownMinuteTV.setTextColor(color);
        countDownSecondTV.setTextColor(color);
    }

    /**
     * Ignored while running. The new duration replaces totalTime, but a saveTime left by
     * saveAndStop() is still subtracted in startTime().
     */
    public void start(long backgroundTime){
        if(isStarted){
            return;
        }
        totalTime = backgroundTime;
        isInitTime = true;
        startTime();
    }

    public void startTime(){
        if(isStarted || !isInitTime){
            return;
        }
        // Example: 90 000 ms saved and resumed 30 000 ms later leaves 60 000 ms.
        if(saveTime > 0) {
            long diff = System.currentTimeMillis() - saveTime;
            totalTime -= diff;
            saveTime = 0;
        }

        // Already expired: show 00:00:00 once and require a new start().
        if(totalTime <= 0){
            hour = 0;
            minute = 0;
            second = 0;
            clear();
            refreshTimeView();
            isInitTime = false;
            return;
        }
        // Example: 3 725 000 ms gives hour 1, minute (3 725 000 − 3 600 000) / 60 000 = 2, second
        // 3 725 % 60 = 5.
        hour = (int) ((totalTime / 1000 / 60 / 60));
        minute = (int) ((totalTime - hour * 1000 * 60 * 60) / 1000 / 60);
        second = (int) (((totalTime / 1000) % 60));

        if(delay < 0){
            delay = 0;
        }

        if (delay > 0) {
            refreshTimeView();
        }

        if (refreshHandler == null) {
            refreshHandler = initHandler();
        }

        refreshHandler.sendEmptyMessageDelayed(REFRESH_VIEW, delay);
        isStarted = true;
    }

    /**
     * 初始化Handler
     */
    private Handler initHandler() {
        return new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case REFRESH_VIEW:
                        // Drops any other queued tick before queuing the next, so only one is
                        // pending at a time.
                        removeMessages(REFRESH_VIEW);
                        if (refreshHandler != null) {
                            // Rescheduling comes before timeTask(), so the tick that reaches zero
                            // has already queued another, which clear() inside timeTask() then
                            // removes.
                            refreshHandler.sendEmptyMessageDelayed(REFRESH_VIEW, period);
                        }
                        timeTask();
                        refreshTimeView();
                        break;
                }
            }
        };
    }

    private void timeTask(){
        // Borrows like manual subtraction: 1:00:00 becomes 0:59:59, and 0:00:00 stops the
        // countdown.
        if(second > 0){
            second --;
        }else{
            if(minute > 0) {
                minute--;
                second = 59;
            }else{
                if(hour > 0){
                    hour--;
                    minute = 59;
                    second = 59;
                }else{
                    hour = 0;
                    minute = 0;
                    second = 0;
                    clear();
                    isInitTime = false;
                }
            }
        }
    }
    private void refreshTimeView(){
        countDownHourTV.setText(getTimeStr(hour));
        countDownMinuteTV.setText(getTimeStr(minute));
        countDownSecondTV.setText(getTimeStr(second));
    }

    private String getTimeStr(int time){
        String timeStr ;
        if(time < 10){
            timeStr = "0" + time;
        }else{
            timeStr = String.valueOf(time);
        }
        return timeStr;
    }

    public void saveAndStop() {
        clear();
        // Rebuilds milliseconds from the displayed fields, dropping any part of the current
        // second; e.g. 0:01:05 gives 65 000.
        totalTime = hour * 60 * 60 * 1000 + minute * 60 * 1000 + second * 1000;
        saveTime = System.currentTimeMillis();
        isStarted = false;
    }

    public void clear() {
        isStarted = false;
        if(refreshHandler != null) {
            refreshHandler.removeMessages(REFRESH_VIEW);
        }
    }

    /**
     * Also removes every callback and discards the Handler, so the next startTime() creates a new
     * one.
     */
    public void releaseTimer(){
        clear();
        if(refreshHandler != null){
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        }
        isStarted = false;
        isInitTime = false;
    }

}
