/*
 * Shows the selectable days as a scrolling list with one MonthView per month. init fixes the range
 * and builds the MonthItem list, the returned FluentInitializer sets the mode and a first day, and
 * the month views call back into isSelectable, isSelected and onDayClicked while they bind and
 * when a day is tapped. selectedDates is the shared state: every date in it is cut to local
 * midnight, it holds at most two days, and each change is followed by notifyDataSetChanged so the
 * months redraw. Call init first, because until then no day is selectable.
 */
package com.pelvevik.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The date picker of the select-date dialogs: a list of months from the first to the last
 * selectable day. In SINGLE mode a tap chooses one day; in RANGE mode the first tap chooses the
 * check-in day and the second (not before it) the check-out day.
 */
public class CalendarPickerView extends ListView {

    public enum SelectionMode {
        SINGLE, RANGE
    }

    public interface OnDateSelectedListener {
        void onDateSelected(Date date);
    }

    public interface DateRangeListener {
        void onDateRangeSelected(Date startDate, Date endDate);

        void onFirstDateSelected(Date startDate);
    }

    private final List<MonthItem> months = new ArrayList<MonthItem>();
    private final List<Date> selectedDates = new ArrayList<Date>();
    private final MonthAdapter adapter = new MonthAdapter();
    private SelectionMode selectionMode = SelectionMode.SINGLE;
    private Date minDate;
    private Date maxDate;
    private OnDateSelectedListener dateListener;
    private DateRangeListener rangeListener;

    public CalendarPickerView(Context context) {
        this(context, null);
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Months are stacked with no divider line between them.
        setDividerHeight(0);
    }

    /** Days from minDate (its day) to maxDate (its day) can be chosen. */
    public FluentInitializer init(Date minDate, Date maxDate) {
        // Both bounds are cut to midnight so that whole days are compared; a maxDate late in its
        // day still lets that day be chosen.
        this.minDate = dayStart(minDate);
        this.maxDate = dayStart(maxDate);
        selectedDates.clear();
        months.clear();
        Calendar cal = Calendar.getInstance();
        cal.setTime(this.minDate);
        // Example: a range from mid-November to early February of the next year starts the walk at
        // the first of November and adds November, December, January and February, then stops once
        // the month passes maxDate's month.
        cal.set(Calendar.DAY_OF_MONTH, 1);
        Calendar last = Calendar.getInstance();
        last.setTime(this.maxDate);
        while (cal.get(Calendar.YEAR) < last.get(Calendar.YEAR)
                || (cal.get(Calendar.YEAR) == last.get(Calendar.YEAR) && cal.get(Calendar.MONTH) <= last.get(Calendar.MONTH))) {
            months.add(new MonthItem(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)));
            cal.add(Calendar.MONTH, 1);
        }
        // the list has no adapter until its months are known (a scroll listener set before sees none)
        if (getAdapter() == null)
            setAdapter(adapter);
        // Still needed when an earlier init already set the adapter, so that the list redraws with
        // the new months.
        adapter.notifyDataSetChanged();
        return new FluentInitializer();
    }

    /** As init(minDate, maxDate), with the stay startDate - endDate shown as chosen. */
    public FluentInitializer init(Date minDate, Date maxDate, Date startDate, Date endDate) {
        FluentInitializer initializer = init(minDate, maxDate);
        // A startDate outside the range leaves nothing chosen; an endDate is kept only after a
        // valid start and only when it is not before that start.
        if (startDate != null && isSelectable(startDate)) {
            selectedDates.add(dayStart(startDate));
            if (endDate != null && !endDate.before(startDate))
                selectedDates.add(dayStart(endDate));
        }
        return initializer;
    }

    public class FluentInitializer {

        public FluentInitializer inMode(SelectionMode mode) {
            // isSelected reads the mode on every redraw, so it may be set after init has added the
            // stay.
            selectionMode = mode;
            return this;
        }

        public FluentInitializer withSelectedDate(Date date) {
            // Replaces any stay that the four-argument init added with this single day.
            selectedDates.clear();
            if (date != null && isSelectable(date)) {
                selectedDates.add(dayStart(date));
                Calendar cal = Calendar.getInstance();
                cal.setTime(date);
                // Scrolls the list to the month that holds the day; each month appears once, so at
                // most one position matches.
                for (int i = 0; i < months.size(); i++) {
                    if (months.get(i).getYear() == cal.get(Calendar.YEAR) && months.get(i).getMonth() == cal.get(Calendar.MONTH))
                        setSelection(i);
                }
            }
            adapter.notifyDataSetChanged();
            return this;
        }
    }

    public void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.dateListener = listener;
    }

    public void setonDateSelectedRangeListener(DateRangeListener listener) {
        this.rangeListener = listener;
    }

    public List<Date> getSelectedDates() {
        // A copy, so callers cannot change the picker's choice through it.
        return new ArrayList<Date>(selectedDates);
    }

    boolean isSelectable(Date date) {
        // Before init there is no range, so no day can be chosen or tapped.
        if (minDate == null || maxDate == null)
            return false;
        Date day = dayStart(date);
        return !day.before(minDate) && !day.after(maxDate);
    }

    boolean isSelected(Date date) {
        Date day = dayStart(date);
        // Example: in RANGE mode with the 3rd and the 8th chosen, every day from the 3rd to the
        // 8th is highlighted; with only one day chosen, only that day is.
        if (selectionMode == SelectionMode.RANGE && selectedDates.size() == 2)
            return !day.before(selectedDates.get(0)) && !day.after(selectedDates.get(1));
        // contains works because both sides are cut to midnight and Date.equals compares the exact
        // instant.
        return selectedDates.contains(day);
    }

    void onDayClicked(Date date) {
        Date day = dayStart(date);
        if (!isSelectable(day))
            return;
        // A second tap on or after the first chosen day completes the stay; tapping the same day
        // twice gives a stay that starts and ends on that day.
        if (selectionMode == SelectionMode.RANGE && selectedDates.size() == 1 && !day.before(selectedDates.get(0))) {
            selectedDates.add(day);
            adapter.notifyDataSetChanged();
            if (rangeListener != null)
                rangeListener.onDateRangeSelected(selectedDates.get(0), day);
            return;
        }
        // Any other tap starts over: always in SINGLE mode, and in RANGE mode when no day or two
        // days are held or the tap is before the first. Example: with the 5th held, a tap on the
        // 3rd makes the 3rd the new first day.
        selectedDates.clear();
        selectedDates.add(day);
        adapter.notifyDataSetChanged();
        if (selectionMode == SelectionMode.RANGE && rangeListener != null)
            rangeListener.onFirstDateSelected(day);
        // Called for every new first day in both modes, but not when a range is completed.
        if (dateListener != null)
            dateListener.onDateSelected(day);
    }

    private static Date dayStart(Date date) {
        // Uses the default time zone, the same one MonthView builds its days with.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public class MonthAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return months.size();
        }

        @Override
        public Object getItem(int position) {
            return months.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled MonthView when the list offers one; bind rewrites each cell's
            // text, listener and background for the new month.
            MonthView view = convertView instanceof MonthView ? (MonthView) convertView : new MonthView(getContext());
            view.bind(months.get(position), CalendarPickerView.this);
            return view;
        }
    }
}
