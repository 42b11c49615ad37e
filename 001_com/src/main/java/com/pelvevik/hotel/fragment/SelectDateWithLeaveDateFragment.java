/*
 * Lets the user pick a check-in day on a calendar and a number of nights with plus and minus
 * buttons, then hands both dates back through SelectionListener as strings in AppUtils.dateFormat,
 * or reports a cancel. initFromArguments sets checkInDate and leaveDate from the arguments. After
 * that, the calendar listener, setNights and the repeat runnable keep checkInDate, nightCount and
 * leaveDate in step, rebuilding leaveDate as checkInDate plus nightCount days. maxNights is
 * recalculated whenever the check-in day changes: it is the whole days left between check-in and
 * 90 days after today, capped at 28. Holding a button starts a handler loop that stops when the
 * finger lifts or the view is destroyed.
 */
package com.pelvevik.hotel.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseFragment;
import com.pelvevik.Common.AppUtils;
import com.pelvevik.R;
import com.pelvevik.calendar.CalendarPickerView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class SelectDateWithLeaveDateFragment extends BaseFragment implements View.OnClickListener,View.OnLongClickListener, View.OnTouchListener {
	private TextView nightCountText;
	private TextView checkInDescText;
	private TextView checkInDateText;
	private TextView leaveDateText;
	private LinearLayout increaseButton;
	private LinearLayout decreaseButton;
	private CalendarPickerView calendarPicker;

	
	/**
	 * Never assigned in this class, so whoever shows the fragment must set it before either action
	 * bar button is tapped.
	 */
	SelectionListener listener;
	
	Date checkInDate;
	Date leaveDate;
	boolean autoIncreasing, autoDecreasing;

	/**
	 * Stays between minNights and maxNights whenever it is changed through setNights.
	 */
	int nightCount = 1;
	/**
	 * Recomputed by updateMaxNights, so 28 is only the starting value and the upper cap.
	 */
	private int maxNights = 28;//入住范围
	private int minNights = 1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.select_date_and_leavedate_fragment, container,false);
		view.setDrawingCacheEnabled(false);

		actionBar = (ActionBar)view.findViewById(R.id.actionBar);
		actionBar.setFragment(this);
		actionBar.setOnClickHomeListener(new ActionBar.OnClickHomeListener(){
			@Override
			public void onClick(View v) {
				listener.onCancelled();
			}});
		actionBar.setOnClickActionListener(new ActionBar.OnClickActionListener(){
			@Override
			public void onClick(View v) {
				// Both dates go out in AppUtils.dateFormat, the same format initFromArguments
				// parses, so a result can be passed back in as arguments.
				String checkin = AppUtils.dateFormat.format(checkInDate);
				String leave = AppUtils.dateFormat.format(leaveDate);
				listener.onDatesSelected(checkin,leave);
			}});
		
		checkInDescText = (TextView) view.findViewById(R.id.txtCheckInDateDesc);
		checkInDateText = (TextView) view.findViewById(R.id.txtCheckInDate);
		nightCountText = (TextView)view.findViewById(R.id.txtNightCount);
		
		
		increaseButton = (LinearLayout)view.findViewById(R.id.btnZengjia);
		increaseButton.setOnClickListener(this);
		increaseButton.setOnLongClickListener(this);
		increaseButton.setOnTouchListener(this);
		
		decreaseButton = (LinearLayout)view.findViewById(R.id.btnJianshao);
		decreaseButton.setOnClickListener(this);
		decreaseButton.setOnLongClickListener(this);
		decreaseButton.setOnTouchListener(this);
		
		leaveDateText = (TextView)view.findViewById(R.id.txtLeaveDate);
		
		calendarPicker = (CalendarPickerView) view.findViewById(R.id.calendar_view);
		calendarPicker.setOnDateSelectedListener(new CheckInDateSelectedListener(this));

		Bundle b = getArguments();
		initFromArguments(b);
		
		return view;
	}
	
	/**
	 * Reads the "checkInDate" and "leaveDate" strings. A missing check-in becomes now, and a
	 * missing leave date becomes now plus one day, not check-in plus one, because both use the
	 * same Calendar.
	 */
	private void initFromArguments(Bundle b) {
		try {
			String sCheckInDate = null;
			String sLeaveDate = null;
			if(b != null){
				sCheckInDate = b.getString("checkInDate");
				sLeaveDate = b.getString("leaveDate");
			}
			Calendar cal = Calendar.getInstance();
			if(TextUtils.isEmpty(sCheckInDate)){
				checkInDate = cal.getTime();
			}else{
				checkInDate = AppUtils.dateFormat.parse(sCheckInDate);
			}
			
			if(TextUtils.isEmpty(sLeaveDate)){
				cal.add(Calendar.DAY_OF_MONTH, 1);
				leaveDate = cal.getTime();
			}else{
				leaveDate = AppUtils.dateFormat.parse(sLeaveDate);
			}
			
			//当入住日期小于当天的时候，默认设置为今天入住，明天离店
			if(checkInDate.getTime() < AppUtils.getZeroTime(Calendar.getInstance())){
				// Any check-in before today's midnight is replaced by today and tomorrow,
				// discarding both given dates.
				cal = Calendar.getInstance();
				checkInDate =  cal.getTime();
				cal.add(Calendar.DAY_OF_MONTH, 1);
				leaveDate = cal.getTime();
			}
		} catch (ParseException e) {
			// Fields assigned before the failing parse keep their new values, and the rest keep
			// their old ones.
			e.printStackTrace();
		}

		// updateMaxNights needs checkInDate, so it must run after the dates are settled.
		refreshCheckInDisplay();
		
		updateMaxNights();
		// nightCount is derived from the two dates here rather than clamped through setNights.
		updateNightsFromDates();
		final Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE,90);
		// The calendar spans today to 90 days ahead, the same window updateMaxNights measures
		// against.
		calendarPicker.init(Calendar.getInstance().getTime(), cal.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(checkInDate);
		
	}
	
	
	/**
	 * Labels check-in as today, tomorrow or the day after by stepping cal2 forward one day at a
	 * time, and hides the label for any other day.
	 */
	final void refreshCheckInDisplay() {
		checkInDateText.setText(AppUtils.displayDateFormat.format(checkInDate));
		
		Calendar cal1 = Calendar.getInstance();
		cal1.setTime(checkInDate);
		
		Calendar cal2 = Calendar.getInstance();
		
		checkInDescText.setVisibility(View.VISIBLE);
		if(isSameDay(cal1,cal2)){
			checkInDescText.setText(getResources().getString(R.string.today));
			
		}else{
			cal2.add(Calendar.DATE, 1);
			if(isSameDay(cal1,cal2)){
				checkInDescText.setText(getResources().getString(R.string.tomorrow));
				
			}else{
				cal2.add(Calendar.DATE, 1);
				if(isSameDay(cal1,cal2)){
					checkInDescText.setText(getResources().getString(R.string.afterTomorrow));
				}else{
					checkInDescText.setVisibility(View.GONE);
					checkInDescText.setText("");
				}
			}
		}
	}

	/**
	 * Compares only year, month and day, so the time of day is ignored.
	 */
	private static boolean isSameDay(Calendar cal1,Calendar cal2) {
		return cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
				&& cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
				&& cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
	}

	
	
	/**
	 * 更新入住范围
	 */
	final void updateMaxNights() {
		// maxRange is today's midnight plus 90 days, and tSelected is check-in's midnight.
		final Calendar cal = Calendar.getInstance();
		final long maxRange = AppUtils.getZeroTime(cal) + 90L * AppUtils.DAY_MILLIS;
		cal.setTime(checkInDate);
		final long tSelected = AppUtils.getZeroTime(cal);
		// Example: check-in 80 days ahead gives (90 - 80) = 10 nights; check-in today gives
		// min(90, 28) = 28.
		this.maxNights = Math.min((int)((maxRange - tSelected) / AppUtils.DAY_MILLIS),28);
	}
	
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}

	@Override
	public void onDestroyView() {
		// Clearing both flags and the pending callback stops repeatRunnable from touching views
		// after they are gone.
		autoIncreasing = false;
		autoDecreasing = false;
		handler.removeCallbacks(repeatRunnable);
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		if(increaseButton == v){
			setNights(nightCount + 1);
		}else if(decreaseButton == v){
			setNights(nightCount - 1);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if(increaseButton == v){
			autoIncreasing = true;
			handler.post(repeatRunnable);
		}else if(decreaseButton == v){
			autoDecreasing = true;
			handler.post(repeatRunnable);
		}
		// Returning true consumes the long press, so releasing the finger does not also fire
		// onClick.
		return true;
	}
	
	public interface SelectionListener{
		public void onCancelled();
		public void onDatesSelected(String checkInDate,String leaveDate);
	}
	


	/**
	 * Example: with maxNights 28, a count of 29 becomes 28 and a count of 0 becomes 1. If the
	 * clamped value equals nightCount, nothing is redrawn.
	 */
	protected void setNights(int count) {
		
		if(count >= maxNights){
			count = maxNights;
		}else if(count <= minNights){
			count = minNights;
		}
		if(nightCount == count)
			return;//没有改变时直接返回
		nightCount = count;
		updateLeaveDate();
	}


	/**
	 * Adds whole days to checkInDate, so leaveDate keeps check-in's time of day.
	 */
	final void updateLeaveDate() {
		Calendar cal = Calendar.getInstance();
		cal.setTime(checkInDate);
		cal.add(Calendar.DAY_OF_MONTH, nightCount);
		leaveDate = cal.getTime();
		nightCountText.setText(nightCount + "晚");
        leaveDateText.setText(AppUtils.displayDateFormat.format(leaveDate));
	}
	
	private void updateNightsFromDates() {
		// The millisecond gap is divided by 86,400,000 and truncated, e.g. two midnights two days
		// apart give 2.
		nightCount = (int) ((leaveDate.getTime() - checkInDate.getTime()) / (24 * 60 *60* 1000));
		nightCountText.setText(nightCount + "晚");
		leaveDateText.setText(AppUtils.displayDateFormat.format(leaveDate));
	}
	
	
	/**
	 * A Handler created without a looper argument posts to the looper of the thread that
	 * constructs the fragment.
	 */
	final Handler handler = new Handler();
	long repeatDelay = 100;
	/**
	 * Each run steps one night, then reposts itself after repeatDelay (100 ms) while a flag is
	 * set, so holding a button changes about ten nights a second.
	 */
	private final Runnable repeatRunnable = new Runnable() {
		@Override
		public void run() {
			if (autoIncreasing) {
				setNights(nightCount + 1);
			}
			if (autoDecreasing) {
				setNights(nightCount - 1);
			}
			if (autoIncreasing || autoDecreasing) {
				handler.postDelayed(repeatRunnable, repeatDelay);
			}
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_CANCEL
				|| event.getAction() == MotionEvent.ACTION_UP) {
			if (increaseButton == v) {
				autoIncreasing = false;
			} else if (decreaseButton == v) {
				autoDecreasing = false;
			}
		}
		// Returning false lets the view go on detecting clicks and long presses.
		return false;
	}

	/** A new check-in day keeps the nights (within the new maximum) and moves the leave date. */
	static class CheckInDateSelectedListener implements CalendarPickerView.OnDateSelectedListener {
		private final SelectDateWithLeaveDateFragment fragment;

		CheckInDateSelectedListener(SelectDateWithLeaveDateFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onDateSelected(Date date) {
			// The display and maxNights are refreshed for the new day before nightCount is checked
			// against the new limit.
			fragment.checkInDate = date;
			fragment.refreshCheckInDisplay();
			fragment.updateMaxNights();
			// Clamped directly instead of through setNights, because setNights returns early when
			// the count is unchanged and updateLeaveDate must still run here.
			if (fragment.nightCount > fragment.maxNights)
				fragment.nightCount = fragment.maxNights;
			fragment.updateLeaveDate();
		}
	}

}
