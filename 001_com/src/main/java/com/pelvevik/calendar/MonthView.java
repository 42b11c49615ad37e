/*
 * Draws one month as a title and six CalendarRowView weeks, all built once in the constructor. The
 * picker's adapter calls bind each time the view is shown, possibly for a different month than
 * before, and bind fills the 42 cells starting from the week that holds the first of the month.
 * For each day it asks the picker whether the day can be chosen and whether it is chosen, and
 * sends taps back to onDayClicked.
 */
package com.pelvevik.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * One month of the date picker: its title ("yyyy年MM月") and up to six week rows. A day outside
 * the picker's range is shown disabled; the chosen days are highlighted.
 */
public class MonthView extends LinearLayout {

    private final TextView title;
    /**
     * Six weeks always fit: a month has at most 31 days and starts at most six cells into its
     * first week, 37 cells in all.
     */
    private final CalendarRowView[] weeks = new CalendarRowView[6];

    public MonthView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        title.setPadding(0, padding, 0, padding);
        addView(title);
        for (int i = 0; i < weeks.length; i++) {
            weeks[i] = new CalendarRowView(context);
            addView(weeks[i]);
        }
    }

    /** Whether the month's own title is shown. */
    public boolean getVisibity() {
        return title.getVisibility() == View.VISIBLE;
    }

    public void titleVisibility(int visibility) {
        title.setVisibility(visibility);
    }

    void bind(MonthItem month, final CalendarPickerView picker) {
        int shownMonth = month.getMonth() + 1;
        // The month is zero-based, so 0 is shown as "01" and 11 as "12".
        title.setText(month.getYear() + "年" + (shownMonth >= 10 ? "" + shownMonth : "0" + shownMonth) + "月");
        Calendar cal = Calendar.getInstance();
        // clear() zeroes the time fields, so each cell's Date is local midnight and matches the
        // picker's cut dates.
        cal.clear();
        cal.set(month.getYear(), month.getMonth(), 1);
        // Example: with weeks starting on Sunday, a month whose first day is a Wednesday gives (4
        // - 1 + 7) % 7 = 3, so the grid starts three days earlier; with Monday first it gives 2.
        int offset = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
        cal.add(Calendar.DAY_OF_MONTH, -offset);
        for (CalendarRowView week : weeks) {
            boolean weekInMonth = false;
            for (int i = 0; i < 7; i++) {
                TextView cell = (TextView) week.getChildAt(i);
                final Date day = cal.getTime();
                boolean inMonth = cal.get(Calendar.MONTH) == month.getMonth();
                weekInMonth |= inMonth;
                // Days of the neighbouring months stay blank and inert; the background and
                // listener are reset because the reused cell may have shown a day before.
                if (!inMonth) {
                    cell.setText("");
                    cell.setOnClickListener(null);
                    // setOnClickListener makes a view clickable even when it is given null, so
                    // clickable is turned off after the call.
                    cell.setClickable(false);
                    cell.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    boolean selectable = picker.isSelectable(day);
                    boolean selected = picker.isSelected(day);
                    cell.setText(String.valueOf(cal.get(Calendar.DAY_OF_MONTH)));
                    cell.setEnabled(selectable);
                    cell.setSelected(selected);
                    cell.setTextColor(selected ? Color.WHITE : selectable ? Color.BLACK : Color.LTGRAY);
                    cell.setBackgroundColor(selected ? Color.parseColor("#8D4D9E") : Color.TRANSPARENT);
                    if (selectable) {
                        cell.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                picker.onDayClicked(day);
                            }
                        });
                    } else {
                        cell.setOnClickListener(null);
                        cell.setClickable(false);
                    }
                }
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
            // A row that holds no day of the month, such as the sixth row in most months, is
            // hidden.
            week.setVisibility(weekInMonth ? View.VISIBLE : View.GONE);
        }
    }
}
