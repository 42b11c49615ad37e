/*
 * A factory fills either stayListener or dateCallback, and that choice drives all of onCreateView:
 * the title, the first and last selectable day, single or range mode, and which listener hears of
 * picks and closes. The three stay factories chain, each adding timeZone and then supportDawnRoom
 * on top of the plain stay one. A pick dismisses the dialog before reporting it. Closing by the
 * home button or by cancelling reports through notifyClosed instead.
 */
package com.pelvevik.hotel.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.Common.PreferenceUtils;
import com.pelvevik.R;
import com.pelvevik.calendar.CalendarPickerView;
import com.pelvevik.calendar.CalendarRowView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;

/**
 * The date picker dialog of the newer screens. For a hotel stay (DateSelectionListener) the
 * first tap chooses check-in, the second a later day as check-out; the stay is kept as the
 * default stay of the hotel searches (PreferenceUtils.KEY_CHECK_IN/KEY_CHECK_OUT), which the
 * callers read back, and handed to onRangeConfirmed. For a trip date (DateSelectCallback, one
 * day) a tap chooses the day (onDateSelected), or with singleDay false a range.
 */
public class SelectRoomDateFragment extends BaseDialogFragment {

    /**
     * Listener for stay mode; its presence also switches the title, the 90-day window and the
     * saving of the stay.
     */
    public interface DateSelectionListener {
        void onRangeConfirmed(Date checkInDate, Date checkOutDate);

        void onHourRentSelected(int hourRentCount, Date checkInDate);

        void onClose();
    }

    /**
     * Listener for trip-date mode: onDateSelected fires in single mode, onDateRangeSelected in
     * range mode, onCancel on closing.
     */
    public interface DateSelectCallback {
        void onDateSelected(Date date);

        void onDateRangeSelected(Date startDate, Date endDate);

        void onCancel();
    }

    /** Stays can be booked up to 90 days ahead. */
    private static final int STAY_DAYS = 90;

    private DateSelectionListener stayListener;
    private DateSelectCallback dateCallback;
    /**
     * Initial selection, handed straight to the picker; nothing here checks that the dates fall
     * inside the window or that endDate follows startDate.
     */
    private Date startDate;
    private Date endDate;
    /**
     * Set only by newInstanceRent and newInstanceFull; null or empty keeps the phone's clock for
     * the first day.
     */
    private String timeZone;
    private boolean supportDawnRoom;
    private boolean singleDay;

    /** One trip date (singleDay) or a date range, from today on for a year. */
    public static SelectRoomDateFragment newInstance(DateSelectCallback callback, Date startDate, Date endDate,
                                                     boolean singleDay, boolean hourRent, String pageNum, boolean train) {
        SelectRoomDateFragment f = new SelectRoomDateFragment();
        f.dateCallback = callback;
        f.startDate = startDate;
        f.endDate = endDate;
        f.singleDay = singleDay;
        f.pageNumStr = pageNum;
        return f;
    }

    /** A hotel stay. */
    public static SelectRoomDateFragment newInstance(DateSelectionListener listener, Date checkInDate, Date checkOutDate, String pageNum) {
        SelectRoomDateFragment f = new SelectRoomDateFragment();
        f.stayListener = listener;
        f.startDate = checkInDate;
        f.endDate = checkOutDate;
        f.pageNumStr = pageNum;
        return f;
    }

    /** A hotel stay in the city's time zone (hours east of UTC, "" = the phone's). */
    public static SelectRoomDateFragment newInstanceRent(DateSelectionListener listener, Date checkInDate, Date checkOutDate,
                                                         String pageNum, String timeZone, String cityCode, String cityId,
                                                         boolean domestic, String sourceType) {
        SelectRoomDateFragment f = newInstance(listener, checkInDate, checkOutDate, pageNum);
        f.timeZone = timeZone;
        return f;
    }

    /** A hotel stay on the hotel's page; with supportDawnRoom a stay may still start yesterday before dawn. */
    public static SelectRoomDateFragment newInstanceFull(DateSelectionListener listener, Date checkInDate, Date checkOutDate,
                                                         String pageNum, String timeZone, String cityCode, String cityName,
                                                         String hotelId, String sourceType, boolean supportDawnRoom, int type,
                                                         LinkedHashMap<String, String> ecouponAllowUseState) {
        SelectRoomDateFragment f = newInstanceRent(listener, checkInDate, checkOutDate, pageNum, timeZone, cityCode, cityCode, true, sourceType);
        // Read in onCreateView either as an argument to PreferenceUtils.getDefaultCheckInDate or,
        // when timeZone is empty, to move the first day back.
        f.supportDawnRoom = supportDawnRoom;
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.select_date_fragment, container, false);
        actionBar = (ActionBar) view.findViewById(R.id.actionBar);
        // The listener present decides the title: check-in and check-out dates for a stay, a plain
        // date otherwise.
        actionBar.setTitle(stayListener != null ? "选择入住离店日期" : "选择日期");
        actionBar.setShowAction(false);
        actionBar.setOnClickHomeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        View secondBar = view.findViewById(R.id.actionBar1);
        if (secondBar != null)
            secondBar.setVisibility(View.GONE);
        View title = view.findViewById(R.id.title);
        if (title != null)
            title.setVisibility(View.GONE);

        Calendar c = Calendar.getInstance();
        CalendarRowView titles = (CalendarRowView) view.findViewById(R.id.weekTitleLay);
        String[] weekDays = {"日", "一", "二", "三", "四", "五", "六"};
        for (int i = 0; i < 7 && i < titles.getChildCount(); i++) {
            // Maps column i to a weekday from the locale's first day. Calendar.SUNDAY is 1, so
            // with a Monday start (2), column 0 gives index 1, "一", and column 6 wraps to
            // (2-1+6)%7 = 0, "日".
            int day = (c.getFirstDayOfWeek() - 1 + i) % 7;
            ((TextView) titles.getChildAt(i)).setText(weekDays[day]);
        }
        // the titles stand above the months
        ViewGroup root = (ViewGroup) view;
        // The row is removed first, so the index of calendar_view is read without it, and is then
        // re-added just before the calendar. If calendar_view were not a direct child, index -1
        // would add the row at the end.
        root.removeView(titles);
        root.addView(titles, root.indexOfChild(view.findViewById(R.id.calendar_view)));

        CalendarPickerView calendar = (CalendarPickerView) view.findViewById(R.id.calendar_view);
        Calendar first = Calendar.getInstance();
        // With a city zone, the first day comes from PreferenceUtils.getDefaultCheckInDate for
        // that zone. Otherwise, for a dawn-room stay opened before PreferenceUtils.dawnRoomEndHour
        // on the phone's clock, the first day moves back to yesterday, so a stay starting last
        // night can still be picked.
        if (stayListener != null && timeZone != null && timeZone.length() > 0)
            first.setTime(PreferenceUtils.getDefaultCheckInDate(0, timeZone, supportDawnRoom));
        else if (stayListener != null && supportDawnRoom && first.get(Calendar.HOUR_OF_DAY) < PreferenceUtils.dawnRoomEndHour)
            first.add(Calendar.DAY_OF_MONTH, -1);
        // The last day counts from the first day, not from now: a stay window runs from day 0 to
        // day 90 after it, and a trip window runs one calendar year. A dawn-room start of
        // yesterday therefore also ends a day earlier.
        Calendar last = Calendar.getInstance();
        last.setTime(first.getTime());
        if (stayListener != null)
            last.add(Calendar.DAY_OF_MONTH, STAY_DAYS);
        else
            last.add(Calendar.YEAR, 1);

        // stayListener is checked first, so a stay always gets the range branch.
        if (stayListener == null && singleDay) {
            calendar.init(first.getTime(), last.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(startDate);
            calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener() {
                @Override
                public void onDateSelected(Date date) {
                    // The dialog is dismissed before the callback. Dismissing does not run
                    // onCancel, so no close is reported for a pick.
                    dismissAllowingStateLoss();
                    if (dateCallback != null)
                        dateCallback.onDateSelected(date);
                }
            });
        } else {
            calendar.init(first.getTime(), last.getTime(), startDate, endDate).inMode(CalendarPickerView.SelectionMode.RANGE);
            calendar.setonDateSelectedRangeListener(new CalendarPickerView.DateRangeListener() {
                @Override
                public void onDateRangeSelected(Date start, Date end) {
                    // A range whose ends are equal Date values is ignored and the dialog stays
                    // open, so a stay is never reported with check-out equal to check-in.
                    if (start.equals(end))
                        return;
                    dismissAllowingStateLoss();
                    if (stayListener != null) {
                        // The stay is written to preferences before onRangeConfirmed runs, so a
                        // listener that reads KEY_CHECK_IN and KEY_CHECK_OUT inside the callback
                        // already sees the new values, time of day included.
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                        PreferenceUtils.putString(PreferenceUtils.KEY_CHECK_IN, format.format(start));
                        PreferenceUtils.putString(PreferenceUtils.KEY_CHECK_OUT, format.format(end));
                        stayListener.onRangeConfirmed(start, end);
                    } else if (dateCallback != null) {
                        dateCallback.onDateRangeSelected(start, end);
                    }
                }

                @Override
                public void onFirstDateSelected(Date start) {
                    // Runs after the first tap of a range; the prompt asks for the check-out day
                    // for a stay and the end day otherwise, and is skipped when activity is null.
                    if (activity != null)
                        Toast.makeText(activity, stayListener != null ? "请选择离店日期" : "请选择结束日期", Toast.LENGTH_SHORT).show();
                }
            });
        }
        return view;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        notifyClosed();
    }

    /**
     * Home-button close: dismissing does not run onCancel, so the close is reported here by hand,
     * once.
     */
    private void close() {
        dismissAllowingStateLoss();
        notifyClosed();
    }

    private void notifyClosed() {
        // The factories set only one listener; stayListener is tried first, and with neither set
        // nothing is reported.
        if (stayListener != null)
            stayListener.onClose();
        else if (dateCallback != null)
            dateCallback.onCancel();
    }
}
