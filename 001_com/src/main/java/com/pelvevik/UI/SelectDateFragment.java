/*
 * A single-date calendar picker. It lets the user choose a day from today through
 * Utils.MaxRangNight days ahead, preselecting the date passed in the arguments or else today.
 * Tapping a date calls listener.onSelected, and the action bar's home button calls onCancel. The
 * calendar's width is cut to a whole multiple of seven day columns derived from the screen width.
 * The act field set in onAttach is used for both inflation and display metrics.
 */
package com.pelvevik.UI;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.SizeFactory;
import com.pelvevik.Common.Utils;
import com.pelvevik.R;
import com.pelvevik.calendar.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;

public class SelectDateFragment extends Fragment {

    private View mContentView;
    protected AbstractBaseActivity act;
    private ActionBar actionBar;
    private SelectDateListener listener;
    private CalendarPickerView calendar;

    /**
     * Used by the system to rebuild this fragment; a rebuilt one has no listener, so its taps
     * are ignored (its host adds a new picker).
     */
    public SelectDateFragment() {
    }

    /**
     * The listener arrives through a non-default constructor and is not kept across recreation.
     */
    public SelectDateFragment(SelectDateListener listener) {
        this.listener = listener;
    }

    public interface SelectDateListener {
        void onCancel();

        void onSelected(Date date);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated through act without a parent, so onAttach must run first.
        mContentView = LayoutInflater.from(act).inflate(R.layout.select_date_fragment, null);
        mContentView.setDrawingCacheEnabled(false);
        actionBar = (ActionBar) mContentView.findViewById(R.id.actionBar1);
        actionBar.setOnClickHomeListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        calendar = (CalendarPickerView) mContentView.findViewById(R.id.calendar_view);
        Date initDate = null;
        Bundle data = getArguments();
        if (data != null) {
            initDate = (Date) data.getSerializable("date");
        }
        // With no arguments or no stored date, today is preselected.
        if (initDate == null) {
            initDate = new Date();
        }
        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen width minus 20dp, split into 7 columns with integer division. If the screen is
        // 1080 px and dip2px returns 60, each column is 1020/7 = 145 px.
        int itemWidth = (dm.widthPixels - SizeFactory.dip2px(act, 20.0f)) / 7;
        // The cast requires the calendar's parent to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) calendar.getLayoutParams();
        // Continuing the example, the width becomes 1015 px, dropping the remainder so the columns
        // divide evenly.
        params.width = 7 * itemWidth;

        calendar.setLayoutParams(params);
        Calendar endTime = Calendar.getInstance();
        // The selectable range ends MaxRangNight days after the current moment and starts now.
        endTime.add(Calendar.DATE, Utils.MaxRangNight);
        calendar.init(Calendar.getInstance().getTime(), endTime.getTime())
                .inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(initDate);
        calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {

            @Override
            public void onDateSelected(Date date) {
                if (listener != null) {
                    listener.onSelected(date);
                }
            }
        });

        return mContentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        act = (AbstractBaseActivity) activity;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

}
