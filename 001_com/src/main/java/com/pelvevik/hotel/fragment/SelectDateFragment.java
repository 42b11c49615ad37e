/*
 * A full-screen dialog for choosing a check-in and check-out range. newInstance stores the
 * listener and the initial dates. onCreateView builds the week header, limits the calendar to a
 * window that starts today, and keeps a bottom hint toast up until a valid range is picked. A
 * valid range goes to the listener and closes the dialog; the home button and the back key call
 * onCancel and close it; any pause also closes it. While the month list scrolls, onScroll keeps
 * the floating title in step with the top month and hides that month's own title.
 */
package com.pelvevik.hotel.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.pelvevik.Common.ActionBar;
import com.pelvevik.Common.BaseDialogFragment;
import com.pelvevik.Common.CommonUtil2;
import com.pelvevik.Common.DensityUtil;
import com.pelvevik.Common.DialogUtils;
import com.pelvevik.R;
import com.pelvevik.calendar.CalendarPickerView;
import com.pelvevik.calendar.CalendarRowView;
import com.pelvevik.calendar.MonthItem;
import com.pelvevik.calendar.MonthView;
import com.pelvevik.widget.CustomerToast;
import com.almenex.log.AppLogger;
import com.networkbench.agent.impl.instrumentation.NBSEventTraceEngine;

import java.util.Calendar;
import java.util.Date;

public class SelectDateFragment extends BaseDialogFragment implements AbsListView.OnScrollListener{

	private CalendarPickerView calendar;
	/**
	 * The home button and the range callback call this without a null check; only the back key
	 * handler checks for null.
	 */
	private DateSelectListener listener;
	private Date startDate;
	private Date endDate;
	private CustomerToast cToast;
	private TextView title;
	/**
	 * Turns true after the first onScroll that finds a month view; together with first, it tells a
	 * repeated position apart from a change of top month.
	 */
	private boolean firstScroll;
	/**
	 * The first visible position recorded at the last title switch.
	 */
	public int first = 0;
	private View view;
	/**
	 * Taken lazily from the list the first time onScroll runs.
	 */
	CalendarPickerView.MonthAdapter adapter;

    //为true时按可配置的最长天数限制可选日期
	private boolean cityType;

	public static SelectDateFragment newInstance(DateSelectListener aListener, Date startDate, Date endDate)
	{
		SelectDateFragment f = new SelectDateFragment();
		f.listener = aListener;
		f.startDate = startDate;
		f.endDate = endDate;
		return f;
	}

    /**
     * Same as the three-argument factory but also sets cityType; the other factory leaves it
     * false.
     */
    public static SelectDateFragment newInstance(DateSelectListener aListener, Date startDate, Date endDate,boolean cityType)
    {
        SelectDateFragment f = new SelectDateFragment();
        f.listener = aListener;
        f.startDate = startDate;
        f.endDate = endDate;
        f.cityType = cityType;
        return f;
    }

	public SelectDateFragment(){}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		view = inflater.inflate(R.layout.select_date_fragment, container, false);
		view.setDrawingCacheEnabled(false);

		actionBar = (ActionBar) view.findViewById(R.id.actionBar);
		actionBar.setFragment(this);

		actionBar.setOnClickHomeListener(new View.OnClickListener()
		{
			@Override
			@Instrumented
			public void onClick(View v)
			{
				VdsAgent.onClick(this, v);
				NBSEventTraceEngine.onClickEventEnter(v, this);
				if (cToast != null)
					cToast.hide();
				listener.onCancel();
				dismiss();
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		actionBar.setOnClickActionListener(new View.OnClickListener()
		{
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				NBSEventTraceEngine.onClickEventEnter(view, this);
				// Both branches show the same booking-limits notice.
				if(cityType){
					DialogUtils.showConfirmDialog(activity, "仅支持预订90日之内的房间；一张订单最多连续预订60晚", null, null, "知道了", null);
				}else{
					DialogUtils.showConfirmDialog(activity, "仅支持预订90日之内的房间；一张订单最多连续预订60晚", null, null, "知道了", null);
				}
				NBSEventTraceEngine.onClickEventExit();
			}
		});

		calendar = (CalendarPickerView)view.findViewById(R.id.calendar_view);
		title = (TextView)view.findViewById(R.id.title);
		// nextYear is the calendar's end bound: today plus CommonUtil2.maxBookingDays when
		// cityType is set, otherwise today plus 90 days.
		Calendar nextYear = Calendar.getInstance();
		if(cityType){
			nextYear.add(Calendar.DAY_OF_MONTH, CommonUtil2.maxBookingDays);
		}else{
			nextYear.add(Calendar.DAY_OF_MONTH, 90);
		}


		Calendar c = Calendar.getInstance();
		calendar.setOnScrollListener(this);


		//星期标题
		int wFD = c.getFirstDayOfWeek();
		CalendarRowView titles = (CalendarRowView) view.findViewById(R.id.weekTitleLay);
		for(int i=0;i<7;i++)
		{
			c.set(Calendar.DAY_OF_WEEK, wFD + i);
			((TextView) titles.getChildAt(i)).setText(CommonUtil2.formatWeekDay(c));
		}

		// Range selection from today to nextYear, with the given start and end preselected.
		calendar.init(Calendar.getInstance().getTime(), nextYear.getTime(), startDate, endDate)
				.inMode(CalendarPickerView.SelectionMode.RANGE);

		// On first creation cToast is null, so the check-in hint appears; a MAX_VALUE duration
		// keeps it up until it is hidden explicitly.
		if (cToast != null)
			cToast.hide();
		else
		{
			cToast = CustomerToast.makeText(activity, "请选择入住日期", Integer.MAX_VALUE);
			cToast.setGravity(Gravity.BOTTOM, 0, DensityUtil.dip2px(activity, 30));
			cToast.show();
		}

		calendar.setonDateSelectedRangeListener(new CalendarPickerView.DateRangeListener()
		{
			@Override
			public void onDateRangeSelected(Date startDate, Date endDate)
			{
				// A range is accepted only when the check-out day differs from check-in and the
				// stay is at most 60 nights; otherwise the dialog stays open.
				if((endDate.getTime() - startDate.getTime()) / (24L * 60 * 60 * 1000) <= 60 && !startDate.equals(endDate))
				{
					// Two dates two days apart give 2 and pass; the listener gets the range before
					// the dialog closes.
					listener.onDateRangeSelected(startDate, endDate);
					if (cToast != null)
						cToast.hide();
					dismiss();
				}
			}

			@Override
			public void onFirstDateSelected(Date startDate)
			{
				// Both branches end with a fresh check-out hint; any earlier toast is hidden
				// first.
				if (cToast != null)
				{
					cToast.hide();
					cToast = null;
					cToast = CustomerToast.makeText(activity, activity.getResources().getString(R.string.select_checkoutdate), Integer.MAX_VALUE);
					cToast.setGravity(Gravity.BOTTOM, 0, DensityUtil.dip2px(activity, 30));
					cToast.show();
				}
				else
				{
					cToast = CustomerToast.makeText(activity, activity.getResources().getString(R.string.select_checkoutdate), Integer.MAX_VALUE);
					cToast.setGravity(Gravity.BOTTOM, 0, DensityUtil.dip2px(activity, 30));
					cToast.show();
				}
			}
		});

		// Returns false even after handling back, so the key event is not consumed.
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener(){
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN){
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
						if (cToast != null)
							cToast.hide();
						if (listener != null)
							listener.onCancel();
						dismiss();
					}
				}
				return false;
			}
		});

		return view;
	}

	@Override
	public void onPause()
	{
		// Closes the picker on every pause without calling onCancel, so leaving the screen drops
		// any half-made selection.
		super.onPause();

		if (cToast != null) {
			cToast.hide();
		}

		dismiss();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		if(adapter==null)
		{
			adapter=(CalendarPickerView.MonthAdapter) view.getAdapter();
		}

		AppLogger.logDebug("qvr", "firstVisibleItem"+firstVisibleItem);
		// getChildAt takes an index among visible children, not an adapter position, so the top
		// month is child 0.
		MonthView v = (MonthView) view.getChildAt(0);


		if (v != null)
		{
			// Same top position as the last switch: if the floating title shows and getVisibity
			// returns false, position 0 keeps the month title hidden and other positions show it.
			// Otherwise the top month has changed, so its title is hidden, the floating title is
			// shown and the position is recorded.
			if(firstScroll&&first==firstVisibleItem)
			{
				if(title.getVisibility()==View.VISIBLE&&!v.getVisibity())
				{
					if(firstVisibleItem==0)
						v.titleVisibility(View.GONE);
					else
						v.titleVisibility(View.VISIBLE);
				}
			}
			else
			{
				v.titleVisibility(View.GONE);
				title.setVisibility(View.VISIBLE);
				first=firstVisibleItem;
				firstScroll=true;
			}

		}

		if(adapter!=null)
		{
			// Builds the title from the year and the one-based month padded to two digits;
			// getMonth 2 gives "03月" and getMonth 10 gives "11月".
			MonthItem item=(MonthItem)adapter.getItem(firstVisibleItem);
			title.setText(item.getYear()+"年"+((item.getMonth()+1)>=10?(item.getMonth()+1):"0"+(item.getMonth()+1))+"月");
		}

	}

	/**
	 * The host receives either a chosen range or a cancel; a range reaches it only after passing
	 * the 60-night and distinct-day checks.
	 */
	public interface DateSelectListener
	{
		public void onDateRangeSelected(Date startDate, Date endDate);
		public void onCancel();
	}
}
