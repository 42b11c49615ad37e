/*
 * Lets the user pick a check-in date on a 90-day calendar and a night count with two step buttons,
 * and keeps the leave date equal to the check-in date plus that count. onAttach must set act
 * before onCreateView runs, because onCreateView builds the views, wires the listeners and calls
 * initData with the arguments. initData parses or defaults both dates, then resetMaxCount and
 * initLeaveDate derive the night limit and the count. Calendar taps, button clicks and the
 * long-press repeater all go through changeCurrent or resetLeaveDate, which rewrite leaveDate and
 * its labels.
 */
package com.pelvevik.UI;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvevik.Common.AbstractBaseActivity;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.SizeFactory;
import com.pelvevik.Common.Utils;
import com.pelvevik.R;
import com.pelvevik.calendar.CalendarPickerView;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class SelectDateWithLeaveDateFragment extends Fragment implements
		View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

	/**
	 * Callback for the host. onSelected gets both dates as SERVER_DATE_FORMAT strings, and
	 * onCancel fires on the action bar's home button.
	 */
	public interface SelectCheckInAndLeaveDateListener{
		public void onSelected(String checkInDate, String leaveDate);

		public void onCancel();
	}

	private ActionBar actionBar;
	private TextView txtCheckInDate, txtNightCount, txtLeaveDate;
	private LinearLayout btnZengjia, btnJianshao;
	private CalendarPickerView calendar;
	private Date checkInDate;
	private Date leaveDate;
	/**
	 * Night count, kept within minCount..maxCount by changeCurrent; after resetLeaveDate,
	 * leaveDate is checkInDate plus this many days.
	 */
	private int currentSelectCount = 1;
	/**
	 * Upper limit for the count, recomputed by resetMaxCount to at most 28.
	 */
	private int maxCount = 28;
	private int minCount = 1;
	private final SelectCheckInAndLeaveDateListener listener;
    private final Handler mHandler = new Handler();
	/**
	 * Set by onLongClick and cleared by onTouch on release or cancel; while either flag is true,
	 * mRunnable keeps stepping the count.
	 */
	private boolean mIncrement;
	private boolean mDecrement;
	/**
	 * Delay in milliseconds between repeated steps during a long press.
	 */
	private long mSpeed = 100;
	/**
	 * Steps the count once and posts itself again on mHandler; once both flags are false it stops
	 * posting. At a limit changeCurrent changes nothing, but the loop keeps running until release.
	 */
	private final Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			if (mIncrement) {
				changeCurrent(currentSelectCount + 1);
				mHandler.postDelayed(this, mSpeed);
			} else if (mDecrement) {
				changeCurrent(currentSelectCount - 1);
				mHandler.postDelayed(this, mSpeed);
			}
		}
	};

	/**
	 * Leaves listener null; listener is final and is set only by a constructor.
	 */
	public SelectDateWithLeaveDateFragment() {
		this(null);
	}

	public SelectDateWithLeaveDateFragment(SelectCheckInAndLeaveDateListener listener) {
		super();
		this.listener = listener;
	}

	private View mContentView;
	protected AbstractBaseActivity act;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates through act, so onAttach must have run first.
		this.mContentView = LayoutInflater.from(act).inflate(
				R.layout.select_date_and_leavedate_fragment, null);
		this.mContentView.setDrawingCacheEnabled(false);
		
		actionBar = (ActionBar) mContentView.findViewById(R.id.actionBar1);
		actionBar.setOnClickHomeListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onCancel();
			}
		});	
		actionBar.setOnClickActionListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Both dates are formatted with the same SERVER_DATE_FORMAT pattern that initData parses from
				// the arguments.
				listener.onSelected(Utils.SERVER_DATE_FORMAT.format(checkInDate), Utils.SERVER_DATE_FORMAT.format(leaveDate));
			}
		});

		txtCheckInDate = (TextView) mContentView
				.findViewById(R.id.txtCheckInDate);
		txtNightCount = (TextView) mContentView.findViewById(R.id.txtNightCount);
		btnZengjia = (LinearLayout) mContentView.findViewById(R.id.btnZengjia);
		btnZengjia.setOnClickListener(this);
		btnZengjia.setOnLongClickListener(this);
        btnZengjia.setOnTouchListener(this);
		btnJianshao = (LinearLayout) mContentView.findViewById(R.id.btnJianshao);
		btnJianshao.setOnClickListener(this);
		btnJianshao.setOnLongClickListener(this);
        btnJianshao.setOnTouchListener(this);
		txtLeaveDate = (TextView) mContentView.findViewById(R.id.txtLeaveDate);
		calendar = (CalendarPickerView) mContentView.findViewById(R.id.calendar_view);
		// Sizes the calendar to a whole multiple of seven columns. On a 1080px screen where 20dp
		// is 60px, itemWidth is (1080-60)/7 = 145 and the width becomes 1015.
		DisplayMetrics displaymetrics = new DisplayMetrics();
		act.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int itemWidth = (displaymetrics.widthPixels - SizeFactory.dip2px(act, 20)) / 7;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) calendar.getLayoutParams();
		params.width = itemWidth * 7;
		calendar.setLayoutParams(params);
        
        this.calendar.setOnDateSelectedListener(new CalendarPickerView.OnDateSelectedListener(){
		    @Override  
		    public void onDateSelected(Date selectedDate){
		    	checkInDate = selectedDate;
				txtCheckInDate.setText(Utils.formatDateWithWeekday(checkInDate));
				currentSelectCount = 1;
		    	resetMaxCount();
		    	resetLeaveDate();
		  }  
		});
		// 提取参数
		final Bundle data=getArguments();
		// 初始化页面
		initData(data);
		return mContentView;
	}
	
	/**
	 * Missing arguments default check-in to now and leave to one day later; a check-in before
	 * today's midnight replaces both with now and tomorrow. On a ParseException the rest of the
	 * try block is skipped and the method goes on with whatever dates were already set.
	 */
	private void initData(Bundle data){
		String checkInDateStr = null;
		String leaveDateStr = null;
		if(data != null){
			checkInDateStr = data.getString("checkInDate");
			leaveDateStr = data.getString("leaveDate");
		}
		try{
			Calendar calendar = Calendar.getInstance();
			if(TextUtils.isEmpty(checkInDateStr)){
				checkInDate = calendar.getTime();
			}else{
				checkInDate = Utils.SERVER_DATE_FORMAT.parse(checkInDateStr);
			}
			if(TextUtils.isEmpty(leaveDateStr)){
				// 默认离店日期为入住日期的后一天
				calendar.setTime(checkInDate);
				calendar.add(Calendar.DATE, 1);
				leaveDate = calendar.getTime();
			}else{
				leaveDate = Utils.SERVER_DATE_FORMAT.parse(leaveDateStr);
			}
			if(checkInDate.getTime() < Utils.getZeroTime(Calendar.getInstance())){
				Calendar tmp = Calendar.getInstance();
				checkInDate = tmp.getTime();
				tmp.add(Calendar.DATE, 1);
				leaveDate = tmp.getTime();
			}
		}catch(ParseException e){
			e.printStackTrace();
		}
		txtCheckInDate.setText(Utils.formatDateWithWeekday(checkInDate));
    	resetMaxCount();
		initLeaveDate();
		//设置日历显示区间为从今天到以后的90天
    	Calendar endDate= Calendar.getInstance();
    	// The calendar range runs from now to 90 days ahead, the same window resetMaxCount
    	// measures against.
    	endDate.add(Calendar.DATE, 90);
    	//初始化日历,并且选中checkInDate日期
    	this.calendar.init(Calendar.getInstance().getTime(),endDate.getTime()).inMode(CalendarPickerView.SelectionMode.SINGLE).withSelectedDate(checkInDate);
    }

	/**
	 * Limits the nights so the stay ends within 90 days of today's midnight, and to 28 at most. A
	 * check-in 80 days from today gives 90-80 = 10 nights; a check-in today gives min(90, 28) =
	 * 28.
	 */
	private void resetMaxCount() {
		long zeroTimeMillis = Utils.getZeroTime(Calendar.getInstance());
		long leaveDateZeroTimeMillis = zeroTimeMillis + 90L * Utils.aDayTimeMillis;
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(checkInDate);
		long checkInZeroTimeMillis = Utils.getZeroTime(calendar);
		maxCount = Math.min((int)((leaveDateZeroTimeMillis - checkInZeroTimeMillis) / Utils.aDayTimeMillis), 28);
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

	@Override
	public void onClick(View v) {
		if(this.btnZengjia == v){
			changeCurrent(currentSelectCount + 1);
		}else if(this.btnJianshao == v){
			changeCurrent(currentSelectCount - 1);
		}
	}

	@Override
	public boolean onLongClick(View v) {
		if(btnZengjia == v){
			mIncrement = true;
			mHandler.post(mRunnable);
		}else if(btnJianshao == v){
			mDecrement = true;
			mHandler.post(mRunnable);
		}
		return true;
	}

	/**
	 * Clamps the request into minCount..maxCount, testing maxCount first, and rewrites the leave
	 * date only when the count actually changes, so steps at a limit do nothing. With maxCount 10,
	 * a request of 11 becomes 10.
	 */
	protected void changeCurrent(int current) {
		if(current >= maxCount){
			current = maxCount;
		}else if(current <= minCount){
			current = minCount;
		}
		if(currentSelectCount != current){
			currentSelectCount = current;
			resetLeaveDate();
		}
	}
	
	private void resetLeaveDate() {
		Calendar tmp = Calendar.getInstance();
		tmp.setTime(checkInDate);
		tmp.add(Calendar.DATE, currentSelectCount);
		leaveDate = tmp.getTime();
		txtNightCount.setText(currentSelectCount+"晚");
		txtLeaveDate.setText(Utils.formatDateWithWeekday(leaveDate));
	}
	/**
	 * Derives the count from the millisecond gap, cut down to whole days: a 36-hour gap gives 1.
	 * Unlike changeCurrent, it does not clamp the result.
	 */
	private void initLeaveDate() {
		currentSelectCount = (int) ((leaveDate.getTime() - checkInDate.getTime()) / Utils.aDayTimeMillis);
		txtNightCount.setText(currentSelectCount+"晚");
		txtLeaveDate.setText(Utils.formatDateWithWeekday(leaveDate));
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_CANCEL || 
				event.getAction() == MotionEvent.ACTION_UP){
			if(btnZengjia == v){
				mIncrement = false;
			}else if(btnJianshao == v){
				mDecrement = false;
			}
		}
		return false;
	}
}
