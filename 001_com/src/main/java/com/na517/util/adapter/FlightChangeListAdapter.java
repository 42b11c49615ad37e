/*
 * Shows flight change notices as rows: update time, route, airline and flight number, original and
 * changed departure times, passengers and the change reason. Data comes from the base class list
 * via setList; row views are looked up once per inflated row and kept in a FlightChangeViewHolder
 * tag.
 */
package com.na517.util.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.na517.model.FightChangeInfo;
import com.na517.util.ResourceUtil;

/*******************************************************************************
 * 监听信息适配器
 ******************************************************************************/
public class FlightChangeListAdapter extends ArrayListAdapter<FightChangeInfo> {
	/**
	 * Holds the same activity as the base class's mContext, typed as Context and used for
	 * inflation and resource lookups.
	 */
	private Context mContext;

	public FlightChangeListAdapter(Activity context)
	{
		super(context);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		FlightChangeViewHolder mHolders;
		if(convertView == null) 
		{
			convertView = LayoutInflater.from(mContext).inflate(
					ResourceUtil.getResId(mContext, "layout", "flight_change_list_item"), null);
			mHolders = new FlightChangeViewHolder(this);
			mHolders.time = (TextView)convertView.findViewById(ResourceUtil.getResId(mContext, "id", "tv_datetime"));
			mHolders.place = (TextView)convertView.findViewById(ResourceUtil.getResId(mContext, "id", "tv_place"));
			mHolders.flight = (TextView)convertView.findViewById(ResourceUtil.getResId(mContext, "id", "tv_flight"));
			mHolders.startTime = (TextView)convertView.findViewById(ResourceUtil.getResId(mContext, "id", "tv_start_time"));
			mHolders.changeTime = (TextView)convertView.findViewById(ResourceUtil.getResId(mContext, "id", "tv_change_time"));
			mHolders.passengers = (TextView)convertView.findViewById(ResourceUtil.getResId(mContext, "id", "tv_passengers"));
			mHolders.reason = (TextView)convertView.findViewById(ResourceUtil.getResId(mContext, "id", "tv_reson"));
			convertView.setTag(mHolders);
		} 
		else
		{
			mHolders = (FlightChangeViewHolder) convertView.getTag();
		}
        
		FightChangeInfo flightInfo = mList.get(position);
		mHolders.time.setText("更新时间："+flightInfo.time);
		mHolders.place.setText(flightInfo.depCity+"-"+flightInfo.arrCity);
		
		// Keeps only the text before the first |, e.g. A|B shows as A; with no | or a | at index 0
		// the whole carrier name is kept.
		String flightStr =flightInfo.carrierName.indexOf("|")>0?
				flightInfo.carrierName.substring(0, flightInfo.carrierName.indexOf("|")):flightInfo.carrierName;
		
		mHolders.flight.setText(flightStr+"  "+flightInfo.flightNum+"  (单程)");
		mHolders.startTime.setText(flightInfo.orgDepTime);
		// A changed departure time starting with 1900 is treated as no change and shown as 无.
		if(flightInfo.chgDepTime.startsWith("1900"))
			mHolders.changeTime.setText("无");
		else
			mHolders.changeTime.setText(flightInfo.chgDepTime);
		// Passenger names arrive separated by |; the regex escapes | because unescaped it means
		// alternation, e.g. X|Y becomes X Y.
		mHolders.passengers.setText(flightInfo.passengers.replaceAll("\\|", " "));
		
		// Codes 1 to 4 map to advanced, delayed, cancelled and changed; any other code leaves the
		// reason text as it is.
		switch (flightInfo.changeReson) {
		case 1:
			mHolders.reason.setText("航班提前");
			break;
		case 2:
			mHolders.reason.setText("航班延误");
			break;
		case 3:
			mHolders.reason.setText("航班取消");
			break;
		case 4:
			mHolders.reason.setText("航班改变");
			break;

		default:
			break;
		}
		
		return convertView;
	}

	/** Views of one row, looked up once. */
	static final class FlightChangeViewHolder {
		TextView changeTime;
		TextView flight;
		TextView passengers;
		TextView place;
		TextView reason;
		TextView startTime;
		TextView time;

		FlightChangeViewHolder(FlightChangeListAdapter owner) {
		}
	}
}
