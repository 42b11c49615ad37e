/*
 * Shows a calendar as list rows, each either a month title or seven day cells, driven by
 * CalendarRowData whose dayValue codes set each cell's look. getView binds a title row when the
 * first dayValue is -3, and otherwise fills the seven cells, styling each by its code and handing
 * that code to a per-cell CalendarDayClickListener. Taps on selectable or chosen cells reach the
 * OnDayListener set through setOnDayListener.
 */
package com.na517.util.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.na517.model.CalendarRowData;
import com.na517.util.ResourceUtil;

import java.util.ArrayList;

public class FastCalendarListAdapter extends BaseAdapter{
	private Context mContext;
	private ArrayList<CalendarRowData> mRowData;
	
	public FastCalendarListAdapter(Context context, ArrayList<CalendarRowData> lists)
	{
		this.mContext = context;
		this.mRowData = lists;
	}
	
	OnDayListener onDayListener;
	
	public void setOnDayListener(OnDayListener onDayListener) {
		this.onDayListener = onDayListener;
	}

	@Override
	public int getCount() {
		return mRowData.size();
	}

	@Override
	public Object getItem(int position) {
		return mRowData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CalendarRowData data = mRowData.get(position);
		CalendarRowViewHolder calendarRowViewHolder;
		
		if(convertView == null)
		{
			calendarRowViewHolder = new CalendarRowViewHolder(this);
			convertView = LayoutInflater.from(mContext).inflate(ResourceUtil.getResId(mContext,"layout", "calendar_row"), null);
			calendarRowViewHolder.title = (TextView)convertView.findViewById(ResourceUtil.getResId(mContext, "id", "calendar_title"));
			// Cell ids are taken as row_tv1 plus 0 to 6, so the layout's seven day text ids must
			// be consecutive resource ids in that order.
			for(int i=0;i<calendarRowViewHolder.dayTexts.length;i++)
			{
				calendarRowViewHolder.dayTexts[i] = (TextView) convertView.findViewById(ResourceUtil.getResId(mContext, "id", "row_tv1")+i);
				// One listener per cell is made with the holder and reused; each bind only updates
				// its dayValue, so a recycled row forwards the codes of the row it now shows.
				calendarRowViewHolder.dayListeners[i] = new CalendarDayClickListener(this);
				// 每个日历的日期都有一条分割线
				calendarRowViewHolder.lines[i] = convertView.findViewById(ResourceUtil.getResId(mContext, "id", "row_line"));
			}
			convertView.setTag(calendarRowViewHolder);
		}
		else
		{
			calendarRowViewHolder = (CalendarRowViewHolder)convertView.getTag();
		}
		
		// Title rows hide all seven cells and show the month text from dayText[0]; the hidden
		// cells take no taps, so their listeners' old values are not reached.
		if(data.dayValue[0] == -3)//表示标题
		{
			calendarRowViewHolder.title.setText(data.dayText[0]);
			calendarRowViewHolder.title.setVisibility(View.VISIBLE);
			for(int i=0;i<calendarRowViewHolder.dayTexts.length;i++)
			{
				calendarRowViewHolder.dayTexts[i].setVisibility(View.GONE);
			}
			return convertView;
		}     
		else
		{ 
			// Day rows hide the title and need dayText and dayValue to hold at least seven entries
			// each.
			calendarRowViewHolder.title.setVisibility(View.GONE);
			for(int i=0;i<calendarRowViewHolder.dayTexts.length;i++)
			{
				calendarRowViewHolder.dayTexts[i].setVisibility(View.VISIBLE);
				calendarRowViewHolder.dayTexts[i].setText(data.dayText[i]);
				calendarRowViewHolder.dayListeners[i].setPosition(data.dayValue[i]);
				calendarRowViewHolder.dayTexts[i].setOnClickListener(calendarRowViewHolder.dayListeners[i]);				
				// Positive codes are selectable days with the selector background and dark text;
				// -1 is a blank white cell, -2 a disabled day in grey, and -4 the chosen day.
				if (data.dayValue[i] > 0)
				{
					calendarRowViewHolder.dayTexts[i].setBackgroundResource(
							ResourceUtil.getResId(mContext, "drawable", "calendar_selector"));
					calendarRowViewHolder.dayTexts[i].setTextColor(Color.parseColor("#333333"));
				}
				else if(data.dayValue[i]==-1)
				{
					calendarRowViewHolder.dayTexts[i].setBackgroundColor(Color.parseColor("#FFFFFF"));
				}
				else if(data.dayValue[i]==-2)
				{
					calendarRowViewHolder.dayTexts[i].setBackgroundResource(
							ResourceUtil.getResId(mContext, "drawable", "calendar_enable"));
					calendarRowViewHolder.dayTexts[i].setTextColor(Color.parseColor("#BFBFBF"));

				}
				else if(data.dayValue[i]==-4)
				{
					calendarRowViewHolder.dayTexts[i].setBackgroundResource(
							ResourceUtil.getResId(mContext, "drawable", "calendar_chosed"));
					calendarRowViewHolder.dayTexts[i].setTextColor(Color.parseColor("#e6dad3"));
				}
			}
		}
		return convertView;
	}
	

	/** Told which day cell was tapped: its dayValue (monthIndex * 100 + day, or -4 for the chosen day). */
	public interface OnDayListener {
		void onDayClick(int dayValue);
	}

	/** Views of one calendar row: the month title or seven day cells. */
	static final class CalendarRowViewHolder {
		TextView title;
		TextView[] dayTexts = new TextView[7];
		CalendarDayClickListener[] dayListeners = new CalendarDayClickListener[7];
		View[] lines = new View[7];

		CalendarRowViewHolder(FastCalendarListAdapter adapter) {
		}
	}

	/** A tap on a day cell: selectable days and the chosen day go to the OnDayListener. */
	static final class CalendarDayClickListener implements View.OnClickListener {
		private final FastCalendarListAdapter adapter;
		private int dayValue;

		CalendarDayClickListener(FastCalendarListAdapter adapter) {
			this.adapter = adapter;
		}

		void setPosition(int dayValue) {
			this.dayValue = dayValue;
		}

		@Override
		public void onClick(View v) {
			// Only positive codes and -4 are forwarded; taps on -1 and -2 cells do nothing, as
			// does any tap before a listener is set.
			if ((dayValue > 0 || dayValue == -4) && adapter.onDayListener != null) {
				adapter.onDayListener.onDayClick(dayValue);
			}
		}
	}
}
