/*
 * Shows a countdown to midnight as six separate digit views refreshed every second, plus the
 * current city name when it is known; tapping close or the city closes the screen. updateCountdown
 * recomputes the remaining time from the clock on each tick. While isRunning is set, it posts a
 * delayed message to CountdownHandler, which calls updateCountdown again. onDestroy clears
 * isRunning to end that loop.
 */
package com.almenex.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.CommonUtils;
import com.pelvevik.Common.ListUtils;
import com.pelvevik.R;

import java.util.Calendar;

/**
 * 首页进入凌晨房界面
 */
public class EarlyMorningRoomEmptyActivity extends AbstractBaseActivity {

    /**时（十位，个位），分（十位，个位），秒（十位，个位）*/
    private TextView hourTensTv, hourOnesTv,minTensTv,  minOnesTv, secTensTv, secOnesTv;

    private ImageView closeIv;
    TextView cityNameTv;

    /**
     * Hours, minutes and seconds left until midnight, split again from totalSeconds on every tick.
     */
    private int hours = 0;
    private int minutes = 0;
    private int seconds = 0;
    private int totalSeconds = 0;
    private final int baseValue = 0;
    /**
     * Gates the one-second loop; it is set before the first updateCountdown and cleared in
     * onDestroy.
     */
    private boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.early_morning_room_empty_act);

        hourTensTv = (TextView)findViewById(R.id.early_morning_room_empty_hour_a_tv_id);
        hourOnesTv = (TextView)findViewById(R.id.early_morning_room_empty_hour_b_tv_id);
        minTensTv = (TextView)findViewById(R.id.early_morning_room_empty_min_a_tv_id);
        minOnesTv = (TextView)findViewById(R.id.early_morning_room_empty_min_b_tv_id);
        secTensTv = (TextView)findViewById(R.id.early_morning_room_empty_sec_a_tv_id);
        secOnesTv = (TextView)findViewById(R.id.early_morning_room_empty_sec_b_tv_id);

        closeIv = (ImageView)findViewById(R.id.early_moring_room_empty_close_iv_id);
        cityNameTv = (TextView)findViewById(R.id.early_moring_room_empty_city_name_tv_id);

        cityNameTv.setOnClickListener(clickListener);
        closeIv.setOnClickListener(clickListener);

        isRunning = true;
        // The first call draws the digits at once and schedules the next tick.
        updateCountdown();

        if(CommonUtils.currentLocation != null && !ListUtils.isEmpty(CommonUtils.currentLocation.cityName)) {
            cityNameTv.setText(CommonUtils.currentLocation.cityName);
        }
    }

    View.OnClickListener clickListener = new HomeClickListener(this);

    /**
     * 更新倒计时
     */
    Handler countdownHandler = new CountdownHandler(this);
    final void updateCountdown() {

        Calendar now = Calendar.getInstance();
        int hour = now.get(Calendar.HOUR_OF_DAY);
        int min = now.get(Calendar.MINUTE);
        int sec = now.get(Calendar.SECOND);
        // Seconds left until midnight, in the range 1 to 86400; for example, at 21:15:30 it is
        // 86400 - 75600 - 900 - 30 = 9870.
        totalSeconds = 24 * 3600 - hour
                * 3600 - min
                * 60 - sec;
        // 9870 splits into 9870 / 3600 = 2 hours, (9870 - 7200) / 60 = 44 minutes and 9870 - 7200
        // - 2640 = 30 seconds; at exactly 00:00:00 the hours come out as 24.
        hours = totalSeconds / 3600;
        minutes = (totalSeconds - hours * 3600)
                / 60;
        seconds = totalSeconds - hours * 3600 - minutes
                * 60;
        refreshDigits();
        if (isRunning) {
            // Because each tick reads the clock afresh, delays in message delivery never add up as
            // drift in the shown time.
            countdownHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }


    /**
     * Each value is split into a tens and a ones digit, and below 10 the tens digit is 0, so 7
     * shows as 0 and 7 while 44 shows as 4 and 4.
     */
    private void refreshDigits() {

        if(hours < 10){
            hourTensTv.setText("0");
            hourOnesTv.setText(hours+"");
        } else {
            hourTensTv.setText(hours/10+"");
            hourOnesTv.setText(hours%10+"");
        }

        if(minutes < 10){
            minTensTv.setText("0");
            minOnesTv.setText(minutes+"");
        } else {
            minTensTv.setText(minutes/10+"");
            minOnesTv.setText(minutes%10+"");
        }

        if(seconds < 10){
            secTensTv.setText("0");
            secOnesTv.setText(seconds+"");
        } else {
            secTensTv.setText(seconds/10+"");
            secOnesTv.setText(seconds%10+"");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loop: a message already queued still arrives, but CountdownHandler skips it
        // once isRunning is false.
        isRunning = false;
    }

    /** The close button and the city name both leave the screen (the city is chosen on the home page). */
    static class HomeClickListener implements View.OnClickListener {
        private final EarlyMorningRoomEmptyActivity activity;

        HomeClickListener(EarlyMorningRoomEmptyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.finish();
        }
    }

    /** Ticks the countdown once a second while the screen runs. */
    static class CountdownHandler extends Handler {
        private final EarlyMorningRoomEmptyActivity activity;

        CountdownHandler(EarlyMorningRoomEmptyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity.isRunning) {
                activity.updateCountdown();
            }
        }
    }
}
