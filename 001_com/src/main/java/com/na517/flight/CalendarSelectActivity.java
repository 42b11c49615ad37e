/*
 * Date picker that lists the current month and the seven after it as rows of seven days. Sorted
 * holidays replace day numbers, and near days read 今天, 明天 or 后天. Only the first 180 days from
 * today can be picked. The "dateType" extra gives the title's string id, and "year", "month" and
 * "day" give the preselected date. Each cell's dayValue is coded: -3 month header, -1 blank, -2
 * not selectable, -4 preselected, otherwise monthIndex*100+day.
 */
package com.na517.flight;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.widget.ListView;

import com.na517.model.CalendarRowData;
import com.na517.model.FastCalendarData;
import com.na517.model.Holiday;
import com.na517.util.DateUtil;
import com.na517.util.ResourceUtil;
import com.na517.util.adapter.FastCalendarListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class CalendarSelectActivity extends BaseActivity {
	ArrayList<FastCalendarData> calendarDays;
	private ArrayList<CalendarRowData> rows;
	private ListView calendarList;
	private int selectedRowIndex;
	int year;
	int month;
	int day;
	private ArrayList<Holiday> holidays;
	/**
	 * Drops by one for each selectable day, across months, so selection stops after 180 days.
	 */
	private int remainingDays = 180;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResId(getApplication(), "layout", "activity_calendar"));

		Bundle intent = this.getIntent().getExtras();
		// The extras must be present, because getInt is called on them directly.
		titleBar.setTitle(getResources().getString(intent.getInt("dateType")));
		year = intent.getInt("year");
		month = intent.getInt("month");
		day = intent.getInt("day");
		holidays = DateUtil.getHolidays(activity);
		// Sorted so holidays can be taken from the front in date order.
		Collections.sort(holidays, new HolidayComparator(this));
		// 日历
		calendarDays = new ArrayList<FastCalendarData>();
		FastCalendarData calendarData = new FastCalendarData();
		Calendar ca = Calendar.getInstance();
		// This does not change DAY_OF_WEEK values, where Sunday is 1. With firstDayOfWeek-1 blank
		// cells, weeks start on Sunday.
		ca.setFirstDayOfWeek(Calendar.MONDAY);
		calendarData.year = ca.get(Calendar.YEAR);
		calendarData.month = ca.get(Calendar.MONTH) + 1;
		calendarData.today = ca.get(Calendar.DATE);
		// Moves to day 1 to read the first weekday and the month's length.
		ca.set(Calendar.DATE, 1);
		calendarData.firstDayOfWeek = ca.get(Calendar.DAY_OF_WEEK);
		calendarData.maxday = ca.getActualMaximum(Calendar.DATE);
		calendarDays.add(calendarData);
		// Each later month counts from day 1, so all its days are selectable until the count runs
		// out.
		for (int monthIndex = 1; monthIndex < 8; ++monthIndex) {
			calendarData = new FastCalendarData();
			ca.add(Calendar.MONTH, 1);
			calendarData.year = ca.get(Calendar.YEAR);
			calendarData.month = ca.get(Calendar.MONTH) + 1;
			calendarData.today = 1;
			calendarData.firstDayOfWeek = ca.get(Calendar.DAY_OF_WEEK);
			calendarData.maxday = ca.getActualMaximum(Calendar.DATE);
			calendarDays.add(calendarData);

		}

		// Holidays up to and including the day after tomorrow are dropped, so for day 10, those
		// dated up to "-12" go. Text order matches date order for "yyyy-MM-dd".
		String today = String.format("%04d", calendarDays.get(0).year) + "-"
				+ String.format("%02d", calendarDays.get(0).month) + "-"
				+ String.format("%02d", calendarDays.get(0).today + 2);
		while (!holidays.isEmpty()) {
			if (today.compareTo(holidays.get(0).date) >= 0)
				holidays.remove(0);
			else
				break;
		}
		// 转换成行数据
		rows = new ArrayList<CalendarRowData>();
		int column = 0;
		CalendarRowData row = null;
		for (int monthIndex = 0, len = calendarDays.size(); monthIndex < len; ++monthIndex) {
			FastCalendarData fcd = calendarDays.get(monthIndex);
			row = new CalendarRowData();
			// The header row holds -3 and "yyyy年M月" in column 0.
			row.dayValue[0] = -3;
			row.dayText[0].append(String.valueOf(fcd.year)).append("年").append(String.valueOf(fcd.month))
					.append("月");
			// Points at the header row of the preselected month; it stays 0 if no month matches.
			if (fcd.year == year && fcd.month == month)
				selectedRowIndex = rows.size();
			rows.add(row);
			column = 0;
			row = new CalendarRowData();
			// For example, a month starting on Wednesday (4) gets 3 blank cells.
			for (int i = 1; i < fcd.firstDayOfWeek; ++i, ++column) {
				row.dayValue[column] = -1;
				row.dayText[column].append("");
			}
			for (int i = 1; i <= fcd.maxday; ++i) {
				if (column == 0) {
					row = new CalendarRowData();
				}
				today = String.format("%04d", fcd.year) + "-" + String.format("%02d", fcd.month) + "-"
						+ String.format("%02d", i);
				String text;
				if (!holidays.isEmpty()) {
					// Only the front holiday is checked, which works because the list is sorted
					// and used up in order.
					if (today.equals(holidays.get(0).date)) {
						text = holidays.get(0).title;
						holidays.remove(0);
					} else {
						text = String.valueOf(i);
					}
				} else {
					text = String.valueOf(i);
				}
				row.dayText[column].append(text);
				// In the first month, days before today become -2.
				if (i >= fcd.today && remainingDays > 0) {
					--remainingDays;
					if (monthIndex == 0) {
						if (i == calendarDays.get(0).today) {
							row.dayText[column].clear();
							row.dayText[column].append("今天");
							row.dayText[column].setSpan(
									new ForegroundColorSpan(Color.parseColor("#651c4d")), 0,
									row.dayText[column].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else if (i == calendarDays.get(0).today + 1) {
							row.dayText[column].clear();
							row.dayText[column].append("明天");
							row.dayText[column].setSpan(
									new ForegroundColorSpan(Color.parseColor("#333333")), 0,
									row.dayText[column].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else if (i == calendarDays.get(0).today + 2) {
							row.dayText[column].clear();
							row.dayText[column].append("后天");
							row.dayText[column].setSpan(
									new ForegroundColorSpan(Color.parseColor("#333333")), 0,
									row.dayText[column].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
					// For example, month index 2, day 15 gives 215.
					row.dayValue[column] = monthIndex * 100 + i;
					// Month offset from the first month: a first month of 11 and a chosen January
					// of the next year give 1-11+12=2.
					if (month
							- calendarDays.get(0).month
							+ (year - calendarDays.get(0).year)
							* 12 == monthIndex
							&& day == row.dayValue[column] % 100) {
						row.dayValue[column] = -4;
					}
				} else {
					row.dayValue[column] = -2;
				}
				++column;
				// A row is full after seven cells.
				if (column > 6) {
					rows.add(row);
					column = 0;
				}
			}
			// The last partial week is padded with -1.
			if (column != 0) {
				for (; column <= 6; ++column) {
					row.dayValue[column] = -1;
				}
				rows.add(row);
				column = 0;
			}
		}
		calendarList = (ListView) findViewById(ResourceUtil.getResId(getApplication(), "id", "calendar_list"));
		FastCalendarListAdapter rowAdapter = new FastCalendarListAdapter(this, rows);
		calendarList.setAdapter(rowAdapter);
		rowAdapter.setOnDayListener(new CalendarDayClickListener(this));
		// Scrolls to the header of the preselected month.
		calendarList.setSelection(selectedRowIndex);
	}

	/** Holidays in date order ("yyyy-MM-dd" sorts as text). */
	static final class HolidayComparator implements java.util.Comparator<Holiday> {
		HolidayComparator(CalendarSelectActivity activity) {
		}

		@Override
		public int compare(Holiday lhs, Holiday rhs) {
			// A null date counts as "" and sorts first.
			String left = lhs.date == null ? "" : lhs.date;
			String right = rhs.date == null ? "" : rhs.date;
			return left.compareTo(right);
		}
	}

	/**
	 * Hands the tapped day back as "year", "month" (1-based) and "day"; the day already chosen
	 * (-4) hands back the date it was opened with.
	 */
	static final class CalendarDayClickListener implements FastCalendarListAdapter.OnDayListener {
		private final CalendarSelectActivity activity;

		CalendarDayClickListener(CalendarSelectActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onDayClick(int dayValue) {
			android.content.Intent data = new android.content.Intent();
			if (dayValue == -4) {
				data.putExtra("year", activity.year);
				data.putExtra("month", activity.month);
				data.putExtra("day", activity.day);
			} else {
				// For example, 215 gives month index 2 and day 15.
				FastCalendarData month = activity.calendarDays.get(dayValue / 100);
				data.putExtra("year", month.year);
				data.putExtra("month", month.month);
				data.putExtra("day", dayValue % 100);
			}
			activity.setResult(RESULT_OK, data);
			activity.finish();
		}
	}
}
